/*
 * Builds a tree from a Newick string whose internal nodes carry ids, grafts a subtree in place of
 * a leaf, round-trips a tree through a SimpleTreeModel and NewickUtils, and clones a tree holding
 * a cluster node. Each test checks ids, parent links, child order and branch lengths.
 */
package simpletree.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import simpletree.io.cluster.TreeCluster;
import simpletree.model.SimpleTreeModel;
import simpletree.model.newick.NewickUtils;

/**
 * Reading a tree from Newick with node ids, grafting a subtree, and writing a model back to Newick.
 */
public class SimpleTreeTest {

    /**
     * Root 97 has children 96, 50 and 52, and inner node 96 has leaves 51 and 49, six nodes in
     * all; the number after each colon is the branch length to the parent.
     */
    private static final String NEWICK = "((51:10.0,49:3.5)96:4.25,50:10.0,52:2.5)97:0.0;";

    @Test
    public void newickKeepsIdsParentsAndDistances() {
        SimpleTree tree = new SimpleTree(NEWICK);
        assertEquals(6, tree.getSize());
        assertEquals(97, tree.getRootId());
        ContentSimpleTree root = tree.getNodeById(97);
        assertEquals(3, root.getNumChildren());
        assertEquals(96, root.getChildrenId(0));
        assertEquals(4.25f, root.getDistChildren(0), 0);
        assertEquals(52, root.getChildrenId(2));
        assertEquals(2.5f, root.getDistChildren(2), 0);
        ContentSimpleTree inner = tree.getNodeById(96);
        assertEquals(97, inner.getParent());
        assertEquals(49, inner.getChildrenId(1));
        assertEquals(3.5f, inner.getDistChildren(1), 0);
        assertEquals(96, tree.getNodeById(49).getParent());
        assertFalse(inner.isValid());
        assertTrue(tree.getNodeById(49).isValid());
        // The expected numbers fit level as height above the leaves (97 over 96 over 51) and the
        // recursive count as leaves below the root (51, 49, 50, 52), not all descendants, which
        // would be 5.
        assertEquals(2, root.getLevel());
        assertEquals(4, root.getRecursiveChildCount());
    }

    @Test
    public void appendTreeGraftsSubtreeInPlaceOfNodeWithSameId() {
        SimpleTree tree = new SimpleTree(NEWICK);
        // Leaf 50 is replaced by subtree root 120 with leaves 7 and 8, so the size goes from 6 to
        // 8 and 120 takes 50's slot and branch length 10.0 under the root.
        tree.appendTree(new SimpleTree("(7:1.0,8:2.0)120:0.0;"), 50, false);
        tree.updateLevels();
        assertNull(tree.getNodeById(50));
        assertEquals(8, tree.getSize());
        ContentSimpleTree root = tree.getNodeById(97);
        assertEquals(120, root.getChildrenId(1));
        assertEquals(10.0f, root.getDistChildren(1), 0);
        assertEquals(97, tree.getNodeById(120).getParent());
        assertEquals(120, tree.getNodeById(8).getParent());
        // Leaves below the root are now 51, 49, 7, 8 and 52.
        assertEquals(5, root.getRecursiveChildCount());
    }

    @Test
    public void newickOfModelParsesBackToSameTree() {
        SimpleTree tree = new SimpleTree(NEWICK);
        // Edges are generated before the tree goes into a SimpleTreeModel, whose Newick text is
        // then parsed back and compared node by node.
        tree.generateEdges();
        SimpleTree back = new SimpleTree(NewickUtils.toNewickString(new SimpleTreeModel(tree)));
        assertEquals(tree.getSize(), back.getSize());
        assertEquals(tree.getRootId(), back.getRootId());
        for (ContentSimpleTree node : tree.getNodes()) {
            ContentSimpleTree copy = back.getNodeById(node.getId());
            assertEquals(node.getParent(), copy.getParent());
            assertEquals(node.getNumChildren(), copy.getNumChildren());
            for (int i = 0; i < node.getNumChildren(); i++) {
                assertEquals(node.getChildrenId(i), copy.getChildrenId(i));
                assertEquals(node.getDistChildren(i), copy.getDistChildren(i), 0);
            }
        }
    }

    @Test
    public void cloneKeepsAClusterNodeOfATreeClusterInItsPlace() {
        SimpleTree tree = new SimpleTree(NEWICK);
        TreeCluster cluster = new TreeCluster(50);
        SimpleTree clusterTree = new SimpleTree();
        clusterTree.addNode(new ClusterContentSimpleTree(50, cluster));
        // A one-node tree holding a cluster node with id 50 is grafted over leaf 50, so the
        // cluster node takes the leaf's place under root 97.
        tree.appendTree(clusterTree, 50, false);

        ClusterContentSimpleTree copy = (ClusterContentSimpleTree) tree.clone().getNodeById(50);
        // The clone must hold the very same TreeCluster object, checked by identity.
        assertSame(cluster, copy.getTreeCluster());
        assertEquals(97, copy.getParent());
    }
}
