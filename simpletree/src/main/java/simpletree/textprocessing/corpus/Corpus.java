package simpletree.textprocessing.corpus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A document collection that returns the full text of a document given its id.
 */
public abstract class Corpus {

    /**
     * Where the collection was read from.
     */
    protected String url;

    /**
     * The label (file name) of each document by its id, in document order.
     */
    protected Map<Integer, String> labels = new LinkedHashMap<Integer, String>();

    public String getUrl() {
        return url;
    }

    public abstract String getFullContent(int id) throws IOException;

    /**
     * The ids of the documents, in document order.
     */
    public ArrayList<Integer> getIds() {
        // This is a new list, so changing it does not affect the collection.
        return new ArrayList<Integer>(labels.keySet());
    }

    /**
     * The label (file name) of the document with that id.
     */
    public String getLabel(int id) {
        // An unknown id gives null.
        return labels.get(id);
    }
}
