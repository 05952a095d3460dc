package simpletree.model.newick;

import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * Writes a tree model as a Newick string in which every node carries its id, the form that
 * SimpleTree(String) reads back: "((3:1.5,4:2.0)10:0.5,5:1.0)11:0.0;".
 */
public class NewickUtils {

    /**
     * The model's tree from its root, each child written with its distance from the parent's
     * childrenDist; emptied child slots (-1) are skipped.
     */
    public static String toNewickString(SimpleTreeModel model) {
        StringBuilder newick = new StringBuilder();
        write(model, model.getInstanceById(model.getRoot()), newick);
        // The root has no parent, so its distance is written as 0.0.
        newick.append(":0.0;");
        return newick.toString();
    }

    private static void write(SimpleTreeModel model, SimpleTreeInstance node, StringBuilder newick) {
        String separator = "(";
        for (int i = 0; i < node.getNumChildren(); i++) {
            // A child slot of -1 is skipped, but index i still pairs with childrenDist[i].
            if (node.getChildrenId(i) != -1) {
                newick.append(separator);
                write(model, model.getInstanceById(node.getChildrenId(i)), newick);
                newick.append(':').append(node.childrenDist[i]);
                separator = ",";
            }
        }
        // A node whose slots are all empty is written as a leaf: its id only, with no parentheses.
        if (!separator.equals("(")) {
            newick.append(')');
        }
        newick.append(node.getId());
    }
}
