/*
 * Extends ContentSimpleTree with one of three payloads: a SimpleTree, a Cluster or a TreeCluster,
 * chosen by the constructor used. It also carries a level height and a flag for manual creation.
 * clone picks its copy path by checking cluster first, then treeCluster, then the tree, and
 * carries over the level height and flag.
 */
package simpletree.basics;

import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.io.cluster.TreeCluster;

public class ClusterContentSimpleTree extends ContentSimpleTree {

	private SimpleTree clusterTree;
	private Cluster cluster;
	private TreeCluster treeCluster;
	private int levelHeight;

	// for tracking manually created clusters
	public boolean manuallyCreated = false;

	public ClusterContentSimpleTree(int id, SimpleTree tree) {
		super(id);
		clusterTree = tree;
	}

	public ClusterContentSimpleTree(int id, Cluster cluster) {
		super(id);
		this.cluster = cluster;
	}

	public ClusterContentSimpleTree(int id, TreeCluster cluster) {
		super(id);
		treeCluster = cluster;
	}

	@Override
	public ClusterContentSimpleTree clone() {
		ClusterContentSimpleTree clusterContentSimpleTree;
		if (cluster != null) {
			clusterContentSimpleTree = new ClusterContentSimpleTree(getId(), cluster.clone());
		} else if (treeCluster != null) {
			// The TreeCluster is passed by reference, so the copy and the original share the same
			// object.
			clusterContentSimpleTree = new ClusterContentSimpleTree(getId(), treeCluster);
		} else {
			clusterContentSimpleTree = new ClusterContentSimpleTree(getId(), clusterTree.clone());
		}
		copyTo(clusterContentSimpleTree);
		clusterContentSimpleTree.setLevelHeight(levelHeight);
		clusterContentSimpleTree.manuallyCreated = manuallyCreated;
		return clusterContentSimpleTree;
	}

	public SimpleTree getTree() {
		return clusterTree;
	}

	public Cluster getCluster() {
		return cluster;
	}

	public TreeCluster getTreeCluster() {
		return treeCluster;
	}

	public int getLevelHeight() {
		return levelHeight;
	}

	public void setLevelHeight(int levelHeight) {
		this.levelHeight = levelHeight;
	}

	@Override
	public String toString() {
		// Only tree-backed nodes report a size, e.g. id 7 with 12 nodes gives "7:12";
		// cluster-backed ones give "7:0".
		if (clusterTree != null) {
			return getId() + ":" + clusterTree.getSize();
		} else {
			return getId() + ":0";
		}
	}

}
