package simpletree.textprocessing.corpus.zip;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import simpletree.textprocessing.corpus.Corpus;
import simpletree.util.Util;

/**
 * The documents of a zip file, read into memory. Each document is labelled by its entry's file
 * name (without folders), and its id is Util.convertToInt of that name, as for the rows of a
 * .data file.
 */
public class ZipCorpus extends Corpus {

    private final Map<Integer, String> contents = new HashMap<Integer, String>();

    /**
     * n is the n-gram size the callers work with; the terms are built by Preprocessor.getMatrix,
     * which takes its own.
     */
    public ZipCorpus(String path, int n) throws IOException {
        url = path;
        // The archive is closed once everything is read, so getFullContent never needs the zip
        // file.
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries hold no document.
                if (entry.isDirectory()) {
                    continue;
                }
                // Folders are dropped: "a/b/c.txt" becomes "c.txt". With no slash, lastIndexOf
                // gives -1 and the whole name is kept.
                String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                // Entries with the same file name in different folders get the same id, and the
                // later one replaces the earlier one's content and label.
                int id = Util.convertToInt(name);
                try (InputStream in = zip.getInputStream(entry)) {
                    // The whole entry is held in memory. Malformed UTF-8 bytes become replacement
                    // characters.
                    contents.put(id, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                labels.put(id, name);
            }
        }
    }

    @Override
    public String getFullContent(int id) {
        return contents.get(id);
    }
}
