package simpletree.layout.radial;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Radial tree layout: the root sits at the origin, each node on the circle whose radius is its
 * depth, and each subtree gets an angular wedge proportional to its number of leaves.
 */
@VisComponent(hierarchy = "Simple Tree.Layout",
    name = "Simple Radial Layout",
    description = "Draw to the plane using the radial approach.")
public class RadialLayoutComp implements AbstractComponent {

    /**
     * the default serial UID.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The model of the tree.
     */
    private transient SimpleTreeModel model;

    /**
     * Executes the component's operations
     * @throws IOException if no tree model was provided.
     */
    public void execute() throws IOException {
        if (model == null) {
            throw new IOException("A tree data should be provided.");
        }
        layout(model, false);
    }

    /**
     * Places the instances of the model radially, following the children of each instance from
     * the root (the last instance when the model has no root). A leaf weighs 1, or with
     * clusterSizes its cluster size + 1; a node's wedge is its share of its parent's wedge by
     * weight. The wedges are kept in degrees in reservedAngle and angleRightBorder.
     */
    static void layout(SimpleTreeModel model, boolean clusterSizes) {
        if (model.getInstances().isEmpty()) {
            return;
        }
        // The fallback root is cast without a check, so the last instance must be a
        // SimpleTreeInstance.
        SimpleTreeInstance root = model.getInstanceById(model.getRoot());
        if (root == null) {
            root = (SimpleTreeInstance) model.getInstances().get(model.getInstances().size() - 1);
        }
        Map<SimpleTreeInstance, Float> weights = new HashMap<SimpleTreeInstance, Float>();
        // weigh must run first: place reads the weight of every node it reaches and divides by its
        // parent's weight.
        weigh(model, root, clusterSizes, weights);
        // The root has depth 0, so it lands at the origin whatever its angle. Its wedge is the
        // full circle, in radians.
        place(model, root, 0, 0, (float) (2 * Math.PI), weights);
    }

    private static float weigh(SimpleTreeModel model, SimpleTreeInstance node, boolean clusterSizes,
            Map<SimpleTreeInstance, Float> weights) {
        // A node none of whose child ids resolve to an instance ends with weight 0 here, so it is
        // weighed as a leaf.
        float weight = 0;
        for (int i = 0; i < node.getNumChildren(); i++) {
            SimpleTreeInstance child = model.getInstanceById(node.getChildrenId(i));
            if (child != null) {
                weight += weigh(model, child, clusterSizes, weights);
            }
        }
        if (weight == 0) {
            weight = 1;
            // Example: a cluster leaf of size 4 weighs 5 when clusterSizes is set, and 1
            // otherwise.
            if (clusterSizes && node instanceof ClusterSimpleTreeInstance) {
                ClusterSimpleTreeInstance cluster = (ClusterSimpleTreeInstance) node;
                if (cluster.getCluster() != null) {
                    weight += cluster.getCluster().getSize();
                } else if (cluster.getTreeCluster() != null) {
                    weight += cluster.getTreeCluster().getSize();
                }
            }
        }
        weights.put(node, weight);
        return weight;
    }

    private static void place(SimpleTreeModel model, SimpleTreeInstance node, int depth, float start, float width,
            Map<SimpleTreeInstance, Float> weights) {
        // The node sits in the middle of its wedge at radius depth. Example: start 0 and width
        // pi/2 at depth 1 give (0.707, 0.707).
        double angle = start + width / 2;
        node.setX((float) (depth * Math.cos(angle)));
        node.setY((float) (depth * Math.sin(angle)));
        // The wedge is stored in degrees, while all arithmetic here is in radians.
        node.reservedAngle = (float) Math.toDegrees(width);
        node.angleRightBorder = (float) Math.toDegrees(start);
        for (int i = 0; i < node.getNumChildren(); i++) {
            SimpleTreeInstance child = model.getInstanceById(node.getChildrenId(i));
            if (child != null) {
                // Example: a parent weighing 4 with a wedge of 2 pi gives a child weighing 1 a
                // wedge of pi/2.
                float childWidth = width * weights.get(child) / weights.get(node);
                place(model, child, depth + 1, start, childWidth, weights);
                // Siblings fill the wedge back to back from start in child order, so their wedges
                // add up to the parent's width.
                start += childWidth;
            }
        }
    }

    /**
     * Defines the input data of this component.
     * @param model the tree model.
     */
    public void input(@Param(name = "tree model") SimpleTreeModel model) {
        this.model = model;
    }

    /**
     * Gets the output of the component's execution.
     * @return the model with positions for all simple trees instances.
     */
    public SimpleTreeModel output() {
        return model;
    }

    /**
     * @return null, as this component has no parameters.
     */
    public AbstractParametersView getParametersEditor() {
        return null;
    }

    /**
     * Resets the component.
     */
    public void reset() {
        this.model = null;
    }
}
