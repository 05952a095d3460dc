package simpletree.io.tree;

import java.util.ArrayList;
import java.util.List;

import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * Neighbor joining (Saitou and Nei): repeatedly joins the pair of nodes that minimises the
 * Q criterion under a new internal node, until three nodes remain; they become the children of
 * the root. Internal nodes get ids counting up from nextVirtualId.
 */
public class NeighborJoining {

    /**
     * Internal and root ids are taken from here and counted up; nothing here checks them against
     * the leaf ids.
     */
    private int nextVirtualId;

    public void setNextVirtualId(int nextVirtualId) {
        this.nextVirtualId = nextVirtualId;
    }

    /**
     * The next id not used by an internal node.
     */
    public int getNextVirtualId() {
        return nextVirtualId;
    }

    /**
     * The tree of the matrix rows; each leaf carries its row's id.
     */
    public Node execute(AbstractMatrix matrix, AbstractDissimilarity diss) {
        int n = matrix.getRowCount();
        double[][] d = new double[n][n];
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            nodes.add(leaf(matrix.getRow(i).getId()));
            for (int j = 0; j < i; j++) {
                // Only pairs j < i are computed and mirrored, so diss runs n(n−1)/2 times and the
                // diagonal stays 0.
                d[i][j] = d[j][i] = diss.calculate(matrix.getRow(i), matrix.getRow(j));
            }
        }
        return join(nodes, d);
    }

    /**
     * The tree of the distance-matrix elements; each leaf carries the element's id.
     */
    public Node execute(DistanceMatrix dmat) {
        int n = dmat.getElementCount();
        double[][] d = new double[n][n];
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            nodes.add(leaf(dmat.getIds().get(i)));
            for (int j = 0; j < i; j++) {
                d[i][j] = d[j][i] = dmat.getDistance(i, j);
            }
        }
        return join(nodes, d);
    }

    private static Node leaf(int id) {
        Node leaf = new Node();
        leaf.id = id;
        return leaf;
    }

    /**
     * Joins the nodes; d holds their distances and is updated in place (a joined pair's slots
     * are reused for the new node and the last active node).
     */
    private Node join(List<Node> nodes, double[][] d) {
        int n = nodes.size();
        // Fewer than four nodes are never joined: two give a root with both lengths d/2, and one
        // gives a root with length 0.
        while (n > 3) {
            double[] r = new double[n];
            for (int i = 0; i < n; i++) {
                for (int k = 0; k < n; k++) {
                    r[i] += d[i][k];
                }
            }
            int a = 0;
            int b = 1;
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n; j++) {
                    // Strict < keeps the first minimal pair in scan order, and a < b always holds,
                    // so a stays in the active range after the last node moves.
                    if ((n - 2) * d[i][j] - r[i] - r[j] < (n - 2) * d[a][b] - r[a] - r[b]) {
                        a = i;
                        b = j;
                    }
                }
            }
            // Saved here because the update below overwrites d[a][b].
            double dab = d[a][b];
            // With n = 4, d[a][b] = 4, r[a] = 10 and r[b] = 6, a gets 2 + 4/4 = 3 and b gets 4 − 3
            // = 1.
            double la = dab / 2 + (r[a] - r[b]) / (2 * (n - 2));
            Node u = internal(nodes.get(a), la, nodes.get(b), dab - la);
            for (int k = 0; k < n; k++) {
                // Row a must be updated before the last node's row is copied, so that d[b][a] then
                // gets the new node's distance.
                d[a][k] = d[k][a] = (d[a][k] + d[b][k] - dab) / 2;
            }
            d[a][a] = 0;
            nodes.set(a, u);
            // move the last active node into b's slot
            n--;
            nodes.set(b, nodes.get(n));
            for (int k = 0; k < n; k++) {
                d[b][k] = d[k][b] = d[n][k];
            }
            d[b][b] = 0;
        }
        Node root = new Node();
        root.id = nextVirtualId++;
        // With distances 3, 4 and 5 for the pairs 0–1, 0–2 and 1–2, the lengths are 1, 2 and 3.
        for (int i = 0; i < n; i++) {
            // with three nodes the branch lengths come from the three distances
            double length = n == 3 ? (d[i][(i + 1) % 3] + d[i][(i + 2) % 3] - d[(i + 1) % 3][(i + 2) % 3]) / 2
                    : n == 2 ? d[0][1] / 2 : 0;
            addChild(root, nodes.get(i), length);
        }
        return root;
    }

    private Node internal(Node a, double la, Node b, double lb) {
        Node u = new Node();
        u.id = nextVirtualId++;
        addChild(u, a, la);
        addChild(u, b, lb);
        return u;
    }

    private static void addChild(Node parent, Node child, double length) {
        child.parent = parent;
        parent.children.add(child);
        // Negative lengths, which the formulas can give, are stored as 0.
        parent.distance.add(Math.max(0, length));
        parent.level = Math.max(parent.level, child.level + 1);
    }
}
