/*
 * Collapses a chosen subtree into one new cluster node that takes the subtree's place under its
 * parent. `selected` picks the subtree root and finds a free node id. It refuses subtrees with
 * fewer than two valid nodes, and any subtree whose root has no parent in the model. A TreeCluster
 * built from the subtree model is registered in SimpleTreeUtil.memoryTreeClusters and wrapped in a
 * ClusterSimpleTreeInstance. That instance replaces the old root in the parent's child list and in
 * the "Neighbor-Joinning" edges, before the subtree is removed from the model. Scalars are then
 * refreshed, and the Voronoi diagram is rebuilt only when one exists.
 */
package simpletree.view.interaction;

import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import simpletree.io.cluster.TreeCluster;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.Edge;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.newick.NewickUtils;
import simpletree.util.SimpleTreeUtil;
import simpletree.view.ModelViewer;
import simpletree.view.SimpleTreeFrame;
import simpletree.view.selection.AbstractSelection;

/**
 * Collapse a subtree into a single node
 */
public class MultilevelCollapseSelection extends AbstractSelection implements Runnable {

    private SimpleTreeInstance subtreeRoot = null;
    private SimpleTreeFrame frame;

    public MultilevelCollapseSelection(ModelViewer viewer) {
        super(viewer);
        frame = (SimpleTreeFrame) viewer;
        subtreeRoot = null;
    }

    /**
     * The selected operation for this component
     * @param selinst selected insatnces of the component
     */
    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {

        if (selinst == null || selinst.isEmpty()) {
            return;
        }

        //Use the selected node with the highest level as subtree root
        int maxLevel = -1;
        // Among the selected nodes, the one with the largest `level` value becomes the root; on a
        // tie the first such node in the selection wins because the comparison is strict.
        for (AbstractInstance ai : selinst) {
            if (((SimpleTreeInstance) ai).level > maxLevel) {
                maxLevel = ((SimpleTreeInstance) ai).level;
                subtreeRoot = (SimpleTreeInstance) ai;
            }
        }

        //Collapse the subtree
        //Get maximum node id from model
        int maxNodeId = -1;
        // These default to 1 and 0 and are overwritten by each cluster instance met in the loop,
        // so the values of the last cluster instance in iteration order are the ones copied to the
        // new cluster.
        int clusterLevelHeight = 1;
        int parentCluster = 0;
        for (AbstractInstance ai : frame.getModel().getInstances()) {
            if (ai.getId() > maxNodeId) {
                maxNodeId = ai.getId();
            }
            if (ai instanceof ClusterSimpleTreeInstance) {
                clusterLevelHeight = ((ClusterSimpleTreeInstance) ai).getTreeCluster().getLevelHeight();
                parentCluster = ((ClusterSimpleTreeInstance) ai).getTreeCluster().getParentId();
            }
        }

        // The new node id is one past the largest id in the model, e.g. ids up to 41 give a
        // cluster id of 42, so it cannot clash with an existing node.
        maxNodeId++;

        SimpleTreeModel treeModel = (SimpleTreeModel) frame.getModel();
        // The subtree model is built before anything is removed, since both the validity count and
        // the cluster contents come from it.
        SimpleTreeModel subtreeModel = treeModel.getSubtreeModel(subtreeRoot.getId());

        //Verify if the subtree has at least two items to collapse
        int numValidInstances = 0;
        for (AbstractInstance ai : subtreeModel.getInstances()) {
            if (((SimpleTreeInstance) ai).isValid()) {
                numValidInstances++;
            }
        }
        // A subtree with zero or one valid node is not worth collapsing, and the whole tree has no
        // parent to hang the cluster node from, so in both cases nothing is changed.
        if (numValidInstances <= 1 || treeModel.getInstanceById(subtreeRoot.getParent()) == null) {
            return;
        }

        // The cluster id equals the new node id, so the map entry and the tree node share one id.
        TreeCluster subtreeCluster = clusterFromTree(subtreeModel, maxNodeId);
        subtreeCluster.setLevelHeight(clusterLevelHeight);
        subtreeCluster.setParentId(parentCluster);

        // Registering the cluster keeps it reachable by id after its nodes leave the tree model.
        SimpleTreeUtil.memoryTreeClusters.put(subtreeCluster.getId(), subtreeCluster);

        //Add tree cluster to treeModel structure
        ClusterSimpleTreeInstance clusterInstance = new ClusterSimpleTreeInstance(treeModel, maxNodeId, true);
        clusterInstance.manuallyCreated = true;

        clusterInstance.setTreeCluster(subtreeCluster);
        clusterInstance.setParent(subtreeRoot.getParent());
        SimpleTreeInstance parent = treeModel.getInstanceById(subtreeRoot.getParent());

        clusterInstance.setX(subtreeRoot.getX());
        clusterInstance.setY(subtreeRoot.getY());

        // The parent's child slot pointing at the old root is redirected to the cluster node,
        // keeping the child's position; only the first matching slot is changed.
        for (int i = 0; i < parent.getNumChildren(); i++) {
            if (parent.getChildrenId(i) == subtreeRoot.getId()) {
                parent.setChildrenId(i, clusterInstance.getId());
                break;
            }
        }

        ArrayList<Edge> edgesToRemove = new ArrayList<Edge>();
        ArrayList<Edge> edgesToAdd = new ArrayList<Edge>();

        // Every edge touching the old root is rewired to the cluster id, with its weight kept.
        // Changes are collected first so the edge list is not modified while it is being iterated.
        for (Edge e : treeModel.getConnectivityByName("Neighbor-Joinning").getEdges()) {
            if (e.getSource() == subtreeRoot.getId()) {
                edgesToRemove.add(e);
                edgesToAdd.add(new Edge(clusterInstance.getId(), e.getTarget(), e.getWeight()));
            } else if (e.getTarget() == subtreeRoot.getId()) {
                edgesToRemove.add(e);
                edgesToAdd.add(new Edge(e.getSource(), clusterInstance.getId(), e.getWeight()));
            }
        }
        treeModel.getConnectivityByName("Neighbor-Joinning").getEdges().removeAll(edgesToRemove);
        treeModel.getConnectivityByName("Neighbor-Joinning").getEdges().addAll(edgesToAdd);

        //remove the subtree
        treeModel.removeSubTree(subtreeRoot);

        // The subtree model takes the tree's supertree file reference.
        subtreeModel.setSupertreeFile(treeModel.getSupertreeFile());

        // Scalars are recomputed for the current scalar because nodes have been added and removed.
        frame.updateScalars(frame.getCurrentScalar());

        //Update voronoi diagram
        if (frame.treeVoronoi != null) {
            // The Voronoi diagram is rebuilt only when one was already shown, and observers are
            // notified only in that case.
            frame.createTreeVoronoi();
            treeModel.setChanged();
            treeModel.notifyObservers();
        }
    }

    /**
     * Creates a cluster from a subtree.
     * @param stModel the subtree model
     * @return the subtree cluster
     */
    private TreeCluster clusterFromTree(SimpleTreeModel stModel, int clusterId) {
        // Walks the subtree model. A nested cluster node adds its sub-cluster and that
        // sub-cluster's first medoid, and its size is added to the total. A valid plain node adds
        // its own id as an item and counts as 1. For example, two valid leaves plus a cluster of
        // size 5 give a size of 7. Nodes of neither kind add nothing.
        TreeCluster cluster = new TreeCluster(clusterId);
        for (AbstractInstance ai : stModel.getInstances()) {
            if (ai instanceof ClusterSimpleTreeInstance) {
                TreeCluster subcluster = ((ClusterSimpleTreeInstance) ai).getTreeCluster();
                cluster.getSubClusterList().add(subcluster);
                cluster.getMedoidList().add(subcluster.getMedoidList().get(0));
                cluster.setSize(cluster.getSize() + subcluster.getSize());
            } else if (((SimpleTreeInstance) ai).isValid()) {
                cluster.getItemList().add(ai.getId());
                cluster.setSize(cluster.getSize() + 1);
            }
        }

        // The Newick string keeps the collapsed subtree's shape so it can be rebuilt from the
        // cluster.
        cluster.setNewick(NewickUtils.toNewickString(stModel));

        return cluster;
    }

    /**
     *
     * @return the icon for this component
     */
    @Override
    public ImageIcon getIcon(){

        URL ic = null;

        ic = getClass().getResource("/resources/collapse16_2.png");
        if(ic==null)
            ic = getClass().getResource("/toolbarButtonGraphics/general/AlignRight16.gif");

        return new ImageIcon(ic);
    }
    @Override
    public String toString(){
        return "Collapse Subtree";
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
  
}
