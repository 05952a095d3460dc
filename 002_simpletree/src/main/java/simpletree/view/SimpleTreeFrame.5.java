package simpletree.view;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;

import mesh2d.basic.Cell;

import simpletree.basics.SimpleTree;
import simpletree.coordination.AbstractCoordinator;
import simpletree.coordination.SimpleTreeClassMatchCoordination;
import simpletree.datamining.clustering.Clustering;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.forcelayout.ForceData;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.cluster.TreeMultilevelClustering;
import simpletree.io.label.TreeLabel;
import simpletree.io.scalar.TreeScalar;
import simpletree.io.topic.TreeTopic;
import simpletree.io.topic.TreeTopicExtractor;
import simpletree.layout.force.ForceDirectLayout;
import simpletree.layout.radial.SupertreeRadialLayoutComp;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;
import simpletree.model.Connectivity;
import simpletree.model.GraphInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.LabelContent;
import simpletree.util.SimpleTreeUtil;
import simpletree.view.forms.NewSuperTreeDialog;
import simpletree.view.interaction.MultilevelCollapseSelection;
import simpletree.view.interaction.TreeMultiscaleExpandSelection;
import simpletree.view.interaction.TreeMultiscaleLocalExpandSelection;
import simpletree.view.interaction.TreeSelection;
import simpletree.view.interaction.TreeViewContentSelection;
import simpletree.view.selection.AbstractSelection;
import simpletree.view.tools.JDropDownToggleButton;

public class SimpleTreeFrame extends JFrameModelViewer {
    private ProgressDialog progressDialog;
    private TreeRadialPie treeRadialPie = null;
    public TreeVoronoi treeVoronoi;
    private SimpleTreeFrame parentFrame;
    private int parentHighlightInstance = -1;
    private AbstractMatrix matrix;
    public List<TreeTopic> treeTopics = null;
    public TreeCluster rootCluster = null;
    public TreeLabel treeLabels = null;
    public TreeScalar treeScalars = null;
    protected DefaultComboBoxModel scalarComboModel;
    protected DefaultComboBoxModel edgeComboModel;
    protected boolean highqualityrender = true;
    protected boolean showInstanceLabelAsImages = false;
    protected boolean moveinstances = true;
    protected ViewPanel view;
    protected ForceDirectLayout force;
    protected boolean forceRunning = false;
    private JPanel contentPanel;
    protected JComboBox edgeCombo;
    protected JToggleButton moveInstancesToggleButton;
    private JRadioButton newWindowExpansionRadioButton;
    private JPanel reportPanel;
    private JToggleButton runForceButton;
    private JRadioButton sameWindowExpansionRadioButton;
    protected JButton saveButton;
    protected JComboBox scalarCombo;
    protected ButtonGroup selectionButtonGroup;
    protected JToolBar selectionToolBar;
    private JCheckBoxMenuItem showRadialPieMenuItem;
    protected JLabel status_jLabel;
    private JPanel toolbarPanel;

    private void runForceButtonActionPerformed(ActionEvent evt) {

        // Any radial pie is dropped and its menu item unchecked before the force is toggled, so
        // update() does not rebuild the pie while nodes move.
        treeRadialPie = null;
        showRadialPieMenuItem.setSelected(false);

        runForce();

        // runForce() has just flipped forceRunning, so the flag now holds the new state. When the
        // force has stopped, the mesh is rebuilt from the final positions.
        if (forceRunning) {
            runForceButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/media/Stop16.gif")));
            runForceButton.setToolTipText("Stop Force Directed Layout");
        } else {
            runForceButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/media/Play16.gif")));
            runForceButton.setToolTipText("Run Force Directed Layout");
            // update the mesh
            createTreeVoronoi();
        }
    }

    private void newButtonActionPerformed(ActionEvent e) {

        final NewSuperTreeDialog newTreeDialog = new NewSuperTreeDialog(this, true);
        newTreeDialog.setLocationRelativeTo(this);
        newTreeDialog.setVisible(true);

        if (!newTreeDialog.result) {
            return;
        }

        // The clustering, extraction and layout steps run off the calling thread so the progress
        // dialog can be shown while they work.
        Thread thread = new Thread(new Runnable() {

            public void run() {
                try {

                    treeVoronoi = null;

                    TreeMultilevelClustering clus = new TreeMultilevelClustering();

                    AbstractDissimilarity diss = DissimilarityFactory.getInstance(newTreeDialog.dissType);

                    matrix = MatrixFactory.getInstance(newTreeDialog.datasetName);

                    Clustering technique = TreeMultilevelClustering.getClusteringTechnique(
                            0, newTreeDialog.nrClusters + "", diss, matrix); 
                    
                    rootCluster = clus.clusterize(matrix, technique, diss, newTreeDialog.maxClusterSize, newTreeDialog.useClasses, newTreeDialog.nrMedoids); 

                    // extract some info from the matrix
                    System.out.println("Extracting scalars from matrix...");
                    treeScalars = new TreeScalar();
                    treeScalars.extract(matrix);

                    System.out.println("Extracting labels from matrix...");
                    treeLabels = new TreeLabel();
                    treeLabels.extract(matrix);
                    
                    treeTopics = new ArrayList<TreeTopic>();
                    ArrayList<String> labelList = matrix.getLabels();
                    // Topics are extracted only when the first label ends in ".txt". An empty
                    // label list leaves treeTopics as an empty list, not null.
                    if (!labelList.isEmpty() && labelList.get(0).endsWith(".txt")) {
                        System.out.println("Extracting topics from matrix...");
                        TreeTopicExtractor topicExtractor = new TreeTopicExtractor(30, matrix);
                        // Topics come from each direct subcluster of the root; the root cluster
                        // itself is not passed to the extractor.
                        for (TreeCluster subCluster : rootCluster.getSubClusterList()) {
                            treeTopics.addAll(topicExtractor.extractFromHierarchy(subCluster));
                        }
                    }

                    // convert to simple tree
                    String rootNewick = rootCluster.getNewick();
                    SimpleTree stree = new SimpleTree(rootNewick);
                    SimpleTreeUtil.convertToSuperTree(stree, rootCluster, 1, 2, treeScalars);
                    stree.generateEdges();

                    model = new SimpleTreeModel(stree);

                    ((SimpleTreeModel) model).changeRoot(((SimpleTreeModel) model).getCentralNode());
                    ((SimpleTreeModel) model).setSupertreeFile(null);
                    
                    SupertreeRadialLayoutComp radialLayout = new SupertreeRadialLayoutComp();
                    radialLayout.input((SimpleTreeModel) model);
                    radialLayout.execute();
                    SimpleTreeModel newmodel = radialLayout.output();

                    LabelContent labelContent = new LabelContent();
                    Map<Integer, String> labelMap = new HashMap<Integer, String>();
                    // Label keys are positions 0..n-1 in the order of treeLabels. A null or empty
                    // label list still attaches a LabelContent, with an empty map.
                    if (treeLabels.getLabels() != null && !treeLabels.getLabels().isEmpty()) {
                        for (int i = 0; i < treeLabels.getLabels().size(); i++) {
                            labelMap.put(i, treeLabels.getLabels().get(i));
                        }
                    }
                    labelContent.setMap(labelMap);
                    newmodel.addContent(labelContent);
                    
                    setModel(newmodel);

                    progressDialog.setVisible(false);
                    saveButton.setEnabled(true);
                } catch (IOException ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        // progressDialog must be assigned before thread.start(), because the worker hides it when
        // it finishes.
        progressDialog = new ProgressDialog(thread);
        progressDialog.setText("Constructing SuperTree...");
        progressDialog.pack();
        progressDialog.setVisible(true);

        thread.start();
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        HelpForm.getInstance(this).display();
    }

    private void treeSelectionButtonActionPerformed(ActionEvent e) {
        if (view != null) {
            view.setSelection(new TreeSelection(this));
        }
    }

    private void viewContentSelectionButtonActionPerformed(ActionEvent e) {
        if (view != null) {
            view.setSelection(new TreeViewContentSelection(this));
        }
    }

    private void treeExpandSelectionButtonActionPerformed(ActionEvent e) {

        // The expand mode follows the window radio buttons. If neither is selected, the current
        // selection stays unchanged.
        if (view != null && newWindowExpansionRadioButton.isSelected()) {
            view.setSelection(new TreeMultiscaleExpandSelection(this));
        } else if (view != null && sameWindowExpansionRadioButton.isSelected()) {
            view.setSelection(new TreeMultiscaleLocalExpandSelection(this));
        }
    }

    private void treeContractSelectionButtonActionPerformed(ActionEvent e) {

        if (view != null) {
            view.setSelection(new MultilevelCollapseSelection(this));
        }
    }

    public SimpleTreeFrame getParentFrame() {
        return parentFrame;
    }

    public void setParentFrame(SimpleTreeFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    public void setMatrix(AbstractMatrix matrix) {
        this.matrix = matrix;
    }

    public AbstractMatrix getMatrix() {
        return matrix;
    }

    public JPanel getReportPanel() {
        return reportPanel;
    }

    @Override
    public void setModel(AbstractModel amodel) {

        // The instanceof test already rejects null, so any model that is not a SimpleTreeModel is
        // silently ignored. The layout is fitted into 95% of the frame width and 75% of its
        // height, leaving room for toolbars and the report area; an 800x600 frame gives 760x450.
        if (amodel instanceof SimpleTreeModel && amodel != null) {
            Dimension size = getSize();
            size.height = (int) (size.height * 0.75f);
            size.width = (int) (size.width * 0.95f);
            ((SimpleTreeModel) amodel).fitToSize(size);
            super.setModel(amodel);

            Scalar scalar = ((SimpleTreeModel) amodel).getSelectedScalar();
            if (scalar != null) {
                updateScalars(scalar);
            } else {
                // With no selected scalar the first one is used, so the model must hold at least
                // one scalar or get(0) throws.
                updateScalars((Scalar) ((SimpleTreeModel) amodel).getScalars().get(0));
            }
            Connectivity selectedCon = ((SimpleTreeModel) amodel).getSelectedConnectivity();
            if (selectedCon != null) {
                updateEdges(selectedCon);
            } else {
                // Same fallback for edges: the model needs at least one connectivity.
                updateEdges((Connectivity) ((SimpleTreeModel) amodel).getConnectivities().get(0));
            }
            view.setModel((SimpleTreeModel) amodel);
        }
    }

    public final void addSelection(final AbstractSelection selection,
            boolean state, JPopupMenu menu) {
        if (selection != null) {

            JToggleButton button;

            if (menu == null) {
                button = new JToggleButton();
            } else {
                button = new JDropDownToggleButton();
                ((JDropDownToggleButton) button).setPopupMenu(menu);
            }

            // The button joins the group before setSelected(state), so the group keeps only one
            // selection button pressed. setSelected does not fire the ActionListener, so a button
            // added with state true does not yet set the view's selection.
            selectionButtonGroup.add(button);
            button.setIcon(selection.getIcon());
            button.setSelected(false);
            // setSelection() later finds this button by comparing this tooltip with
            // selection.toString().
            button.setToolTipText(selection.toString());
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (view != null) {
                        view.setSelection(selection);
                    }
                }
            });
            button.setSelected(state);
            selectionToolBar.add(button);
        }
    }

    public void removeSelection(AbstractSelection selection) {
        if (selection != null) {
            Enumeration<AbstractButton> buttons = selectionButtonGroup.getElements();

            while (buttons.hasMoreElements()) {
                JToggleButton j = (JToggleButton) buttons.nextElement();
                // Buttons are matched by icon, and every match is removed. The button leaves only
                // the group and remains on the toolbar.
                if (j.getIcon().equals(selection.getIcon())) {
                    selectionButtonGroup.remove(j);
                }
            }
        }
    }

    public void setSelection(AbstractSelection selection) {
        if (selection != null) {
            Enumeration<AbstractButton> buttons = selectionButtonGroup.getElements();

            while (buttons.hasMoreElements()) {
                JToggleButton j = (JToggleButton) buttons.nextElement();

                String buttonText = j.getToolTipText();
                String selectionText = selection.toString();
                if (buttonText.equals(selectionText)) {
                    // doClick fires the listener registered in addSelection, which applies the
                    // selection object stored for that button, not the argument passed here.
                    j.doClick();
                }
            }
        }
    }

    public AbstractSelection getSelection() {
        return view.selection;
    }

    public void updateScalars(Scalar scalar) {
        // The combo is refilled from the model on every call, so it always lists the model's
        // current scalars.
        scalarComboModel.removeAllElements();
        for (Scalar s : ((SimpleTreeModel) model).getScalars()) {
            scalarComboModel.addElement(s);
        }

        // A non-null scalar also becomes the model's selected scalar. Null keeps the model's
        // choice and only syncs the combo to it.
        if (scalar != null) {
            scalarCombo.setSelectedItem(scalar);
            ((SimpleTreeModel) model).setSelectedScalar(scalar);
        } else {
            scalarCombo.setSelectedItem(((SimpleTreeModel) model).getSelectedScalar());
        }

        model.setChanged();
        model.notifyObservers();
    }

    public void updateEdges(Connectivity conn) {
        edgeComboModel.removeAllElements();
        for (Connectivity c : ((SimpleTreeModel) model).getConnectivities()) {
            edgeComboModel.addElement(c);
        }
        // Same rule as updateScalars: a non-null connectivity is stored in the model, and null
        // only reflects the model's current one.
        if (conn != null) {
            edgeCombo.setSelectedItem(conn);
            ((SimpleTreeModel) model).setSelectedConnectivity(conn);
        } else {
            edgeCombo.setSelectedItem(((SimpleTreeModel) model).getSelectedConnectivity());
        }

        model.setChanged();
        model.notifyObservers();
    }

    public void setViewerBackground(Color bg) {
        if (view != null) {
            view.setBackground(bg);
            view.cleanImage();
            view.repaint();
        }
    }

    public Scalar getCurrentScalar() {
        return (Scalar) scalarCombo.getSelectedItem();
    }

    public Connectivity getCurrentConnectivity() {
        return (Connectivity) edgeCombo.getSelectedItem();
    }

    public ViewPanel getView() {
        return view;
    }

    public boolean isHighQualityRender() {
        return highqualityrender;
    }

    /**
     * Requires a view; with none, cleanImage throws.
     */
    public void setHighQualityRender(boolean highqualityrender) {
        this.highqualityrender = highqualityrender;
        view.cleanImage();
        view.repaint();
    }

    public boolean isMoveInstances() {
        return moveinstances;
    }

    public void setMoveInstance(boolean moveinstances) {
        this.moveinstances = moveinstances;
    }

    public void update(Observable o, Object arg) {

        if (model != null) {

            if (treeVoronoi != null) {
            }

            // A radial pie is rebuilt only if one already exists; model changes never create one.
            if (treeRadialPie != null) {
                createTreeRadialPie();
            }

            contentPanel.revalidate();
            view.cleanImage();
            view.repaint();
        }
    }

    @Override
    public void addCoordinator(AbstractCoordinator coordinator) {
        super.addCoordinator(coordinator);

        if (coordinator != null && coordinator instanceof SimpleTreeClassMatchCoordination) {
            ((SimpleTreeClassMatchCoordination) coordinator).addFrame(this);
        }
    }

    public void changeStatus(String status) {
        status_jLabel.setText(status);
        // Calling update() directly paints the label at once instead of queuing a repaint, so the
        // text appears even while this thread is busy.
        status_jLabel.update(status_jLabel.getGraphics());
        // The cleared rectangle is the bounds of the graphics configuration, not the bounds of the
        // label.
        Rectangle r = status_jLabel.getGraphicsConfiguration().getBounds();
        status_jLabel.getGraphics().clearRect(r.x, r.y, r.width, r.height);
        status_jLabel.update(status_jLabel.getGraphics());
    }

    /**
     * Runs the force-directed algorithm, returns a boolean true if the force is
     * running and false other wise. If there is no model no force is started,
     * returns false
     *
     * @return the state of the force. If a force is running it is stopped,
     * otherwise a new one is started.
     */
    public boolean runForce() {
        if (model != null) {
            if (!forceRunning) {
                // else we have to start a new one
                treeVoronoi = null;
                // initialize force here

                for (AbstractInstance ai : model.getInstances()) {
                    GraphInstance gi = (GraphInstance) ai;
                    // ForceData is created only where missing, so data from an earlier run is
                    // kept. Every instance must be a GraphInstance or the cast throws.
                    if (gi.fdata == null) {
                        gi.fdata = new ForceData();
                    }
                }

                force = new ForceDirectLayout((SimpleTreeModel) model, this, ForceDirectLayout.Strategy.ALL);
                force.start(getCurrentConnectivity());

                // updating flag
                forceRunning = true;
            } else {
                force.stop();
                forceRunning = false;
            }
        }

        // Observers are notified after both a start and a stop.
        if (model != null) {
            model.setChanged();
            model.notifyObservers();
        }

        return forceRunning;
    }

    /**
     * Refreshes the viewer image and recenters the model.
     */
    public void updateImage() {
        if (view != null) {
            // Order matters: the cached image is cleared and the panel resized before the model is
            // centred in it.
            view.cleanImage();
            view.adjustPanel();
            view.centerModel((SimpleTreeModel) model);
            view.repaint();
        }

    }

    public JPanel getToolbarPanel() {
        return toolbarPanel;
    }

    public void setToolbarPanel(JPanel toolbarPanel) {
        this.toolbarPanel = toolbarPanel;
    }

    public Object getMoveInstancesToggleButton() {
        return moveInstancesToggleButton;
    }

    public boolean isDrawInstaceLabelAsImages() {
        return showInstanceLabelAsImages;
    }

    public void setDrawInstanceLabelsAsImages(int t) {
        // Only 0 and 1 change the flag; any other value leaves it as it was.
        if (t == 0) {
            showInstanceLabelAsImages = false;

        } else if (t == 1) {
            showInstanceLabelAsImages = true;

        }
    }

    public void setDrawInstancesAsImages(boolean d) {
        ((SimpleTreeModel) model).setDrawAsImage(d);
        view.cleanImage();
        view.repaint();
    }

    public void setDrawFrame(boolean selected) {
        ((SimpleTreeModel) model).setDrawImageFrame(selected);
        view.cleanImage();
        view.repaint();
    }

    public void setImagesSize(int value) {
        ((SimpleTreeModel) model).setImagesSize(value);
        view.cleanImage();
        view.repaint();

    }
    
    /**
     * Returns -1 until a highlight instance is set.
     */
    public Integer getParentHighlightInstance() {
        return parentHighlightInstance;
    }

    public void setParentHighlightInstance(int parentHighlightInstance) {
        this.parentHighlightInstance = parentHighlightInstance;
    }

    public class ViewPanel extends JPanel {

        class MouseScrollListener implements MouseWheelListener {

            public void mouseWheelMoved(MouseWheelEvent e) {

                // Scrolling needs both a model and a mesh. A positive rotation (wheel toward the
                // user) calls scrollUp on the cell under the pointer; zero or negative calls
                // scrollDown.
                if (model == null || treeVoronoi == null) {
                    return;
                } else {
                    Cell cell = treeVoronoi.getCell(e.getX(), e.getY());
                    if (e.getWheelRotation() > 0) {
                        treeVoronoi.scrollUp(cell);
                    } else {
                        treeVoronoi.scrollDown(cell);
                    }

                    model.setChanged();
                    model.notifyObservers();
                }
            }
        }
        private SimpleTreeInstance selinstance;
        private Polygon selpolygon;
        private Point selsource;
        private Point seltarget;
        private Color selcolor;
        public boolean mouseDragged = false;
        private String labelText;


        public ViewPanel() {

            selcolor = Color.RED;
            this.setBackground(Color.WHITE);

            addMouseMotionListener(new MouseMotionListener());
            addMouseListener(new MouseClickedListener());

            addMouseWheelListener(new MouseScrollListener());

            // Child components sit right-aligned along the top of the panel.
            this.setLayout(new FlowLayout(FlowLayout.RIGHT));

        }

        @Override
        public JToolTip createToolTip() {
            JToolTip toolTip = super.createToolTip();

            // Tooltips for this panel are white text on black.
            toolTip.setBackground(Color.BLACK);
            toolTip.setForeground(Color.WHITE);

            return toolTip;
        }
    }

}
