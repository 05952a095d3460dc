/*
 * Implements the tree viewer's "View Content" selection tool: for the selected nodes it keeps the
 * real, non-virtual ones, decides from a label whether the data is text or images, and opens the
 * matching viewer. The text path loads a corpus on first use and builds matching lists of document
 * ids and class colours for the multiple-file view. The image path loads image content through a
 * file dialog when the model has none, then passes the nodes to the image view. Labels and class
 * values come from the model's label content and the frame's matrix, or from the model's supertree
 * file when one is set. The model is shared state: corpus, image content, label map entries and
 * reloaded tree clusters are stored on it and reused by later selections.
 */
package simpletree.view.interaction;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import simpletree.basics.SimpleTree;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.ProjectionInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.SimpleTreeModelComp;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.ImageContent;
import simpletree.model.content.LabelContent;
import simpletree.technique.packagenj.PackageNJ;
import simpletree.technique.packagenj.PackageNJConnectionComp;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.folder.FolderCorpus;
import simpletree.textprocessing.processing.view.TextOpenDialog;
import simpletree.util.OpenDialog;
import simpletree.util.PropertiesManager;
import simpletree.util.Util;
import simpletree.util.filter.ImageFilter;
import simpletree.util.filter.ZIPFilter;
import simpletree.view.ModelViewer;
import simpletree.view.NewMultipleFileView;
import simpletree.view.SimpleTreeFrame;
import simpletree.view.forms.SimpleTreeMultipleImageView;

/**
 * The viewer is cast to SimpleTreeFrame to reach its matrix, and its container to JFrame for the
 * content views, so both must be of those types.
 */
public class TreeViewContentSelection extends TreeAbstractSelection {

    public TreeViewContentSelection(ModelViewer viewer) {
        super(viewer);
    }

    /**
     * Returns a new list with the valid instances in their original order and leaves the argument
     * unchanged; every element must be a SimpleTreeInstance or the cast fails.
     */
    public ArrayList<AbstractInstance> excludeVirtualNodes(ArrayList<AbstractInstance> instances) {
        // remove virtual (invalid) nodes
        ArrayList<AbstractInstance> result = new ArrayList<AbstractInstance>();
        result.addAll(instances);
        for (int i = 0; i < result.size(); i++) {
            SimpleTreeInstance ins = (SimpleTreeInstance) result.get(i);
            if (ins.isValid() == false) {
                // Removing shifts later elements left, so i is stepped back to recheck the same
                // index; in [valid, invalid, invalid, valid] the second invalid node moves to
                // index 1 and is still examined.
                result.remove(ins);
                i--;
            }
        }
        return result;
    }

    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {
        SimpleTreeModel treeModel = (SimpleTreeModel) viewer.getModel();
        // With no model or an empty selection there is nothing to show.
        if ((treeModel == null) || ((selinst == null) || selinst.isEmpty())) {
            return;
        }
        LabelContent labelContent = (LabelContent) viewer.getModel().getContent(AbstractContent.Type.LABEL);
        SupertreeFile stFile = treeModel.getSupertreeFile();
        boolean hasLabels = false;
        if (stFile != null) {
            hasLabels = stFile.Label.hasLabels();
        }
        // Content can only be located through labels, so either the model's label content or
        // labels in the supertree file are required.
        if (labelContent == null && !hasLabels) {
            Logger.getLogger(TreeViewContentSelection.class.getName()).log(Level.SEVERE, "No labels found! This projection does not contains associated data.");
            JOptionPane.showMessageDialog(viewer.getContainer(), "No labels found! This projection does not contains associated data", "Error", JOptionPane.ERROR_MESSAGE, null);
            return;
        }
        ArrayList<AbstractInstance> instances;
        // A single node is passed through the inherited selectHierarchy before filtering; a
        // multi-node selection is filtered as it stands.
        if (selinst.size() == 1) {
            instances = selectHierarchy((SimpleTreeInstance) selinst.get(0));
            instances = excludeVirtualNodes(instances);
        } else {
            instances = excludeVirtualNodes(selinst);
        }
        // A selection of virtual nodes only has no content to show.
        if (instances.isEmpty()) {
            return;
        }
        boolean isText;
        int instanceId;
        // The text-or-image decision uses only the first remaining node. For a cluster node, its
        // first medoid is used, or its first item when it has no medoids.
        if (instances.get(0) instanceof ClusterSimpleTreeInstance) {
            Cluster cluster = ((ClusterSimpleTreeInstance) instances.get(0)).getCluster();
            if (cluster != null) {
                if (!cluster.getMedoidList().isEmpty()) {
                    instanceId = cluster.getMedoidList().get(0);
                } else {
                    instanceId = cluster.getItemList().get(0);
                }
            } else {
                TreeCluster treeCluster = ((ClusterSimpleTreeInstance) instances.get(0)).getTreeCluster();
                if (!treeCluster.getMedoidList().isEmpty()) {
                    instanceId = treeCluster.getMedoidList().get(0);
                } else {
                    instanceId = treeCluster.getItemList().get(0);
                }
            }
        } else {
            instanceId = instances.get(0).getId();
        }
        isText = false;
        if (labelContent != null) {
            // A label containing ".txt", such as "doc12.txt", selects the text view; any other
            // label selects the image view.
            isText = labelContent.get(instanceId).contains(".txt");
        }
        if (stFile != null) {
            try {
                isText = stFile.Label.getById(0).contains(".txt");
            } catch (IOException ex) {
                Logger.getLogger(TreeViewContentSelection.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (isText) {
            viewTextContent(instances, treeModel);
        } else {
            viewImageContent(instances, treeModel);
        }
        // Observers are notified after the view opens, so model changes made on the way, such as a
        // newly set corpus or a reloaded tree cluster, reach them.
        viewer.getModel().notifyObservers();
    }

    /**
     * Builds a neighbour-joining tree over the medoids of the instance's Cluster and returns the
     * valid nodes of the resulting model, coloured with the current model's colour table and
     * selected scalar.
     */
    private List<AbstractInstance> getClusterMedoids(ClusterSimpleTreeInstance instance) {
        SimpleTreeFrame view = (SimpleTreeFrame) viewer;
        SimpleTreeModel treeModel = (SimpleTreeModel) viewer.getModel();

        List<AbstractInstance> medoidInstanceList = new ArrayList<AbstractInstance>();
        try {
            Cluster cluster = instance.getCluster();
            AbstractMatrix modelMatrix = view.getMatrix();

            // An empty matrix of the same class as the frame's matrix; rows are appended in
            // medoid-list order, so row k holds the k-th medoid.
            AbstractMatrix medoidMatrix = MatrixFactory.getInstance(modelMatrix.getClass());
            // creating new matrix
            for (Integer instanceIndex : cluster.getMedoidList()) {
                medoidMatrix.addRow(modelMatrix.getRow(instanceIndex));
            }

            // building a neighbor-joining tree over the cluster medoids
            PackageNJConnectionComp njc = new PackageNJConnectionComp();
            // Input and settings must be given before execute(), and output() is read only after
            // it.
            njc.input(medoidMatrix);
            njc.setNjAlgorithmType(PackageNJ.NJAlgorithmType.RAPID);
            njc.setPnj(true);
            njc.setCreateSingleRoot(true);
            njc.execute();
            SimpleTree clusterTree = njc.output();

            SimpleTreeModelComp modelComp = new SimpleTreeModelComp();
            modelComp.input(clusterTree);
            modelComp.execute();

            // The freshly built model holds the tree's nodes; its class map is used to fill each
            // node's "cdata" scalar.
            SimpleTreeModel newModel = modelComp.output();
            // class data setting (from the new model's class map)
            HashMap<Integer, Float> classMap = newModel.getClassMap();
            if (classMap != null && !classMap.isEmpty()) {
                for (AbstractInstance ab : newModel.getInstances()) {
                    SimpleTreeInstance sti = (SimpleTreeInstance) ab;
                    // Integer.MIN_VALUE serves as a no-id value, so a node gets a class value only
                    // when the map holds its medoid id or its own id.
                    int instanceId = Integer.MIN_VALUE;
                    if (sti instanceof ClusterSimpleTreeInstance) {
                        instanceId = ((ClusterSimpleTreeInstance) sti).getMedoidId();
                    } else if (sti instanceof SimpleTreeInstance) {
                        instanceId = sti.getId();
                    }
                    if (classMap.containsKey(instanceId)) {
                        sti.setScalarValue(newModel.getScalarByName("cdata"), classMap.get(instanceId));
                    }
                }
            }

            // Sharing the colour table and selected scalar makes the new nodes coloured the same
            // way as the current view.
            newModel.setColortable(treeModel.getColorTable());
            newModel.setSelectedScalar(treeModel.getSelectedScalar());

            // getting only valid instances
            for (AbstractInstance simpleInstance : newModel.getInstances()) {
                // Virtual nodes of the new tree are left out, as in excludeVirtualNodes.
                if (((SimpleTreeInstance) simpleInstance).isValid()) {
                    medoidInstanceList.add(simpleInstance);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(TreeViewContentSelection.class.getName()).log(Level.SEVERE, null, ex);
        }
        return medoidInstanceList;
    }

    /**
     * Finds the document id and colour for every selected node and hands them to the multiple-file
     * view; ids and colors grow together, so entry i of each belongs to the same document.
     */
    private void viewTextContent(ArrayList<AbstractInstance> instances, SimpleTreeModel treeModel) {
        Corpus corpus = treeModel.getCorpus();
        try {
            if (corpus == null) {
                PropertiesManager spm = PropertiesManager.getInstance("projection.properties");
                corpus = TextOpenDialog.openCorpus(spm, new ZIPFilter(), viewer.getContainer());
                // A cancelled corpus dialog leaves the model without a corpus, and the next text
                // selection asks again.
                if (corpus == null) {
                    treeModel.notifyObservers();
                    return;
                }
                // A folder corpus gets the model's label content, and the corpus is stored on the
                // model so later selections skip the dialog.
                if (corpus instanceof FolderCorpus) {
                    ((FolderCorpus) corpus).setLabels((LabelContent) treeModel.getContent(AbstractContent.Type.LABEL));
                }
                treeModel.setCorpus(corpus);
            }
            List<Integer> ids = new ArrayList<Integer>();
            List<Color> colors = new ArrayList<Color>();

            for (int i = 0; i < instances.size(); i++) {
                AbstractInstance inst = instances.get(i);
                if (inst instanceof ClusterSimpleTreeInstance) {
                    Cluster cluster = ((ClusterSimpleTreeInstance) inst).getCluster();
                    if (cluster != null) {
                        List<Integer> newIds = new ArrayList<Integer>();
                        if (!cluster.getMedoidList().isEmpty()) {
                            newIds.addAll(cluster.getMedoidList());
                        } else {
                            newIds.addAll(cluster.getItemList());
                        }
                        LabelContent labels = (LabelContent) treeModel.getContent(AbstractContent.Type.LABEL);
                        float[] cdata = ((SimpleTreeFrame) viewer).getMatrix().getClassData();

                        // The range is taken over all class data in the matrix, not only this
                        // cluster, so colours match across clusters.
                        float max = -Float.MAX_VALUE;
                        float min = Float.MAX_VALUE;
                        for (float cdataValue : cdata) {
                            if (cdataValue > max) {
                                max = cdataValue;
                            }
                            if (cdataValue < min) {
                                min = cdataValue;
                            }
                        }

                        for (int id : newIds) {
                            if (!(corpus instanceof FolderCorpus)) {
                                String label = labels.get(id);
                                // Non-folder corpora identify documents by the integer
                                // Util.convertToInt derives from the label; folder corpora use the
                                // instance id directly.
                                int hashId = Util.convertToInt(label);
                                ids.add(hashId);
                            } else {
                                ids.add(id);
                            }
                            float scalar = cdata[id];
                            // For class values ranging from 2 to 6, a scalar of 3 gives (3 - 2) /
                            // (6 - 2) = 0.25 as the colour table position.
                            float normalizedScalar = (scalar - min) / (max - min);
                            colors.add(treeModel.getColorTable().getColor(normalizedScalar));
                        }
                    }
                    // This is checked independently of the Cluster branch, so a node holding both
                    // adds the ids and colours of each.
                    TreeCluster treeCluster = ((ClusterSimpleTreeInstance) inst).getTreeCluster();
                    if (treeCluster != null) {
                        SupertreeFile stFile = treeModel.getSupertreeFile();

                        List<Integer> newIds = new ArrayList<Integer>();
                        // A tree cluster with one medoid but more than one member is reloaded in
                        // full from the supertree file and stored back on the node, so the reload
                        // happens only on its first selection.
                        if ((stFile != null) && (treeCluster.getMedoidList().size() == 1) && (treeCluster.getSize() > 1)) {
                            TreeCluster loadedCluster = stFile.Cluster.load(treeCluster.getId());
                            ((ClusterSimpleTreeInstance) inst).setTreeCluster(loadedCluster);
                            treeCluster = loadedCluster;
                            if (treeModel.getContent(AbstractContent.Type.LABEL) != null) {
                                LabelContent labelContent = (LabelContent) treeModel.getContent(AbstractContent.Type.LABEL);
                                Map<Integer, String> labelsMap = labelContent.getMap();
                                List<String> allLabels = stFile.Label.getLabels();
                                // Labels of the loaded medoids are copied from the file into the
                                // model's label map, which a folder corpus then receives.
                                for (int medoidId : treeCluster.getMedoidList()) {
                                    labelsMap.put(medoidId, allLabels.get(medoidId));
                                }
                                if (corpus instanceof FolderCorpus) {
                                    ((FolderCorpus) corpus).setLabels(labelContent);
                                }
                            }
                        }
                        if (!treeCluster.getMedoidList().isEmpty()) {
                            newIds.addAll(treeCluster.getMedoidList());
                        } else {
                            newIds.addAll(treeCluster.getItemList());
                        }
                        // A tree made with New has no supertree file: its labels are the model's
                        // and its classes those of the frame's matrix, scaled as the view's colours.
                        LabelContent labels = (LabelContent) treeModel.getContent(AbstractContent.Type.LABEL);
                        Scalar cdata = treeModel.getScalarByName("cdata");
                        for (int newId : newIds) {
                            if (!(corpus instanceof FolderCorpus)) {
                                String label = (stFile != null) ? stFile.Label.getById(newId) : labels.get(newId);
                                int hashId = Util.convertToInt(label);
                                ids.add(hashId);
                            } else {
                                ids.add(newId);
                            }
                            // With a supertree file the scalar and its range come from the file;
                            // otherwise from the matrix's class data and the model's "cdata"
                            // scalar range.
                            float scalar = (stFile != null) ? stFile.Scalar.getById(newId) : ((SimpleTreeFrame) viewer).getMatrix().getClassData()[newId];
                            float max = (stFile != null) ? stFile.Scalar.getMax() : cdata.getMax();
                            float min = (stFile != null) ? stFile.Scalar.getMin() : cdata.getMin();
                            float normalized = (scalar - min) / (max - min);
                            colors.add(treeModel.getColorTable().getColor(normalized));
                        }
                    }

                } else {
                    SupertreeFile stFile = treeModel.getSupertreeFile();
                    if (!(corpus instanceof FolderCorpus)) {
                        String label = (stFile != null) ? stFile.Label.getById(inst.getId())
                                : ((LabelContent) treeModel.getContent(AbstractContent.Type.LABEL)).get(inst.getId());
                        ids.add(Util.convertToInt(label));
                    } else {
                        ids.add(inst.getId());
                    }
                    // A plain node keeps its own display colour, which requires it to be a
                    // ProjectionInstance.
                    colors.add(((ProjectionInstance) inst).getColor());
                }
            }
            // The view instance is obtained with the frame and given the corpus with both lists.
            NewMultipleFileView.getInstance((JFrame) viewer.getContainer()).display(corpus, ids, colors);
        } catch (IOException ex) {
            Logger.getLogger(TreeViewContentSelection.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Asks the user for an image source and attaches it to the model as image content; returns
     * true only when the user approved a file and the content was added.
     */
    public boolean loadImageContent(SimpleTreeModel model) {
        AbstractContent imageContent = model.getContent(AbstractContent.Type.IMAGE);
        if (imageContent != null) {
            // Existing image content is removed before the dialog, so a cancelled dialog leaves
            // the model without any.
            model.removeContent(imageContent);
        }
        try {
            PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
            int r = OpenDialog.showOpenDialog(spm, new ImageFilter(), viewer.getContainer());
            if (r == JFileChooser.APPROVE_OPTION) {
                LabelContent labelContent = (LabelContent) model.getContent(AbstractContent.Type.LABEL);
                SupertreeFile stFile = model.getSupertreeFile();
                // Without label content, labels are built from the supertree file; a file without
                // labels aborts with false.
                if (labelContent == null && stFile != null) {
                    if (!stFile.Label.hasLabels()) {
                        return false;
                    }
                    labelContent = new LabelContent();
                    List<String> labels = stFile.Label.getLabels();
                    HashMap<Integer, String> labelMap = new HashMap<Integer, String>();
                    // Each label is keyed by its position in the file, so the label at index 5
                    // becomes the label of id 5.
                    for (int i = 0; i < labels.size(); i++) {
                        labelMap.put(i, labels.get(i));
                    }
                    labelContent.setMap(labelMap);
                    model.addContent(labelContent);
                }
                // The filename is the one approved in the dialog just shown.
                model.addContent(new ImageContent(labelContent, OpenDialog.getFilename()));

            } else {
                return false;
            }
            return true;
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Shows the selected nodes in the multiple-image view, loading image content first when the
     * model has none; if loading fails or is cancelled, nothing is shown.
     */
    private void viewImageContent(ArrayList<AbstractInstance> instances, SimpleTreeModel treeModel) {
        ImageContent imageContent = (ImageContent) treeModel.getContent(AbstractContent.Type.IMAGE);
        if (imageContent == null) {
            if (!loadImageContent(treeModel)) {
                return;
            }
        }
        SimpleTreeMultipleImageView imageView = SimpleTreeMultipleImageView.getInstance((JFrame) viewer.getContainer());
        // Nodes are passed as they are; cluster nodes are not expanded into ids here as the text
        // path does.
        imageView.display(instances);
    }

    @Override
    public ImageIcon getIcon() {
        // The toolbar icon is loaded from the classpath.
        return new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Copy16.gif"));
    }

    @Override
    public String toString() {
        // Returns the name this tool is shown under.
        return "View Content";
    }
}
