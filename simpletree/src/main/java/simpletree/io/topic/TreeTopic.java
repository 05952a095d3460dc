/*
 * Plain holder for one cluster's topic: its id, weighted words and document names, with both lists
 * starting empty.
 */
package simpletree.io.topic;

import java.util.ArrayList;
import java.util.List;

import simpletree.io.util.Pair;

public class TreeTopic {

    public int id;
    public List<Pair<String, Float>> words;
    public List<String> documents;

    public TreeTopic() {
        words = new ArrayList<Pair<String, Float>>();
        documents = new ArrayList<String>();
    }

}
