package simpletree.io.cluster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseVector;

/**
 * A node of the supertree (multilevel clustering): a leaf holds matrix rows, an internal node
 * holds sub-clusters; both keep their size, medoids, centroid and the Newick tree of their
 * content.
 */
public class TreeCluster {

    /**
     * The kind of node, with the value written to the cluster file.
     */
    public enum ClusterType {
        /**
         * These values are what the cluster file stores. Readers take 0 as INTERNAL and anything
         * else as LEAF, so renumbering them changes the file format.
         */
        INTERNAL(0), LEAF(1);

        private final int value;

        ClusterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public ClusterType type = ClusterType.LEAF;
    private final int id;
    /**
     * The size is written with each record. A leaf's size must equal its item count, since readers
     * take the count from it. An internal cluster read back gets the sum of its sub-cluster sizes.
     */
    private int size;
    private int levelHeight = 1;
    private int parentId;
    /**
     * This defaults to empty because the writer takes its length, and a null Newick makes writing
     * throw.
     */
    private String newick = "";
    private DenseVector centroidVector;
    private List<Integer> itemList = new ArrayList<>();
    /**
     * Each sub-cluster needs at least one medoid for its parent to be written.
     */
    private List<Integer> medoidList = new ArrayList<>();
    private List<TreeCluster> subClusterList = new ArrayList<>();

    public TreeCluster(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getLevelHeight() {
        return levelHeight;
    }

    public void setLevelHeight(int levelHeight) {
        this.levelHeight = levelHeight;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getNewick() {
        return newick;
    }

    public void setNewick(String newick) {
        this.newick = newick;
    }

    public DenseVector getCentroidVector() {
        return centroidVector;
    }

    public void setCentroidVector(DenseVector centroidVector) {
        this.centroidVector = centroidVector;
    }

    public List<Integer> getItemList() {
        return itemList;
    }

    /**
     * The list is stored, not copied, so later changes by the caller show here.
     */
    public void setItemList(ArrayList<Integer> itemList) {
        this.itemList = itemList;
    }

    public List<Integer> getMedoidList() {
        return medoidList;
    }

    public void setMedoidList(ArrayList<Integer> medoidList) {
        this.medoidList = medoidList;
    }

    public List<TreeCluster> getSubClusterList() {
        return subClusterList;
    }

    public void setSubClusterList(List<TreeCluster> subClusterList) {
        this.subClusterList = subClusterList;
    }

    /**
     * A matrix (of the same class) of the rows of m in the item list, with their labels and the
     * attributes of m. A cluster without items (the root, or an internal cluster read from a
     * file) takes the items of its sub-clusters.
     */
    public AbstractMatrix getSubMatrix(AbstractMatrix m) {
        AbstractMatrix subMatrix = null;
        try {
            subMatrix = MatrixFactory.getInstance(m.getClass());
            // Items come in item-list order, or otherwise sub-cluster by sub-cluster, depth first.
            for (int item : items(new ArrayList<>())) {
                subMatrix.addRow(m.getRow(item), m.getLabel(item));
            }
            subMatrix.setAttributes(m.getAttributes());
        } catch (IOException ex) {
            // On failure the error is logged. The result is then null if the matrix could not be
            // made, or a partial matrix without attributes if adding a row failed.
            Logger.getLogger(TreeCluster.class.getName()).log(Level.SEVERE, null, ex);
        }
        return subMatrix;
    }

    private List<Integer> items(List<Integer> items) {
        // A cluster with its own items does not descend into its sub-clusters, and one with
        // neither items nor sub-clusters adds nothing.
        if (!itemList.isEmpty()) {
            items.addAll(itemList);
        } else {
            for (TreeCluster sub : subClusterList) {
                sub.items(items);
            }
        }
        return items;
    }
}
