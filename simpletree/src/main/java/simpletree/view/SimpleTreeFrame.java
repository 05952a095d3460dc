/*
 * Main viewer window for a tree model. It builds its Swing controls once and then routes file,
 * layout, colouring, background, outline and selection actions through the shared model field and
 * the inner ViewPanel. The three loading paths all end in setModel: a binary .stree file, a .data
 * matrix clustered on the spot, or a new tree built on a worker thread from the New dialog.
 * setModel fits the model to the window, refills the scalar and edge combos and hands the model to
 * the view. Handlers change model state and then call setChanged and notifyObservers; update, the
 * observer callback, then drops the view's cached image and repaints. A frame opened from a parent
 * keeps a link to it, marks its source on the parent while focused and moves the parent's cluster
 * when instances are dragged here.
 */
package simpletree.view;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import de.erichseifert.vectorgraphics2d.PDFGraphics2D;
import de.erichseifert.vectorgraphics2d.SVGGraphics2D;
import mesh2d.basic.Cell;
import net.coobird.thumbnailator.Thumbnails;
import norritor.Outline;
import simpletree.basics.ClusterContentSimpleTree;
import simpletree.basics.ContentSimpleTree;
import simpletree.basics.SimpleTree;
import simpletree.basics.color.ColorScalePanel;
import simpletree.coordination.AbstractCoordinator;
import simpletree.coordination.SimpleTreeClassMatchCoordination;
import simpletree.datamining.clustering.Clustering;
import simpletree.datamining.clustering.HierarchicalClustering;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.datamining.clustering.multiscale.MultiscaleClustering;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.disk.BinaryReaderComp;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.forcelayout.ForceData;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.cluster.TreeMultilevelClustering;
import simpletree.io.file.SupertreeFile;
import simpletree.io.label.TreeLabel;
import simpletree.io.scalar.TreeScalar;
import simpletree.io.topic.TreeTopic;
import simpletree.io.topic.TreeTopicExtractor;
import simpletree.layout.circular.SupertreeCircularLayoutComp;
import simpletree.layout.force.ForceDirectLayout;
import simpletree.layout.radial.SupertreeRadialLayoutComp;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.mesh.TreeCloud;
import simpletree.mesh.TreeMosaic;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.Connectivity;
import simpletree.model.Edge;
import simpletree.model.GraphInstance;
import simpletree.model.ProjectionInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.SimpleTreeModelComp;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.ImageContent;
import simpletree.model.content.LabelContent;
import simpletree.projectioncloud.fill.Group;
import simpletree.projectioncloud.topic.Term;
import simpletree.simpletree.view.tools.correlation.SimpleTreeCorrelationCoefficientView;
import simpletree.stress.SimpleTreeChecksDialog;
import simpletree.stress.SimpleTreeStressCurveComp;
import simpletree.technique.msnj.MultiScaleNJConnectionComp;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.folder.FolderCorpus;
import simpletree.topic.TopicOutline;
import simpletree.util.ImageCollection;
import simpletree.util.OpenDialog;
import simpletree.util.ProjectionUtil;
import simpletree.util.PropertiesManager;
import simpletree.util.SaveDialog;
import simpletree.util.SimpleTreeUtil;
import simpletree.util.filter.DATAFilter;
import simpletree.util.filter.ImageFilter;
import simpletree.util.filter.PDFFilter;
import simpletree.util.filter.PNGFilter;
import simpletree.util.filter.SCALARFilter;
import simpletree.util.filter.SVGFilter;
import simpletree.util.filter.StreeFilter;
import simpletree.view.forms.NewSuperTreeDialog;
import simpletree.view.forms.SimpleTreeSaveClassDialog;
import simpletree.view.interaction.ChangeRootSelection;
import simpletree.view.interaction.MatrixViewSelection;
import simpletree.view.interaction.MultilevelCollapseSelection;
import simpletree.view.interaction.NodeNeighborsSelection;
import simpletree.view.interaction.SubTreePolygonSelection;
import simpletree.view.interaction.TopicOutlineSelection;
import simpletree.view.interaction.TreeBranchZoomSelection;
import simpletree.view.interaction.TreeClassSelection;
import simpletree.view.interaction.TreeDistanceSelection;
import simpletree.view.interaction.TreeMultiscaleExpandSelection;
import simpletree.view.interaction.TreeMultiscaleLocalExpandSelection;
import simpletree.view.interaction.TreePartialViewSelection;
import simpletree.view.interaction.TreeSelection;
import simpletree.view.interaction.TreeViewContentSelection;
import simpletree.view.selection.AbstractSelection;
import simpletree.view.tools.JDropDownMenuButton;
import simpletree.view.tools.JDropDownToggleButton;
import simpletree.view.tools.JoinScalars;
import simpletree.view.tools.TreePartialViewParamView;
import simpletree.view.tools.silhouette.SimpleTreeSilhouetteCoefficientView;

/**
 * Main window of the tree viewer. It builds its components, places the shared view panel and hides
 * menus and controls that are not offered here.
 *
 * Main window. The top toolbar holds file, zoom, layout, mosaic, colour and edge controls and a
 * search box. The centre has a Visualization tab and a Report tab. The right side has vertical
 * mode toolbars, and a status bar runs along the bottom.
 *
 * Frame that shows one SimpleTreeModel as a radial tree and wires its menus, buttons and combos to
 * file I/O, scalar coloring, search and clustering tools. A frame opened from a parent frame
 * mirrors its focus state into the parent's highlight.
 *
 * Frame that shows a SimpleTreeModel, optionally over a Voronoi background, and can move a parent
 * frame's cluster when instances are dragged here.
 */
public class SimpleTreeFrame extends JFrameModelViewer {

    /** Variables usadas en los cuadros de dialogo**/
    private ProgressDialog progressDialog;    

    /** Usados para mostrar el circulo**/  
    public Arc2D.Float subTreePolygon = null;
    /**
     * Null while the radial pie is hidden. Zoom, the circular layout and every model update
     * rebuild it through createTreeRadialPie, but only while it is non-null. Painting and both
     * vector exports draw it only in that case too.
     */
    private TreeRadialPie treeRadialPie = null;

    /** Usados para mostrar el poligono **/
    private Outline treeOutline = null;
    protected AbstractInstance pInstance = null;
    /** Usada para indicar que se desea mostrar un mosaico.**/
    protected int showImageVoronoiType = 0;
    protected HashMap<Integer, String> labels;
    /**
     * When set, mouseMoved takes hover images from this collection before it tries one opened from
     * the model's image path. setSubFrameVariables passes the same reference on to child frames.
     */
    protected ImageCollection imageCollection;
    protected boolean showViewImages = false;
    /** Usada para indicar cuantos térmimos se trasmite**/
    protected int valuegroupcells = 7;
    /** Usada para indicar que se transparencia tendra una celda**/
    protected float alphacells = 0.4f;
    /** Usada indicar la letra**/
    protected String textlevel = "";
    /** Guarda el valor del anterior scalar usado**/
    private Scalar oldScalar = null;
    private boolean showOutline = false;
    /**
     * Outline colour and opacities are static, so every frame shares them and a change made from
     * one frame applies to all open frames.
     * These static settings are shared by every frame. The opacities run from 0 to 1.
     */
    private static Color outlineColor = Color.GREEN;
    /**
     * Used as the alpha of the subtree outline fill after scaling to 0..255, so the default 0.1
     * gives (int)25.5 = 25. Topic outlines use it as the composite alpha. The outline slider sets
     * it as value/100.
     */
    private static float outlineColorOpacity = 0.1f;
    /**
     * Composite alpha for drawing topic outline terms. The label slider sets it as value/100, so
     * that slider's initial position of 70 matches this 0.7.
     */
    private static float outlineLabelOpacity = 0.7f;
    /**
     * Background drawn under the tree: a plain mesh, an image mosaic or a word cloud; null means
     * none. Opening a file, changing layout, starting the force layout and closing the window all
     * set it to null, and createTreeVoronoi rebuilds it from the Type radio buttons.
     */
    public TreeVoronoi treeVoronoi;

    /** Indica el tópico del poligono que se visualizara**/
    private TopicOutline outlineTopic;
    /**
     * Frame this one was opened from, or null for a top-level frame. Focus changes and instance
     * drags in this frame write highlight and position data into that frame's model.
     */
    private SimpleTreeFrame parentFrame;
    /**
     * -1 means no single instance is highlighted in the parent. On focus the parent then gets an
     * area highlight instead.
     * -1 means no parent instance is highlighted.
     */
    private int parentHighlightInstance = -1;
    /**
     * Drawn in green over the cached image on every paint. A child frame sets it on this frame
     * when it gains focus and sets it to null when it loses focus.
     */
    private Shape highlightShape;
    /**
     * Source data matrix when known. It supplies hover labels, the dimensionality and row count
     * written by fileSave, and row positions in getClustersIDs. newButton fills it on its worker
     * thread, and setSubFrameVariables copies it to child frames.
     */
    private AbstractMatrix matrix;
    private MultiscaleData clusterData;
    private SupertreeFile stFile;
    
    /**
     * Topics that newButton extracts when the matrix labels end in .txt. fileSave writes them when
     * there is at least one, and createTreeVoronoi uses them as the word-cloud source when the
     * model has no supertree file.
     */
    public List<TreeTopic> treeTopics = null;
    /**
     * Root of the cluster hierarchy built by newButton. fileSave writes this field, and the Save
     * button is enabled only after the New path completes.
     */
    public TreeCluster rootCluster = null;
    public TreeLabel treeLabels = null;
    
    /**
     * Values per id extracted from the matrix. The New path uses them as the class of plain leaves
     * during conversion, and fileSave writes them as the scalar section.
     */
    public TreeScalar treeScalars = null;
    
    
    /**
     * Backs scalarCombo. updateScalars empties and refills it from the model every time, so its
     * entries follow the model's current scalar list.
     */
    protected DefaultComboBoxModel scalarComboModel = new DefaultComboBoxModel();
    /**
     * Backs edgeCombo and is refilled by updateEdges in the same way, from the model's list of
     * connectivities.
     */
    protected DefaultComboBoxModel edgeComboModel = new DefaultComboBoxModel(); // combo
    /**
     * Global graphic options
     * Rendering starts in high quality mode.
     * Switches antialiasing on or off when the offscreen image is rebuilt.
     */
    protected boolean highqualityrender = true; // true para mostrar los graficos con alta calidad, false baja.
    protected boolean showInstanceLabelAsImages = false; // true para mostrar las instancias con graficos, fasle texto
    /**
     * Read in mousePressed. Only while this is true can a left press on an instance that is
     * already selected grab the selection for dragging.
     */
    protected boolean moveinstances = true;
    /**
     * The single drawing panel of this frame. The constructor places it in contentPanel, and most
     * handlers reach it through this field.
     */
    protected ViewPanel view = new ViewPanel();
    /**
     * Force layout started by runForce. It is kept so the next runForce call can stop the same
     * layout.
     */
    protected ForceDirectLayout force;
    /**
     * True between the runForce call that starts the layout and the one that stops it. While it is
     * true, paintComponent does not draw topic outlines.
     */
    protected boolean forceRunning = false;

    private JMenuItem aLinkMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenuItem cLinkMenuItem;
    private JToggleButton circularLayoutButton;
    protected JButton cleanInstancesButton;
    private JButton clearOutlineTopicButton;
    protected JMenu clusteringMenu;
    protected JLabel colorLabel;
    private JPanel contentPanel;
    private JPanel controlPanel;
    private JMenuItem correlationMenuItem;
    private JMenu createHCMenu;
    protected JMenuItem createNJProjectionMenuItem;
    protected JPanel dataPanel;
    protected JMenuItem delaunayMenuItem;
    protected JComboBox edgeCombo;
    protected JLabel edgeLabel;
    protected JMenuItem editClean;
    protected JMenuItem editDelete;
    private JMenuItem exportDatasetMenuItem;
    protected JMenu exportMenu;
    protected JMenuItem exportScalarsOption;
    private JMenuItem fileExportToJSON;
    private JMenuItem fileExportToPdf;
    protected JMenuItem fileExportToPng;
    protected JMenuItem fileExportToProjection;
    private JMenuItem fileExportToSvg;
    protected JMenuItem fileOpen;
    private JMenuItem fileOpenDataProjection;
    protected JMenuItem fileSave;
    private JButton findButton;
    private JPanel findPanel;
    private JTextField findTextField;
    protected JToolBar fixedToolBar;
    private JMenuItem generateDictionaryMenuItem;
    protected JTabbedPane graphTabbedPane;
    private JMenu importMenu;
    private JMenuItem importScalarsMenuItem;
    protected JMenuItem importScalarsOption;
    protected JMenuItem joinScalarsOptions;
    private ButtonGroup layoutButtonGroup;
    protected JLabel layoutLabel;
    private JMenuItem loadDatasourceMenuItem;
    private JPopupMenu loadDatasourcePopupMenu;
    protected JMenuItem memoryCheckMenuItem;
    protected JMenuBar menuBar;
    protected JMenu menuEdit;
    protected JMenu menuFile;
    private JMenu menuHelp;
    protected JMenu menuTool;
    protected JLabel mosaicLabel;
    protected JToggleButton moveInstancesToggleButton;
    protected JMenuItem multidimensionalMenuItem;
    private JButton newButton;
    private JRadioButton newWindowExpansionRadioButton;
    protected JButton openButton;
    private JLabel outlineColorLabel;
    private JLabel outlineColorTextLabel;
    private JSlider outlineLabelOpacitySlider;
    private JPanel outlineOpacityPanel;
    private JSlider outlineOpacitySlider;
    private JLabel outlineOpacityTextLabel;
    private JButton outlineSelectColorButton;
    private JLabel outlineTextOpacityLabel;
    private JPanel outlineTopicPanel;
    private JPopupMenu outlineTopicPopupMenu;
    private JMenuItem partialTreeViewCancelItem;
    private JMenuItem partialTreeViewParametersItem;
    private JPopupMenu partialTreeViewPopupMenu;
    private JToggleButton radialLayoutButton;
    private JPopupMenu radialPiePopupMenu;
    private JPanel reportPanel;
    private JToggleButton runForceButton;
    private JMenuItem sLinkMenuItem;
    private JRadioButton sameWindowExpansionRadioButton;
    protected JButton saveButton;
    private JButton saveColorButton;
    protected JComboBox scalarCombo;
    protected JMenu scalarMenu;
    protected JPanel scalarPanel;
    private JLabel scaleLabel;
    protected JScrollPane scrollPanel;
    protected ButtonGroup selectionButtonGroup;
    protected JToolBar selectionToolBar;
    private JSeparator separator1;
    private JLabel separatorLabel1;
    private JLabel separatorLabel2;
    private JLabel separatorLabel3;
    private JLabel separatorLabel4;
    private JLabel separatorLabel5;
    private JLabel separatorLabel6;
    private JPopupMenu.Separator separatorOptions;
    private JSeparator separatorOptions1;
    private JSeparator separatorOptions2;
    private JSeparator separatorOptions3;
    private JCheckBox showInstances;
    private JCheckBox showOutlineCheckBox;
    private JCheckBoxMenuItem showRadialPieMenuItem;
    protected JMenuItem silhouetteCoefficientMenuItem;
    protected JPanel statusBar_jPanel;
    protected JLabel status_jLabel;
    private JMenuItem stressMenuItem;
    protected JToolBar toolBar;
    protected JButton toolButton;
    protected JMenuItem toolOptions;
    private JPanel toolbarPanel;
    private JToggleButton treeContractSelectionButton;
    private JToggleButton treeExpandSelectionButton;
    private ButtonGroup treeExpansionButtonGroup;
    private JPanel treeExpansionPanel;
    private JPopupMenu treeExpansionPopupMenu;
    private JSeparator treeExpansionSeparator;
    private JButton treeMosaicButton;
    private JToggleButton treeSelectionButton;
    private JPanel treeVoronoiPanel;
    private JPopupMenu treeVoronoiPopupMenu;
    private JButton vCloudSettingsButton;
    private JButton vMosaicLoadButton;
    private JToggleButton viewContentSelectionButton;
    private JPanel voronoiAlphaPanel;
    private JLabel voronoiBackgroundAlpha;
    private JSlider voronoiBackgroundAlphaSlider;
    private JLabel voronoiColorAlpha;
    private JSlider voronoiColorAlphaSlider;
    private JLabel voronoiEdgeAlpha;
    private JSlider voronoiEdgeAlphaSlider;
    private JPanel voronoiScalePanel;
    private JSlider voronoiScaleSlider;
    private ButtonGroup voronoiTypeGroup;
    private JRadioButton voronoiTypeMesh;
    private JRadioButton voronoiTypeMosaic;
    private JRadioButton voronoiTypeNone;
    private JPanel voronoiTypePanel;
    private JRadioButton voronoiTypeWordCloud;
    protected JButton zoomInButton;
    protected JButton zoomOutButton;
  
    /** Creates new form SimpleTreeFrame */
    public SimpleTreeFrame() {
        // Must run first: every component field used below, including contentPanel, the popup
        // menus and selectionToolBar, is created there.
        initComponents();

        // Adicionando el panel de vista al panel principal
        java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Cell (0,0) with zero weights and a NORTHWEST anchor, so the view keeps its own preferred
        // size at the top-left of the content panel instead of stretching. This is why the zoom,
        // layout and pie code resize the view directly.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        contentPanel.add(this.view, gridBagConstraints);

        // Agregando selección
        setExtendedState(MAXIMIZED_BOTH);
        // The default tool is plain tree selection. Its toolbar button was already marked pressed
        // in initComponents, so the button and the installed tool agree.
        this.view.setSelection(new TreeSelection(this));
        // Each call adds a toggle button to the right-hand toolbar and the shared button group.
        // All of them start unpressed. A popup argument turns the button into a drop-down that
        // shows that popup.
        addSelection(new ChangeRootSelection(this), false, null);
        addSelection(new NodeNeighborsSelection(this), false, null);
        addSelection(new SubTreePolygonSelection(this), false, null);
        addSelection(new TopicOutlineSelection(this), false, outlineTopicPopupMenu);
        addSelection(new TreeBranchZoomSelection(this), false, null);
        addSelection(new TreeDistanceSelection(this), false, null);
        addSelection(new TreePartialViewSelection(this), false, partialTreeViewPopupMenu);
        addSelection(new MatrixViewSelection(this), false, null);
        addSelection(new TreeClassSelection(this), false, null);

        // Adicionando los paneles a los menu popup
        this.treeVoronoiPopupMenu.add(this.treeVoronoiPanel);
        this.treeExpansionPopupMenu.add(this.treeExpansionPanel);
        this.outlineTopicPopupMenu.add(this.outlineTopicPanel);

        // This tooltip is only created and coloured here. ViewPanel.createToolTip gives every
        // tooltip the view shows the same black background and white text.
        JToolTip toolTip = view.createToolTip();
        toolTip.setBackground(Color.BLACK);
        toolTip.setForeground(Color.WHITE);
        
        
        this.saveColorButton.setVisible(false);
        this.menuFile.setVisible(false);
        this.menuEdit.setVisible(false);
        this.findPanel.setVisible(false); 
   
    }

    /**
     * Builds the toolbars, the Voronoi and tree expansion panels, the outline panel
     * and the menu bar, and wires their listeners to the frame's handlers.
     */
    private void initComponents() {
        // Every component is created before any is configured, because the later steps
        // cross-reference them: drop-down buttons receive their popups, and popups and panels are
        // filled before the frame is packed.
        selectionButtonGroup = new ButtonGroup();
        partialTreeViewPopupMenu = new JPopupMenu();
        partialTreeViewParametersItem = new JMenuItem();
        partialTreeViewCancelItem = new JMenuItem();
        treeVoronoiPopupMenu = new JPopupMenu();
        treeVoronoiPanel = new JPanel();
        showInstances = new JCheckBox();
        voronoiTypePanel = new JPanel();
        voronoiTypeNone = new JRadioButton();
        voronoiTypeMesh = new JRadioButton();
        voronoiTypeMosaic = new JRadioButton();
        vMosaicLoadButton = new JButton();
        voronoiTypeWordCloud = new JRadioButton();
        vCloudSettingsButton = new JButton();
        voronoiScalePanel = new JPanel();
        scaleLabel = new JLabel();
        voronoiScaleSlider = new JSlider();
        voronoiAlphaPanel = new JPanel();
        voronoiColorAlpha = new JLabel();
        voronoiColorAlphaSlider = new JSlider();
        voronoiBackgroundAlpha = new JLabel();
        voronoiBackgroundAlphaSlider = new JSlider();
        voronoiEdgeAlpha = new JLabel();
        voronoiEdgeAlphaSlider = new JSlider();
        voronoiTypeGroup = new ButtonGroup();
        treeExpansionPopupMenu = new JPopupMenu();
        treeExpansionPanel = new JPanel();
        newWindowExpansionRadioButton = new JRadioButton();
        sameWindowExpansionRadioButton = new JRadioButton();
        treeExpansionSeparator = new JSeparator();
        showOutlineCheckBox = new JCheckBox();
        treeExpansionButtonGroup = new ButtonGroup();
        loadDatasourcePopupMenu = new JPopupMenu();
        loadDatasourceMenuItem = new JMenuItem();
        outlineTopicPanel = new JPanel();
        outlineColorTextLabel = new JLabel();
        outlineColorLabel = new JLabel();
        outlineSelectColorButton = new JButton();
        outlineOpacityPanel = new JPanel();
        outlineOpacityTextLabel = new JLabel();
        outlineTextOpacityLabel = new JLabel();
        outlineOpacitySlider = new JSlider();
        outlineLabelOpacitySlider = new JSlider();
        clearOutlineTopicButton = new JButton();
        outlineTopicPopupMenu = new JPopupMenu();
        radialPiePopupMenu = new JPopupMenu();
        showRadialPieMenuItem = new JCheckBoxMenuItem();
        layoutButtonGroup = new ButtonGroup();
        toolBar = new JToolBar();
        newButton = new JButton();
        openButton = new JButton();
        saveButton = new JButton();
        separatorLabel1 = new JLabel();
        zoomInButton = new JButton();
        zoomOutButton = new JButton();
        separatorLabel2 = new JLabel();
        toolButton = new JButton();
        separatorLabel5 = new JLabel();
        layoutLabel = new JLabel();
        radialLayoutButton = new JToggleButton();
        // The circular layout button is a drop-down; its popup holds the Show Radial Pie toggle.
        circularLayoutButton = new JDropDownToggleButton();
        ((JDropDownToggleButton) circularLayoutButton).setPopupMenu(radialPiePopupMenu);
        runForceButton = new JToggleButton();
        separatorLabel3 = new JLabel();
        mosaicLabel = new JLabel();
        // The mosaic button only opens the background settings popup. No action listener of its
        // own is added.
        treeMosaicButton = new JDropDownMenuButton();
        ((JDropDownMenuButton) treeMosaicButton).setPopupMenu(treeVoronoiPopupMenu);
        separatorLabel4 = new JLabel();
        colorLabel = new JLabel();
        // The combos share their models with the frame. updateScalars and updateEdges change the
        // lists by editing the models, not the combos.
        scalarCombo = new JExtendedComboBox(scalarComboModel);
        separatorLabel6 = new JLabel();
        edgeLabel = new JLabel();
        edgeCombo = new JExtendedComboBox(edgeComboModel);
        findPanel = new JPanel();
        findTextField = new JTextField();
        findButton = new JButton();
        controlPanel = new JPanel();
        dataPanel = new JPanel();
        scalarPanel = new JPanel();
        saveColorButton = new JButton();
        graphTabbedPane = new JTabbedPane();
        scrollPanel = new JScrollPane();
        contentPanel = new JPanel();
        reportPanel = new SimpleTreeReportView();
        statusBar_jPanel = new JPanel();
        status_jLabel = new JLabel();
        toolbarPanel = new JPanel();
        fixedToolBar = new JToolBar();
        treeSelectionButton = new JToggleButton();
        cleanInstancesButton = new JButton();
        // View Content is a drop-down; its popup offers loading a data source for the labels.
        viewContentSelectionButton = new JDropDownToggleButton();
        ((JDropDownToggleButton) viewContentSelectionButton).setPopupMenu(loadDatasourcePopupMenu);

        moveInstancesToggleButton = new JToggleButton();
        treeContractSelectionButton = new JToggleButton();
        // Expand is a drop-down; its popup chooses between new-window and same-window expansion
        // and holds the subtree outline option.
        treeExpandSelectionButton = new JDropDownToggleButton();
        ((JDropDownToggleButton) treeExpandSelectionButton).setPopupMenu(treeExpansionPopupMenu);
        selectionToolBar = new JToolBar();
        menuBar = new JMenuBar();
        menuFile = new JMenu();
        fileOpen = new JMenuItem();
        fileOpenDataProjection = new JMenuItem();
        fileSave = new JMenuItem();
        separator1 = new JSeparator();
        importMenu = new JMenu();
        importScalarsMenuItem = new JMenuItem();
        exportMenu = new JMenu();
        fileExportToPng = new JMenuItem();
        fileExportToProjection = new JMenuItem();
        fileExportToSvg = new JMenuItem();
        fileExportToPdf = new JMenuItem();
        fileExportToJSON = new JMenuItem();
        exportDatasetMenuItem = new JMenuItem();
        menuEdit = new JMenu();
        editClean = new JMenuItem();
        editDelete = new JMenuItem();
        menuTool = new JMenu();
        memoryCheckMenuItem = new JMenuItem();
        separatorOptions1 = new JSeparator();
        scalarMenu = new JMenu();
        importScalarsOption = new JMenuItem();
        exportScalarsOption = new JMenuItem();
        joinScalarsOptions = new JMenuItem();
        separatorOptions2 = new JSeparator();
        clusteringMenu = new JMenu();
        multidimensionalMenuItem = new JMenuItem();
        silhouetteCoefficientMenuItem = new JMenuItem();
        correlationMenuItem = new JMenuItem();
        separatorOptions3 = new JSeparator();
        createHCMenu = new JMenu();
        sLinkMenuItem = new JMenuItem();
        cLinkMenuItem = new JMenuItem();
        aLinkMenuItem = new JMenuItem();
        stressMenuItem = new JMenuItem();
        delaunayMenuItem = new JMenuItem();
        createNJProjectionMenuItem = new JMenuItem();
        generateDictionaryMenuItem = new JMenuItem();
        separatorOptions = new JPopupMenu.Separator();
        toolOptions = new JMenuItem();
        menuHelp = new JMenu();
        aboutMenuItem = new JMenuItem();

        partialTreeViewParametersItem.setText("Select parameters...");
        partialTreeViewParametersItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                partialTreeViewParametersItemActionPerformed(evt);
            }
        });
        partialTreeViewPopupMenu.add(partialTreeViewParametersItem);

        partialTreeViewCancelItem.setText("Cancel Partial Visualization");
        partialTreeViewCancelItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                partialTreeViewCancelItemActionPerformed(evt);
            }
        });
        partialTreeViewPopupMenu.add(partialTreeViewCancelItem);

        treeVoronoiPanel.setLayout(new java.awt.GridBagLayout());

        // Instances are drawn by default. paintComponent and PDF export skip drawing the model
        // while this box is cleared.
        showInstances.setSelected(true);
        showInstances.setText("Show Instances");
        showInstances.setFocusable(false);
        showInstances.setHorizontalTextPosition(SwingConstants.RIGHT);
        showInstances.setVerticalTextPosition(SwingConstants.BOTTOM);
        showInstances.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showInstancesActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        treeVoronoiPanel.add(showInstances, gridBagConstraints);

        voronoiTypePanel.setBorder(BorderFactory.createTitledBorder("Type"));
        voronoiTypePanel.setLayout(new java.awt.GridBagLayout());

        // All four Type radios share one group and one handler, so createTreeVoronoi decides by
        // reading which radio is selected, not by the event source. None starts selected, so no
        // background exists until the user picks a type.
        voronoiTypeGroup.add(voronoiTypeNone);
        voronoiTypeNone.setSelected(true);
        voronoiTypeNone.setText("None");
        voronoiTypeNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                voronoiTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        voronoiTypePanel.add(voronoiTypeNone, gridBagConstraints);

        voronoiTypeGroup.add(voronoiTypeMesh);
        voronoiTypeMesh.setText("Voronoi Mesh");
        voronoiTypeMesh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                voronoiTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        voronoiTypePanel.add(voronoiTypeMesh, gridBagConstraints);

        voronoiTypeGroup.add(voronoiTypeMosaic);
        voronoiTypeMosaic.setText("Image Mosaic");
        voronoiTypeMosaic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                voronoiTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        voronoiTypePanel.add(voronoiTypeMosaic, gridBagConstraints);

        vMosaicLoadButton.setText("Load");
        vMosaicLoadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                vMosaicLoadButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        voronoiTypePanel.add(vMosaicLoadButton, gridBagConstraints);

        voronoiTypeGroup.add(voronoiTypeWordCloud);
        voronoiTypeWordCloud.setText("Word Cloud");
        voronoiTypeWordCloud.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                voronoiTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        voronoiTypePanel.add(voronoiTypeWordCloud, gridBagConstraints);

        vCloudSettingsButton.setText("Settings");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        voronoiTypePanel.add(vCloudSettingsButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        treeVoronoiPanel.add(voronoiTypePanel, gridBagConstraints);

        voronoiScalePanel.setBorder(BorderFactory.createTitledBorder("Scale"));
        voronoiScalePanel.setPreferredSize(new java.awt.Dimension(273, 50));
        voronoiScalePanel.setLayout(new java.awt.GridBagLayout());

        scaleLabel.setText("Scale");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        voronoiScalePanel.add(scaleLabel, gridBagConstraints);

        // Scale runs from 1 up to the JSlider default maximum of 100 and starts at 1. Its value
        // goes to scaleEuclidian whenever the background is built.
        voronoiScaleSlider.setMinimum(1);
        voronoiScaleSlider.setToolTipText("Control cells grouping");
        voronoiScaleSlider.setValue(1);
        voronoiScaleSlider.setPreferredSize(new java.awt.Dimension(70, 25));
        voronoiScaleSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                voronoiScaleSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        voronoiScalePanel.add(voronoiScaleSlider, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        treeVoronoiPanel.add(voronoiScalePanel, gridBagConstraints);

        voronoiAlphaPanel.setBorder(BorderFactory.createTitledBorder("Opacity"));
        voronoiAlphaPanel.setLayout(new java.awt.GridBagLayout());

        voronoiColorAlpha.setHorizontalAlignment(SwingConstants.RIGHT);
        voronoiColorAlpha.setText("Color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        voronoiAlphaPanel.add(voronoiColorAlpha, gridBagConstraints);

        // The three opacity sliders keep the JSlider defaults of 0 to 100, starting at 50. Every
        // reader divides by 100, so each layer starts at an alpha of 0.5.
        voronoiColorAlphaSlider.setToolTipText("Control image transparency");
        voronoiColorAlphaSlider.setPreferredSize(new java.awt.Dimension(70, 25));
        voronoiColorAlphaSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                voronoiColorAlphaSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        voronoiAlphaPanel.add(voronoiColorAlphaSlider, gridBagConstraints);

        voronoiBackgroundAlpha.setHorizontalAlignment(SwingConstants.RIGHT);
        voronoiBackgroundAlpha.setText("Background");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        voronoiAlphaPanel.add(voronoiBackgroundAlpha, gridBagConstraints);

        voronoiBackgroundAlphaSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                voronoiBackgroundAlphaSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        voronoiAlphaPanel.add(voronoiBackgroundAlphaSlider, gridBagConstraints);

        voronoiEdgeAlpha.setHorizontalAlignment(SwingConstants.RIGHT);
        voronoiEdgeAlpha.setText("Edges");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        voronoiAlphaPanel.add(voronoiEdgeAlpha, gridBagConstraints);

        voronoiEdgeAlphaSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                voronoiEdgeAlphaSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        voronoiAlphaPanel.add(voronoiEdgeAlphaSlider, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        treeVoronoiPanel.add(voronoiAlphaPanel, gridBagConstraints);

        treeExpansionPanel.setLayout(new java.awt.GridBagLayout());

        // New Window starts selected, so the Expand tool opens expansions in a separate frame
        // until the user switches. The radio handlers replace the installed tool only when an
        // expansion tool is already active.
        treeExpansionButtonGroup.add(newWindowExpansionRadioButton);
        newWindowExpansionRadioButton.setSelected(true);
        newWindowExpansionRadioButton.setText("New Window");
        newWindowExpansionRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newWindowExpansionRadioButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        treeExpansionPanel.add(newWindowExpansionRadioButton, gridBagConstraints);

        treeExpansionButtonGroup.add(sameWindowExpansionRadioButton);
        sameWindowExpansionRadioButton.setText("Same Window");
        sameWindowExpansionRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sameWindowExpansionRadioButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        treeExpansionPanel.add(sameWindowExpansionRadioButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        treeExpansionPanel.add(treeExpansionSeparator, gridBagConstraints);

        // The subtree outline is drawn in paintComponent only while this box is on and the model
        // has subtree ids.
        showOutlineCheckBox.setText("Show subtree outline");
        showOutlineCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showOutlineCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        treeExpansionPanel.add(showOutlineCheckBox, gridBagConstraints);

        loadDatasourceMenuItem.setText("Load data source...");
        loadDatasourceMenuItem.setToolTipText("");
        loadDatasourceMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadDatasourceMenuItemActionPerformed(evt);
            }
        });
        loadDatasourcePopupMenu.add(loadDatasourceMenuItem);

        outlineTopicPanel.setLayout(new java.awt.GridBagLayout());

        outlineColorTextLabel.setText("Color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        outlineTopicPanel.add(outlineColorTextLabel, gridBagConstraints);

        // The swatch starts as a green icon to match the static default outline colour. Picking a
        // colour replaces it with a generated 20x20 square.
        outlineColorLabel.setBackground(new java.awt.Color(240, 240, 242));
        outlineColorLabel.setIcon(new ImageIcon(getClass().getResource("/resources/green20.png")));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        outlineTopicPanel.add(outlineColorLabel, gridBagConstraints);

        outlineSelectColorButton.setText("Select");
        outlineSelectColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                outlineSelectColorButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        outlineTopicPanel.add(outlineSelectColorButton, gridBagConstraints);

        outlineOpacityPanel.setBorder(BorderFactory.createTitledBorder("Opacity"));
        outlineOpacityPanel.setLayout(new java.awt.GridBagLayout());

        outlineOpacityTextLabel.setText("Outline");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        outlineOpacityPanel.add(outlineOpacityTextLabel, gridBagConstraints);

        outlineTextOpacityLabel.setText("Label");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        outlineOpacityPanel.add(outlineTextOpacityLabel, gridBagConstraints);

        outlineOpacitySlider.setToolTipText("");
        // The initial positions 10 and 70 match the static opacities 0.1 and 0.7 under the
        // value/100 mapping the handlers use.
        outlineOpacitySlider.setValue(10);
        outlineOpacitySlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                outlineOpacitySliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        outlineOpacityPanel.add(outlineOpacitySlider, gridBagConstraints);

        outlineLabelOpacitySlider.setValue(70);
        outlineLabelOpacitySlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                outlineLabelOpacitySliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        outlineOpacityPanel.add(outlineLabelOpacitySlider, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        outlineTopicPanel.add(outlineOpacityPanel, gridBagConstraints);

        clearOutlineTopicButton.setIcon(new ImageIcon(getClass().getResource("/resources/Delete16_2.png")));
        clearOutlineTopicButton.setText("Clear");
        clearOutlineTopicButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearOutlineTopicButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        outlineTopicPanel.add(clearOutlineTopicButton, gridBagConstraints);

        showRadialPieMenuItem.setText("Show Radial Pie");
        showRadialPieMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showRadialPieMenuItemActionPerformed(evt);
            }
        });
        radialPiePopupMenu.add(showRadialPieMenuItem);

        // Closing this window exits the program unless a caller changes this default afterwards.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // Focus events let a child frame show its highlight on the parent frame while it has focus
        // and clear it when it loses focus.
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }

            public void windowLostFocus(WindowEvent evt) {
                formWindowLostFocus(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });


        toolBar.setFloatable(false);

        newButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/New16.gif")));
        newButton.setToolTipText("New SuperTree");

        newButton.setFocusable(false);
        newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });
        toolBar.add(newButton);

        openButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Open16.gif")));
        openButton.setToolTipText("Open an existing SuperTree");
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        toolBar.add(openButton);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
        saveButton.setToolTipText("Save the current SuperTree");
        // Save starts disabled. Only a tree built through the New dialog enables it, and opening a
        // .stree file disables it again.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        toolBar.add(saveButton);

        // Blank labels act as spacing between the toolbar groups.
        separatorLabel1.setText("       ");
        toolBar.add(separatorLabel1);

        zoomInButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ZoomIn16.gif")));
        zoomInButton.setToolTipText("Zoom in");
        zoomInButton.setMaximumSize(new java.awt.Dimension(29, 27));
        zoomInButton.setMinimumSize(new java.awt.Dimension(29, 27));
        zoomInButton.setPreferredSize(new java.awt.Dimension(29, 27));
        zoomInButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                zoomInButtonActionPerformed(evt);
            }
        });
        toolBar.add(zoomInButton);

        zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ZoomOut16.gif")));
        zoomOutButton.setToolTipText("Zoom out");
        zoomOutButton.setMaximumSize(new java.awt.Dimension(29, 27));
        zoomOutButton.setMinimumSize(new java.awt.Dimension(29, 27));
        zoomOutButton.setPreferredSize(new java.awt.Dimension(29, 27));
        zoomOutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                zoomOutButtonActionPerformed(evt);
            }
        });
        toolBar.add(zoomOutButton);

        separatorLabel2.setText("       ");
        toolBar.add(separatorLabel2);

        toolButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Preferences16.gif"))); // NOI18N
        toolButton.setToolTipText("Tool Preferences");
        toolButton.setMaximumSize(new java.awt.Dimension(29, 27));
        toolButton.setMinimumSize(new java.awt.Dimension(29, 27));
        toolButton.setPreferredSize(new java.awt.Dimension(29, 27));
        toolButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toolButtonActionPerformed(evt);
            }
        });
        toolBar.add(toolButton);

        separatorLabel5.setText("       ");
        toolBar.add(separatorLabel5);

        layoutLabel.setText("Layout  ");
        toolBar.add(layoutLabel);

        // The three layout buttons share one group, so at most one looks pressed. The force button
        // is a toggle: each press either starts or stops the layout through runForce.
        layoutButtonGroup.add(radialLayoutButton);
        radialLayoutButton.setIcon(new ImageIcon(getClass().getResource("/resources/radial16.png")));
        radialLayoutButton.setToolTipText("Radial Layout");
        radialLayoutButton.setFocusable(false);
        radialLayoutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        radialLayoutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        radialLayoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radialLayoutButtonActionPerformed(evt);
            }
        });
        toolBar.add(radialLayoutButton);

        layoutButtonGroup.add(circularLayoutButton);
        circularLayoutButton.setIcon(new ImageIcon(getClass().getResource("/resources/pie16.png")));
        circularLayoutButton.setToolTipText("Circular Layout");
        circularLayoutButton.setFocusable(false);
        circularLayoutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        circularLayoutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        circularLayoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                circularLayoutButtonActionPerformed(evt);
            }
        });
        toolBar.add(circularLayoutButton);

        layoutButtonGroup.add(runForceButton);
        runForceButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/media/Play16.gif")));
        runForceButton.setToolTipText("Run Force Directed Layout");
        runForceButton.setFocusable(false);
        runForceButton.setHorizontalTextPosition(SwingConstants.CENTER);
        runForceButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        runForceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                runForceButtonActionPerformed(evt);
            }
        });
        toolBar.add(runForceButton);

        separatorLabel3.setText("       ");
        toolBar.add(separatorLabel3);

        mosaicLabel.setText("Mosaic  ");
        toolBar.add(mosaicLabel);

        treeMosaicButton.setIcon(new ImageIcon(getClass().getResource("/resources/mosaic16_2.png"))); // NOI18N
        treeMosaicButton.setToolTipText("Tree Mosaic Preferences");

        treeMosaicButton.setFocusable(false);
        treeMosaicButton.setHorizontalTextPosition(SwingConstants.CENTER);
        treeMosaicButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(treeMosaicButton);

        separatorLabel4.setText("       ");
        toolBar.add(separatorLabel4);

        colorLabel.setText("Colors  ");
        toolBar.add(colorLabel);

        scalarCombo.setMaximumSize(new java.awt.Dimension(85, 27));
        scalarCombo.setMinimumSize(new java.awt.Dimension(85, 27));
        scalarCombo.setPreferredSize(new java.awt.Dimension(85, 27));
        // Colour changes arrive as item events. A double click on the combo deletes the chosen
        // scalar instead.
        scalarCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                scalarComboItemStateChanged(evt);
            }
        });
        scalarCombo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scalarComboMouseClicked(evt);
            }
        });
        toolBar.add(scalarCombo);

        separatorLabel6.setText("       ");
        toolBar.add(separatorLabel6);

        edgeLabel.setText("Edges  ");
        toolBar.add(edgeLabel);

        edgeCombo.setMaximumSize(new java.awt.Dimension(150, 27));
        edgeCombo.setMinimumSize(new java.awt.Dimension(150, 27));
        edgeCombo.setPreferredSize(new java.awt.Dimension(150, 27));
        edgeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                edgeComboItemStateChanged(evt);
            }
        });
        toolBar.add(edgeCombo);

        findPanel.setOpaque(false);
        findPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        findTextField.setColumns(10);
        // Enter in the search field runs the same search as the Find button.
        findTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                findTextFieldKeyPressed(evt);
            }
        });
        findPanel.add(findTextField);

        findButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Find16.gif")));
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findButtonActionPerformed(evt);
            }
        });
        findPanel.add(findButton);

        toolBar.add(findPanel);
        findPanel.getAccessibleContext().setAccessibleName("");

        getContentPane().add(toolBar, BorderLayout.NORTH);

        controlPanel.setLayout(new java.awt.BorderLayout());

        dataPanel.setBorder(BorderFactory.createEtchedBorder());
        dataPanel.setLayout(new java.awt.BorderLayout());

        scalarPanel.setBorder(BorderFactory.createEtchedBorder());

        saveColorButton.setText("Save");
        saveColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveColorButtonActionPerformed(evt);
            }
        });
        scalarPanel.add(saveColorButton);

        dataPanel.add(scalarPanel, BorderLayout.NORTH);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        contentPanel.setLayout(new java.awt.GridBagLayout());

        scrollPanel.setViewportView(contentPanel);

        // The Visualization tab scrolls contentPanel, which holds the view, so resizing the view
        // changes the scrollable area.
        graphTabbedPane.addTab("Visualization", scrollPanel);
        graphTabbedPane.addTab("Report", reportPanel);

        dataPanel.add(graphTabbedPane, BorderLayout.CENTER);

        controlPanel.add(dataPanel, BorderLayout.CENTER);

        statusBar_jPanel.setBorder(BorderFactory.createEtchedBorder());
        statusBar_jPanel.setPreferredSize(new Dimension(30, 30));

        // Blank text gives the status label some width before any message is set.
        status_jLabel.setText("                      ");
        statusBar_jPanel.add(status_jLabel);

        controlPanel.add(statusBar_jPanel, java.awt.BorderLayout.PAGE_END);

        toolbarPanel.setLayout(new java.awt.BorderLayout(0, 20));

        fixedToolBar.setFloatable(false);
        fixedToolBar.setOrientation(SwingConstants.VERTICAL);
        fixedToolBar.setRollover(true);
        // Tree Selection starts pressed, matching the TreeSelection that the constructor installs.
        selectionButtonGroup.add(treeSelectionButton);
        treeSelectionButton.setIcon(new ImageIcon(getClass().getResource("/resources/cursor16.png"))); // NOI18N
        treeSelectionButton.setSelected(true);
        treeSelectionButton.setToolTipText("Tree Selection");

        treeSelectionButton.setFocusable(false);
        treeSelectionButton.setHorizontalTextPosition(SwingConstants.CENTER);
        treeSelectionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        treeSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                treeSelectionButtonActionPerformed(evt);
            }
        });
        fixedToolBar.add(treeSelectionButton);

        // Clean is a plain button outside the selection group. It clears the selection without
        // changing the active tool.
        cleanInstancesButton.setIcon(new ImageIcon(getClass().getResource("/resources/clean16.png"))); // NOI18N
        cleanInstancesButton.setToolTipText("Clean Instances");

        cleanInstancesButton.setFocusable(false);
        cleanInstancesButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cleanInstancesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cleanInstancesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cleanInstancesButtonActionPerformed(evt);
            }
        });
        fixedToolBar.add(cleanInstancesButton);

        selectionButtonGroup.add(viewContentSelectionButton);
        viewContentSelectionButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Copy16.gif"))); // NOI18N
        viewContentSelectionButton.setToolTipText("View Content");

        viewContentSelectionButton.setFocusable(false);
        viewContentSelectionButton.setHorizontalTextPosition(SwingConstants.CENTER);
        viewContentSelectionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        viewContentSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                viewContentSelectionButtonActionPerformed(evt);
            }
        });
        fixedToolBar.add(viewContentSelectionButton);

        // Move Point joins the selection group. Choosing it removes the view's tool and copies its
        // pressed state into moveinstances.
        selectionButtonGroup.add(moveInstancesToggleButton);
        moveInstancesToggleButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif"))); // NOI18N
        moveInstancesToggleButton.setToolTipText("Move Point");

        moveInstancesToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveInstancesToggleButtonActionPerformed(evt);
            }
        });
        fixedToolBar.add(moveInstancesToggleButton);

        selectionButtonGroup.add(treeContractSelectionButton);
        treeContractSelectionButton.setIcon(new ImageIcon(getClass().getResource("/resources/collapse16_2.png"))); // NOI18N
        treeContractSelectionButton.setToolTipText("Collapse Subtree");

        treeContractSelectionButton.setFocusable(false);
        treeContractSelectionButton.setHorizontalTextPosition(SwingConstants.CENTER);
        treeContractSelectionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        treeContractSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                treeContractSelectionButtonActionPerformed(evt);
            }
        });
        fixedToolBar.add(treeContractSelectionButton);

        selectionButtonGroup.add(treeExpandSelectionButton);
        treeExpandSelectionButton.setIcon(new ImageIcon(getClass().getResource("/resources/expand16_2.png"))); // NOI18N
        treeExpandSelectionButton.setToolTipText("Expand Supernode");

        treeExpandSelectionButton.setFocusable(false);
        treeExpandSelectionButton.setHorizontalTextPosition(SwingConstants.CENTER);
        treeExpandSelectionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        treeExpandSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                treeExpandSelectionButtonActionPerformed(evt);
            }
        });
        fixedToolBar.add(treeExpandSelectionButton);

        toolbarPanel.add(fixedToolBar, java.awt.BorderLayout.NORTH);

        selectionToolBar.setFloatable(false);
        selectionToolBar.setOrientation(SwingConstants.VERTICAL);
        toolbarPanel.add(selectionToolBar, java.awt.BorderLayout.CENTER);

        controlPanel.add(toolbarPanel, java.awt.BorderLayout.EAST);

        getContentPane().add(controlPanel, java.awt.BorderLayout.CENTER);

        menuFile.setMnemonic('F');
        menuFile.setText("File");
        menuFile.setEnabled(false);

        // The shortcut Ctrl+O matches the 'O' mnemonic.
        fileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        fileOpen.setMnemonic('O');
        fileOpen.setText("Open Projection");
        fileOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileOpenActionPerformed(evt);
            }
        });
        menuFile.add(fileOpen);

        fileOpenDataProjection.setText("Open .data Projection");
        fileOpenDataProjection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileOpenDataProjectionActionPerformed(evt);
            }
        });
        menuFile.add(fileOpenDataProjection);

        fileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        fileSave.setMnemonic('S');
        fileSave.setText("Save Projection");
        fileSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileSaveActionPerformed(evt);
            }
        });
        menuFile.add(fileSave);
        menuFile.add(separator1);

        importMenu.setText("Import");
        importMenu.setEnabled(false);

        importScalarsMenuItem.setText("Import Scalars");
        importScalarsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importScalarsMenuItemActionPerformed(evt);
            }
        });
        importMenu.add(importScalarsMenuItem);

        menuFile.add(importMenu);

        exportMenu.setText("Export");

        // Plain Ctrl+P is a separate stroke, bound to Tool Options.
        fileExportToPng.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        fileExportToPng.setMnemonic('P');
        fileExportToPng.setText("Export PNG File");
        fileExportToPng.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExportToPngActionPerformed(evt);
            }
        });
        exportMenu.add(fileExportToPng);

        fileExportToProjection.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        fileExportToProjection.setMnemonic('J');
        fileExportToProjection.setText("Export 2D Points File");
        fileExportToProjection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExportToProjectionActionPerformed(evt);
            }
        });
        exportMenu.add(fileExportToProjection);

        fileExportToSvg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        fileExportToSvg.setText("Export SVG File");
        fileExportToSvg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExportToSvgActionPerformed(evt);
            }
        });
        exportMenu.add(fileExportToSvg);

        fileExportToPdf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        fileExportToPdf.setText("Export PDF File");
        fileExportToPdf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExportToPdfActionPerformed(evt);
            }
        });
        exportMenu.add(fileExportToPdf);

        fileExportToJSON.setText("Export JSON File");
        fileExportToJSON.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExportToJSONActionPerformed(evt);
            }
        });
        exportMenu.add(fileExportToJSON);

        exportDatasetMenuItem.setText("Export Dataset");
        exportDatasetMenuItem.setEnabled(false);
        exportDatasetMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportDatasetMenuItemActionPerformed(evt);
            }
        });
        exportMenu.add(exportDatasetMenuItem);

        menuFile.add(exportMenu);

        menuBar.add(menuFile);

        menuEdit.setMnemonic('E');
        menuEdit.setText("Edit");
        menuEdit.setEnabled(false);

        // Ctrl+M cleans the projection. Ctrl+Alt+M and Ctrl+Shift+M are separate
        // strokes used by other items.
        editClean.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
        editClean.setMnemonic('C');
        editClean.setText("Clean Projection");
        editClean.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editCleanActionPerformed(evt);
            }
        });
        menuEdit.add(editClean);

        // Delete with no modifiers. A focused text field such as the search box
        // handles Delete through its own focused binding first, so this menu item fires only when
        // the focused component does not consume the key.
        editDelete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        editDelete.setMnemonic('D');
        editDelete.setText("Delete Points");
        editDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editDeleteActionPerformed(evt);
            }
        });
        menuEdit.add(editDelete);

        menuBar.add(menuEdit);

        menuTool.setMnemonic('T');
        menuTool.setText("Tool");

        memoryCheckMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        memoryCheckMenuItem.setMnemonic('H');
        memoryCheckMenuItem.setText("Memory Check");
        memoryCheckMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                memoryCheckMenuItemActionPerformed(evt);
            }
        });
        menuTool.add(memoryCheckMenuItem);
        menuTool.add(separatorOptions1);

        scalarMenu.setText("Scalar");
        scalarMenu.setEnabled(false);

        importScalarsOption.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        importScalarsOption.setMnemonic('S');
        importScalarsOption.setText("Import Scalars");
        importScalarsOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importScalarsOptionActionPerformed(evt);
            }
        });
        scalarMenu.add(importScalarsOption);

        exportScalarsOption.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        exportScalarsOption.setMnemonic('x');
        exportScalarsOption.setText("Export Scalars");
        exportScalarsOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportScalarsOptionActionPerformed(evt);
            }
        });
        scalarMenu.add(exportScalarsOption);

        joinScalarsOptions.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        joinScalarsOptions.setMnemonic('J');
        joinScalarsOptions.setText("Join Scalars");
        joinScalarsOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                joinScalarsOptionsActionPerformed(evt);
            }
        });
        scalarMenu.add(joinScalarsOptions);

        menuTool.add(scalarMenu);
        menuTool.add(separatorOptions2);

        clusteringMenu.setText("Clustering");
        clusteringMenu.setEnabled(false);

        multidimensionalMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        multidimensionalMenuItem.setText("Multidimensional Data");
        multidimensionalMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                multidimensionalMenuItemActionPerformed(evt);
            }
        });
        clusteringMenu.add(multidimensionalMenuItem);

        silhouetteCoefficientMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        silhouetteCoefficientMenuItem.setText("Silhouette Coefficient");
        silhouetteCoefficientMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                silhouetteCoefficientMenuItemActionPerformed(evt);
            }
        });
        clusteringMenu.add(silhouetteCoefficientMenuItem);

        correlationMenuItem.setText("Correlation Coefficient");
        correlationMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                correlationMenuItemActionPerformed(evt);
            }
        });
        clusteringMenu.add(correlationMenuItem);

        menuTool.add(clusteringMenu);
        menuTool.add(separatorOptions3);

        createHCMenu.setText("Calculate Hierarchical Clustering");
        createHCMenu.setEnabled(false);

        sLinkMenuItem.setText("Single Link");
        sLinkMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sLinkMenuItemActionPerformed(evt);
            }
        });
        createHCMenu.add(sLinkMenuItem);

        cLinkMenuItem.setText("Complete Link");
        cLinkMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cLinkMenuItemActionPerformed(evt);
            }
        });
        createHCMenu.add(cLinkMenuItem);

        aLinkMenuItem.setText("Average Link");
        aLinkMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aLinkMenuItemActionPerformed(evt);
            }
        });
        createHCMenu.add(aLinkMenuItem);

        menuTool.add(createHCMenu);

        stressMenuItem.setText("Stress Curve");
        stressMenuItem.setEnabled(false);
        stressMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stressMenuItemActionPerformed(evt);
            }
        });
        menuTool.add(stressMenuItem);

        delaunayMenuItem.setText("Create Delaunay Triangulation");
        delaunayMenuItem.setEnabled(false);
        delaunayMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delaunayMenuItemActionPerformed(evt);
            }
        });
        menuTool.add(delaunayMenuItem);

        createNJProjectionMenuItem.setText("Create Projection");
        createNJProjectionMenuItem.setEnabled(false);
        createNJProjectionMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createNJProjectionMenuItemActionPerformed(evt);
            }
        });
        menuTool.add(createNJProjectionMenuItem);

        generateDictionaryMenuItem.setText("Create Visual Words Dictionary");
        generateDictionaryMenuItem.setEnabled(false);
        generateDictionaryMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generateDictionaryMenuItemActionPerformed(evt);
            }
        });
        menuTool.add(generateDictionaryMenuItem);
        menuTool.add(separatorOptions);

        toolOptions.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        toolOptions.setMnemonic('O');
        toolOptions.setText("Tool Options");
        toolOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toolOptionsActionPerformed(evt);
            }
        });
        menuTool.add(toolOptions);

        menuBar.add(menuTool);

        menuHelp.setMnemonic('H');
        menuHelp.setText("Help");
        menuHelp.setToolTipText("");

        aboutMenuItem.setMnemonic('A');
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        menuHelp.add(aboutMenuItem);

        menuBar.add(menuHelp);

        setJMenuBar(menuBar);

        // pack sizes the frame to the preferred sizes of its components; the constructor then
        // maximises it.
        pack();
    }

    /**
     * Reads a .stree file in three stages, each taking the previous stage's output: binary
     * reading, model building and radial layout. The result replaces the frame's model. This path
     * does not set rootCluster, treeScalars, treeLabels or treeTopics.
     */
    protected void fileOpenActionPerformed(ActionEvent evt) {
        try {
            PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
            // Only an approved choice continues. Cancelling returns with nothing changed.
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

                setModel(radialLayout.output());
                // Save is disabled after a file load; only the New path enables it.
                saveButton.setEnabled(false);
            }
        } catch (IOException ex) {
            // Failures of the dialog and of the read are both logged and shown to the user in a
            // message box.
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Problems opening the file", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the tree, scalars, labels and topics held in this frame's fields to a .stree file.
     * Nothing happens without a model.
     */
    protected void fileSaveActionPerformed(ActionEvent evt) {
        if (model != null) {
            try {
                PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
                int result = SaveDialog.showSaveDialog(spm, new StreeFilter(), this, "newSuperTree.stree");
                if (result == JFileChooser.APPROVE_OPTION) {
                    String filename = SaveDialog.getFilename();
                    File file = new File(filename);
                    // An existing file at the chosen path is deleted first, so the SupertreeFile
                    // starts from an empty file.
                    if (file.exists()) {
                        file.delete();
                    }

                    // This is a new local SupertreeFile; the frame's stFile field is not changed.
                    SupertreeFile stFile = new SupertreeFile(filename);
                    stFile.Cluster.Metadata.clusParams = "";

                    // Without a matrix, dimensionality and input size are written as 0.
                    if (matrix != null) {
                        stFile.Cluster.Metadata.dimensionality = matrix.getDimensions();
                        stFile.Cluster.Metadata.inputMatrixSize = matrix.getRowCount();
                    } else {
                        stFile.Cluster.Metadata.dimensionality = 0;
                        stFile.Cluster.Metadata.inputMatrixSize = 0;
                    }
                    stFile.Cluster.Metadata.dissName = "";
                    stFile.Cluster.Metadata.inputMatrixName = "";
                    stFile.Cluster.Metadata.clusTechnique = "K-Means";
                    stFile.Cluster.save(rootCluster);
                    // Scalars and labels are optional sections. Topics are written only when at
                    // least one exists.
                    if (treeScalars != null) {
                        stFile.Scalar.save(treeScalars);
                    }
                    if (treeLabels != null) {
                        stFile.Label.save(treeLabels);
                    }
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

    /**
     * Stores the topic outline that paintComponent fills and labels with its terms; null, as set
     * by Clear, hides it. The change shows on the next rebuild of the cached image.
     */
    public void setOutlineTopic(TopicOutline outline) {
        outlineTopic = outline;
    }

    /**
     * The chosen path goes to ViewPanel.saveToPngImageFile. Write errors reach a message box,
     * while a failure of the dialog itself is only logged.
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

    private void fileExportToProjectionActionPerformed(ActionEvent evt) {
        if (model != null) {
            try {
                PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
                int result = SaveDialog.showSaveDialog(spm, new DATAFilter(), this, "projection.data");
                if (result == JFileChooser.APPROVE_OPTION) {
                    String filename = SaveDialog.getFilename();
                    try {
                        // The matrix combines the model's instance positions with the scalar
                        // currently selected in the colour combo, and it is saved as a .data file.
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

    /**
     * Shared by the Clean menu item, the Clean toolbar button and Cancel Partial Visualization.
     * ViewPanel clears the model selection and the Voronoi cell marks and informs the
     * coordinators.
     */
    private void editCleanActionPerformed(ActionEvent evt) {
        if (view != null) {
            view.cleanSelectedInstances();
        }
    }

    /**
     * Removes the selected instances from the model and notifies observers so the view redraws.
     */
    private void editDeleteActionPerformed(ActionEvent evt) {
        if (view != null) {
            view.removeSelectedInstances();
        }
    }

    private void memoryCheckMenuItemActionPerformed(ActionEvent evt) {
        MemoryCheck.showMemoryCheck();
    }

    /**
     * The scalar file is read on a separate thread while a message dialog is shown. The dialog is
     * closed in finally, so it goes away even when reading fails.
     */
    private void importScalarsOptionActionPerformed(ActionEvent evt) {
        if (view != null) {
            try {
                PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
                int result = OpenDialog.showOpenDialog(spm, new SCALARFilter(), this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    if (model != null) {
                        final MessageDialog dialog = MessageDialog.show(this, "Importing scalars...");
                        Thread t = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    String filename = OpenDialog.getFilename();
                                    SimpleTreeUtil.importScalars((SimpleTreeModel) model, filename);
                                    // Passing null keeps the model's selected scalar while the
                                    // combo is refilled with the newly imported scalars.
                                    updateScalars(null);
                                } catch (IOException ex) {
                                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                                } finally {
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

    /**
     * Writes the model's scalars to the chosen .scalar file. The dialog appears even without a
     * model, but nothing is written then.
     */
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

    /**
     * The options dialog receives this frame, so its settings can call back into the setters
     * further down, such as setHighQualityRender.
     */
    protected void toolOptionsActionPerformed(ActionEvent evt) {
        SimpleTreeFrameOptions.getInstance(this).display(this);
    }

    protected void toolButtonActionPerformed(ActionEvent evt) {
        toolOptionsActionPerformed(evt);
    }

    /**
     * After zooming, an existing Voronoi background or radial pie is rebuilt, since both are
     * computed from instance positions and the panel size.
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

    /**
     * The current background is dropped before the dialog opens, so it is gone even when the user
     * cancels.
     */
    private void openButtonActionPerformed(ActionEvent evt) {
        treeVoronoi = null;
        fileOpenActionPerformed(evt);

    }

    /**
     * Installing a null tool means clicks no longer pass instances to any selection handler.
     */
    private void moveInstancesToggleButtonActionPerformed(ActionEvent evt) {
        if (view != null) {
            view.setSelection(null);
        }
        // moveinstances is updated only here, so it keeps its last value when a different tool
        // button is pressed afterwards.
        moveinstances = moveInstancesToggleButton.isSelected();
    }

    private void cleanInstancesButtonActionPerformed(ActionEvent evt) {
        editCleanActionPerformed(evt);
    }

    /**
     * JoinScalars returns the joined scalar, which updateScalars then selects. A null result keeps
     * the current selection.
     */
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

    /**
     * The silhouette view receives the current colour scalar. Afterwards the combo is refilled so
     * it lists whatever scalars the model now holds.
     */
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

    private void scalarComboItemStateChanged(ItemEvent evt) {
        // Reacting to DESELECTED runs this once per change, when the previous item is released.
        // JComboBox has already stored the new item by then, so getSelectedItem returns the newly
        // chosen scalar.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            Scalar scalar = (Scalar) scalarCombo.getSelectedItem();
            if (scalar != null) {
                view.colorAs(scalar);

                // Scalars whose name contains ClassMatch also feed the report tab. Any other
                // choice hides the class-match panel there.
                if (scalar.getName().contains("ClassMatch")) {
                    ((SimpleTreeReportView) reportPanel).updateReportData(scalar);
                } else {
                    ((SimpleTreeReportView) reportPanel).showHideClassMatchPanel(false);
                }
            }
        }
    }

    /**
     * Same DESELECTED rule as the scalar combo. The chosen connectivity becomes the model's edge
     * set and the view redraws.
     */
    private void edgeComboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            Connectivity conn = (Connectivity) edgeCombo.getSelectedItem();
            if (conn != null) {
                view.drawEdges(conn);
            }
        }

    }

    /**
     * A double click deletes the selected scalar from both the combo and the model, unless its
     * name is the placeholder '...'. The selection moves to the first remaining entry, class-match
     * report data for the scalar is removed, and observers are told.
     */
    protected void scalarComboMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            Scalar scalar = (Scalar) scalarCombo.getSelectedItem();
            if (!scalar.getName().equals("...")) {
                // Remove the scalar from this frame's model
                scalarComboModel.removeElement(scalar);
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
     * Selects every instance whose label, in lower case, contains a match for the search text. An
     * instance without a label, or with an empty one, is matched by its id. For example, 'cat'
     * selects instances labelled 'Cat.jpg' and 'bobcat', and '12' matches an unlabelled instance
     * with id 120. The previous selection is cleared first.
     */
    private void findButtonActionPerformed(ActionEvent evt) {
        if (model != null) {
            model.cleanSelectedInstances();
            // The trimmed, lower-cased text is compiled as a regular expression, so characters
            // such as '.' or '(' keep their regex meaning, and an empty search matches every
            // instance.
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
                    if (label == null || label.isEmpty()) {
                        label = Integer.toString(model.getInstances().get(i).getId());
                    }
                    Matcher m = p.matcher(label.toLowerCase());
                    if (m.find()) {
                        foundInstances.add(model.getInstances().get(i));
                        stop = true;
                    }
                }
                // All matches collected so far replace the selection. When nothing matched, the
                // selection stays cleared.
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
            // One change notice after the search redraws the new selection.
            model.setChanged();
            model.notifyObservers();
        }
    }

    /**
     * Opens the class-saving dialog for the scalar currently shown in the colour combo; nothing
     * opens when the combo is empty.
     */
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

    /**
     * Gives the checks dialog a stress-curve component whose input is the current model.
     */
    private void stressMenuItemActionPerformed(ActionEvent evt) {
        SimpleTreeStressCurveComp comp = new SimpleTreeStressCurveComp();
        comp.input((SimpleTreeModel) model);
        SimpleTreeChecksDialog.getInstance(this).display(comp);
    }

    protected void delaunayMenuItemActionPerformed(ActionEvent evt) {
    }

    protected void createNJProjectionMenuItemActionPerformed(ActionEvent evt) {
    }

    /**
     * The three linkage items differ only in the clustering type they pass on.
     */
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
     * Clusters the valid instances by their 2D positions on screen, not by the source data, and
     * stores the value getPointsHeight returns for each point as a new scalar. Rows follow the
     * order of getValidInstances, and the values are written back in that same order, so index i
     * belongs to the i-th valid instance. Any exception is logged.
     */
    private void createHCScalar(HierarchicalClustering.HierarchicalClusteringType hierarchicalClusteringType) {
        if (model != null) {
            try {
                // The warning is modal and appears before any work starts. The clustering then
                // runs on the event thread, so the window waits until it finishes.
                JOptionPane.showMessageDialog(this, "The Hierachical Clustering is a very expensive process.\nIt can take several minutes!", "WARNING", JOptionPane.WARNING_MESSAGE);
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
                // SLINK keeps this default name; ALINK and CLINK replace it with hc-alink or
                // hc-clink.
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
                // updateScalars selects the new scalar, so the view is recoloured by the
                // clustering values straight away.
                updateScalars(scalar);
                model.notifyObservers();
            } catch (Exception ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * The correlation view works on the whole model; an I/O failure is only logged.
     */
    private void correlationMenuItemActionPerformed(ActionEvent evt) {
        if (model != null) {
            try {
                SimpleTreeCorrelationCoefficientView.getInstance(this).display((SimpleTreeModel) model);
            } catch (IOException ex) {
                Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Cancelling partial visualisation does the same as cleaning the selection.
     */
    private void partialTreeViewCancelItemActionPerformed(ActionEvent evt) {
        editCleanActionPerformed(evt);
    }

    /**
     * The parameter view gets a fresh instance on each use and works on the current model.
     */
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
     * When a child frame gains focus it marks its source on the parent. With no single parent
     * instance recorded (-1), TreeBranchZoomSelection computes an area highlight. Otherwise the
     * parent model highlights that instance id and notifies its observers, so the parent redraws.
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
     * Losing focus clears both kinds of highlight on the parent and triggers its redraw, so only
     * the focused child is marked there.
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
     * The checkbox is read at paint time, so a change notice is enough to rebuild the cached image
     * with or without instances.
     */
    private void showInstancesActionPerformed(ActionEvent evt) {
        model.setChanged();
        model.notifyObservers();
    }

    /**
     * Renders the screen layers into an SVG canvas the size of the view: background colour,
     * Voronoi background, radial pie and then the model. Only an approved save dialog leads to
     * output.
     */
    private void fileExportToSvgActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            simpletree.util.PropertiesManager spm = simpletree.util.PropertiesManager.getInstance("basics.properties");

            // Any result other than approve from the save dialog ends the export before anything is
            // written.
            if (!(JFileChooser.APPROVE_OPTION == SaveDialog.showSaveDialog(spm, new SVGFilter(), this, "image.svg"))) {
                return;
            }
            String filename = SaveDialog.getFilename();

            // The canvas uses the view's width and height, while PDF export takes its size from
            // the model instead.
            final SVGGraphics2D svgGraphics = new SVGGraphics2D(0, 0, view.getWidth(), view.getHeight());

            svgGraphics.setColor(view.getBackground());
            svgGraphics.fillRect(0, 0, view.getWidth(), view.getHeight());

            if (treeVoronoi != null) {
                treeVoronoi.paint(svgGraphics, highqualityrender);
            }

            if (treeRadialPie != null) {
                treeRadialPie.draw(svgGraphics);
            }

            ((SimpleTreeModel)model).draw(svgGraphics, highqualityrender);

            FileOutputStream file = new FileOutputStream(filename);
            file.write(svgGraphics.getBytes());
            file.close();

        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Problems saving the file", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sizes the page from the model's extent plus 10 px, for example 610x410 for a 600x400 model.
     * It then draws the Voronoi background, the radial pie, the last computed subtree outline in
     * the shared outline colour, and the instances only when Show Instances is checked.
     */
    private void fileExportToPdfActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            simpletree.util.PropertiesManager spm = simpletree.util.PropertiesManager.getInstance("basics.properties");

            if (!(JFileChooser.APPROVE_OPTION == SaveDialog.showSaveDialog(spm, new PDFFilter(), this, "image.pdf"))) {
                return;
            }
            String filename = SaveDialog.getFilename();

            Dimension size = ((SimpleTreeModel)model).getSize();
            Rectangle boundingBox = new Rectangle(size.width + 10, size.height + 10);

            PDFGraphics2D pdfGraphics = new PDFGraphics2D(0, 0, boundingBox.width, boundingBox.height);

            pdfGraphics.setColor(view.getBackground());

            if (treeVoronoi != null) {
                treeVoronoi.paint(pdfGraphics, highqualityrender);
            }

            if (treeRadialPie != null) {
                treeRadialPie.draw(pdfGraphics);
            }

            if (treeOutline != null) {

                // The alpha is the outline opacity scaled to 0..255, the same conversion the
                // screen uses.
                pdfGraphics.setColor(new Color(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), (int) (outlineColorOpacity * 255)));
                pdfGraphics.fillPolygon(treeOutline.getPolygon());
            }
            if(showInstances.isSelected())
                ((SimpleTreeModel)model).draw(pdfGraphics, highqualityrender);

            FileOutputStream file = new FileOutputStream(filename);
            file.write(pdfGraphics.getBytes());
            file.close();

        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Problems saving the file", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_fileExportToPdfActionPerformed

    /**
     * Acts only once the user releases the knob (getValueIsAdjusting false), so dragging does not
     * rebuild the image on every step. value/100 maps 0..100 to an alpha of 0..1; 35 gives 0.35.
     * With no background nothing is stored, and createTreeVoronoi later reads the slider directly.
     */
    private void voronoiColorAlphaSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_voronoiColorAlphaSliderStateChanged
        if (voronoiColorAlphaSlider.getValueIsAdjusting() == false) {
            if (treeVoronoi != null) {
                treeVoronoi.setAlpha(voronoiColorAlphaSlider.getValue() / 100f);
                model.setChanged();
                model.notifyObservers();
            }
        }
    }//GEN-LAST:event_voronoiColorAlphaSliderStateChanged

    /**
     * Same release-only rule and value/100 mapping, applied to the background alpha.
     */
    private void voronoiBackgroundAlphaSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_voronoiBackgroundAlphaSliderStateChanged
        if (voronoiBackgroundAlphaSlider.getValueIsAdjusting() == false) {
            if (treeVoronoi != null) {
                treeVoronoi.setBackgroundAlpha(voronoiBackgroundAlphaSlider.getValue() / 100f);
                model.setChanged();
                model.notifyObservers();
            }
        }
    }//GEN-LAST:event_voronoiBackgroundAlphaSliderStateChanged

    /**
     * Same release-only rule and value/100 mapping, applied to the edge alpha.
     */
    private void voronoiEdgeAlphaSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_voronoiEdgeAlphaSliderStateChanged
        if (voronoiEdgeAlphaSlider.getValueIsAdjusting() == false) {
            if (treeVoronoi != null) {
                treeVoronoi.setEdgeAlpha(voronoiEdgeAlphaSlider.getValue() / 100f);
                model.setChanged();
                model.notifyObservers();
            }
        }
    }//GEN-LAST:event_voronoiEdgeAlphaSliderStateChanged

    /**
     * Rebuilds the existing background from the current model: the graph is cleared and reloaded,
     * scaled by the slider value (1..100) and built over a rectangle of the model's size.
     * createTreeVoronoi builds over the view's size instead.
     */
    private void voronoiScaleSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_voronoiScaleSliderStateChanged
        if (voronoiScaleSlider.getValueIsAdjusting() == false) {
            if (treeVoronoi != null) {
                treeVoronoi.setGraph(null);
                treeVoronoi.updateGraph((SimpleTreeModel)model);
                treeVoronoi.scaleEuclidian(voronoiScaleSlider.getValue());
                treeVoronoi.build(new Rectangle(((SimpleTreeModel)model).getSize()));
                model.setChanged();
                model.notifyObservers();
            }
        }
    }//GEN-LAST:event_voronoiScaleSliderStateChanged

    /**
     * Asks for an image collection and attaches it as the model's IMAGE content, returning true
     * only when that succeeds. Images are keyed through the LABEL content. When the model has none
     * but its supertree file has labels, label content is built with label i under key i: labels
     * [a.png, b.png] give {0=a.png, 1=b.png}.
     */
    public boolean loadImageContent() {
        AbstractContent imageContent = model.getContent(AbstractContent.Type.IMAGE);
        // The old IMAGE content is removed before the dialog opens, so cancelling or failing
        // leaves the model with no image content.
        if (imageContent != null) {
            model.removeContent(imageContent);
        }

        try {
            simpletree.util.PropertiesManager spm = simpletree.util.PropertiesManager.getInstance("graph.properties");

            int r = simpletree.util.OpenDialog.showOpenDialog(spm, new ImageFilter(), getContainer());
            if (r == JFileChooser.APPROVE_OPTION) {

                LabelContent labelContent = (LabelContent) model.getContent(AbstractContent.Type.LABEL);
                SupertreeFile stF = ((SimpleTreeModel)model).getSupertreeFile();

                //Create a label content from the supertree file labels, if there is no label content yet
                if (labelContent == null && stF != null) {
                    // A supertree file without labels returns false before anything is added.
                    if (!stF.Label.hasLabels()) {
                        return false;
                    } else {
                        labelContent = new LabelContent();
                        List<String> labels = stF.Label.getLabels();
                        HashMap<Integer, String> labelMap = new HashMap<>();
                        for (int i = 0; i < labels.size(); i++) {
                            labelMap.put(i, labels.get(i));
                        }
                        labelContent.setMap(labelMap);

                        model.addContent(labelContent);
                    }
                }

                // labelContent can still be null here when the model has neither label content nor
                // a supertree file.
                model.addContent(new ImageContent(labelContent, simpletree.util.OpenDialog.getFilename()));
            } else {
                return false;
            }
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

        return true;
    }

    /**
     * Sets treeVoronoi from the selected Type radio. None clears it. Mesh builds a plain Voronoi.
     * Mosaic first makes sure IMAGE content exists, asking for images when needed. Word Cloud
     * needs topics, otherwise it shows an error and clears the background. If the image load for
     * Mosaic is cancelled, treeVoronoi keeps its previous value.
     */
    public void createTreeVoronoi() {

        if (voronoiTypeNone.isSelected()) {
            treeVoronoi = null;
        } else if (voronoiTypeMesh.isSelected()) {
            treeVoronoi = new TreeVoronoi((SimpleTreeModel)model);
        } else if (voronoiTypeMosaic.isSelected()) {
            // Images are requested only when the model has no IMAGE content yet; otherwise the
            // loaded images are reused.
            if (model.getContent(AbstractContent.Type.IMAGE) == null) {
                if (loadImageContent()) {
                    treeVoronoi = new TreeMosaic((SimpleTreeModel)model);
                }
            } else {
                treeVoronoi = new TreeMosaic((SimpleTreeModel)model);
            }
        } else if (voronoiTypeWordCloud.isSelected()) {
            // A model with a supertree file relies only on that file's topics. treeTopics from the
            // New path is used only when there is no file, and it is then handed to the cloud
            // directly.
            if (((SimpleTreeModel)model).getSupertreeFile() != null) {
                if (((SimpleTreeModel)model).getSupertreeFile().Topic.hasTopics()) {
                    treeVoronoi = new TreeCloud((SimpleTreeModel)model);
                } else {
                    JOptionPane.showMessageDialog(null, "This dataset has no topics", "Error", JOptionPane.ERROR_MESSAGE);
                    treeVoronoi = null;
                }
            } else if (treeTopics != null && !treeTopics.isEmpty()) {
                treeVoronoi = new TreeCloud((SimpleTreeModel)model);
                ((TreeCloud) treeVoronoi).treeTopics = treeTopics;
            } else {
                JOptionPane.showMessageDialog(null, "This dataset has no topics", "Error", JOptionPane.ERROR_MESSAGE);
                treeVoronoi = null;
            }
        }

        // The slider positions are applied before build, so the first image already uses them. The
        // background is built over the view's current size.
        if (treeVoronoi != null) {
            treeVoronoi.setAlpha(voronoiColorAlphaSlider.getValue() / 100f);
            treeVoronoi.setBackgroundAlpha(voronoiBackgroundAlphaSlider.getValue() / 100f);
            treeVoronoi.setEdgeAlpha(voronoiEdgeAlphaSlider.getValue() / 100f);
            treeVoronoi.scaleEuclidian(voronoiScaleSlider.getValue());
            treeVoronoi.build(new Rectangle(view.getSize()));
        }
    }

    /**
     * setSelected on the None radio does not fire its action listener, so no rebuild happens here,
     * and no change notice is sent either.
     */
    public void clearVoronoi() {
        voronoiTypeNone.setSelected(true);
        treeVoronoi = null;
    }

    /**
     * Every Type radio lands here. The model is flagged changed so the view rebuilds its cached
     * image with the new background.
     */
    private void voronoiTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_voronoiTypeActionPerformed
        createTreeVoronoi();
        model.setChanged();
        model.notifyObservers();
    }//GEN-LAST:event_voronoiTypeActionPerformed

    /**
     * Loads the raw items behind the labels: a text corpus when the labels name .txt files,
     * otherwise an image collection. The kind is judged from a single label: the first value of
     * the label map, replaced by the supertree file's label for id 0 when a file exists. A label
     * such as 'doc1.txt' opens the corpus dialog, while 'img1.png' opens the image dialog.
     */
    private void loadDatasourceMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadDatasourceMenuItemActionPerformed
        SimpleTreeModel treeModel = (SimpleTreeModel) model;
        LabelContent labels = (LabelContent) treeModel.getContent(AbstractContent.Type.LABEL);
        SupertreeFile stFile = treeModel.getSupertreeFile();

        // Labels may come from the model's label content or from its supertree file. With neither,
        // an error message is shown after this block.
        if ((labels != null && !labels.isEmpty()) || (stFile != null && stFile.Label.hasLabels())) {
            boolean isText = false;
            if (labels != null && !labels.isEmpty()) {
                isText = labels.getMap().values().iterator().next().contains(".txt");
            }
            if (stFile != null) {
                try {
                    isText = stFile.Label.getById(0).contains(".txt");
                } catch (IOException ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (isText) {
                try {
                    simpletree.util.PropertiesManager spm = simpletree.util.PropertiesManager.getInstance("projection.properties");

                    Corpus corpus = simpletree.textprocessing.processing.view.TextOpenDialog.openCorpus(spm, new simpletree.util.filter.ZIPFilter(), getContainer());
                    // A folder corpus receives the model's label content before the corpus is
                    // attached to the model.
                    if (corpus instanceof FolderCorpus) {
                        ((FolderCorpus) corpus).setLabels((LabelContent) treeModel.getContent(AbstractContent.Type.LABEL));
                    }
                    treeModel.setCorpus(corpus);
                } catch (IOException ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }

            } else {
                // As in loadImageContent, the existing image content is removed before the dialog,
                // so a cancelled dialog leaves none.
                AbstractContent imageContent = model.getContent(AbstractContent.Type.IMAGE);
                if (imageContent != null) {
                    model.removeContent(imageContent);
                }

                try {
                    simpletree.util.PropertiesManager spm = simpletree.util.PropertiesManager.getInstance("graph.properties");

                    int r = simpletree.util.OpenDialog.showOpenDialog(spm, new ImageFilter(), getContainer());
                    if (r == JFileChooser.APPROVE_OPTION) {

                        LabelContent labelContent = (LabelContent) model.getContent(AbstractContent.Type.LABEL);
                        model.addContent(new ImageContent(labelContent, simpletree.util.OpenDialog.getFilename()));
                    }
                } catch (IOException ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            return;
        }
        JOptionPane.showMessageDialog(null, "This projection does not contains labels.", "Error", JOptionPane.ERROR_MESSAGE);
    }//GEN-LAST:event_loadDatasourceMenuItemActionPerformed

    /**
     * Loads new images only; the background that is currently shown is not rebuilt here.
     */
    private void vMosaicLoadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_vMosaicLoadButtonActionPerformed
        loadImageContent();
    }//GEN-LAST:event_vMosaicLoadButtonActionPerformed

    private void showOutlineCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showOutlineCheckBoxActionPerformed
        model.setChanged();
        model.notifyObservers();
    }//GEN-LAST:event_showOutlineCheckBoxActionPerformed

    /**
     * The installed tool is swapped only when the same-window tool is active. Choosing this option
     * while another tool is in use just changes what the Expand button installs next. The outline
     * option applies only to same-window expansion, so it is disabled here.
     */
    private void newWindowExpansionRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newWindowExpansionRadioButtonActionPerformed
        if (view != null && view.selection instanceof TreeMultiscaleLocalExpandSelection) {
            view.setSelection(new TreeMultiscaleExpandSelection(this));
            this.showOutlineCheckBox.setEnabled(false);
        }
    }//GEN-LAST:event_newWindowExpansionRadioButtonActionPerformed

    /**
     * Mirror of the new-window case: the tool is swapped only from the new-window expansion tool,
     * and the outline option is enabled.
     */
    private void sameWindowExpansionRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sameWindowExpansionRadioButtonActionPerformed
        if (view != null && view.selection instanceof TreeMultiscaleExpandSelection) {
            view.setSelection(new TreeMultiscaleLocalExpandSelection(this));
            this.showOutlineCheckBox.setEnabled(true);
        }
    }//GEN-LAST:event_sameWindowExpansionRadioButtonActionPerformed

    /**
     * Drops the background reference when the window has been closed.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        treeVoronoi = null;
        System.out.println("Window closed");
    }//GEN-LAST:event_formWindowClosed

    private void findTextFieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_findTextFieldKeyPressed

        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            findButtonActionPerformed(null);
        }
    }//GEN-LAST:event_findTextFieldKeyPressed

    private void fileExportToJSONActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fileExportToJSONActionPerformed
    }//GEN-LAST:event_fileExportToJSONActionPerformed

    /**
     * The chosen colour becomes the static outlineColor shared by every frame, and a 20x20 swatch
     * of it replaces the label icon. Cancelling returns null and keeps the current colour. Only
     * this frame's model is notified, so other frames show the new colour at their next redraw.
     */
    private void outlineSelectColorButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_outlineSelectColorButtonActionPerformed
        Color newColor = JColorChooser.showDialog(this, "Choose Outline Color", outlineColor);
        if (newColor != null) {
            BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = img.createGraphics();
            g2d.setColor(newColor);
            g2d.fillRect(0, 0, 20, 20);
            Icon icon = new ImageIcon(img);
            outlineColorLabel.setIcon(icon);
            outlineColor = newColor;

            model.setChanged();
            model.notifyObservers();
        }
    }//GEN-LAST:event_outlineSelectColorButtonActionPerformed

    /**
     * Release-only. value/100 sets the shared outline opacity, so 25 gives 0.25, which the subtree
     * fill turns into an alpha of (int)63.75 = 63.
     */
    private void outlineOpacitySliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_outlineOpacitySliderStateChanged
        if (!outlineOpacitySlider.getValueIsAdjusting()) {
            outlineColorOpacity = outlineOpacitySlider.getValue() / 100.0f;
            model.setChanged();
            model.notifyObservers();
        }
    }//GEN-LAST:event_outlineOpacitySliderStateChanged

    /**
     * Release-only; value/100 sets the shared opacity used when drawing topic outline terms.
     */
    private void outlineLabelOpacitySliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_outlineLabelOpacitySliderStateChanged
        if (!outlineLabelOpacitySlider.getValueIsAdjusting()) {
            outlineLabelOpacity = outlineLabelOpacitySlider.getValue() / 100.0f;
            model.setChanged();
            model.notifyObservers();
        }
    }//GEN-LAST:event_outlineLabelOpacitySliderStateChanged

    /**
     * Removes the topic outline, redraws, and hides the popup that holds this button.
     */
    private void clearOutlineTopicButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearOutlineTopicButtonActionPerformed

        outlineTopic = null;
        model.setChanged();
        model.notifyObservers();
        outlineTopicPopupMenu.setVisible(false);
    }//GEN-LAST:event_clearOutlineTopicButtonActionPerformed

    /**
     * Resizes the view to the pie's bounding box plus 30 px in each dimension, centres the model
     * in it, and then builds the pie. For example, a 500x480 box gives a 530x510 view.
     */
    public void createTreeRadialPie() {
        Rectangle pieBB = TreeRadialPie.computeBoundingBox((SimpleTreeModel)model);
        view.setSize(new Dimension(pieBB.width + 30, pieBB.height + 30));
        view.setPreferredSize(new Dimension(pieBB.width + 30, pieBB.height + 30));
        // Centring comes before the pie is created, so the pie is built from the centred instance
        // positions.
        view.centerModel((SimpleTreeModel)model);
        treeRadialPie = new TreeRadialPie((SimpleTreeModel)model);
        treeRadialPie.build();
    }

    /**
     * Toggling the menu item builds or drops the pie, and the change notice redraws the view.
     */
    private void showRadialPieMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showRadialPieMenuItemActionPerformed
        if (showRadialPieMenuItem.isSelected()) {
            createTreeRadialPie();
        } else {
            treeRadialPie = null;
        }
        model.setChanged();
        model.notifyObservers();
    }//GEN-LAST:event_showRadialPieMenuItemActionPerformed

    /**
     * Builds a tree straight from a .data matrix: Euclidean distances, a multiscale clustering, a
     * neighbour-joining connection over the clusters and a radial layout. Label and class maps
     * start empty and the frame's matrix field is not set, so hovering shows instance ids.
     */
    private void fileOpenDataProjectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fileOpenDataProjectionActionPerformed

        try {
            simpletree.util.PropertiesManager spm = simpletree.util.PropertiesManager.getInstance("basics.properties");

            int result = simpletree.util.OpenDialog.showOpenDialog(spm, new DATAFilter(), this);
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = simpletree.util.OpenDialog.getFilename();
                try {

                    // MatrixFactory chooses how to read the file; an I/O failure here is shown in
                    // a message box.
                    AbstractMatrix mat = MatrixFactory.getInstance(filename);
                    AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);

                    Clustering clusTechnique = MultiscaleClustering.getClusteringTechnique(0, "10", diss, mat);

                    //Create the multiscale clustering
                    MultiscaleClustering.verbose = true;
                    MultiscaleClustering msClustering = new MultiscaleClustering();
                    List<Cluster> clusterList = msClustering.clusterize(mat, clusTechnique, diss, 100, false, 10);
                    MultiscaleData msd = new MultiscaleData();
                    msd.setClusters(clusterList);

                    //create the connection component
                    MultiScaleNJConnectionComp njComp = new MultiScaleNJConnectionComp();
                    njComp.input(mat, msd);
                    // setMaxId receives 2n+1 for a matrix of n rows; 50 rows give 101.
                    njComp.setMaxId(2 * mat.getRowCount() + 1);
                    njComp.setLevelsExpanded(1);
                    njComp.execute();
                    SimpleTree newMultiLevelTree = njComp.output();

                    // The new model keeps the matrix, which the frame's field does not.
                    SimpleTreeModel newTreeModel = new SimpleTreeModel(newMultiLevelTree);
                    newTreeModel.setMatrix(mat);

                    newTreeModel.setLabels(new HashMap<Integer, String>());
                    newTreeModel.setClassMap(new HashMap<Integer, Float>());

                    SupertreeRadialLayoutComp radialLayout = new SupertreeRadialLayoutComp();
                    radialLayout.input(newTreeModel);
                    radialLayout.execute();
                    setModel(radialLayout.output());

                } catch (IOException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, e);
                    JOptionPane.showMessageDialog(this, e.getMessage(), "Problems opening the file", JOptionPane.ERROR_MESSAGE);
                }catch (Exception ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_fileOpenDataProjectionActionPerformed

    /**
     * Recomputes the radial layout of the current model. Before that it drops the Voronoi
     * background and the radial pie and resets their controls, because both were built from the
     * positions the layout replaces. Does nothing without a model.
     */
    private void radialLayoutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radialLayoutButtonActionPerformed
        SimpleTreeModel stModel = (SimpleTreeModel) getModel();

        if (stModel == null) {
            return;
        }

        // Clearing happens after the null check, so without a model the background and pie stay as
        // they are.
        treeVoronoi = null;
        voronoiTypeNone.setSelected(true);
        treeRadialPie = null;
        showRadialPieMenuItem.setSelected(false);

        SupertreeRadialLayoutComp layoutComp = new SupertreeRadialLayoutComp();
        layoutComp.input(stModel);
        layoutComp.execute();
        setModel(layoutComp.output());
    }//GEN-LAST:event_radialLayoutButtonActionPerformed

    /**
     * Recomputes the layout in circular form. Unlike the radial button it keeps the pie: a pie
     * that was shown is rebuilt for the new positions.
     */
    private void circularLayoutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_circularLayoutButtonActionPerformed

        // The background is dropped before the model check, so it is cleared even without a model.
        treeVoronoi = null;
        voronoiTypeNone.setSelected(true);
        SimpleTreeModel stModel = (SimpleTreeModel) getModel();

        if (stModel == null) {
            return;
        }

        SupertreeCircularLayoutComp layoutComp = new SupertreeCircularLayoutComp();
        layoutComp.input(stModel);
        try {
            layoutComp.execute();
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        stModel = layoutComp.output();
        setModel(stModel
        );
        // A layout I/O failure is only logged, and the component's output is installed all the
        // same.
        if (this.treeRadialPie != null) {
            createTreeRadialPie();
        }
    }//GEN-LAST:event_circularLayoutButtonActionPerformed


    /**
     * The pie is dropped because the force layout moves instances. runForce toggles the layout.
     * The icon then shows Stop while the layout runs and Play once it has stopped, and stopping
     * rebuilds the background from the settled positions; with None selected that leaves it null.
     */
    private void runForceButtonActionPerformed(ActionEvent evt) {

        treeRadialPie = null;
        showRadialPieMenuItem.setSelected(false);

        runForce();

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

    /**
     * Builds a new tree from the dataset chosen in the New dialog. The dialog's result is read
     * once setVisible returns, and a cancelled dialog ends here. The work runs on a separate
     * thread: multilevel clustering, extraction of scalars, labels and topics, conversion to a
     * tree, a root change to the central node and a radial layout, ending with setModel and
     * enabling Save.
     */
    private void newButtonActionPerformed(ActionEvent e) {

        final NewSuperTreeDialog newTreeDialog = new NewSuperTreeDialog(this, true);
        newTreeDialog.setLocationRelativeTo(this);
        newTreeDialog.setVisible(true);

        if (!newTreeDialog.result) {
            return;
        }

        // Everything inside run happens off the event thread, and all failures come back through
        // the progress dialog and a message box.
        Thread thread = new Thread(new Runnable() {

            public void run() {
                try {

                    treeVoronoi = null;

                    TreeMultilevelClustering clus = new TreeMultilevelClustering();

                    AbstractDissimilarity diss = DissimilarityFactory.getInstance(newTreeDialog.dissType);

                    // The matrix, cluster tree, scalars, labels and topics are written to frame
                    // fields, which fileSave later reads.
                    matrix = MatrixFactory.getInstance(newTreeDialog.datasetName);

                    Clustering technique = TreeMultilevelClustering.getClusteringTechnique(
                            0, newTreeDialog.nrClusters + "", diss, matrix); 
                    
                    // The cluster count from the dialog is passed to the technique as text, while
                    // the maximum cluster size, class use and medoid count go to clusterize
                    // directly.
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
                    // Topics are extracted only when the first label ends in .txt, with one
                    // extraction per top-level sub-cluster.
                    if (!labelList.isEmpty() && labelList.get(0).endsWith(".txt")) {
                        System.out.println("Extracting topics from matrix...");
                        TreeTopicExtractor topicExtractor = new TreeTopicExtractor(30, matrix);
                        for (TreeCluster subCluster : rootCluster.getSubClusterList()) {
                            treeTopics.addAll(topicExtractor.extractFromHierarchy(subCluster));
                        }
                    }

                    // convert to simple tree
                    String rootNewick = rootCluster.getNewick();
                    // The cluster tree is turned into Newick text and parsed back into a
                    // SimpleTree before conversion.
                    SimpleTree stree = new SimpleTree(rootNewick);
                    SimpleTreeUtil.convertToSuperTree(stree, rootCluster, 1, 2, treeScalars);
                    // The conversion sets the class of the cluster nodes only; the plain leaves take
                    // their own, as BinaryReaderComp gives them on the .stree path.
                    for (ContentSimpleTree node : stree.getNodes()) {
                        if (node.isValid() && !(node instanceof ClusterContentSimpleTree)) {
                            node.setKlass(treeScalars.get(node.getId()));
                        }
                    }
                    // Edges are generated after the leaf classes are set, so the tree is complete
                    // when the model wraps it.
                    stree.generateEdges();

                    // The model field is replaced directly here, before setModel, so the root
                    // change and the layout below work on the new tree.
                    model = new SimpleTreeModel(stree);

                    ((SimpleTreeModel) model).changeRoot(((SimpleTreeModel) model).getCentralNode());
                    ((SimpleTreeModel) model).setSupertreeFile(null);
                    
                    // The radial layout returns a separate model object, and that object is the
                    // one that receives the label content and is installed.
                    SupertreeRadialLayoutComp radialLayout = new SupertreeRadialLayoutComp();
                    radialLayout.input((SimpleTreeModel) model);
                    radialLayout.execute();
                    SimpleTreeModel newmodel = radialLayout.output();

                    LabelContent labelContent = new LabelContent();
                    Map<Integer, String> labelMap = new HashMap<Integer, String>();
                    // Label keys are positions 0..n-1 in the order of treeLabels, and a supernode's
                    // id takes its first medoid's label, as BinaryReaderComp keys them. A null or
                    // empty label list still attaches a LabelContent, with an empty map.
                    if (treeLabels.getLabels() != null && !treeLabels.getLabels().isEmpty()) {
                        for (int i = 0; i < treeLabels.getLabels().size(); i++) {
                            labelMap.put(i, treeLabels.getLabels().get(i));
                        }
                        for (ContentSimpleTree node : stree.getNodes()) {
                            if (node instanceof ClusterContentSimpleTree) {
                                labelMap.put(node.getId(), labelMap.get(((ClusterContentSimpleTree) node).getTreeCluster().getMedoidList().get(0)));
                            }
                        }
                    }
                    labelContent.setMap(labelMap);
                    newmodel.addContent(labelContent);
                    // The label map is given to the model twice: as LABEL content for images and
                    // corpora, and as a plain copy that hover labels and search read.
                    newmodel.setLabels(new HashMap<Integer, String>(labelMap));
                    
                    setModel(newmodel);

                    progressDialog.setVisible(false);
                    saveButton.setEnabled(true);
                } catch (IOException | RuntimeException ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                    progressDialog.setVisible(false);
                    JOptionPane.showMessageDialog(SimpleTreeFrame.this, ex.getMessage(), "Problems opening the file", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // progressDialog is assigned before thread.start, so the field is already set when the
        // worker hides it on success or failure.
        progressDialog = new ProgressDialog(thread);
        progressDialog.setText("Constructing SuperTree...");
        progressDialog.pack();
        progressDialog.setVisible(true);

        thread.start();
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        HelpForm.getInstance(this).display();
    }

    /**
     * Each fixed tool button installs a new selection object of its kind in the view.
     */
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

    /**
     * Expand installs the new-window or the same-window tool, according to the radio in its popup.
     */
    private void treeExpandSelectionButtonActionPerformed(ActionEvent e) {

        if (view != null && newWindowExpansionRadioButton.isSelected()) {
            view.setSelection(new TreeMultiscaleExpandSelection(this));
        } else if (view != null && sameWindowExpansionRadioButton.isSelected()) {
            view.setSelection(new TreeMultiscaleLocalExpandSelection(this));
        }
    }

    /**
     * Installs the tool that collapses a multilevel subtree into its supernode.
     */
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

    /**
     * Scales the model to 95% of the frame's width and 75% of its height, registers it through the
     * superclass, restores its selected scalar and connectivity in the combos, and finally sizes
     * and centres the view around it. Example: a 1200x900 frame gives 1140x675.
     */
    @Override
    public void setModel(AbstractModel amodel) {

        // Anything that is not a SimpleTreeModel, null included, is ignored.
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
                // With no selected scalar, index 0 is read, so the model must hold at least one
                // scalar; the same holds for connectivities below.
                updateScalars(((SimpleTreeModel) amodel).getScalars().get(0));
            }
            Connectivity selectedCon = ((SimpleTreeModel) amodel).getSelectedConnectivity();
            if (selectedCon != null) {
                updateEdges(selectedCon);
            } else {
                updateEdges(((SimpleTreeModel) amodel).getConnectivities().get(0));
            }
            // The view is updated last, so it sizes itself to the model that has already been
            // fitted.
            view.setModel((SimpleTreeModel) amodel);
        }
    }

    /**
     * Adds a toggle button for the selection to the side toolbar and to the shared button group;
     * pressing it installs that same selection object in the view. The tooltip is the selection's
     * toString, which setSelection later matches on. state only sets whether the button starts
     * pressed; it does not install the selection.
     */
    public final void addSelection(final AbstractSelection selection,
            boolean state, JPopupMenu menu) {
        if (selection != null) {

            JToggleButton button;

            // Without a popup the button is a plain toggle; with one it becomes a drop-down that
            // shows that popup.
            if (menu == null) {
                button = new JToggleButton();
            } else {
                button = new JDropDownToggleButton();
                ((JDropDownToggleButton) button).setPopupMenu(menu);
            }

            selectionButtonGroup.add(button);
            button.setIcon(selection.getIcon());
            button.setSelected(false);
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

    /**
     * Removes from the button group every button whose icon equals the selection's icon. The
     * buttons stay on the toolbar.
     */
    public void removeSelection(AbstractSelection selection) {
        if (selection != null) {
            Enumeration<AbstractButton> buttons = selectionButtonGroup.getElements();

            while (buttons.hasMoreElements()) {
                JToggleButton button = (JToggleButton) buttons.nextElement();
                if (button.getIcon().equals(selection.getIcon())) {
                    selectionButtonGroup.remove(button);
                }
            }
        }
    }

    /**
     * Clicks every group button whose tooltip equals the selection's text. doClick runs that
     * button's handler exactly as a user click would, so the installed tool belongs to this frame
     * even when the selection came from another frame.
     */
    public void setSelection(AbstractSelection selection) {
        if (selection != null) {
            Enumeration<AbstractButton> buttons = selectionButtonGroup.getElements();

            while (buttons.hasMoreElements()) {
                JToggleButton button = (JToggleButton) buttons.nextElement();

                String buttonText = button.getToolTipText();
                String selectionText = selection.toString();
                if (buttonText.equals(selectionText)) {
                    button.doClick();
                }
            }
        }
    }

    public AbstractSelection getSelection() {
        return view.selection;
    }

    /**
     * Rebuilds the combo from the model's scalar list. It then selects the given scalar and
     * records it in the model or, when given null, selects whatever the model already has
     * selected. It ends with a change notice so the view redraws in the chosen colours.
     */
    public void updateScalars(Scalar scalar) {
        scalarComboModel.removeAllElements();
        for (Scalar s : ((SimpleTreeModel) model).getScalars()) {
            scalarComboModel.addElement(s);
        }

        if (scalar != null) {
            scalarCombo.setSelectedItem(scalar);
            ((SimpleTreeModel) model).setSelectedScalar(scalar);
        } else {
            scalarCombo.setSelectedItem(((SimpleTreeModel) model).getSelectedScalar());
        }

        model.setChanged();
        model.notifyObservers();
    }

    /**
     * Same as updateScalars for connectivities: refill, select the given one or the model's
     * current one, then notify.
     */
    public void updateEdges(Connectivity conn) {
        edgeComboModel.removeAllElements();
        for (Connectivity c : ((SimpleTreeModel) model).getConnectivities()) {
            edgeComboModel.addElement(c);
        }
        if (conn != null) {
            edgeCombo.setSelectedItem(conn);
            ((SimpleTreeModel) model).setSelectedConnectivity(conn);
        } else {
            edgeCombo.setSelectedItem(((SimpleTreeModel) model).getSelectedConnectivity());
        }

        model.setChanged();
        model.notifyObservers();
    }

    /**
     * The cached image keeps the old background until it is dropped, so cleanImage comes before
     * repaint.
     */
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
     * The flag is read only while the cached image is rebuilt, so the image is dropped to make the
     * change visible.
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

    /**
     * Observer callback of the model. It rebuilds the radial pie if one is shown, revalidates the
     * content panel so size changes reach the scroll pane, and drops the cached image so the next
     * paint rebuilds it.
     */
    public void update(Observable o, Object arg) {

        if (model != null) {

            if (treeVoronoi != null) {
            }

            if (treeRadialPie != null) {
                createTreeRadialPie();
            }

            contentPanel.revalidate();
            view.cleanImage();
            view.repaint();
        }
    }

    /**
     * Class-match coordinators also keep a list of frames, so this frame registers itself with
     * them.
     */
    @Override
    public void addCoordinator(AbstractCoordinator coordinator) {
        super.addCoordinator(coordinator);

        if (coordinator != null && coordinator instanceof SimpleTreeClassMatchCoordination) {
            ((SimpleTreeClassMatchCoordination) coordinator).addFrame(this);
        }
    }

    /**
     * Sets the status text and paints the label at once through its own graphics instead of
     * waiting for a repaint, so the text appears even while the event thread is busy.
     */
    public void changeStatus(String status) {
        status_jLabel.setText(status);
        status_jLabel.update(status_jLabel.getGraphics());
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
                    // Each instance gets force data before the layout starts; data it already has
                    // is kept.
                    GraphInstance gi = (GraphInstance) ai;
                    if (gi.fdata == null) {
                        gi.fdata = new ForceData();
                    }
                }

                // The layout runs on the connectivity currently chosen in the edges combo.
                force = new ForceDirectLayout((SimpleTreeModel) model, this, ForceDirectLayout.Strategy.ALL);
                force.start(getCurrentConnectivity());

                // updating flag
                forceRunning = true;
            } else {
                force.stop();
                forceRunning = false;
                // After stopping, updateImage moves the new positions into the panel and recentres
                // them.
                updateImage();
            }
        }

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

    /**
     * Only 0 and 1 change the flag; any other value leaves it as it is. No redraw is requested
     * here.
     */
    public void setDrawInstanceLabelsAsImages(int t) {
        if (t == 0) {
            showInstanceLabelAsImages = false;

        } else if (t == 1) {
            showInstanceLabelAsImages = true;

        }
    }

    /**
     * These drawing settings take effect on the next image rebuild, so cleanImage comes before
     * repaint.
     */
    public void setDrawInstancesAsImages(boolean drawAsImage) {
        ((SimpleTreeModel) model).setDrawAsImage(drawAsImage);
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
    
    public Integer getParentHighlightInstance() {
        return parentHighlightInstance;
    }

    public void setParentHighlightInstance(int parentHighlightInstance) {
        this.parentHighlightInstance = parentHighlightInstance;
    }

    /**
     * Drawing surface of the frame. It keeps an offscreen image of the model layers, rebuilt only
     * when it has been dropped or the model reports a change, and paints the selection overlays on
     * top on every paint. Its mouse listeners share the drag state fields: selinstance for moving,
     * selsource and seltarget for the rubber band, and selpolygon for the lasso.
     */
    public class ViewPanel extends JPanel {
        /**
         * Set by a left press on an instance that is already selected while moving is on. While it
         * is set, drags move the whole selection.
         */
        private SimpleTreeInstance selinstance;
        /**
         * Lasso built from the points of a right-button drag; non-null from the right press until
         * the release.
         */
        private Polygon selpolygon;
        /**
         * Start of the rubber band, set by a left press on empty space. seltarget follows the
         * pointer during the drag.
         */
        private Point selsource;
        private Point seltarget;
        private Color selcolor;
        /**
         * Set after a selection move, so mouseReleased rebuilds the background and sends one
         * change notice.
         */
        public boolean mouseDragged = false;
        /**
         * Hover text worked out by mouseMoved; null while the pointer is over no instance.
         */
        private String labelText;
        /**
         * Cached rendering of the model layers. null forces a rebuild at the next paint, and
         * getSnapshot copies it.
         */
        private BufferedImage image;
        private ColorScalePanel colorscale;
        private AbstractSelection selection;
        /**
         * When true and a scalar is selected, hover labels start with the instance's scalar value
         * in parentheses.
         */
        private boolean showClassOnLabel = false;
        private Image labelImage;
        private Point labelpos;
    	private boolean labelBold = false;
        private int labelSize = 12;


        public ViewPanel() {

            selcolor = Color.RED;
            this.setBackground(Color.WHITE);

            // Three listeners share this panel's drag state: motion drives moving and the rubber
            // band, clicks and presses drive selection, and the wheel scrolls Voronoi cells.
            addMouseMotionListener(new MouseMotionListener());
            addMouseListener(new MouseClickedListener());

            addMouseWheelListener(new MouseScrollListener());

            this.setLayout(new FlowLayout(FlowLayout.RIGHT));

        }

        @Override
        public JToolTip createToolTip() {
            JToolTip toolTip = super.createToolTip();

            toolTip.setBackground(Color.BLACK);
            toolTip.setForeground(Color.WHITE);

            return toolTip;
        }

        /**
         * Rebuilds the cached image when it is missing or the model is flagged changed, copies it
         * to the screen, and then draws the transient overlays: highlight shape, rubber band,
         * lasso and subtree arc. The layer order in the cache is background, Voronoi, subtree
         * outline, topic outline, instances and radial pie, so later layers cover earlier ones.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2=(Graphics2D)g;

            // Image buffering
            if (model != null && (image == null || model.hasChanged())) {
                SimpleTreeModel stModel = (SimpleTreeModel) model;

                Dimension size = getSize();
                // The buffer matches the panel's current size, so a view resized by zoom or layout
                // gets a buffer of the new size at the next rebuild. TYPE_INT_RGB has no alpha
                // channel, which is why the background is filled first.
                image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2Buffer = image.createGraphics();
                   
                /*
                 * Fill in background
                 */
                g2Buffer.setColor(getBackground());
                g2Buffer.fillRect(0, 0, size.width, size.height);

                if (highqualityrender) {
                    g2Buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                } else {
                    g2Buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                }

                /*
                 *  Draw a particular voronoi image
                 */
                if (treeVoronoi != null) {
                    treeVoronoi.paint(g2Buffer, highqualityrender);
                }

                /*
                 * if set to show outline, draw it
                 */
                if (showOutlineCheckBox.isSelected() && !((SimpleTreeModel)model).getSubTreeIds().isEmpty()) {
                    // The outline is recomputed on every rebuild from the subtree nodes' positions
                    // plus the midpoints of edges between them, then filled in the outline colour
                    // at the outline opacity. It is kept in the field so PDF export can reuse the
                    // last polygon.
                    treeOutline = new Outline();
                    List<Point2D> points = new ArrayList<>();
                    for (Integer subTreeNodeId : ((SimpleTreeModel)model).getSubTreeIds()) {
                        SimpleTreeInstance subtreeInst =  ((SimpleTreeModel)model).getInstanceById(subTreeNodeId);
                        
                        points.add(new Point2D.Double(subtreeInst.getX(), subtreeInst.getY()));
                    }
                
                    points.addAll(sampleEdges(((SimpleTreeModel)model).getSubTreeIds()));

                    treeOutline.compute(points, getSize());

                    g2Buffer.setColor(new Color(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), (int) (outlineColorOpacity * 255)));
                    g2Buffer.fillPolygon(treeOutline.getPolygon());
                } 

                // Topic outlines are skipped while the force layout runs. The polygon is filled
                // twice at the outline opacity, white first and then in colour, and the topic's
                // terms are drawn inside it at the label opacity.
                if (outlineTopic != null && !forceRunning) {
                    List<Point2D> points = new ArrayList<>();
                    for (Integer nodeId : outlineTopic.pointsIds) {
                        SimpleTreeInstance stInst =  ((SimpleTreeModel)model).getInstanceById(nodeId);
                        points.add(new Point2D.Double(stInst.getX(), stInst.getY()));
                    }
                    points.addAll(sampleEdges(outlineTopic.pointsIds));

                    outlineTopic.compute(points, size);

                    g2Buffer.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outlineColorOpacity));
                    g2Buffer.setColor(Color.WHITE);
                    g2Buffer.fillPolygon(outlineTopic.getPolygon());

                    g2Buffer.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outlineColorOpacity));
                    g2Buffer.setColor(outlineColor);
                    g2Buffer.fillPolygon(outlineTopic.getPolygon());

                    // The terms are wrapped as weighted Term objects in a Group bound to the
                    // outline polygon, and the Group draws them.
                    Group group = new Group(null);
                    ArrayList<Term> termList = new ArrayList<>();
                    for (Map.Entry<String, Float> entry : outlineTopic.terms.entrySet()) {
                        termList.add(new Term(entry.getKey(), entry.getValue()));
                    }
                    group.setTerms(termList);
                    group.setPolygon(outlineTopic.getPolygon());

                    g2Buffer.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outlineLabelOpacity));
                    group.fillPolygon();
                    group.draw(g2Buffer, highqualityrender);
                }

                if (showInstances.isSelected()) {
                    // The model draws straight into the image rather than through g2Buffer.
                    stModel.draw(image, highqualityrender);
                }

                // The pie is drawn last into the cache, so it sits above the instances.
                if (treeRadialPie != null) {
                    treeRadialPie.draw(g2Buffer);
                }

                g2Buffer.dispose();
            }
            if (image != null) {
                g2.drawImage(image, 0, 0, null);
            }

            // The highlight is drawn outside the cache, so setting or clearing it shows on the
            // next repaint without a rebuild.
            if (highlightShape != null) {
                g2.setColor(Color.GREEN);
                g2.draw(highlightShape);
            }
			
            // The rubber band is normalised so that width and height are positive. Source (50,80)
            // and target (20,30) give x=20, width=30, y=30, height=50.
            if (selsource != null && seltarget != null) {
                int x = selsource.x;
                int width = seltarget.x - selsource.x;
                int y = selsource.y;
                int height = seltarget.y - selsource.y;
                if (selsource.x > seltarget.x) {
                    x = seltarget.x;
                    width = selsource.x - seltarget.x;
                }
                if (selsource.y > seltarget.y) {
                    y = seltarget.y;
                    height = selsource.y - seltarget.y;
                }

                g2.setColor(selcolor);
                g2.drawRect(x, y, width, height);
                // The border is drawn at full opacity first, then the area is filled over it at
                // 45%.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                g2.fillRect(x, y, width, height);
            }
            if (selpolygon != null) {
                g2.setColor(selcolor);
                g2.drawPolygon(selpolygon);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                g2.fillPolygon(selpolygon);
            }
            // The arc set by other code is outlined in black on every paint.
            if(subTreePolygon != null) {
                g2.setColor(Color.BLACK);
                g2.draw(subTreePolygon);
            }
        }

        /**
         * Returns the midpoint of every edge of the selected connectivity whose two ends are both
         * in nodeIds; ends at (10,20) and (30,40) give (20,30). Added to the node positions, these
         * points put extra samples along the branches of the outline.
         */
        private List<Point2D> sampleEdges(List<Integer> nodeIds) {
            List<Point2D> points = new ArrayList<>();
            
            SimpleTreeModel stModel = (SimpleTreeModel ) model;
            
            for (Edge e : stModel.getSelectedConnectivity().getEdges()) {
                // contains scans the list, so the cost grows with the number of edges times the
                // number of ids.
                if (nodeIds.contains(e.getSource()) && nodeIds.contains(e.getTarget())) {
                    SimpleTreeInstance srcInst = stModel.getInstanceById(e.getSource());
                    SimpleTreeInstance tgtInst = stModel.getInstanceById(e.getTarget());
                    points.add(new Point2D.Float(
                            (srcInst.getX() + tgtInst.getX()) / 2.0f,
                            (srcInst.getY() + tgtInst.getY()) / 2.0f
                    ));
                }

            }
            return points;
        }
        

        /**
         * The buffer is 10 px larger in each dimension, and that margin keeps the background
         * colour. Write failures are logged here and passed on to the caller.
         */
        public void saveToPngImageFile(String filename) throws IOException {
            try {
                Dimension size = getSize();
                BufferedImage buffer = new BufferedImage(size.width + 10, size.height + 10, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = (Graphics2D) buffer.getGraphics();
                g2.setColor(view.getBackground());
                g2.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
                // paint renders the whole panel, overlays included, into the buffer starting at
                // its top-left corner.
                paint(g2);
                ImageIO.write(buffer, "png", new File(filename));
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }
        }

        /**
         * Dropping the cache is how callers force a full rebuild at the next paint.
         */
        public void cleanImage() {
            image = null;
        }

        /**
         * Sizes the panel 10% larger than the model in each dimension, so 1000x600 gives 1100x660,
         * then centres the model and forces a rebuild.
         */
        public void setModel(SimpleTreeModel model) {
            Dimension size = model.getSize();
            setPreferredSize(new Dimension((int)(size.width*1.1), (int)(size.height*1.1)));
            setSize(new Dimension((int)(size.width*1.1), (int)(size.height*1.1)));
            centerModel(model);
            cleanImage();
            repaint();
        }

        /**
         * Moves every instance by the offset that puts the centre of the model's bounding box at
         * the centre of the panel. Example: a panel of 800x600 and a box at x=100, y=50 of size
         * 200x100 give widthOffset 400-200 = 200 and heightOffset 300-100 = 200. Positions change
         * in place, so the shift stays in the model.
         */
        public void centerModel(SimpleTreeModel model) {
            Dimension panelSize = getSize();
            Rectangle modelBB = model.getBoundingBox();

            // A model larger than the panel is left where it is
            if(modelBB.getWidth()>panelSize.getWidth() || modelBB.getHeight()>panelSize.getHeight()){
                return ;
            }
            // Integer division rounds both halves down, so odd sizes can leave the model off
            // centre by one pixel.
            int heightOffset = (panelSize.height / 2) - (modelBB.y + modelBB.height / 2);
            int widthOffset = (panelSize.width / 2) - (modelBB.x + modelBB.width / 2);
            for (AbstractInstance instance : model.getInstances()) {
                float x = ((SimpleTreeInstance) instance).getX();
                float y = ((SimpleTreeInstance) instance).getY();
                x += widthOffset;
                y += heightOffset;
                ((SimpleTreeInstance) instance).setX(x);
                ((SimpleTreeInstance) instance).setY(y);
            }

        }

        /**
         * Replaces the active tool; null leaves clicks and drags without a selection handler.
         */
        public void setSelection(AbstractSelection selection) {
            this.selection = selection;
        }

        /**
         * Records the scalar as the model's colour scalar and notifies its observers.
         */
        public void colorAs(Scalar scalar) {
            if (model != null) {
                ((SimpleTreeModel) model).setSelectedScalar(scalar);
                model.notifyObservers();
            }
        }

        public void drawEdges(Connectivity conn) {
            if (model != null) {
                ((SimpleTreeModel) model).setSelectedConnectivity(conn);
                model.notifyObservers();
            }
        }

        /**
         * Scales the model by 1.1, sizes the panel 5% beyond the new model size and recentres.
         * zoomOut uses 0.9091, close to 1/1.1, so one zoom in followed by one zoom out comes back
         * to almost the starting scale (1.1 x 0.9091 = 1.00001).
         */
        public void zoomIn() {
            if (model != null) {
                ((SimpleTreeModel) model).zoom(1.1f);
                Dimension size = ((SimpleTreeModel) model).getSize();
                setPreferredSize(new Dimension((int)(size.width*1.05), (int)(size.height*1.05)));
                setSize(new Dimension((int)(size.width*1.05), (int)(size.height*1.05)));
                centerModel((SimpleTreeModel) model);
                model.notifyObservers();
            }
        }

        /**
         * Inverse of zoomIn, with the same panel sizing and recentring.
         */
        public void zoomOut() {
            if (model != null) {
                ((SimpleTreeModel) model).zoom(0.9091f);
                Dimension size = ((SimpleTreeModel) model).getSize();
                setPreferredSize(new Dimension((int)(size.width*1.05), (int)(size.height*1.05)));
                setSize(new Dimension((int)(size.width*1.05), (int)(size.height*1.05)));
                size = getSize();
                centerModel((SimpleTreeModel) model);
                model.notifyObservers();
            }
        }

        /**
         * Moves all instances so the smallest x and y sit 30 px from the panel's top-left, then
         * sizes the panel to the model's extent plus 30 px on every side. Example: x from 100 to
         * 500 shifts each x by -70 and gives a width of 460. The first instance seeds the
         * extremes, so at least one instance must exist.
         */
        public void adjustPanel(){
            
            float iniX = ((GraphInstance) model.getInstances().get(0)).getX();
            float iniY = ((GraphInstance) model.getInstances().get(0)).getY();
            
            float max_x = iniX;
            float max_y = iniY;
            
            float min_x = iniX;
            float min_y = iniY;
            int margin = 30;
            
            for(int i = 0; i< model.getInstances().size(); i++){
                float x = ((GraphInstance) model.getInstances().get(i)).getX();
                // The min test is skipped when a new max was found. Since both extremes start at
                // the first value, a value above the max can never also be below the min.
                if(max_x < x){
                    max_x = x;
                }
                else{
                    if(min_x > x)
                        min_x = x;
                }
                float y = ((GraphInstance) model.getInstances().get(i)).getY();
                if(max_y < y){
                    max_y = y;
                }
                else{
                    if(min_y > y)
                        min_y = y;
                }
            }
            for(AbstractInstance ai: model.getInstances()){
                GraphInstance pi = (GraphInstance) ai;
                pi.setX(pi.getX() + margin - min_x);
                pi.setY(pi.getY() + margin - min_y);
            }
            
            Dimension d = getSize();
            // The panel holds the shifted positions with the margin on every side.
            d.width = (int) (max_x - min_x) + 2 * margin;
            d.height = (int) (max_y - min_y) + 2 * margin;
            setSize(d);
            setPreferredSize(d);
            model.notifyObservers();
            
            // The model and the model of every ancestor frame are notified, following parent links
            // up to the top frame.
            if (parentFrame != null ){
                SimpleTreeFrame ancestorFrame = parentFrame;
                while (ancestorFrame != null){
                    ancestorFrame.getModel().notifyObservers();
                    ancestorFrame = ancestorFrame.getParentFrame();
                }
            }            
        }
        
        /**
         * Clears the model selection and any selected Voronoi cells, then passes the model's
         * selection after cleaning to each coordinator, so linked views can update theirs.
         */
        public void cleanSelectedInstances() {
            if (model != null) {
                model.cleanSelectedInstances();
                if (treeVoronoi  != null) {
                    for (Cell cell : treeVoronoi.getCells()) {
                        cell.setSelected(false);
                    }
                    treeVoronoi.clearImage();
                }
                model.notifyObservers();
                for (int i = 0; i < getCoordinators().size(); i++) {
                    getCoordinators().get(i).coordinate(model.getSelectedInstances(), null);
                }
            }
        }

        /**
         * Removal goes through the model, and the notice redraws the view.
         */
        public void removeSelectedInstances() {
            if (model != null) {
                model.removeSelectedInstances();
                model.notifyObservers();
            }
        }

        /**
         * Lasso selection: the instances the model finds inside the polygon, keeping only graph
         * instances.
         */
        public ArrayList<AbstractInstance> getSelectedInstances(Polygon polygon) {
            ArrayList<AbstractInstance> selected = new ArrayList<AbstractInstance>();
            if (model != null) {
                ArrayList<ProjectionInstance> inPolygon = ((SimpleTreeModel) model).getInstancesByPosition(polygon);
                for (ProjectionInstance pi : inPolygon) {
                    if (pi instanceof GraphInstance) {
                        selected.add(pi);
                    }
                }
            }
            return selected;
        }

        /**
         * Rubber-band selection. The rectangle is normalised with min and abs, so any drag
         * direction gives the same area.
         */
        public ArrayList<AbstractInstance> getSelectedInstances(Point source, Point target) {
            ArrayList<AbstractInstance> selinstances = new ArrayList<AbstractInstance>();
            if (model != null) {
                int x = Math.min(source.x, target.x);
                int width = Math.abs(source.x - target.x);
                int y = Math.min(source.y, target.y);
                int height = Math.abs(source.y - target.y);

                java.awt.Rectangle rect = new java.awt.Rectangle(x, y, width, height);
                ArrayList<ProjectionInstance> inRectangle = ((SimpleTreeModel) model).getInstancesByPosition(rect);
                for (ProjectionInstance pi : inRectangle) {
                    if (pi instanceof GraphInstance) {
                        selinstances.add(pi);
                    }
                }
            }

            return selinstances;
        }

        /**
         * Keeps only valid instances. null input gives null, and an empty list gives an empty
         * list.
         */
        public ArrayList<AbstractInstance> getValidSelectedInstances(ArrayList<AbstractInstance> insts) {
            ArrayList<AbstractInstance> selinsts = null;
            if (insts != null) {
                selinsts = new ArrayList<AbstractInstance>();
                for (int i = 0; i < insts.size(); i++) {
                    if (((GraphInstance) insts.get(i)).isValid()) {
                        selinsts.add(insts.get(i));
                    }
                }
            }
            return selinsts;
        }

        /**
         * Keeps the colour scale, when there is one, on the same background as the panel.
         */
        public void setBackground(Color bg) {
            super.setBackground(bg);
            if (colorscale != null) {
                colorscale.setBackground(bg);
            }
        }

        /**
         * Removes every instance whose value under the scalar named cdata equals val exactly,
         * compared as floats; val 2.0 removes instances holding 2.0 but not 2.0001.
         */
        public void removeInstancesWithScalar(float val) {
            if (model != null) {
                ArrayList<AbstractInstance> insts = new ArrayList<AbstractInstance>();
                Scalar scalar = ((SimpleTreeModel) model).addScalar("cdata");
                Iterator itr = model.getInstances().iterator();
                while (itr.hasNext()) {
                    GraphInstance gi = (GraphInstance) itr.next();
                    if (gi.getScalarValue(scalar) == val) {
                        insts.add(gi);
                    }
                }
                model.removeInstances(insts);
                model.notifyObservers();
            }
        }

        class MouseMotionListener extends MouseMotionAdapter {

            /**
             * Hover handling. It builds an HTML tooltip with the node id, plus the cluster size
             * for cluster nodes, and then works out the hover label or image. When the pointer is
             * over no instance, the label, image, position and tooltip are cleared.
             */
            @Override
            public void mouseMoved(MouseEvent evt) {
                super.mouseMoved(evt);
                if (model == null) {
                    return;
                }
                AbstractInstance instance = ((SimpleTreeModel) model).getInstanceByPosition(evt.getPoint());
                String toolTipText = null;
                if (instance != null) {
                    if (instance instanceof ClusterSimpleTreeInstance) {
                        toolTipText = "<html>";
                        toolTipText += "<font size=4><b> NodeId: " + instance.getId() + "</b></font><hr>";
                        if (((ClusterSimpleTreeInstance) instance).getCluster() != null) {
                            toolTipText += "<b>Size:</b> " + ((ClusterSimpleTreeInstance) instance).getCluster().getSize() + "<br/>";
                        } else if (((ClusterSimpleTreeInstance) instance).getTreeCluster() != null) {
                            toolTipText += "<b>Size:</b> " + ((ClusterSimpleTreeInstance) instance).getTreeCluster().getSize() + "<br/>";
                        }
                        // textlevel reports the levels below a cluster node: height 3 gives ' (3
                        // levels below)' and height 1 gives ' (1 level below)'. Height 0 keeps
                        // whatever text it had before.
                        if (((ClusterSimpleTreeInstance) instance).getLevelHeight() > 1) {
                            textlevel = " (" + ((ClusterSimpleTreeInstance) instance).getLevelHeight() + " levels below)";
                        }
                        if (((ClusterSimpleTreeInstance) instance).getLevelHeight() == 1) {
                            textlevel = " (" + ((ClusterSimpleTreeInstance) instance).getLevelHeight() + " level below)";
                        }
                    } else {
                        textlevel = "";
                        toolTipText = "<html>";
                        toolTipText += "<font size=4><b> NodeId: " + instance.getId() + "</b></font>";
                    }
                    setToolTipText(toolTipText);

                    //update the instance label
                    if (!showInstanceLabelAsImages) {
                        // Label precedence: the model's label map (for cluster nodes keyed by the
                        // medoid id), then the scalar value with the id when class display is on,
                        // then the matrix label of the instance's row, and finally the id.
                        if (((SimpleTreeModel) model).getLabels() != null) {
                            String text;
                            if (instance instanceof ClusterSimpleTreeInstance) {
                                int id = ((ClusterSimpleTreeInstance) instance).getMedoidId();
                                text = ((SimpleTreeModel) model).getLabels().get(id);
                            } else {
                                text = ((SimpleTreeModel) model).getLabels().get(instance.getId());
                            }
                            if (showClassOnLabel && ((SimpleTreeModel) model).getSelectedScalar() != null) {
                                text = "(" + ((SimpleTreeInstance) instance).getScalarValue(((SimpleTreeModel) model).getSelectedScalar()) + ") " + text;
                            }
                            if (text != null && !text.isEmpty()) {
                                labelText = text.trim();
                            } else {
                                labelText = Integer.toString(instance.getId());
                            }
                        } else if (showClassOnLabel && ((SimpleTreeModel) model).getSelectedScalar() != null) {
                            labelText = "(" + ((SimpleTreeInstance) instance).getScalarValue(((SimpleTreeModel) model).getSelectedScalar()) + ") " + Integer.toString(instance.getId());
                        } else if (matrix != null) {
                            // searchMatrixByID falls back to the id itself when the id is absent,
                            // so the matrix label is read only after confirming that the id is in
                            // the matrix.
                            int row = searchMatrixByID(matrix, instance.getId());
                            if (matrix.getIds().contains(instance.getId())) {
                                labelText = matrix.getLabel(row);
                            } else {
                                labelText = Integer.toString(instance.getId());
                            }
                        } else {
                            labelText = Integer.toString(instance.getId());
                        }

                        // Labels over 100 characters keep their first 96 characters and gain
                        // '...', giving 99 characters in all.
                        if (labelText.trim().length() > 0 && labelText.length() > 100) {
                            labelText = labelText.substring(0, 96) + "...";
                        }
                    } else {
                        // In image mode the model's image map comes first. Otherwise a collection
                        // is used, either the frame's own or one opened from the model's image
                        // path, and the image is looked up by the instance's label.
                        if (((SimpleTreeModel) model).getImages() != null) {
                            Image img = ((SimpleTreeModel) model).getImages().get(instance.getId());
                            if (img != null) {
                                labelImage = img;
                            }
                        } else if ((imageCollection != null
                                || ((SimpleTreeModel) model).getImageCollectionPath() != null
                                && !((SimpleTreeModel) model).getImageCollectionPath().isEmpty())) {
                            ImageCollection im = (imageCollection != null) ? imageCollection : new ImageCollection(((SimpleTreeModel) model).getImageCollectionPath());
                            try {
                                String imagename = ((SimpleTreeModel) model).getLabels().get(instance.getId());
                                labelImage = im.getImage(imagename);
                            } catch (IOException ex) {
                                Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                    // The label follows the pointer position, and the repaint shows the new
                    // tooltip state.
                    labelpos = evt.getPoint();
                    repaint();
                } else {
                    labelImage = null;
                    labelText = null;
                    labelpos = null;
                    view.setToolTipText(null);
                    repaint();
                }
            }

            /**
             * Three drag modes, chosen by what mousePressed recorded: moving the selection,
             * stretching the rubber band, or extending the lasso.
             */
            @Override
            public void mouseDragged(MouseEvent evt) {
                if (selinstance != null) {
                    if (model.hasSelectedInstances()) {
                        // The offset runs from the grabbed instance's current position to the
                        // pointer; an instance at (100,100) and the pointer at (105,98) give
                        // (5,-2). Every selected instance moves by it, the grabbed one included,
                        // so it follows the pointer.
                        float x = evt.getX() - selinstance.getX();
                        float y = evt.getY() - selinstance.getY();
                        for (AbstractInstance ai : model.getSelectedInstances()) {
                            GraphInstance gi = (GraphInstance) ai;
                            gi.setX(x + gi.getX());
                            gi.setY(y + gi.getY());
                            // Update Parent's Cluster position
                            if (parentFrame != null) {
                                // Only in area-highlight mode (-1) does the parent frame's cluster
                                // follow the moved instances.
                                if (parentHighlightInstance == -1) {
                                    TreeBranchZoomSelection.updateParentInstancePosition(parentFrame, SimpleTreeFrame.this, (SimpleTreeInstance) gi, new Point2D.Float(x, y));
                                }
                            }
                        }
                        // adjustPanel refits the panel and moves the positions back to the margin
                        // after every step.
                        adjustPanel();
                        ViewPanel.this.mouseDragged = true;
                        // A background that is shown is replaced on each drag step by a plain
                        // Voronoi mesh, whatever type was chosen. mouseReleased then rebuilds the
                        // chosen type.
                        if (treeVoronoi != null) {
                            treeVoronoi = new TreeVoronoi((SimpleTreeModel) model);
                            treeVoronoi.setAlpha(voronoiColorAlphaSlider.getValue() / 100f);
                            treeVoronoi.setBackgroundAlpha(voronoiBackgroundAlphaSlider.getValue() / 100f);
                            treeVoronoi.setEdgeAlpha(voronoiEdgeAlphaSlider.getValue() / 100f);
                            treeVoronoi.scaleEuclidian(voronoiScaleSlider.getValue());
                            treeVoronoi.build(new Rectangle(((SimpleTreeModel) model).getSize()));
                        }
                    }
                } else if (selsource != null) {
                    seltarget = evt.getPoint();
                } else {
                    // Without a grabbed instance or a rubber band, drag points extend the lasso,
                    // if one was started.
                    if (selpolygon != null) {
                        selpolygon.addPoint(evt.getX(), evt.getY());
                    }
                }
                repaint();
            }
        }

        class MouseScrollListener implements MouseWheelListener {

            /**
             * Scrolls the content of the Voronoi cell under the pointer. A positive wheel
             * rotation, toward the user, calls scrollUp, and a negative one calls scrollDown.
             * Nothing happens without a background.
             */
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (model == null || treeVoronoi == null) {
                    return;
                }
                Cell c = treeVoronoi.getCell(e.getX(), e.getY());
                // Outside every cell there is nothing to scroll.
                if (c == null) {
                    return;
                }
                if (e.getWheelRotation() > 0) {
                    treeVoronoi.scrollUp(c);
                } else {
                    treeVoronoi.scrollDown(c);
                }
                model.setChanged();
                model.notifyObservers();
            }
        }

    	class MouseClickedListener extends MouseAdapter{

    	
    	/**
    	 * AWT delivers a click only when press and release happen at the same spot, so these
    	 * branches handle point clicks and drags end in mouseReleased. A left click on an instance
    	 * selects it (Ctrl toggles it within the selection), a left click on empty space selects
    	 * the instances in the Voronoi cell there, and a right click clears everything.
    	 */
    	@Override
    	public void mouseClicked(MouseEvent evt){
    		super.mouseClicked(evt);
    		if(evt.getButton() == MouseEvent.BUTTON1){
    			if(model == null){
    				return;
    			}
    			AbstractInstance instance = ((SimpleTreeModel)model).getInstanceByPosition(evt.getPoint());
    			if(instance != null){
    				// The status first shows one instance; the branches below replace it with the
    				// real count.
    				changeStatus("Number of Instances in Selection: 1");
    				if(evt.isControlDown()){
    					// toggle the clicked instance in the current selection
    					ArrayList<AbstractInstance> instances = new ArrayList<AbstractInstance>();
    					// The old selection is saved, then the model is cleared so the selection
    					// tool reports only what the clicked instance adds, which can be several
    					// instances. Each reported instance is then toggled: removed from the
    					// saved list if present, added otherwise.
    					instances.addAll(model.getSelectedInstances());
    					model.cleanSelectedInstances();
    					ArrayList<AbstractInstance> inst = new ArrayList<AbstractInstance>();
    					inst.add(instance);
    					if(selection != null){
    						selection.selected(inst);
    					}
    					
    					if(model.getSelectedInstances() != null){
    						for(int i=0; i<model.getSelectedInstances().size(); i++){
    							if(instances.contains(model.getSelectedInstances().get(i))){
    								instances.remove(model.getSelectedInstances().get(i));
    							}else{
    								instances.add(model.getSelectedInstances().get(i));	
    							}
    						}
    					}
    					model.setSelectedInstances(instances);
    					model.setChanged();
    					// Share of valid instances that are selected, formatted with at most two
    					// decimals; 3 of 40 gives 7.5.
    					float perc = 100*((float)((SimpleTreeModel)model).getValidSelectedInstances().size()/((SimpleTreeModel)model).getValidInstances().size());
    					DecimalFormat df = new DecimalFormat("0.##");
    					changeStatus("Number of Instances in Selection: " +((SimpleTreeModel)model).getValidSelectedInstances().size() + "(" + df.format(perc) + "%)");
						// Cells that contain a valid selected instance are marked selected, and
						// both the Voronoi and the view caches are dropped so the marks are drawn.
						if(treeVoronoi != null){
							for(Cell cell: treeVoronoi.getCells()){
								cell.setSelected(false);
							}
							for(AbstractInstance selectedInstance: model.getSelectedInstances()){
								SimpleTreeInstance stInstance = (SimpleTreeInstance)selectedInstance;
								if(!stInstance.isValid()){
									continue;
								}
									for(Cell cell: treeVoronoi.getCells()){
										if(cell.contains((int)stInstance.getX(),(int)stInstance.getY())){
											cell.setSelected(true);
										}
									}
							}
							treeVoronoi.clearImage();
							view.cleanImage();
						}

    					}else{
    						if(model.getSelectedInstances() != null){
    							// Plain click: the model selects just this instance, then the
    							// active tool receives it and may change the selection further.
    							model.setSelectedInstance(instance);
    							if(selection != null){
	    							ArrayList<AbstractInstance> instances = new ArrayList<AbstractInstance>();
	    							instances.add(instance);
	    							if(selection instanceof TreeClassSelection){
	    								
	    							}
	    							selection.selected(instances);
    							}

								// The count defaults to 1 when the model cannot report its valid
								// selection.
								int numSelInst = 1;

								if(((SimpleTreeModel) model).getValidSelectedInstances() != null){
									numSelInst = ((SimpleTreeModel) model).getValidSelectedInstances().size();
								}

								float perc = 100*((float)numSelInst /((SimpleTreeModel)model).getValidInstances().size());
    							DecimalFormat df = new DecimalFormat("0.##");
    							changeStatus("Number of Instances in Selection: " + numSelInst + " (" + df.format(perc) + "%)");
								if(treeVoronoi != null){
									for(Cell cell: treeVoronoi.getCells()){
										cell.setSelected(false);
									}
									for(AbstractInstance selectedInstance: model.getSelectedInstances()){
										SimpleTreeInstance stInstance = (SimpleTreeInstance)selectedInstance;
										if(!stInstance.isValid()){
											continue;
										}
											for(Cell cell: treeVoronoi.getCells()){
												if(cell.contains((int)stInstance.getX(),(int)stInstance.getY())){
													cell.setSelected(true);
												}
											}
									}
									treeVoronoi.clearImage();
									view.cleanImage();
								}

    						}

    					}
    			
    				model.notifyObservers();
    				
    			}else{
    				// Empty space: the cell under the pointer is marked and every other cell
    				// unmarked, and all valid instances whose truncated positions lie inside that
    				// cell go to the active tool. Without a background nothing changes here.
    				if(treeVoronoi != null){
    					Cell selectedCell = null;
						for(Cell cell: treeVoronoi.getCells()){
							if(cell.contains(evt.getX(), evt.getY())){
								selectedCell = cell;
								cell.setSelected(true);
								SimpleTreeUtil.getPolygonMainAngles(cell.getShape());
							}else{
								cell.setSelected(false);
							}
						}
						if(selectedCell != null){
							model.cleanSelectedInstances();
							ArrayList<AbstractInstance> instances = new ArrayList<AbstractInstance>();
							for(AbstractInstance inst: model.getInstances()){
								 SimpleTreeInstance treeInstance = (SimpleTreeInstance)inst;
				                 if(!treeInstance.isValid()){
				                     continue;
				                 }
								if(selectedCell.contains((int)treeInstance.getX(), (int)treeInstance.getY())){
									instances.add(inst);
								}
							}
							if(selection != null){
								selection.selected(instances);
							}
							model.setChanged();
						}
	    				if(treeVoronoi != null){
							treeVoronoi.clearImage();
	    				}
	    				view.cleanImage();
    				}
    			
	    	        	
	    			// A notice is sent only when something above flagged the model as changed.
	    			if(model.hasChanged()){
	    				if(treeVoronoi != null){
	    				}
	    				model.notifyObservers();
	    			}
    			}
    		}else if( evt.getButton() == MouseEvent.BUTTON3){
    			// Right click: clears cell marks, the selection and the coordinated views, and
    			// resets the status. A right drag ends in mouseReleased instead, where the lasso
    			// selects.
    			if(treeVoronoi != null){
    				for(Cell cell: treeVoronoi.getCells()){
    					cell.setSelected(false);
    				}
    				
    				treeVoronoi.clearImage();
    			}
    			cleanSelectedInstances();
    			changeStatus("Number of Instances in Selection: 0");
    		}
    	}
    	/**
    	 * Records how the coming drag is read. A left press on an already selected instance, with
    	 * moving on, grabs the selection; a left press on empty space starts a rubber band; a
    	 * right press starts a lasso at the pointer. A left press on an unselected instance starts
    	 * nothing.
    	 */
    	@Override
    	public void mousePressed(MouseEvent evt){
    		super.mousePressed(evt);
    		if(evt.getButton() == MouseEvent.BUTTON1){
    			selinstance = null;
    			if(model != null){
	    			AbstractInstance instance = ((SimpleTreeModel)model).getInstanceByPosition(evt.getPoint());
	            	if(instance != null){
		            	if(moveinstances){
			        		if(model.getSelectedInstances().contains(instance)){
			        			selinstance = (SimpleTreeInstance)instance;
			        		}
		            	}
	            	}else{
	                    selsource = evt.getPoint();
	            	}
    			}
    		}else if(evt.getButton() == MouseEvent.BUTTON3){
    			selpolygon  = new Polygon();
    			selpolygon.addPoint(evt.getX(),evt.getY());
    		}
    	}

        /**
         * Finishes a rubber band or lasso: selects the instances inside, reports the count of
         * valid ones with their percentage, passes all found instances to the active tool and
         * marks the Voronoi cells that contain them. The drag state is then reset. A finished
         * selection move instead rebuilds the background and sends one notice.
         */
        @Override
        public void mouseReleased(MouseEvent evt){
            super.mouseReleased(evt);

            if(model != null){
            	
	            // && binds tighter than ||, so this reads as (rubber band complete) or (lasso
	            // present).
	            if(selsource != null && seltarget != null || selpolygon != null){
	            	ArrayList<AbstractInstance> instances=null;
	            	// When both exist, the lasso wins over the rectangle.
	            	if(selpolygon !=null){
	            		instances = getSelectedInstances(selpolygon);
	            	}else{
	            		instances = getSelectedInstances(selsource,seltarget);
	            	}
	            	            	
	                if(instances!= null && !instances.isEmpty()){
	                    ArrayList<AbstractInstance> selinsts = getValidSelectedInstances(instances);
		    			float perc = 100*((float)selinsts.size()/((SimpleTreeModel)model).getValidInstances().size());
		    			DecimalFormat df = new DecimalFormat("0.##");
		    			changeStatus("Number of Instances in Selection: " + selinsts.size()+ "(" +df.format(perc) +"%)");
	                	if(selection != null){
	                		selection.selected(instances);
	                		if(treeVoronoi != null){
	                			for(Cell cell: treeVoronoi.getCells()){
	                				cell.setSelected(false);
	                				for(AbstractInstance selInst:instances){
	                					SimpleTreeInstance selectedNode = (SimpleTreeInstance)selInst;
	                					if(cell.contains((int)selectedNode.getX(),(int)selectedNode.getY())){
	                						cell.setSelected(true);
	                					}
	                				}
	                			}
	    	        			treeVoronoi.clearImage();
	    	        			view.cleanImage();
			        			model.setChanged();
	                		}
	        			}
	                	
	                }else{
	                	repaint();
	                }
	                
                	// The state is cleared even when nothing was inside, so the next press starts
                	// fresh.
                	selpolygon =null;
	                selinstance = null;
	                selsource = null;
	                seltarget = null;
                	model.notifyObservers();
	            }
            }
	            
	        // After a move, the chosen background type is rebuilt once from the final positions
	        // instead of on every drag step.
	        if(mouseDragged){
	           	if(treeVoronoi != null){
	           		createTreeVoronoi();
	           	}
	           	mouseDragged = false;
	           	model.setChanged();
               	selpolygon =null;
	            selinstance = null;
	            selsource = null;
	            seltarget = null;
               	model.notifyObservers();
           	}
        	
        }
        
    	}
    }

    /**
     * Used when hover labels are drawn; the size is stored on the view.
     */
    public void setLabelSize(int size) {
    	view.labelSize = size;
    }

    
    /**
     * Returns a deep copy of the cached image, or null when it has not been built yet.
     */
    public BufferedImage getSnapshot(){
    	
		if(view.image == null){
        	return null;
		}


        BufferedImage viewImage = view.image;
        ColorModel cm = viewImage.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        // copyData gives the copy its own raster, so later redraws of the view do not change the
        // snapshot.
        WritableRaster raster = viewImage.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}
	/**
	 * Scales the image to fit a 300x330 box while keeping its shape, and adds it to this frame's
	 * content panel in a ThumbnailPanel tied to parentFrame. Portrait images get height 330 and
	 * width 300 times width/height; landscape images get width 300 and height 330 times
	 * height/width. Example: 600x400 gives 300x220, and 400x600 gives 200x330.
	 */
	public void addThumbnail(BufferedImage bi, SimpleTreeFrame parentFrame) {
		if (bi == null || parentFrame == null) {
			Logger.getLogger("SimpleTreeFrame").log(Level.WARNING, "Error. Could not add thumbnail");
			return;
		}
		ThumbnailPanel thumbnailPanel = new ThumbnailPanel(parentFrame);

		// get the image and compute an appropriate image size for
		// ThumbnailPanel
		float aspect = 0;
		float thumbnailWidth, thumbnailHeight;
		if (bi.getHeight() >= bi.getWidth()) {
			aspect = (float) bi.getWidth() / (float) bi.getHeight();
			thumbnailWidth = 300.0f * aspect;
			thumbnailHeight = 330.0f;
		} else {
			aspect = (float) bi.getHeight() / (float) bi.getWidth();
			thumbnailWidth = 300.0f;
			thumbnailHeight = 330.0f * aspect;
		}
		BufferedImage thumbnailImage;
		try {
			// A failed resize is logged and nothing is added.
			thumbnailImage = Thumbnails.of(bi).size((int) thumbnailWidth, (int) thumbnailHeight).asBufferedImage();
		} catch (IOException ex) {
			Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
			thumbnailImage = null;
		}
		if (thumbnailImage != null) {
			thumbnailPanel.setImage(thumbnailImage);
			this.contentPanel.add(thumbnailPanel);
			this.contentPanel.revalidate();
		}
	}
	
    
    public void setLabelBold(boolean bold){
    	this.view.labelBold = bold;
    }
    
    public int getLabelSize() {
    	return this.view.labelSize;
    }
    
	public boolean isLabelBold() {
		return this.view.labelBold;
	}
	public void setShowClassOnLabel(boolean showClassOnLabel) {
		this.view.showClassOnLabel = showClassOnLabel;
		
	}
	
	
	public void setShowInstanceLabel(boolean asImages) {
		showInstanceLabelAsImages=asImages;
		view.cleanImage();
		view.repaint();
	}
	
	 /**
	  * Id -1 is what focus loss passes to clear the highlight.
	  */
	 public void setHighlightInstance(int highlightInstance){
	    	((SimpleTreeModel)model).setHighLightInstanceId(highlightInstance);
	    }
	public MultiscaleData getClusterData() {
		return clusterData;
	}

	public void setClusterData(MultiscaleData clusterData) {
		this.clusterData = clusterData;
	}

	public void setSupertreeFile(SupertreeFile stFile) {
		this.stFile = stFile;
	}

	public SupertreeFile getSupertreeFile() {
		return this.stFile;
	}

	public void setShowInstances(boolean selected) {
		this.showInstances.setSelected(selected);
	}
	
	public void setShowInstanceLabelAsImages(boolean selected) {
		this.showInstanceLabelAsImages=selected;
		
	}
	
	public void setShowViewImages(boolean showViewImages){
		this.showViewImages = showViewImages;
	}
	
	/**
	 * Without an argument the flag is toggled.
	 */
	public void setShowViewImages(){
		this.showViewImages = !this.showViewImages;
	}
	
	public boolean getShowViewImages(){
		return showViewImages;
	}
	
	public ImageCollection getImageCollection(){
		return imageCollection;
	}
	
	public void setImageCollection(ImageCollection imageCollection){
		this.imageCollection = imageCollection;
	}
	
	public void setShowImageVoronoiType(int showImageVoronoiType){
		this.showImageVoronoiType = showImageVoronoiType;
	}
	
	public int getShowImageVoronoiType(){
		return showImageVoronoiType;
	}
	
	public void setValueGroupCells(int valuegroupcells){
		this.valuegroupcells = valuegroupcells;
	}
	
	public int getValueGroupCells(){
		return valuegroupcells;
	}
	
	public float getValueAlphaCells(){
		return alphacells;
	}
	
	public void setValueAlphaCells(float alphacells){
		this.alphacells = alphacells;
	}
	
	public int getVoronoiColorAlpha() {
		return voronoiColorAlphaSlider.getValue();
	}

	/**
	 * Moves the slider and applies value/100 to an existing background; 80 gives 0.8.
	 */
	public void setVoronoiColorAlpha(int value) {
		voronoiColorAlphaSlider.setValue(value);

		if (treeVoronoi != null) {
			treeVoronoi.setAlpha(value / 100.0f);
			model.setChanged();
			model.notifyObservers();
		}
	}
	
	public int getVoronoiBackgroundAlpha() {
		return voronoiBackgroundAlphaSlider.getValue();
	}
	public void setVoronoiBackgroudAlpha(int value) {
		voronoiBackgroundAlphaSlider.setValue(value);
		if (treeVoronoi != null) {
			treeVoronoi.setBackgroundAlpha(value / 100.0f);
			model.setChanged();
			model.notifyObservers();
		}
	}
	
	
	public int getVoronoiEdgesAlpha() {
		return voronoiEdgeAlphaSlider.getValue();
	}

	public void setVoronoiEdgesAlpha(int value) {
		voronoiEdgeAlphaSlider.setValue(value);
		if (treeVoronoi != null) {
			treeVoronoi.setEdgeAlpha(value / 100.0f);
			model.setChanged();
			model.notifyObservers();
		}
	}
	/**
	 * Stores the cell alpha and moves the colour opacity slider; its change listener applies the
	 * slider value to an existing background.
	 */
	public void setJSAlphaCells(int jsPos, float alphacells){
		this.alphacells = alphacells;
		this.voronoiColorAlphaSlider.setValue(jsPos);
	}
	
	/**
	 * Stores the group value and moves the scale slider; its change listener rebuilds an existing
	 * background at the new scale.
	 */
	public void setJSGroups(int jsPos, int valuegroupcells){
		this.valuegroupcells = valuegroupcells;
		this.voronoiScaleSlider.setValue(jsPos);
	}
	/**
	 * Copies this frame's view settings to a child frame: image collection and path, Show
	 * Instances, Voronoi type, label-as-image mode, the active tool, the scale and colour-alpha
	 * sliders, and the matrix.
	 */
	public void setSubFrameVariables(SimpleTreeFrame nframe){
		nframe.setImageCollection(imageCollection);
		SimpleTreeModel childModel =(SimpleTreeModel)nframe.getModel(); 
		// The child's model must already be set for the image path to be copied.
		if( childModel != null){
			childModel.setImageCollectionPath(((SimpleTreeModel)this.model).getImageCollectionPath());
		}
		nframe.setShowInstances(showInstances.isSelected());
		nframe.setShowImageVoronoiType(this.showImageVoronoiType);
		nframe.setShowInstanceLabelAsImages(this.showInstanceLabelAsImages);
		// The tool is copied by tooltip match through the child's setSelection, so the child gets
		// its own tool of the same kind.
		nframe.setSelection(getSelection());
		nframe.setJSGroups(this.voronoiScaleSlider.getValue(),this.valuegroupcells);
		nframe.setJSAlphaCells(this.voronoiColorAlphaSlider.getValue(), this.alphacells);
		nframe.setMatrix(matrix);
	}
	
	 /**
	  * True as soon as any instance is a cluster node.
	  */
	 private boolean isMultiscale(){
	    	ArrayList<AbstractInstance> instances = this.model.getInstances();
	    	for(AbstractInstance in:instances){
	    		if(in instanceof ClusterSimpleTreeInstance){
	    			return true;
	    		}
	    	}
	    	return false;
	    }
	    
	    /**
	     * One id list per instance, in input order. A cluster node contributes its medoid ids, a
	     * valid leaf its matrix row (or its own id when absent from the matrix), and an invalid
	     * leaf an empty list.
	     */
	    public ArrayList<ArrayList<Integer>> getClustersIDs(ArrayList<AbstractInstance> instances) {
	    	  ArrayList<ArrayList<Integer>> list = new ArrayList<ArrayList<Integer>>();
	    	  
	    	  for (AbstractInstance inst : instances) {
	    		  ArrayList<Integer> ids = new ArrayList<Integer>();

				if(inst instanceof ClusterSimpleTreeInstance){
	
					List<Integer> listIDs = ((ClusterSimpleTreeInstance)inst).getCluster().getMedoidList();
	                for(int i=0;i  < listIDs.size() ;i++){
	                	ids.add(listIDs.get(i));
	                }
					

				}else{
					if(((SimpleTreeInstance)inst).isValid()){
						int id = searchMatrixByID(this.matrix, ((SimpleTreeInstance)inst).getId());
						ids.add(id);
					}
				}
				list.add(ids);
			}
			return list;
		}
		
	    /**
	     * Returns the position of ID in the matrix id list, or ID itself when it is absent. With
	     * ids [7, 3, 9], ID 9 gives 2 and ID 5 gives 5. A caller that needs to know whether the id
	     * was found must check the id list itself, as mouseMoved does.
	     */
	    public int searchMatrixByID(AbstractMatrix mat,int ID){
	    	ArrayList<Integer> list = mat.getIds();
	    	int pos = list.indexOf(ID);
	    	if(pos >=0){
	    		return pos;
	    	}
	    	return ID;
	 }
	    
		public boolean isShowOutline() {
			return this.showOutlineCheckBox.isSelected();
		}
		
		public void setShowOutline(boolean showOutline){
			this.showOutlineCheckBox.setSelected(showOutline);
		}
}
