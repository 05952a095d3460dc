/*
 * Expands a selected cluster node of a tree view into its own subtree on a background thread.
 * selected() picks the clicked cluster instance, highlights it on a snapshot image, shows a
 * progress dialog and starts the thread. run() builds the subtree with getNodeTree, turns it into
 * a SimpleTreeModel and either merges it into the current model or opens it in a new child frame.
 * getNodeTree reads scalars, labels and clusters from the model's supertree file when one is set,
 * and otherwise from the frame's in-memory data and linked cluster data. The fields that
 * selected() fills are what run() reads, so selected() must run first.
 */
package simpletree.view.interaction;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import simpletree.basics.ClusterContentSimpleTree;
import simpletree.basics.ContentSimpleTree;
import simpletree.basics.MultiscaleParams;
import simpletree.basics.SimpleTree;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.datamining.clustering.multiscale.ClusterIO;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.layout.radial.RadialLayoutComp;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.SimpleTreeModelComp;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.ImageContent;
import simpletree.model.content.LabelContent;
import simpletree.technique.msnj.MultiScaleNJ;
import simpletree.technique.msnj.MultiScaleNJConnectionComp;
import simpletree.textprocessing.corpus.folder.FolderCorpus;
import simpletree.util.SimpleTreeUtil;
import simpletree.view.ModelViewer;
import simpletree.view.ProgressDialog;
import simpletree.view.SimpleTreeFrame;
import simpletree.view.SimpleTreeFrameComp;
import simpletree.view.selection.AbstractSelection;

/**
 * Serves both as the selection handler and as the Runnable its worker thread executes. One
 * expansion's state lives in the fields, and a new selection overwrites clickedInstance,
 * modelSnapshot, thread and progressDialog.
 */
public class TreeMultiscaleExpandSelection extends AbstractSelection implements Runnable {

    /**
     * run() handles both values: LOCAL grafts the subtree into the current model at the clicked
     * node, and EXTERNAL shows it in a new child frame.
     */
    public enum ExpansionType {
        LOCAL, EXTERNAL

    }

    private final SimpleTreeFrame frame;
    private ExpansionType expansionType = ExpansionType.EXTERNAL;
    /**
     * Both values are only read, and only by convertToSuperTree on the tree-cluster path of
     * getNodeTree.
     */
    private int minClusterSize = 4;
    private int levelsToExpand = 1;
    private Thread thread;
    private ProgressDialog progressDialog;
    /**
     * Image of the parent view with the clicked node highlighted, taken in selected() and attached
     * as a thumbnail to the new frame in externalTreeExpansion.
     */
    private BufferedImage modelSnapshot;
    private ClusterSimpleTreeInstance clickedInstance;

    public TreeMultiscaleExpandSelection(ModelViewer viewer) {
        super(viewer);

        this.frame = (SimpleTreeFrame) viewer;
        this.clickedInstance = null;
    }

    public ExpansionType getExpansionType() {
        return expansionType;
    }

    public void setExpansionType(ExpansionType expansionType) {
        this.expansionType = expansionType;
    }

    /**
     * Takes one of two routes. If the instance has a TreeCluster, the tree comes from its Newick
     * string, is expanded into supernodes, and gets klass values and labels. Otherwise it is built
     * from the multiscale Cluster with MultiScaleNJ or MultiScaleNJConnectionComp. Null is
     * returned only when cluster data is needed but not linked, after an error dialog. IOException
     * from file reads propagates to run().
     */
    private SimpleTree getNodeTree(ClusterSimpleTreeInstance clusterInstance, SimpleTreeModel treeModel)
            throws IOException {

        SimpleTree nodeTree;

        TreeCluster treeCluster = clusterInstance.getTreeCluster();

        if (treeCluster != null) {
            String newickTree = treeCluster.getNewick();
            // When the Newick string is missing in memory and a supertree file exists, the full
            // cluster is loaded by the instance id and stored back on the instance.
            if ((newickTree == null || newickTree.isEmpty()) && treeModel.getSupertreeFile() != null) {
                treeCluster = treeModel.getSupertreeFile().Cluster.load(clusterInstance.getId());
                clusterInstance.setTreeCluster(treeCluster);
            }

            nodeTree = new SimpleTree(treeCluster.getNewick());

            // Scalars for convertToSuperTree come from the supertree file when present, with
            // frame.treeScalars as the fallback.
            if (treeModel.getSupertreeFile() != null) {
                SimpleTreeUtil.convertToSuperTree(nodeTree, treeCluster, levelsToExpand, minClusterSize,
                        treeModel.getSupertreeFile());
            } else {
                SimpleTreeUtil.convertToSuperTree(nodeTree, treeCluster, levelsToExpand, minClusterSize,
                        frame.treeScalars);
            }

            // get edges for the tree
            nodeTree.generateEdges();

            SupertreeFile stFile = treeModel.getSupertreeFile();

            LabelContent labelContent = new LabelContent();
            Map<Integer, String> labelMap = new HashMap<>();

            // Each valid node gets a klass and a label. Supernodes (ClusterContentSimpleTree) take
            // both from their first medoid, and other nodes take them from their own id.
            for (ContentSimpleTree treeNode : nodeTree.getNodes()) {

                // skip invalid nodes
                if (!treeNode.isValid()) {
                    continue;
                }

                if (treeNode instanceof ClusterContentSimpleTree) {

                    List<Integer> medoids = ((ClusterContentSimpleTree) treeNode).getTreeCluster().getMedoidList();
                    // Requires a non-empty medoid list, since get(0) on an empty list throws
                    // IndexOutOfBoundsException.
                    int firstMedoidId = medoids.get(0);

                    if (stFile != null) {
                        treeNode.setKlass(stFile.Scalar.getById(firstMedoidId));
                    } else if (frame.treeScalars != null) {
                        treeNode.setKlass(frame.treeScalars.get(firstMedoidId));
                    }

                    if (stFile != null && stFile.Label.hasLabels()) {
                        // Besides the supernode, every medoid id gets its own entry. For example,
                        // node 40 with medoids [7, 12] yields entries 40, 7 and 12, with 40 and 7
                        // sharing one label.
                        labelMap.put(treeNode.getId(), stFile.Label.getById(firstMedoidId));

                        for (Integer medoidId : medoids) {
                            labelMap.put(medoidId, stFile.Label.getById(medoidId));
                        }
                    } else if ((frame.treeLabels != null) && (frame.treeLabels.getLabels().size() > 0)) {
                        labelMap.put(treeNode.getId(), frame.treeLabels.get(firstMedoidId));

                        for (Integer medoidId : medoids) {
                            labelMap.put(medoidId, frame.treeLabels.get(medoidId));
                        }
                    }
                } else {
                    // Stays 0 when neither the supertree file nor frame.treeScalars is available.
                    float klass = 0;

                    if (stFile != null) {
                        klass = stFile.Scalar.getById(treeNode.getId());
                    } else if (frame.treeScalars != null) {
                        klass = frame.treeScalars.get(treeNode.getId());
                    }

                    treeNode.setKlass(klass);

                    String label = null;
                    if (stFile != null) {
                        label = stFile.Label.getById(treeNode.getId());
                    } else if (frame.treeLabels != null) {
                        label = frame.treeLabels.get(treeNode.getId());
                    }

                    // A missing label is stored as an empty string, so every valid non-cluster
                    // node has a map entry.
                    if (label != null) {
                        labelMap.put(treeNode.getId(), label);
                    } else {
                        labelMap.put(treeNode.getId(), "");
                    }
                }

            }

            labelContent.setMap(labelMap);

            nodeTree.setLabelContent(labelContent);

            return nodeTree;
        }

        // Largest instance id in the current model; the builders below receive maxId + 1, and it
        // is also recorded in the model's multiscale params. For ids 0..99 that value is 100. An
        // empty model leaves Integer.MIN_VALUE here.
        int maxId = Integer.MIN_VALUE;

        for (AbstractInstance instance : frame.getModel().getInstances()) {
            if (instance.getId() > maxId) {
                maxId = instance.getId();
            }
        }

        Cluster nodeCluster = clusterInstance.getCluster();
        List<Cluster> subClusterList;

        // Three cases follow: items only, sub-clusters only with cluster data linked, and the
        // remaining case (both present, both empty, or no cluster data), which needs cluster data.
        if ((nodeCluster.getSubClusterList().isEmpty()) && (!nodeCluster.getItemList().isEmpty())) {

            // Only items, no sub-clusters: build the tree directly from the cluster

            MultiscaleParams msParams = treeModel.getMultiscaleParams();
            // The model's own MultiscaleParams object is changed in place and then attached to the
            // returned tree, so both share it.
            msParams.setMaxId(maxId + 1);

            MultiScaleNJ msNJ = new MultiScaleNJ(msParams.isPromotion(), msParams.getType(), msParams.getDissType(),
                    msParams.getMaxId());

            // Builds the tree from the cluster's items using the frame's distance matrix.
            nodeTree = msNJ.execute(nodeCluster, frame.getMatrix(), false, msParams);

            nodeTree.setMultiScaleParams(msParams);

            return nodeTree;

        } else if ((!nodeCluster.getSubClusterList().isEmpty()) && (nodeCluster.getItemList().isEmpty())
                && (frame.getClusterData() != null)) {

            // Maps a cluster id to the position of that cluster in the cluster file named by
            // getFilename().
            Map<Integer, Long> clusterMap = frame.getClusterData().getMap();
            String clusterFilePath;

            // Sub-clusters only: join them

            if ((clusterMap != null) && (!clusterMap.isEmpty())) {
                // Sub-clusters are loaded from the cluster file
                subClusterList = new ArrayList<>();

                clusterFilePath = frame.getClusterData().getFilename();

                for (Cluster subCluster : nodeCluster.getSubClusterList()) {
                    // Unboxing a null get() result throws NullPointerException, so every
                    // sub-cluster id must be present in the map.
                    long subClusterPosition = clusterMap.get(subCluster.getId());

                    // The copy read from the file at the stored position takes the place of the
                    // in-memory sub-cluster in the list passed on.
                    Cluster newSubCluster = ClusterIO.readBinaryCluster(clusterFilePath, subClusterPosition, true);

                    subClusterList.add(newSubCluster);
                }

            } else {
                // With no position map, the in-memory sub-clusters are joined as they are.
                subClusterList = nodeCluster.getSubClusterList();
            }

            // Joins the sub-clusters into one tree under a single root, numbering from maxId + 1.
            MultiScaleNJConnectionComp msComp = new MultiScaleNJConnectionComp();

            msComp.input(frame.getMatrix(), new MultiscaleData(frame.getClusterData().getMap(), subClusterList));
            msComp.setMaxId(maxId + 1);
            msComp.setCreateSingleRoot(true);

            msComp.execute();

            nodeTree = msComp.output();

            // Records the same max id in the model's params, as the items-only branch does.
            treeModel.getMultiscaleParams().setMaxId(maxId + 1);

            return nodeTree;
        } else {

            // Reached for clusters with both sub-clusters and items, with neither, or when no
            // cluster data is linked; a null return makes run() stop without building a model.
            if (frame.getClusterData() == null) {
                JOptionPane.showMessageDialog(frame, "You must first link a ClusterDataset to this Frame",
                        "SubTree build fail", JOptionPane.ERROR_MESSAGE);

                return null;
            }

            subClusterList = new ArrayList<>();

            HashMap<Integer, Long> clusterMap = frame.getClusterData().getMap();
            String clusterFilePath;

            if ((clusterMap != null) && (!clusterMap.isEmpty())) {
                clusterFilePath = frame.getClusterData().getFilename();

                for (Cluster subCluster : nodeCluster.getSubClusterList()) {
                    long subClusterPosition = clusterMap.get(subCluster.getId());

                    Cluster newSubCluster = ClusterIO.readBinaryCluster(clusterFilePath, subClusterPosition, true);

                    subClusterList.add(newSubCluster);
                }
            } else {
                subClusterList = nodeCluster.getSubClusterList();
            }

            MultiScaleNJConnectionComp msComp = new MultiScaleNJConnectionComp();

            msComp.input(frame.getMatrix(), new MultiscaleData(frame.getClusterData().getMap(), subClusterList));
            msComp.setMaxId(maxId + 1);
            msComp.setCreateSingleRoot(true);

            msComp.execute();

            nodeTree = msComp.output();

            treeModel.getMultiscaleParams().setMaxId(maxId + 1);

            return nodeTree;
        }
    }

    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {

        // A null or empty selection does nothing.
        if (selinst == null || selinst.isEmpty()) {
            return;
        }

        SimpleTreeModel treeModel = (SimpleTreeModel) frame.getModel();

        // first instance that is a cluster
        clickedInstance = null;
        // Only the first cluster instance in the selection is expanded, and it also becomes the
        // model's selected instance.
        for (AbstractInstance inst : selinst) {
            if (inst instanceof ClusterSimpleTreeInstance) {
                clickedInstance = (ClusterSimpleTreeInstance) inst;
                treeModel.setSelectedInstance(clickedInstance);
                break;
            }
        }

        // Selections without any cluster instance start no thread.
        if (clickedInstance == null) {
            return;
        }

        treeModel.setHighLightInstanceId(clickedInstance.getId());

        // Take snapshot of the model
        modelSnapshot = frame.getSnapshot();
        // The highlight is drawn onto the snapshot image, not the live view, so the thumbnail
        // shows which node was expanded.
        Graphics2D g2 = modelSnapshot.createGraphics();
        // Highlight instance
        clickedInstance.drawHighlight(g2, true);

        // Start thread to build new super tree 
        thread = new Thread(this);
        // The dialog is given the worker thread and shown before the thread starts; run() hides it
        // in its finally block.
        progressDialog = new ProgressDialog(thread);
        progressDialog.setText("Expanding supernode " + clickedInstance.getId());
        progressDialog.pack();
        progressDialog.setVisible(true);
        thread.start();
    }

    public Thread getThread() {
        return thread;
    }

    /**
     * Appends the new tree into the current model under the given instance and merges the label
     * maps. Through putAll, a new label replaces an existing one with the same id. The frame is
     * then pointed at the merged model, and observers are notified.
     */
    private void localTreeExpansion(SimpleTreeModel newModel, SimpleTreeModel intoModel,
            SimpleTreeInstance intoInstance) {

        intoModel.appendTree(newModel, intoInstance.getId(), false);

        LabelContent labels = (LabelContent) intoModel.getContent(AbstractContent.Type.LABEL);
        LabelContent newLabels = (LabelContent) newModel.getContent(AbstractContent.Type.LABEL);

        labels.getMap().putAll(newLabels.getMap());

        frame.setModel(intoModel);
        frame.updateScalars(newModel.getSelectedScalar());

        intoModel.setChanged();
        intoModel.notifyObservers();
    }

    /**
     * Lays out the new model and gives it the parent's scalars, color table, images, corpus and
     * supertree file, one multiscale level deeper. It then builds a child SimpleTreeFrame that
     * shares the parent's matrix, cluster data and in-memory tree data, and registers it with the
     * parent frame.
     */
    private void externalTreeExpansion(SimpleTreeModel newModel, SimpleTreeModel parentModel,
            ClusterSimpleTreeInstance instance) throws IOException {
        // Init and execute radial layout component
        RadialLayoutComp layoutComp = new RadialLayoutComp();
        // A second RadialLayoutComp runs below after the model setup, and its output is what the
        // new frame receives.
        layoutComp.input(newModel);
        layoutComp.execute();

        // Setup new model
        newModel.setScalars(parentModel.getScalars());
        newModel.setColortable(parentModel.getColorTable());
        newModel.setImages(parentModel.getImages());

        // Use the parent model's corpus. A FolderCorpus is recreated from its URL
        if (parentModel.getCorpus() instanceof FolderCorpus) {
            String url = parentModel.getCorpus().getUrl();

            // A FolderCorpus is rebuilt from the parent's URL instead of sharing the parent's
            // object.
            newModel.setCorpus(new FolderCorpus(url, 1));
        } else {
            newModel.setCorpus(parentModel.getCorpus());
        }

        // For example, expanding a node in a level-2 view gives a level-3 model, and that number
        // appears in the frame title.
        newModel.setMultiScaleLevel(parentModel.getMultiScaleLevel() + 1);
        newModel.setSupertreeFile(parentModel.getSupertreeFile());

        RadialLayoutComp rc = new RadialLayoutComp();

        rc.input(newModel);
        rc.execute();

        // Setup frame for the new model
        SimpleTreeFrameComp stcf = new SimpleTreeFrameComp();

        stcf.input(rc.output());
        stcf.input(frame.getMatrix());
        stcf.input(frame.getClusterData());
        stcf.setParentFrame(frame);

        // Save the initial clusterid of this tree
        stcf.setParentClusterId(instance.getId());

        // The instance id as text, so the title shows the same id after both Cluster and Instance.
        String label = instance.getId() + "";

        SimpleTreeFrame highestParent = frame;

        // Climbs the parent chain so the title starts with the top-level frame's title at any
        // nesting depth.
        while (highestParent.getParentFrame() != null) {
            highestParent = highestParent.getParentFrame();
        }

        stcf.setTitle(highestParent.getTitle() + ", Cluster: " + instance.getId() + ", Instance: " + label
                + ", Multi-Scale Tree Level: " + newModel.getMultiScaleLevel());

        stcf.execute();

        SimpleTreeFrame newFrame = stcf.getCurrentFrame();

        // Shows the highlighted snapshot taken in selected(), linked to the parent frame.
        newFrame.addThumbnail(modelSnapshot, frame);

        // The new frame gets references to the parent's root cluster, labels, scalars and topics,
        // so both frames share the same objects.
        newFrame.rootCluster = frame.rootCluster;
        newFrame.treeLabels = frame.treeLabels;
        newFrame.treeScalars = frame.treeScalars;
        newFrame.treeTopics = frame.treeTopics;

        // Recreate the image content from the new model's label content
        if (parentModel.getContent(AbstractContent.Type.IMAGE) != null) {
            // Image content is rebuilt against the new model's labels, reusing the parent's image
            // path, and only when the parent has image content.
            ImageContent parentImageContent = (ImageContent) parentModel.getContent(AbstractContent.Type.IMAGE);

            LabelContent labels = (LabelContent) newModel.getContent(AbstractContent.Type.LABEL);
            newModel.addContent(new ImageContent(labels, parentImageContent.path));
        }

        // Pass the new frame to the parent frame
        frame.setSubFrameVariables(stcf.getCurrentFrame());

        // Parent shows the number of instances in the selected node
        frame.changeStatus("Number of Instances in Selection: " + newModel.getInstances().size());

        // Notifies observers once the new frame is fully set up.
        newModel.setChanged();
        newModel.notifyObservers();
    }

    @Override
    public ImageIcon getIcon() {
        // A second resource path is tried when the first icon is not found.
        URL ic = getClass().getResource("/resources/expand16_2.png");

        if (ic == null) {
            ic = getClass().getResource("/toolbarButtonGraphics/general/AlignRight16.gif");
        }

        return new ImageIcon(ic);
    }

    @Override
    public String toString() {
        return "Expand Super Node";
    }

    @Override
    public void run() {
        long initTime = System.currentTimeMillis();
        SimpleTreeModel treeModel = (SimpleTreeModel) frame.getModel();

        try {
            SimpleTree nodeTree = getNodeTree(clickedInstance, treeModel);

            // A null tree ends the run after getNodeTree has already shown its error. The finally
            // block still hides the dialog, but the timing output at the end is skipped.
            if (nodeTree == null) {
                return;
            }

            // Check if task was interrupted by user
            if (Thread.interrupted()) {
                return;
            }

            // Convert SimpleTree to SimpleTreeModel
            SimpleTreeModelComp stc = new SimpleTreeModelComp();
            stc.input(nodeTree);
            stc.execute();

            // New model from the subtree
            SimpleTreeModel subModel = stc.output();
            // The sub-model shares the parent's supertree file and matrix, so a later expansion
            // started from it reads the same data.
            subModel.setSupertreeFile(treeModel.getSupertreeFile());
            subModel.setMatrix(frame.getMatrix());

            // Handle the expansion type (external or local)
            if (getExpansionType() == ExpansionType.LOCAL) {
                localTreeExpansion(subModel, treeModel, clickedInstance);
            } else if (getExpansionType() == ExpansionType.EXTERNAL) {
                externalTreeExpansion(subModel, treeModel, clickedInstance);
            }

            // A last notification on the sub-model, sent after either expansion path.
            subModel.notifyObservers();
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions leave run() after the finally
            // block hides the dialog.
            JOptionPane.showMessageDialog(frame, "Error on opening cluster tree");
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage());
        } finally {
            progressDialog.setVisible(false);
        }

        // Wall-clock time for the whole expansion in milliseconds, printed in seconds; 2500 ms
        // prints 2.500000.
        long endTime = System.currentTimeMillis();
        long diffTime = endTime - initTime;
        System.out.printf("Total time expanding node #%d -> %f seconds.\n",
                clickedInstance.getId(), diffTime / 1000f);

    }
}
