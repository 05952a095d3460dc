/*
 * Checks tree building and Newick text. Neighbor joining, given exact additive distances, must
 * rebuild a known five-leaf tree, including its shape, edge lengths, root level and the ids given
 * to new internal nodes. A Newick string must parse into nodes with the expected ids, children and
 * lengths, and then turn back into the identical string.
 */
package simpletree.io.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import simpletree.distance.DistanceMatrix;

public class TreeTest {

    @Test
    public void neighborJoiningRebuildsTheKnownTree() {
        // additive distances of the tree (((0:2,1:3):3,2:4):2,3:2,4:1)
        float[][] d = {{}, {5}, {9, 10}, {9, 10, 8}, {8, 9, 7, 3}};
        // d is lower-triangular: d[i][j] with j < i is the distance between leaves j and i. For
        // example, d[2][1] = 3 + 3 + 4 = 10 along the path from leaf 1 up to leaf 2.
        DistanceMatrix dm = new DistanceMatrix(5);
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ids.add(i);
            for (int j = 0; j < i; j++) {
                dm.setDistance(j, i, d[i][j]);
            }
        }
        dm.setIds(ids);
        NeighborJoining nj = new NeighborJoining();
        // Internal nodes are numbered from 100. The tree has three of them (two inner nodes plus
        // the root), so the counter ends at 103.
        nj.setNextVirtualId(100);
        Node root = nj.execute(dm);

        Map<Integer, Node> nodes = new HashMap<>();
        collect(root, nodes);
        // 5 leaves plus 3 internal nodes.
        assertEquals(8, nodes.size());
        assertEquals(103, nj.getNextVirtualId());
        assertSame(nodes.get(0).parent, nodes.get(1).parent);
        assertSame(nodes.get(0).parent.parent, nodes.get(2).parent);
        assertSame(root, nodes.get(2).parent.parent);
        assertSame(root, nodes.get(3).parent);
        assertSame(root, nodes.get(4).parent);
        double[] lengths = {2, 3, 4, 2, 1};
        for (int i = 0; i < 5; i++) {
            assertEquals(lengths[i], length(nodes.get(i)), 1e-6);
        }
        assertEquals(3, length(nodes.get(0).parent), 1e-6);
        // The root's level is 3, which is the depth of leaves 0 and 1 below it.
        assertEquals(3, root.level);
    }

    @Test
    public void newickParsesAndBuildsBack() {
        // Root 97 has three children: node 96 (holding leaves 51 and 49) and leaves 50 and 52.
        // That gives the root level 2.
        String newick = "((51:10.0,49:10.0)96:4.142135623730951,50:10.0,52:10.0)97:0.0;";
        Node root = NewickConversor.parse(newick);
        assertEquals(97, root.id);
        assertEquals(3, root.children.size());
        assertEquals(2, root.level);
        // The root's distance list runs parallel to its children, so entry 0 is the length of the
        // edge to child 96.
        assertEquals(4.142135623730951, root.distance.get(0), 0);
        // The built string must match exactly, including "10.0" and the full-precision
        // 4.142135623730951.
        assertEquals(newick, NewickConversor.buildString(root));
    }

    /**
     * Walks the tree depth-first, mapping each id to its node. A repeated id would overwrite the
     * earlier entry.
     */
    private static void collect(Node node, Map<Integer, Node> nodes) {
        nodes.put(node.id, node);
        for (Node child : node.children) {
            collect(child, nodes);
        }
    }

    /**
     * A node's edge length is stored on its parent, at the node's position in the parent's
     * children list.
     */
    private static double length(Node node) {
        return node.parent.distance.get(node.parent.children.indexOf(node));
    }
}
