package simpletree.technique.packagenj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import simpletree.basics.ContentSimpleTree;
import simpletree.basics.SimpleTree;
import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.tree.NeighborJoining;
import simpletree.io.tree.NewickConversor;
import simpletree.io.tree.Node;
import simpletree.matrix.AbstractMatrix;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Builds a neighbor-joining tree over the rows of a matrix (Euclidean distances) or over the
 * elements of a distance matrix. The leaves keep the row or element ids and carry their classes;
 * internal nodes are numbered from maxId up. Both NJ variants give the same tree.
 */
@VisComponent(hierarchy = "Simple Tree.Technique",
    name = "Neighbor-Joining Tree",
    description = "Create a neighbor-joining tree from a matrix or a distance matrix.")
public class PackageNJConnectionComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;

    private transient AbstractMatrix matrix;
    private transient DistanceMatrix dmat;
    private transient SimpleTree tree;
    private int maxId;
    private PackageNJ.NJAlgorithmType njAlgorithmType = PackageNJ.NJAlgorithmType.RAPID;
    private boolean pnj;
    private boolean createSingleRoot;

    /**
     * Joins the elements. Without createSingleRoot the extra root node of the join is dropped and
     * its last internal child becomes the root. With pnj every internal node is replaced by its
     * nearest leaf child, if it has one (promotion).
     */
    public void execute() throws IOException {
        // The two input methods clear each other's source, so at most one is set and the last one
        // given is used.
        DistanceMatrix dm = dmat;
        if (dm == null) {
            dm = new DistanceMatrix(matrix, DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN));
        }
        NeighborJoining nj = new NeighborJoining();
        // Internal nodes are numbered from maxId up. An internal id equal to an element id would
        // be taken for a leaf below, get that element's class and be marked valid.
        nj.setNextVirtualId(maxId);
        Node root = nj.execute(dm);
        // The root is dropped before promotion, so promotion works on the rerooted tree.
        if (!createSingleRoot) {
            root = dropRoot(root);
        }
        if (pnj) {
            root = promote(root);
        }

        tree = new SimpleTree(NewickConversor.buildString(root));
        // Leaves are found by id, not by having no children. A promoted leaf keeps its element id,
        // so it is marked valid and classed while holding children.
        HashSet<Integer> leafIds = new HashSet<Integer>(dm.getIds());
        HashMap<Integer, Float> classMap = new HashMap<Integer, Float>();
        // Ids and class data are parallel: class i belongs to id i.
        for (int i = 0; i < dm.getElementCount(); i++) {
            classMap.put(dm.getIds().get(i), dm.getClassData()[i]);
        }
        for (ContentSimpleTree node : tree.getNodes()) {
            if (leafIds.contains(node.getId())) {
                node.setValid(true);
                node.setKlass(classMap.get(node.getId()));
            }
        }
        tree.setClassMap(classMap);
        tree.generateEdges();
    }

    /**
     * Moves the root's other children under its last internal child, the edge lengths adding up.
     */
    private Node dropRoot(Node root) {
        // This finds the last child that has children. If every child is a leaf, the root is kept
        // as it is.
        int last = -1;
        for (int i = 0; i < root.children.size(); i++) {
            if (!root.children.get(i).children.isEmpty()) {
                last = i;
            }
        }
        if (last < 0) {
            return root;
        }
        Node newRoot = root.children.get(last);
        // Each moved child's length is its own plus the new root's. Example: new root at 0.3 and a
        // sibling at 0.5 end up 0.8 apart.
        double length = root.distance.get(last);
        for (int i = 0; i < root.children.size(); i++) {
            if (i != last) {
                Node child = root.children.get(i);
                child.parent = newRoot;
                newRoot.children.add(child);
                newRoot.distance.add(root.distance.get(i) + length);
            }
        }
        // Nothing points to the old root afterwards.
        newRoot.parent = null;
        return newRoot;
    }

    /**
     * Bottom-up, puts the nearest childless child of each node with two or more children in the
     * node's place and returns the (possibly replaced) subtree root.
     */
    private Node promote(Node node) {
        // Leaves and single-child nodes are returned unchanged, and their subtrees are not
        // visited.
        if (node.children.size() < 2) {
            return node;
        }
        // Children are handled first. A child that took a promoted leaf now has children, so it is
        // no longer a candidate here.
        for (int i = 0; i < node.children.size(); i++) {
            node.children.set(i, promote(node.children.get(i)));
        }
        int nearest = -1;
        for (int i = 0; i < node.children.size(); i++) {
            if (node.children.get(i).children.isEmpty()
                    && (nearest < 0 || node.distance.get(i) < node.distance.get(nearest))) {
                nearest = i;
            }
        }
        if (nearest < 0) {
            return node;
        }
        Node leaf = node.children.get(nearest);
        // The leaf takes copies of the node's lists without itself. Its siblings keep their
        // lengths to the node. Example: leaf A at 0.2 and subtree B at 0.5 give A with child B at
        // 0.5. The 0.2 is dropped.
        List<Node> children = new ArrayList<Node>(node.children);
        List<Double> distance = new ArrayList<Double>(node.distance);
        children.remove(nearest);
        distance.remove(nearest);
        leaf.children = children;
        leaf.distance = distance;
        // The leaf's length to the parent is the node's old entry in the parent's distance list,
        // since the caller stores the leaf at the node's index.
        leaf.parent = node.parent;
        for (Node child : children) {
            child.parent = leaf;
        }
        return leaf;
    }

    public void input(@Param(name = "data matrix") AbstractMatrix matrix) {
        this.matrix = matrix;
        // Clearing the matrix makes the most recent input decide the source.
        this.dmat = null;
    }

    public void input(@Param(name = "distance matrix") DistanceMatrix dmat) {
        this.dmat = dmat;
        this.matrix = null;
    }

    public SimpleTree output() {
        return tree;
    }

    /**
     * The first id given to an internal node.
     */
    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public void setNjAlgorithmType(PackageNJ.NJAlgorithmType njAlgorithmType) {
        this.njAlgorithmType = njAlgorithmType;
    }

    public void setPnj(boolean pnj) {
        this.pnj = pnj;
    }

    public void setCreateSingleRoot(boolean createSingleRoot) {
        this.createSingleRoot = createSingleRoot;
    }

    public AbstractParametersView getParametersEditor() {
        return null;
    }

    public void reset() {
        matrix = null;
        dmat = null;
        tree = null;
    }
}
