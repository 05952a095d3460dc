/*
 * Represents one node in a tree of clusters: an id, the row indices of its items, its medoid
 * indices, a centroid vector, a stored size and level height, and the child clusters one level
 * below. ClusterIO writes these fields out and reads them back. getClusterPointsMatrix gathers the
 * item rows of a source matrix into a new matrix. The size is kept apart from the item list, so a
 * cluster can carry a size while holding no items.
 */
package simpletree.datamining.clustering.multiscale;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseVector;

public class Cluster {

    private int id = 0; //cluster id

    private ArrayList<Cluster> subClusterList; //the level below

    private ArrayList<Integer> itemList; //the elements/items that compose the cluster
    private ArrayList<Integer> medoidList; //the medoids of the cluster
    private DenseVector centroidVector;
    /**
     * Set only through setSize and clone; nothing here derives it from itemList, so it can differ
     * from the item count, as it does for the child stubs that ClusterIO reads back.
     */
    private int size;
    /**
     * Starts at 1 for a new cluster; ClusterIO stores it and restores it as written.
     */
    private int levelHeight = 1;

    public Cluster(int id) {
        this.id = id;
        this.itemList = new ArrayList<Integer>();
        this.subClusterList = new ArrayList<Cluster>();
        this.medoidList = new ArrayList<Integer>();
    }

    @Override
    public Cluster clone() {
        // Copies the item and medoid lists into fresh lists and clones each child recursively, so
        // the copy's lists and subtree can be changed without touching this cluster.
        Cluster newCluster = new Cluster(id);

        newCluster.itemList.addAll(this.itemList);

        newCluster.medoidList.addAll(this.medoidList);

        newCluster.size = this.size;
        newCluster.levelHeight = this.levelHeight;

        ArrayList<Cluster> newSubClusterList = new ArrayList<Cluster>();
        if (this.subClusterList != null && !this.subClusterList.isEmpty()) {
            for (Cluster subCluster : this.subClusterList) {
                newSubClusterList.add(subCluster.clone());
            }
        }
        newCluster.setSubClusterList(newSubClusterList);

        return newCluster;
    }

    public DenseVector getCentroidVector() {
        return centroidVector;
    }

    public void setCentroidVector(DenseVector centroidVector) {
        this.centroidVector = centroidVector;
    }

    public int getLevelHeight() {
        return levelHeight;
    }

    public void setLevelHeight(int levelHeight) {
        this.levelHeight = levelHeight;
    }

    @Override
    public String toString() {
        return Integer.toString(this.id);
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the subClusterList
     */
    public List<Cluster> getSubClusterList() {
        // Returns the live list, so changes made by a caller alter this cluster's tree.
        return subClusterList;
    }

    /**
     * @param subClusterList the subClusterList to set
     */
    public void setSubClusterList(ArrayList<Cluster> subClusterList) {
        this.subClusterList = subClusterList;
    }

    /**
     * @return the itemList
     */
    public ArrayList<Integer> getItemList() {
        return itemList;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * @param itemList the itemList to set
     */
    public void setItemList(ArrayList<Integer> itemList) {

        this.itemList = itemList;
    }

    public List<Integer> getMedoidList() {
        return this.medoidList;
    }

    public void setMedoidList(ArrayList<Integer> medoidList) {
        this.medoidList = medoidList;
    }

// this method is used to get cluster points.
    public AbstractMatrix getClusterPointsMatrix(AbstractMatrix matrix) {
        // cria uma matriz que servirá de base para apenas receber os elementos do cluster
        AbstractMatrix clusterMatrix = null;
        try {
            // Builds an empty matrix of the same class as the source, then adds the item rows in
            // itemList order with their labels in step, so row k of the result is item k of this
            // cluster.
            clusterMatrix = MatrixFactory.getInstance(matrix.getClass());
            
            ArrayList<String> labels = new ArrayList<String>(); //para adicionar os rótulos posteriormente!
            
            for (Integer clusterItem : this.itemList) {
                AbstractVector vector = matrix.getRow(clusterItem);
                clusterMatrix.addRow(vector);
                labels.add(matrix.getLabel(clusterItem));
            }
            clusterMatrix.setLabels(labels);
            clusterMatrix.setAttributes(matrix.getAttributes());
        } catch (IOException e) {
            // On failure the error is printed and the method still returns: null if creating the
            // matrix failed, or the partly built matrix otherwise.
            System.err.println("Error on building cluster matrix!" + e.getMessage());
        }


        return clusterMatrix;
    }
}
