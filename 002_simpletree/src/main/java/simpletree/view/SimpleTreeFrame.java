package simpletree.view;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.HashMap;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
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

import norritor.Outline;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.io.label.TreeLabel;
import simpletree.io.scalar.TreeScalar;
import simpletree.io.topic.TreeTopic;
import simpletree.layout.force.ForceDirectLayout;
import simpletree.matrix.AbstractMatrix;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.topic.TopicOutline;
import simpletree.util.ImageCollection;
import simpletree.view.interaction.TreeSelection;

/**
 * Main window of the tree viewer. It builds its components, places the shared view panel and hides
 * menus and controls that are not offered here.
 */
public class SimpleTreeFrame extends JFrameModelViewer {

    /** Variables usadas en los cuadros de dialogo**/
    private ProgressDialog progressDialog;    

    /** Usados para mostrar el circulo**/  
    public Arc2D.Float subTreePolygon = null;
    private TreeRadialPie treeRadialPie = null;

    /** Usados para mostrar el poligono **/
    private Outline treeOutline = null;
    protected AbstractInstance pInstance = null;
    /** Usada para indicar que se desea mostrar un mosaico.**/
    protected int showImageVoronoiType = 0;
    protected HashMap<Integer, String> labels;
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
     */
    private static Color outlineColor = Color.GREEN;
    private static float outlineColorOpacity = 0.1f;
    private static float outlineLabelOpacity = 0.7f;
    public TreeVoronoi treeVoronoi;

    /** Indica el tópico del poligono que se visualizara**/
    private TopicOutline outlineTopic;
    /**
     * A frame can point to another frame of the same type. Nothing in this constructor sets it, so
     * it stays null here.
     */
    private SimpleTreeFrame parentFrame;
    private int parentHighlightInstance = -1;
    private Shape highlightShape;
    private AbstractMatrix matrix;
    private MultiscaleData clusterData;
    private SupertreeFile stFile;
    
    public List<TreeTopic> treeTopics = null;
    public TreeCluster rootCluster = null;
    public TreeLabel treeLabels = null;
    
    public TreeScalar treeScalars = null;
    
    
    protected DefaultComboBoxModel scalarComboModel = new DefaultComboBoxModel();
    protected DefaultComboBoxModel edgeComboModel = new DefaultComboBoxModel(); // combo
    /**
     * Rendering starts in high quality mode.
     */
    protected boolean highqualityrender = true; // true para mostrar los graficos con alta calidad, false baja.
    protected boolean showInstanceLabelAsImages = false; // true para mostrar las instancias con graficos, fasle texto
    protected boolean moveinstances = true;
    /**
     * Created as a field initializer, so the view already exists when the constructor body adds it
     * to contentPanel and gives it a selection.
     */
    protected ViewPanel view = new ViewPanel();
    protected ForceDirectLayout force;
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
        // Must run first. The panels, menus and buttons used below have no field initializer and
        // would still be null without it.
        initComponents();

        // Adicionando el panel de vista al panel principal
        java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Both weights are zero, so the view gets no share of extra space in the panel. FILL BOTH
        // only stretches it within its own cell.
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        // Leaves a 5 pixel gap on the right of the view and none on the other sides.
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        contentPanel.add(this.view, gridBagConstraints);

        // Agregando selección
        setExtendedState(MAXIMIZED_BOTH);
        // The selection gets this frame, so it can reach the frame's state and not only the view.
        this.view.setSelection(new TreeSelection(this));

        // Adicionando los paneles a los menu popup
        this.treeVoronoiPopupMenu.add(this.treeVoronoiPanel);
        this.treeExpansionPopupMenu.add(this.treeExpansionPanel);

        // Only the tooltip instance returned by this call gets the black background and white
        // text.
        JToolTip toolTip = view.createToolTip();
        toolTip.setBackground(Color.BLACK);
        toolTip.setForeground(Color.WHITE);
        
        
        // These controls are hidden rather than removed. Their fields stay non-null, and making
        // them visible again restores them.
        this.saveColorButton.setVisible(false);
        this.menuFile.setVisible(false);
        this.menuEdit.setVisible(false);
        this.findPanel.setVisible(false); 
   
    }


}
