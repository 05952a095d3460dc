package simpletree.topic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norritor.Outline;

/**
 * The outline around a set of tree nodes, with the ids of those nodes and the topic terms of
 * their documents (term to weight, none for a plain outline), drawn as a word cloud inside the outline.
 */
public class TopicOutline extends Outline {

    /**
     * Ids of the tree nodes this outline surrounds.
     */
    public List<Integer> pointsIds;
    /**
     * Starts as an empty map rather than null, and a plain outline leaves it empty.
     */
    public Map<String, Float> terms = new HashMap<String, Float>();
}
