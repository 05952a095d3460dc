package simpletree.io.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node for Newick parsing and printing: distance.get(i) is the length of the edge to
 * children.get(i), and level is 0 for a leaf, else one more than the highest child level.
 */
public class Node {

    public int id;
    /**
     * Null on the root and on nodes not yet attached to a parent.
     */
    public Node parent;
    public List<Node> children = new ArrayList<>();
    public List<Double> distance = new ArrayList<>();
    public int level;
}
