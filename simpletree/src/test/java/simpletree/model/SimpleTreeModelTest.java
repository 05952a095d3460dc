/*
 * Builds small models either directly from instances or from a four-leaf Newick tree. The tests
 * check scalar colouring and removal, rectangle selection and clearing, selecting a whole subtree
 * from a node, extracting and removing subtrees after a leaf is removed, and that a subtree model
 * keeps a cluster instance's TreeCluster object.
 */
package simpletree.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import simpletree.basics.SimpleTree;
import simpletree.io.cluster.TreeCluster;

/**
 * The scalar and selection rules of the tree model that the window relies on.
 */
public class SimpleTreeModelTest {

    @Test
    public void scalarsColourByNormalizedValueAndKeepOtherValuesOnRemoval() {
        SimpleTreeModel model = new SimpleTreeModel();
        // Instances join the model through their constructor; the test never adds them separately.
        SimpleTreeInstance a = new SimpleTreeInstance(model, 1, 0, 0, true);
        SimpleTreeInstance b = new SimpleTreeInstance(model, 2, 10, 0, true);
        Scalar cdata = model.addScalar("cdata");
        Scalar other = model.addScalar("other");
        // Adding a scalar with an existing name returns the scalar already there.
        assertSame(cdata, model.addScalar("cdata"));
        a.setScalarValue(cdata, 2);
        b.setScalarValue(cdata, 6);
        b.setScalarValue(other, 9);

        // cdata runs from 2 to 6, so a normalizes to 0 and b to 1, matching the first and last
        // positions in the colour table.
        model.setSelectedScalar(cdata);
        assertEquals(model.getColorTable().getColor(0), a.getColor());
        assertEquals(model.getColorTable().getColor(1), b.getColor());

        model.removeScalar(cdata);
        assertEquals(Arrays.asList(other), model.getScalars());
        // b's value for the other scalar stays 9 after cdata, which was added before it, is
        // removed.
        assertEquals(9, b.getScalarValue(other), 0);
    }

    @Test
    public void rectangleSelectionAndClean() {
        SimpleTreeModel model = new SimpleTreeModel();
        SimpleTreeInstance near = new SimpleTreeInstance(model, 1, 5, 5, true);
        SimpleTreeInstance far = new SimpleTreeInstance(model, 2, 50, 50, true);

        // Only (5, 5) falls inside the 10 x 10 rectangle; (50, 50) does not.
        ArrayList<ProjectionInstance> inside = model.getInstancesByPosition(new Rectangle(0, 0, 10, 10));
        assertEquals(Arrays.asList(near), inside);

        model.setSelectedInstances(new ArrayList<AbstractInstance>(inside));
        assertTrue(near.isSelected() && !far.isSelected());
        assertEquals(Arrays.asList(near), model.getSelectedInstances());

        model.cleanSelectedInstances();
        assertFalse(near.isSelected());
        assertFalse(model.hasSelectedInstances());
    }

    private static SimpleTreeModel treeModel() {
        // Root 7 has children 5 (leaves 1 and 2) and 6 (leaves 3 and 4), and every edge has length
        // 1.
        SimpleTree tree = new SimpleTree("((1:1.0,2:1.0)5:1.0,(3:1.0,4:1.0)6:1.0)7:0.0;");
        // Edges are generated on the tree before the model is built from it.
        tree.generateEdges();
        return new SimpleTreeModel(tree);
    }

    private static HashSet<Integer> ids(List<? extends AbstractInstance> instances) {
        HashSet<Integer> ids = new HashSet<Integer>();
        for (AbstractInstance instance : instances) {
            ids.add(instance.getId());
        }
        return ids;
    }

    @Test
    public void selectingANodeSelectsItsWholeSubtree() {
        SimpleTreeModel model = treeModel();
        // Selecting the root selects all seven nodes.
        model.setSelectedInstance(model.getInstanceById(7));
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6, 7)), ids(model.getSelectedInstances()));
        assertTrue(model.getInstanceById(1).isSelected() && model.getInstanceById(6).isSelected());
    }

    @Test
    public void subtreeOfANodeWithARemovedChildIsExtractedAndRemoved() {
        SimpleTreeModel model = treeModel();
        // With leaf 1 gone, node 5 has only child 2, so its subtree is {2, 5}.
        model.removeInstance(model.getInstanceById(1));
        assertEquals(new HashSet<Integer>(Arrays.asList(2, 5)), ids(model.getSubtreeModel(5).getInstances()));

        // Removing node 5's subtree drops 5 and 2 and leaves 3, 4, 6 and 7.
        model.removeSubTree(model.getInstanceById(5));
        assertEquals(new HashSet<Integer>(Arrays.asList(3, 4, 6, 7)), ids(model.getInstances()));
    }

    @Test
    public void subtreeModelOfTheRootKeepsTheTreeClusterOfAClusterNode() {
        SimpleTreeModel model = treeModel();
        TreeCluster cluster = new TreeCluster(8);
        // Adds cluster instance 8 to the model through its constructor.
        new ClusterSimpleTreeInstance(model, cluster, 8, 0, 0, true);
        SimpleTreeModel subtree = model.getSubtreeModel(model.getRoot());
        // The subtree model must hold the same TreeCluster object, not an equal one.
        assertSame(cluster, ((ClusterSimpleTreeInstance) subtree.getInstanceById(8)).getTreeCluster());
    }
}
