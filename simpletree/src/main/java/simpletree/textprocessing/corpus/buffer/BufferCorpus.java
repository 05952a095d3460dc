package simpletree.textprocessing.corpus.buffer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import simpletree.textprocessing.corpus.Corpus;

/**
 * Documents held in memory: the i-th document has the i-th id, and its label is that id.
 */
public class BufferCorpus extends Corpus {

    private final Map<Integer, String> contents = new HashMap<Integer, String>();

    /**
     * n is the n-gram size the callers work with; the terms are built by Preprocessor.getMatrix,
     * which takes its own.
     */
    public BufferCorpus(List<String> docs, List<Integer> ids, int n) {
        // The loop runs over ids, so docs needs at least as many entries. A repeated id keeps the
        // last document and label.
        for (int i = 0; i < ids.size(); i++) {
            contents.put(ids.get(i), docs.get(i));
            labels.put(ids.get(i), Integer.toString(ids.get(i)));
        }
    }

    @Override
    public String getFullContent(int id) {
        // An id not given to the constructor gives null.
        return contents.get(id);
    }
}
