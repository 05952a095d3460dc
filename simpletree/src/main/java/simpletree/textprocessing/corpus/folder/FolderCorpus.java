package simpletree.textprocessing.corpus.folder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;

import simpletree.model.content.LabelContent;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.util.Util;

/**
 * The documents of a folder, read from disk when asked for. Until setLabels is called, each file
 * of the folder is a document whose id is Util.convertToInt of its name; setLabels then addresses
 * the documents by instance id.
 */
public class FolderCorpus extends Corpus {

    /**
     * n is the n-gram size the callers work with; the terms are built by Preprocessor.getMatrix,
     * which takes its own.
     */
    public FolderCorpus(String url, int n) {
        this.url = url;
        // url must name a readable directory. Otherwise File.list gives null and the sort throws.
        String[] names = new File(url).list();
        // Files are visited in name order, so when two names convert to the same id, the later
        // name keeps it.
        Arrays.sort(names);
        for (String name : names) {
            // Subfolders are skipped; only plain files become documents.
            if (new File(url, name).isFile()) {
                labels.put(Util.convertToInt(name), name);
            }
        }
    }

    /**
     * Maps the instance ids to the names of their files in the folder, in id order.
     */
    public void setLabels(LabelContent labelContent) {
        // Clearing first drops the ids read from the folder, so only ids in labelContent resolve
        // afterwards.
        labels.clear();
        labels.putAll(new TreeMap<Integer, String>(labelContent.getMap()));
    }

    @Override
    public String getFullContent(int id) throws IOException {
        // The file is read again on every call, so it must still exist. An id with no label gives
        // a null child name and the File constructor throws.
        return new String(Files.readAllBytes(new File(url, labels.get(id)).toPath()), StandardCharsets.UTF_8);
    }
}
