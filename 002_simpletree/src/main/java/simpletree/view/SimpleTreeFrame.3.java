package simpletree.view;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import simpletree.datamining.clustering.HierarchicalClustering;
import simpletree.disk.BinaryReaderComp;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.io.label.TreeLabel;
import simpletree.io.scalar.TreeScalar;
import simpletree.io.topic.TreeTopic;
import simpletree.layout.radial.SupertreeRadialLayoutComp;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.Connectivity;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.SimpleTreeModelComp;
import simpletree.simpletree.view.tools.correlation.SimpleTreeCorrelationCoefficientView;
import simpletree.stress.SimpleTreeChecksDialog;
import simpletree.stress.SimpleTreeStressCurveComp;
import simpletree.topic.TopicOutline;
import simpletree.util.OpenDialog;
import simpletree.util.ProjectionUtil;
import simpletree.util.PropertiesManager;
import simpletree.util.SaveDialog;
import simpletree.util.SimpleTreeUtil;
import simpletree.util.filter.DATAFilter;
import simpletree.util.filter.PNGFilter;
import simpletree.util.filter.SCALARFilter;
import simpletree.util.filter.StreeFilter;
import simpletree.view.forms.SimpleTreeSaveClassDialog;
import simpletree.view.interaction.TreeBranchZoomSelection;
import simpletree.view.tools.JoinScalars;
import simpletree.view.tools.TreePartialViewParamView;
import simpletree.view.tools.silhouette.SimpleTreeSilhouetteCoefficientView;

/**
 * Frame that shows one SimpleTreeModel as a radial tree and wires its menus, buttons and combos to
 * file I/O, scalar coloring, search and clustering tools. A frame opened from a parent frame
 * mirrors its focus state into the parent's highlight.
 */
public class SimpleTreeFrame extends JFrameModelViewer {

    private TreeRadialPie treeRadialPie = null;
    protected HashMap<Integer, String> labels;
    public TreeVoronoi treeVoronoi;
    private TopicOutline outlineTopic;
    private SimpleTreeFrame parentFrame;
    /**
     * -1 means no single instance is highlighted in the parent. On focus the parent then gets an
     * area highlight instead.
     */
    private int parentHighlightInstance = -1;
    private Shape highlightShape;
    private AbstractMatrix matrix;
    private SupertreeFile stFile;
    public List<TreeTopic> treeTopics = null;
    public TreeCluster rootCluster = null;
    public TreeLabel treeLabels = null;
    public TreeScalar treeScalars = null;
    protected DefaultComboBoxModel scalarComboModel;
    protected boolean moveinstances = true;
    protected ViewPanel view;
    protected JComboBox edgeCombo;
    private JTextField findTextField;
    protected JToggleButton moveInstancesToggleButton;
    private JPanel reportPanel;
    protected JButton saveButton;
    protected JComboBox scalarCombo;

    /**
     * Steps run in a fixed order because each step's output is the next step's input: read the
     * binary file, build the model, then compute the radial layout. Only the laid-out model is
     * installed.
     */
    protected void fileOpenActionPerformed(ActionEvent evt) {
        try {
            PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
            int result = OpenDialog.showOpenDialog(spm, new StreeFilter(), this);
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = OpenDialog.getFilename();

                BinaryReaderComp reader = new BinaryReaderComp();
                reader.setFilename(filename);
                reader.execute();

                SimpleTreeModelComp newModelComp = new SimpleTreeModelComp();
                newModelComp.input(reader.output());
                newModelComp.execute();

                SupertreeRadialLayoutComp radialLayout = new SupertreeRadialLayoutComp();
                radialLayout.input(newModelComp.output());
                radialLayout.execute();

                SimpleTreeModel newmodel = radialLayout.output();
                setModel(newmodel);
                // The model now matches what was just read from disk, so saving is turned off
                // until something enables it again.
                saveButton.setEnabled(false);
            }
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Problems opening the file", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the cluster tree plus any scalars, labels and topics into one .stree file. Does
     * nothing when no model is loaded.
     */
    protected void fileSaveActionPerformed(ActionEvent evt) {
        if (model != null) {
            try {
                PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
                int result = SaveDialog.showSaveDialog(spm, new StreeFilter(), this, "newSuperTree.stree");
                if (result == JFileChooser.APPROVE_OPTION) {
                    String filename = SaveDialog.getFilename();
                    File file = new File(filename);
                    // Any existing file is removed first, so the SupertreeFile below starts from
                    // an empty file rather than an old one.
                    if (file.exists()) {
                        file.delete();
                    }

                    // This local stFile hides the field of the same name, so the field is left
                    // unchanged.
                    SupertreeFile stFile = new SupertreeFile(filename);
                    stFile.Cluster.Metadata.clusParams = "";

                    // Without an input matrix the size metadata is written as 0 instead of being
                    // left unset.
                    if (matrix != null) {
                        stFile.Cluster.Metadata.dimensionality = matrix.getDimensions();
                        stFile.Cluster.Metadata.inputMatrixSize = matrix.getRowCount();
                    } else {
                        stFile.Cluster.Metadata.dimensionality = 0;
                        stFile.Cluster.Metadata.inputMatrixSize = 0;
                    }
                    stFile.Cluster.Metadata.dissName = "";
                    stFile.Cluster.Metadata.inputMatrixName = "";
                    // This technique name is recorded on every save, whatever produced
                    // rootCluster.
                    stFile.Cluster.Metadata.clusTechnique = "K-Means";
                    stFile.Cluster.save(rootCluster);
                    if (treeScalars != null) {
                        stFile.Scalar.save(treeScalars);
                    }
                    if (treeLabels != null) {
                        stFile.Label.save(treeLabels);
                    }
                    // An empty topic list is treated like a null one and no topic section is
                    // written.
                    if (treeTopics != null && !treeTopics.isEmpty()) {
                        stFile.Topic.save(treeTopics);
                    }

                }
            } catch (IOException ex) {
                Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Problems saving the file", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void setOutlineTopic(TopicOutline outline) {
        outlineTopic = outline;
    }

    /**
     * A failure while writing the image is shown to the user. A failure loading the properties
     * only reaches the log.
     */
    private void fileExportToPngActionPerformed(ActionEvent evt) {
        try {
            PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
            int result = SaveDialog.showSaveDialog(spm, new PNGFilter(), this, "image.png");
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = SaveDialog.getFilename();
                try {
                    view.saveToPngImageFile(filename);
                } catch (IOException e) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
                    JOptionPane.showMessageDialog(this, e.getMessage(), "Problems saving the file", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Exports the current layout, together with the scalar selected in the combo, as a matrix in
     * .data format.
     */
    private void fileExportToProjectionActionPerformed(ActionEvent evt) {
        if (model != null) {
            try {
                PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
                int result = SaveDialog.showSaveDialog(spm, new DATAFilter(), this, "projection.data");
                if (result == JFileChooser.APPROVE_OPTION) {
                    String filename = SaveDialog.getFilename();
                    try {
                        AbstractMatrix matrix = ProjectionUtil.modelToMatrix((SimpleTreeModel) model, getCurrentScalar());
                        matrix.save(filename);
                    } catch (IOException e) {
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
                        JOptionPane.showMessageDialog(this, e.getMessage(), "Problems saving the file", JOptionPane.ERROR_MESSAGE);
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void editCleanActionPerformed(ActionEvent evt) {
        if (view != null) {
            view.cleanSelectedInstances();
        }
    }

    private void editDeleteActionPerformed(ActionEvent evt) {
        if (view != null) {
            view.removeSelectedInstances();
        }
    }

    private void memoryCheckMenuItemActionPerformed(ActionEvent evt) {
        MemoryCheck.showMemoryCheck();
    }

    private void importScalarsOptionActionPerformed(ActionEvent evt) {
        if (view != null) {
            try {
                PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
                int result = OpenDialog.showOpenDialog(spm, new SCALARFilter(), this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    if (model != null) {
                        final MessageDialog dialog = MessageDialog.show(this, "Importing scalars...");
                        // The import runs off the event thread so the "Importing scalars..."
                        // dialog can be shown while it works.
                        Thread t = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    String filename = OpenDialog.getFilename();
                                    SimpleTreeUtil.importScalars((SimpleTreeModel) model, filename);
                                    updateScalars(null);
                                } catch (IOException ex) {
                                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                                } finally {
                                    // Closing in finally takes the dialog down even when the
                                    // import throws.
                                    dialog.close();
                                }
                            }
                        };
                        t.start();
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void exportScalarsOptionActionPerformed(ActionEvent evt) {
        if (view != null) {
            try {
                PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
                int result = SaveDialog.showSaveDialog(spm, new SCALARFilter(), this, "scalars.scalar");
                if (result == JFileChooser.APPROVE_OPTION) {
                    if (model != null) {
                        String filename = SaveDialog.getFilename();
                        SimpleTreeUtil.exportScalars((SimpleTreeModel) model, filename);
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    protected void toolOptionsActionPerformed(ActionEvent evt) {
        SimpleTreeFrameOptions.getInstance(this).display(this);
    }

    protected void toolButtonActionPerformed(ActionEvent evt) {
        toolOptionsActionPerformed(evt);
    }

    /**
     * Any Voronoi or pie overlay that is currently shown is rebuilt after the zoom, so it follows
     * the new scale. An absent overlay stays absent.
     */
    private void zoomOutButtonActionPerformed(ActionEvent evt) {
        if (view != null) {
            view.zoomOut();
            if (treeVoronoi != null) {
                createTreeVoronoi();
            }
            if (treeRadialPie != null) {
                createTreeRadialPie();
            }
        }
    }

    private void zoomInButtonActionPerformed(ActionEvent evt) {
        if (view != null) {
            view.zoomIn();
            if (treeVoronoi != null) {
                createTreeVoronoi();
            }
            if (treeRadialPie != null) {
                createTreeRadialPie();
            }
        }
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        fileSaveActionPerformed(evt);
    }

    private void openButtonActionPerformed(ActionEvent evt) {
        // The old model's Voronoi is dropped before loading, so a later zoom does not rebuild it.
        treeVoronoi = null;
        fileOpenActionPerformed(evt);

    }

    private void moveInstancesToggleButtonActionPerformed(ActionEvent evt) {
        if (view != null) {
            // Any selection is cleared before the move mode changes, so no instances stay selected
            // across the switch.
            view.setSelection(null);
        }
        moveinstances = moveInstancesToggleButton.isSelected();
    }

    private void cleanInstancesButtonActionPerformed(ActionEvent evt) {
        editCleanActionPerformed(evt);
    }

    private void joinScalarsOptionsActionPerformed(ActionEvent evt) {
        if (model != null) {
            Scalar s = JoinScalars.getInstance(this).display((SimpleTreeModel) model);
            updateScalars(s);
        }
    }

    private void multidimensionalMenuItemActionPerformed(ActionEvent evt) {
        if (model != null) {
        }
    }

    private void silhouetteCoefficientMenuItemActionPerformed(ActionEvent evt) {
        if (model != null) {
            try {
                SimpleTreeSilhouetteCoefficientView.getInstance(this).display((SimpleTreeModel) model, getCurrentScalar());
                updateScalars(null);
            } catch (IOException ex) {
                Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Only the DESELECTED event is handled, so each change is processed once. By then
     * getSelectedItem already returns the newly chosen scalar. A first selection made from an
     * empty combo fires no DESELECTED event and is not handled here.
     */
    private void scalarComboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            Scalar scalar = (Scalar) scalarCombo.getSelectedItem();
            if (scalar != null) {
                view.colorAs(scalar);

                // Scalars whose name contains "ClassMatch" refresh the report panel. Any other
                // scalar hides the class-match panel.
                if (scalar.getName().contains("ClassMatch")) {
                    ((SimpleTreeReportView) reportPanel).updateReportData(scalar);
                } else {
                    ((SimpleTreeReportView) reportPanel).showHideClassMatchPanel(false);
                }
            }
        }
    }

    private void edgeComboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            Connectivity conn = (Connectivity) edgeCombo.getSelectedItem();
            if (conn != null) {
                view.drawEdges(conn);
            }
        }

    }

    /**
     * A double-click removes the selected scalar from both the combo and the model. The "..."
     * entry cannot be removed this way.
     */
    protected void scalarComboMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            Scalar scalar = (Scalar) scalarCombo.getSelectedItem();
            if (!scalar.getName().equals("...")) {
                // Remove the scalar from this frame's model
                scalarComboModel.removeElement(scalar);
                // Selecting index 0 assumes the combo still has at least one entry after the
                // removal.
                scalarCombo.setSelectedIndex(0);
                ((SimpleTreeModel) model).removeScalar(scalar);

                // Remove the ClassMatch Report info related to the scalar to be eliminated
                if (scalar.getName().contains("ClassMatch")) {
                    ((SimpleTreeReportView) reportPanel).removeScalarData(scalar);
                }
                model.setChanged();
                model.notifyObservers();
            }
        }
    }

    /**
     * Selects every instance whose label matches the search text as a regex. The old selection is
     * cleared first.
     */
    private void findButtonActionPerformed(ActionEvent evt) {
        if (model != null) {
            model.cleanSelectedInstances();
            // Both the pattern and each label are lowercased, so matching ignores case. For
            // example, "ab" finds the label "CAB". Text that is not a valid regex makes
            // Pattern.compile throw PatternSyntaxException.
            Pattern p = Pattern.compile(findTextField.getText().trim().toLowerCase());
            int begin = 0,
                    end = model.getInstances().size();
            boolean stop = false;
            boolean restart = true;
            ArrayList<AbstractInstance> foundInstances = new ArrayList<AbstractInstance>();
            HashMap<Integer, String> labels = ((SimpleTreeModel) model).getLabels();

            while (!stop) {
                for (int i = begin; i < end; i++) {
                    String label = "";
                    if (labels != null) {
                        label = labels.get(model.getInstances().get(i).getId());
                    }
                    // An instance with no label, or an empty one, is matched by its id written in
                    // decimal.
                    if (label == null || label.isEmpty()) {
                        label = Integer.toString(model.getInstances().get(i).getId());
                    }
                    Matcher m = p.matcher(label.toLowerCase());
                    // find() accepts a match anywhere in the label. Setting stop does not break
                    // the for loop, so every match in the range is collected.
                    if (m.find()) {
                        foundInstances.add(model.getInstances().get(i));
                        stop = true;
                    }
                }
                if (foundInstances != null && !foundInstances.isEmpty()) {
                    model.setSelectedInstances(foundInstances);
                }
                if (restart) {
                    end = begin - 2;
                    begin = 0;
                    restart = false;
                } else {
                    stop = true;
                }

            }
            model.setChanged();
            model.notifyObservers();
        }
    }

    private void saveColorButtonActionPerformed(ActionEvent evt) {
        Scalar currentScalar = (Scalar) scalarCombo.getSelectedItem();
        if (currentScalar != null) {
            SimpleTreeSaveClassDialog.getInstance(this).display((SimpleTreeModel) model, null, currentScalar);
        }
    }

    private void importScalarsMenuItemActionPerformed(ActionEvent evt) {
    }

    private void exportDatasetMenuItemActionPerformed(ActionEvent evt) {
    }

    private void generateDictionaryMenuItemActionPerformed(ActionEvent evt) {
    }

    private void stressMenuItemActionPerformed(ActionEvent evt) {
        SimpleTreeStressCurveComp comp = new SimpleTreeStressCurveComp();
        comp.input((SimpleTreeModel) model);
        SimpleTreeChecksDialog.getInstance(this).display(comp);
    }

    protected void delaunayMenuItemActionPerformed(ActionEvent evt) {
    }

    protected void createNJProjectionMenuItemActionPerformed(ActionEvent evt) {
    }

    protected void sLinkMenuItemActionPerformed(ActionEvent evt) {
        createHCScalar(HierarchicalClustering.HierarchicalClusteringType.SLINK);
    }

    protected void cLinkMenuItemActionPerformed(ActionEvent evt) {
        createHCScalar(HierarchicalClustering.HierarchicalClusteringType.CLINK);
    }

    protected void aLinkMenuItemActionPerformed(ActionEvent evt) {
        createHCScalar(HierarchicalClustering.HierarchicalClusteringType.ALINK);
    }

    /**
     * Clusters the valid instances by their 2D layout positions and stores each point's height as
     * a new scalar.
     */
    private void createHCScalar(HierarchicalClustering.HierarchicalClusteringType hierarchicalClusteringType) {
        if (model != null) {
            try {
                JOptionPane.showMessageDialog(this, "The Hierachical Clustering is a very expensive process.\nIt can take several minutes!", "WARNING", JOptionPane.WARNING_MESSAGE);
                // Row i is the i-th valid instance, and the values are written back in that same
                // order further down. The two lists must keep the same order.
                float[][] projection = new float[((SimpleTreeModel) model).getValidInstances().size()][];
                for (int i = 0; i < ((SimpleTreeModel) model).getValidInstances().size(); i++) {
                    projection[i] = new float[2];
                    projection[i][0] = ((SimpleTreeInstance) ((SimpleTreeModel) model).getValidInstances().get(i)).getX();
                    projection[i][1] = ((SimpleTreeInstance) ((SimpleTreeModel) model).getValidInstances().get(i)).getY();
                }
                DenseMatrix dproj = new DenseMatrix();
                for (int i = 0; i < projection.length; i++) {
                    dproj.addRow(new DenseVector(projection[i]));
                }
                HierarchicalClustering hc = new HierarchicalClustering(hierarchicalClusteringType);
                float[] hcScalars = hc.getPointsHeight(dproj, new Euclidean());
                // The default name covers SLINK. Only ALINK and CLINK are renamed below.
                String scalarname = "hc-slink";
                if (hierarchicalClusteringType == HierarchicalClustering.HierarchicalClusteringType.ALINK) {
                    scalarname = "hc-alink";
                } else if (hierarchicalClusteringType == HierarchicalClustering.HierarchicalClusteringType.CLINK) {
                    scalarname = "hc-clink";

                }
                Scalar scalar = ((SimpleTreeModel) model).addScalar(scalarname);
                for (int i = 0; i < ((SimpleTreeModel) model).getValidInstances().size(); i++) {
                    ((SimpleTreeInstance) ((SimpleTreeModel) model).getValidInstances().get(i)).setScalarValue(scalar, hcScalars[i]);
                }
                updateScalars(scalar);
                model.notifyObservers();
            } catch (Exception ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void correlationMenuItemActionPerformed(ActionEvent evt) {
        if (model != null) {
            try {
                SimpleTreeCorrelationCoefficientView.getInstance(this).display((SimpleTreeModel) model);
            } catch (IOException ex) {
                Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void partialTreeViewCancelItemActionPerformed(ActionEvent evt) {
    }

    private void partialTreeViewParametersItemActionPerformed(ActionEvent evt) {
        TreePartialViewParamView partialViewParam = new TreePartialViewParamView(this, true);
        partialViewParam.show((SimpleTreeModel) model);

    }

    public void setHighlightShape(Shape highlightShape) {
        this.highlightShape = highlightShape;
    }

    public Shape getHighlightShape() {
        return highlightShape;
    }

    /**
     * Focus with no single highlighted instance marks this frame's zoomed branch as an area in the
     * parent. Otherwise the parent highlights that instance and is told to redraw.
     */
    private void formWindowGainedFocus(WindowEvent evt) {
        if (parentFrame != null && parentHighlightInstance == -1) {
            TreeBranchZoomSelection.setHighlightArea(parentFrame, this);
        }
        if (parentFrame != null && parentHighlightInstance != -1) {
            parentFrame.setHighlightInstance(parentHighlightInstance);
            SimpleTreeModel parentModel = (SimpleTreeModel) parentFrame.getModel();
            parentModel.setChanged();
            parentModel.notifyObservers();
        }
    }

    /**
     * Losing focus clears both highlight forms in the parent. The parent's model is then marked
     * changed and notified, so its view redraws without the highlight.
     */
    private void formWindowLostFocus(WindowEvent evt) {
        if (parentFrame != null) {
            parentFrame.setHighlightShape(null);
            parentFrame.setHighlightInstance(-1);
            SimpleTreeModel parentModel = (SimpleTreeModel) parentFrame.getModel();
            parentModel.setChanged();
            parentModel.notifyObservers();
        }
    }

    /**
     * Redraws the current model without changing it.
     */
    private void showInstancesActionPerformed(ActionEvent evt) {
        model.setChanged();
        model.notifyObservers();
    }
}
