/*
 * Expands one selected cluster node of a multiscale tree into its own subtree, which is either
 * spliced into the current tree model or opened in a new child frame. selected() accepts only a
 * single ClusterSimpleTreeInstance and asks getNodeTree for a SimpleTree. It turns that tree into
 * a SimpleTreeModel with SimpleTreeModelComp and then dispatches on expansionType. getNodeTree
 * uses multiscale neighbor joining over the frame's distance matrix and cluster data when the
 * instance carries no TreeCluster. Otherwise it parses the stored Newick and fills scalars and
 * labels from the supertree file or from the frame's own scalars and labels.
 */
package simpletree.view.interaction;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import simpletree.model.content.LabelContent;
import simpletree.technique.msnj.MultiScaleNJ;
import simpletree.technique.msnj.MultiScaleNJConnectionComp;
import simpletree.util.SimpleTreeUtil;
import simpletree.view.ModelViewer;
import simpletree.view.SimpleTreeFrame;
import simpletree.view.SimpleTreeFrameComp;
import simpletree.view.selection.AbstractSelection;

public class TreeMultiscaleLocalExpandSelection extends AbstractSelection {
    private final SimpleTreeFrame frame;
    /**
     * Defaults to LOCAL, so until setExpansionType is called the subtree is merged into the
     * frame's current model instead of opening a new frame.
     */
    private ExpansionType expansionType = ExpansionType.LOCAL;

    public TreeMultiscaleLocalExpandSelection(ModelViewer viewer) {
        super(viewer);
        // The viewer must be a SimpleTreeFrame; any other viewer makes this cast throw
        // ClassCastException at construction. The frame is the shared source of the model, matrix,
        // cluster data, scalars and labels.
        frame = (SimpleTreeFrame) viewer;
    }

    public ExpansionType getExpansionType() {
        return expansionType;
    }

    public void setExpansionType(ExpansionType expansionType) {
        this.expansionType = expansionType;
    }

    /**
     * Returns null only from the branch that finds no linked cluster data, after it has shown a
     * dialog. IOExceptions from reading binary clusters or loading from the supertree file
     * propagate to selected().
     */
    private SimpleTree getNodeTree(ClusterSimpleTreeInstance clusterInstance, SimpleTreeModel treeModel) throws IOException {
        TreeCluster tc = clusterInstance.getTreeCluster();
        SimpleTree t;

        if (tc == null) {
            //last level
            //we need to build the tree from the parent supertree
            int maxId = Integer.MIN_VALUE;
            for (AbstractInstance instance : frame.getModel().getInstances()) {
                if (instance.getId() > maxId) {
                    maxId = instance.getId();
                }
            }
            Cluster nodeCluster = clusterInstance.getCluster();
            // Chooses among three cases. Subclusters without items and with linked cluster data
            // build from subclusters. Items without subclusters build directly from the matrix.
            // Every other combination falls to the last branch, which demands cluster data.
            if (!nodeCluster.getSubClusterList().isEmpty() && nodeCluster.getItemList().isEmpty() && frame.getClusterData() != null) {
                //read subclusters from file
                List<Cluster> subClusterList;
                Map<Integer, Long> clusterMap = frame.getClusterData().getMap();
                // When the map holds file positions, each in-memory subcluster is replaced by a
                // full copy read from the binary cluster file at its offset. Every subcluster id
                // must then be a key of the map, because the Long is unboxed into a long.
                if (clusterMap != null && !clusterMap.isEmpty()) {
                    subClusterList = new ArrayList<Cluster>();
                    String clusterFilePath = frame.getClusterData().getFilename();
                    for (Cluster subCluster : nodeCluster.getSubClusterList()) {
                        long subClusterPosition = clusterMap.get(subCluster.getId());
                        Cluster newSubCluster = ClusterIO.readBinaryCluster(clusterFilePath, subClusterPosition, true);
                        subClusterList.add(newSubCluster);
                    }
                } else {
                    subClusterList = nodeCluster.getSubClusterList();
                }

                // The component must receive input and settings before execute(), and output() is
                // read only after it.
                MultiScaleNJConnectionComp msComp = new MultiScaleNJConnectionComp();
                // The same map tested above is passed, so a null map goes through unchanged.
                msComp.input(frame.getMatrix(), new MultiscaleData(frame.getClusterData().getMap(), subClusterList));
                msComp.setMaxId(maxId + 1); //a new id where it starts numbering nodes, as small as possible (but above the other tree ids)
                msComp.setCreateSingleRoot(true);
                msComp.execute();
                t = msComp.output();
                treeModel.getMultiscaleParams().setMaxId(maxId + 1);
            } else if (nodeCluster.getSubClusterList().isEmpty() && !nodeCluster.getItemList().isEmpty()) {
                //build from distance matrix
                MultiscaleParams msParams = treeModel.getMultiscaleParams();
                msParams.setMaxId(maxId + 1); // a new id where it starts numbering nodes, as small as possible (but above the other tree ids)                    
                MultiScaleNJ msNJ = new MultiScaleNJ(msParams.isPromotion(), msParams.getType(), msParams.getDissType(), msParams.getMaxId());
                t = msNJ.execute(nodeCluster, frame.getMatrix(), false, msParams);
                t.setMultiScaleParams(msParams);
            } else {
                //first level
                if (frame.getClusterData() == null) {
                    // A missing cluster dataset aborts the expansion. selected() sees the null
                    // return and stops without building a model.
                    JOptionPane.showMessageDialog(frame, "You must first link a ClusterDataset to this Frame", "SubTree build fail", JOptionPane.ERROR_MESSAGE);
                    return null;
                }

               
                List<Cluster> subClusterList = new ArrayList<Cluster>();
                HashMap<Integer, Long> clusterMap = frame.getClusterData().getMap();

                if (clusterMap != null && !clusterMap.isEmpty()) {
                    String clusterFilePath = frame.getClusterData().getFilename();
                    for (Cluster subCluster : nodeCluster.getSubClusterList()) {
                        long subClusterPosition = clusterMap.get(subCluster.getId());
                        Cluster newSubCluster = ClusterIO.readBinaryCluster(clusterFilePath, subClusterPosition, true);
                        subClusterList.add(newSubCluster);
                    }
                } else {
                    subClusterList = nodeCluster.getSubClusterList();
                }

                MultiScaleNJConnectionComp msComp = new MultiScaleNJConnectionComp();
                // Unlike the first branch, this branch has already returned if cluster data is
                // null, so getClusterData() is dereferenced only after that check.
                msComp.input(frame.getMatrix(), new MultiscaleData(frame.getClusterData().getMap(), subClusterList));
                msComp.setMaxId(maxId + 1); //a new id where it starts numbering nodes, as small as possible (but above the other tree ids)                    
                msComp.setCreateSingleRoot(true);
                msComp.execute();
                t = msComp.output();
                treeModel.getMultiscaleParams().setMaxId(maxId + 1);
            }
        } else {
            String newickTree = tc.getNewick();
            // A TreeCluster without a Newick string is reloaded by instance id from the supertree
            // file and cached on the instance, so a later expansion of the same node skips the
            // load. Without a supertree file, the empty Newick is passed on as is.
            if (newickTree == null || newickTree.isEmpty()) {
                //load treecluster from clusterfile            
                if (treeModel.getSupertreeFile() != null) {
                    tc = treeModel.getSupertreeFile().Cluster.load(clusterInstance.getId());
                    clusterInstance.setTreeCluster(tc);
                }
            }
            t = new SimpleTree(tc.getNewick());
            // Conversion draws node data from the supertree file when one exists, and otherwise
            // from the frame's scalars.
            if (treeModel.getSupertreeFile() != null) {
                SimpleTreeUtil.convertToSuperTree(t, tc, treeModel.getSupertreeFile());
            } else {
                SimpleTreeUtil.convertToSuperTree(t, tc, 1, 2, frame.treeScalars);
            }
            // Edges are generated only after conversion, so they connect the converted nodes.
            t.generateEdges();
            //update color and label content
            SupertreeFile stFile = treeModel.getSupertreeFile();
            LabelContent labelContent = new LabelContent();
            Map<Integer, String> labelMap = new HashMap<>();
            // Only valid nodes are updated. A cluster node takes its class and label from its
            // first medoid and also gets a label entry for each medoid. For example, medoids [17,
            // 5, 9] give the node the scalar and label of 17, plus label entries for 17, 5 and 9.
            // The medoid list must not be empty.
            for (ContentSimpleTree n : t.getNodes()) {
                if (n.isValid()) {
                    if (n instanceof ClusterContentSimpleTree) {
                        List<Integer> medoidList = ((ClusterContentSimpleTree) n).getTreeCluster().getMedoidList();
                        int firstMedoidId = medoidList.get(0);//the first medoid is the representable
                        //scalar
                        if (stFile != null) {
                            n.setKlass(stFile.Scalar.getById(firstMedoidId));
                        } else {
                            //check if the main frame has an original scalars, and there are values
                            if (frame.treeScalars != null && !frame.treeScalars.getValues().isEmpty()) {
                                n.setKlass(frame.treeScalars.get(firstMedoidId));
                            } else {
                                // Cluster nodes fall back to class 0 when no scalar source has
                                // values. Plain nodes in the same situation keep whatever class
                                // they already had.
                                n.setKlass(0);
                            }
                        }
                        //label content
                        if (stFile != null && stFile.Label.hasLabels()) {
                            labelMap.put(n.getId(), stFile.Label.getById(firstMedoidId));
                            for (Integer mid : medoidList) {
                                labelMap.put(mid, stFile.Label.getById(mid));
                            }
                        } else {
                            //check if the main frame has an original labels, and there are labels
                            if (frame.treeLabels != null && !frame.treeLabels.getLabels().isEmpty()) {
                                labelMap.put(n.getId(), frame.treeLabels.get(firstMedoidId));
                                for (Integer mid : medoidList) {
                                    labelMap.put(mid, frame.treeLabels.get(mid));
                                }
                            }
                        }
                    } else {
                        if (stFile != null) {
                            n.setKlass(stFile.Scalar.getById(n.getId()));
                            //label content
                            if (stFile.Label.hasLabels()) {
                                labelMap.put(n.getId(), stFile.Label.getById(n.getId()));
                            }
                        } else {
                            //check if the main frame has an original scalars and labels, and there are values
                            if (frame.treeScalars != null && !frame.treeScalars.getValues().isEmpty()) {
                                n.setKlass(frame.treeScalars.get(n.getId()));
                            }
                            //label content
                            if (frame.treeLabels != null && !frame.treeLabels.getLabels().isEmpty()) {
                                labelMap.put(n.getId(), frame.treeLabels.get(n.getId()));
                            }
                        }
                    }
                }
            }
            // The collected id-to-label map becomes the tree's label content. It stays empty when
            // neither the supertree file nor the frame supplies labels.
            labelContent.setMap(labelMap);
            t.setLabelContent(labelContent);            
        }
        return t;
    }

    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {
        // Expansion works on exactly one node. A null, empty or multi-instance selection does
        // nothing.
        if (selinst == null || selinst.size() != 1) {
            return;
        }
        if(!(selinst.get(0) instanceof ClusterSimpleTreeInstance))
            return;
        // The elapsed time is printed even after an IOException, but not when getNodeTree returns
        // null, because that path returns before printing.
        final long initTime = System.currentTimeMillis();

        ClusterSimpleTreeInstance clusterInstance = (ClusterSimpleTreeInstance) selinst.get(0);

        SimpleTree t;
        try {
            SimpleTreeModel treeModel = (SimpleTreeModel) frame.getModel();

            t = getNodeTree(clusterInstance, treeModel);
            if (t == null) {
                return;
            }

            //create a model out of the cluster tree
            //we use the SimpleTreeModelComp to convert the simpletree into a model
            SimpleTreeModelComp stc = new SimpleTreeModelComp();
            stc.input(t);
            stc.execute();
            SimpleTreeModel subModel = stc.output();
            // The new model shares the frame's distance matrix, so a later expansion inside it can
            // use the same matrix.
            subModel.setMatrix(frame.getMatrix());

            //using the supertree which is already as a model, we do the expansion on local or external modality
            if (getExpansionType() == ExpansionType.LOCAL) {
                localTreeExpansion(subModel, treeModel, clusterInstance);
            } else if (getExpansionType() == ExpansionType.EXTERNAL) {
                externalTreeExpansion(subModel, treeModel, clusterInstance);
            }

            frame.setShowOutline(false);
        } catch (IOException ex) {
            // Any IOException, from building the tree or from external expansion, ends up in this
            // generic dialog.
            JOptionPane.showMessageDialog(frame, "Error on opening cluster tree");
        }

        final long endTime = System.currentTimeMillis();
        final long diffTime = (endTime - initTime);
        // Milliseconds are divided by 1000f to give seconds; for example, 2350 ms prints as
        // 2.350000 seconds.
        System.out.printf("Total time expanding node #%d -> %f seconds.\n", clusterInstance.getId(), (diffTime / 1000f));
    }

    private void localTreeExpansion(SimpleTreeModel newModel, SimpleTreeModel intoModel, SimpleTreeInstance intoInstance) {
        // Appends the subtree's model at the selected node's id inside the existing model.
        intoModel.appendTree(newModel, intoInstance.getId(), false);
        LabelContent labels = (LabelContent) intoModel.getContent(AbstractContent.Type.LABEL);
        LabelContent newLabels = (LabelContent) newModel.getContent(AbstractContent.Type.LABEL);
        if (newLabels != null && labels != null) {
            // Labels are merged only when both models have label content. Entries with the same id
            // are overwritten by the subtree's labels.
            labels.getMap().putAll(newLabels.getMap());
        }
        frame.clearVoronoi();
        // The Voronoi data is cleared before the enlarged model is installed. The frame then takes
        // its scalar from the subtree model before observers are told of the change.
        frame.setModel(intoModel);
        frame.updateScalars(newModel.getSelectedScalar());
        intoModel.setChanged();
        intoModel.notifyObservers();
    }

    private void externalTreeExpansion(SimpleTreeModel newModel, SimpleTreeModel parentModel, ClusterSimpleTreeInstance instance) throws IOException {
        RadialLayoutComp layoutComp = new RadialLayoutComp();
        layoutComp.input(newModel);
        layoutComp.execute();
        //set the model itself
        newModel.setScalars(parentModel.getScalars());
        newModel.setColortable(parentModel.getColorTable());
        newModel.setCorpus(parentModel.getCorpus());
        newModel.setMultiScaleLevel(parentModel.getMultiScaleLevel() + 1);


        RadialLayoutComp rc = new RadialLayoutComp();
        rc.input(newModel);
        rc.execute();
        // Builds the child frame from the radially laid-out model with the same matrix and cluster
        // data. It is linked back to this frame and to the expanded cluster's id, so that deeper
        // expansions can continue from it.
        SimpleTreeFrameComp stcf = new SimpleTreeFrameComp();
        stcf.input(rc.output());
        stcf.input(frame.getMatrix()); //same matrix as current one (the most top in multiscale should be original (that is a good suposition))
        stcf.input(frame.getClusterData());
        stcf.setParentFrame(frame);
        stcf.setParentClusterId(instance.getId());
        stcf.execute();
        frame.setSubFrameVariables(stcf.getCurrentFrame());

        // The status line reports the number of instances in the new sub-model, including internal
        // nodes.
        frame.changeStatus("Number of Instances in Selection: " + newModel.getInstances().size());
    }

    @Override
    public ImageIcon getIcon() {
        URL ic = getClass().getResource("/resources/ExpandLocal16.png");
        // Falls back to a general toolbar icon when the expand icon resource is absent from the
        // classpath.
        if (ic == null) {
            ic = getClass().getResource("/toolbarButtonGraphics/general/AlignRight16.gif");
        }
        return new ImageIcon(ic);
    }

    @Override
    public String toString() {
        return "Expand Supernode";
    }

    /**
     * LOCAL merges the subtree into the current frame, and EXTERNAL opens it in a separate child
     * frame.
     */
    public enum ExpansionType {

        LOCAL, EXTERNAL
    }

}
