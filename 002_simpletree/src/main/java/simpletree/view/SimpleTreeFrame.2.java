package simpletree.view;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import simpletree.view.tools.JDropDownMenuButton;
import simpletree.view.tools.JDropDownToggleButton;

/**
 * Main window. The top toolbar holds file, zoom, layout, mosaic, colour and edge controls and a
 * search box. The centre has a Visualization tab and a Report tab. The right side has vertical
 * mode toolbars, and a status bar runs along the bottom.
 */
public class SimpleTreeFrame extends JFrameModelViewer {

    protected DefaultComboBoxModel scalarComboModel;
    protected DefaultComboBoxModel edgeComboModel;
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

    /**
     * Builds the toolbars, the Voronoi and tree expansion panels, the outline panel
     * and the menu bar, and wires their listeners to the frame's handlers.
     */
    private void initComponents() {
        // Every component is constructed before any is configured. The drop-down buttons receive
        // popup references while they are being built, so each popup must already exist when its
        // button is created.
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
        // The field's declared type is JToggleButton, so the cast on the next line is needed to
        // reach setPopupMenu. radialPiePopupMenu already exists at this point. Its item is added
        // later, but it lands in the same object, so it still appears on this button.
        circularLayoutButton = new JDropDownToggleButton();
        ((JDropDownToggleButton) circularLayoutButton).setPopupMenu(radialPiePopupMenu);
        runForceButton = new JToggleButton();
        separatorLabel3 = new JLabel();
        mosaicLabel = new JLabel();
        // Same pattern as the circular layout button: build the drop-down subtype, then cast to
        // attach treeVoronoiPopupMenu, which was created near the top of this method.
        treeMosaicButton = new JDropDownMenuButton();
        ((JDropDownMenuButton) treeMosaicButton).setPopupMenu(treeVoronoiPopupMenu);
        separatorLabel4 = new JLabel();
        colorLabel = new JLabel();
        // The combo is built on whatever scalarComboModel holds at this moment. The field must be
        // assigned before initComponents runs, because replacing the field afterwards does not
        // rebind the combo.
        scalarCombo = new JExtendedComboBox(scalarComboModel);
        separatorLabel6 = new JLabel();
        edgeLabel = new JLabel();
        // Same rule as the scalar combo: edgeComboModel must be set before this line, since the
        // combo keeps the model instance it is given here.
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
        // The popup passed here must already be constructed. Creating loadDatasourcePopupMenu
        // after this line would hand the button a null reference.
        viewContentSelectionButton = new JDropDownToggleButton();
        ((JDropDownToggleButton) viewContentSelectionButton).setPopupMenu(loadDatasourcePopupMenu);

        moveInstancesToggleButton = new JToggleButton();
        treeContractSelectionButton = new JToggleButton();
        // The expand button opens treeExpansionPopupMenu. Its New Window and Same Window radio
        // buttons are grouped, so only one expansion target is selected at a time.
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
        // Grid positions come from the constraints, not from the order in which components are
        // added. Show Instances is added first but sits in row 3, below the type, scale and
        // opacity panels in rows 0 to 2.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        treeVoronoiPanel.add(showInstances, gridBagConstraints);

        voronoiTypePanel.setBorder(BorderFactory.createTitledBorder("Type"));
        voronoiTypePanel.setLayout(new java.awt.GridBagLayout());

        // All four type radio buttons are in voronoiTypeGroup and share one handler.
        // voronoiTypeActionPerformed must tell them apart by the event source, and exactly one
        // starts selected: None.
        voronoiTypeGroup.add(voronoiTypeNone);
        voronoiTypeNone.setSelected(true);
        voronoiTypeNone.setText("None");
        voronoiTypeNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                voronoiTypeActionPerformed(evt);
            }
        });
        // No gridx or gridy is set, so this button takes the relative position. Because it is the
        // first component added to the panel, that resolves to column 0, row 0. Adding another
        // relatively placed component before it would move it.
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

        // The minimum is raised to 1 before the value is set, so the scale runs from 1 to the
        // default maximum of 100 and never reaches 0. At this point setValue(1) fires no event,
        // because no listener is attached yet.
        voronoiScaleSlider.setMinimum(1);
        voronoiScaleSlider.setToolTipText("Control cells grouping");
        voronoiScaleSlider.setValue(1);
        voronoiScaleSlider.setPreferredSize(new java.awt.Dimension(70, 25));
        // This listener runs repeatedly while the thumb is dragged. A handler that should act only
        // once per move can check getValueIsAdjusting().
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

        // No range is set, so this slider uses the JSlider defaults of 0 to 100 and starts at 50.
        // The background and edge sliders below start the same way.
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

        // New Window is the default expansion target, and both radio buttons share
        // treeExpansionButtonGroup, so exactly one is selected at a time.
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

        // The colour text, the swatch and the Select button all use relative positions. They fill
        // row 0 in columns 0, 1 and 2, which is why the opacity panel and the Clear button below
        // span gridwidth 3.
        outlineColorTextLabel.setText("Color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        outlineTopicPanel.add(outlineColorTextLabel, gridBagConstraints);

        outlineColorLabel.setBackground(new java.awt.Color(240, 240, 242));
        // getResource returns null when the image is not on the classpath, and new ImageIcon(null
        // URL) throws NullPointerException. Every icon loaded this way must ship with the
        // application, or building the frame fails.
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
        // The value is set before the listener is attached, so the handler does not run for this
        // starting value of 10 out of 0 to 100. It first runs when the user moves the slider.
        outlineOpacitySlider.setValue(10);
        outlineOpacitySlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                outlineOpacitySliderStateChanged(evt);
            }
        });
        // With both grid coordinates relative and no row or column fixed by an earlier REMAINDER
        // component, GridBagLayout places this slider in row 0 after the Outline text, at column
        // 1. The label slider is pinned explicitly to column 1, row 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        outlineOpacityPanel.add(outlineOpacitySlider, gridBagConstraints);

        // The label opacity starts at 70 of 0 to 100. As with the outline slider, no change event
        // fires for this initial value.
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

        // EXIT_ON_CLOSE calls System.exit when the user closes the window. The windowClosed
        // handler registered below therefore runs only if the frame is disposed in code, not on a
        // normal close.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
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

        // Non-focusable toolbar buttons do not take keyboard focus away from the component the
        // user was working in when clicked.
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
        // Save starts disabled, and saveButtonActionPerformed cannot run until something enables
        // it.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        toolBar.add(saveButton);

        // A label holding only spaces serves as a spacer between toolbar groups. Its width depends
        // on the label font, not on a fixed pixel count.
        separatorLabel1.setText("       ");
        toolBar.add(separatorLabel1);

        zoomInButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ZoomIn16.gif")));
        zoomInButton.setToolTipText("Zoom in");
        // Pinning all three sizes to 29x27 keeps the zoom buttons at a fixed square size when the
        // toolbar has spare space. toolButton below uses the same size.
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

        // Minimum, preferred and maximum are all pinned to 85x27. A combo's default maximum size
        // would otherwise let the toolbar layout stretch it across the free width.
        scalarCombo.setMaximumSize(new java.awt.Dimension(85, 27));
        scalarCombo.setMinimumSize(new java.awt.Dimension(85, 27));
        scalarCombo.setPreferredSize(new java.awt.Dimension(85, 27));
        // The listener is called twice when the selection changes: once with DESELECTED for the
        // old item and once with SELECTED for the new one. It also fires when the selection is
        // changed through the model.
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

        // Same pinning as the scalar combo, at 150x27, so the edge combo keeps a fixed width in
        // the toolbar.
        edgeCombo.setMaximumSize(new java.awt.Dimension(150, 27));
        edgeCombo.setMinimumSize(new java.awt.Dimension(150, 27));
        edgeCombo.setPreferredSize(new java.awt.Dimension(150, 27));
        edgeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                edgeComboItemStateChanged(evt);
            }
        });
        toolBar.add(edgeCombo);

        // A transparent panel lets the toolbar background show around the search box.
        // FlowLayout.RIGHT pushes the field and button to the right edge of the space the panel
        // gets.
        findPanel.setOpaque(false);
        findPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        findTextField.setColumns(10);
        // keyPressed is delivered for every key, not just Enter. findTextFieldKeyPressed has to
        // check the key code itself.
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

        // Tab index 0 is Visualization and index 1 is Report. Code that selects tabs by index
        // depends on this insertion order.
        graphTabbedPane.addTab("Visualization", scrollPanel);
        graphTabbedPane.addTab("Report", reportPanel);

        dataPanel.add(graphTabbedPane, BorderLayout.CENTER);

        controlPanel.add(dataPanel, BorderLayout.CENTER);

        statusBar_jPanel.setBorder(BorderFactory.createEtchedBorder());
        // In PAGE_END, BorderLayout stretches the status bar to the full width and uses only the
        // preferred height, so the effective size is full width by 30 pixels.
        statusBar_jPanel.setPreferredSize(new Dimension(30, 30));

        // Placeholder spaces give the status label a visible width before any status text is set.
        status_jLabel.setText("                      ");
        statusBar_jPanel.add(status_jLabel);

        controlPanel.add(statusBar_jPanel, java.awt.BorderLayout.PAGE_END);

        // The 20 in BorderLayout(0, 20) is the vertical gap in pixels between the fixed mode
        // toolbar and the selection toolbar below it.
        toolbarPanel.setLayout(new java.awt.BorderLayout(0, 20));

        fixedToolBar.setFloatable(false);
        fixedToolBar.setOrientation(SwingConstants.VERTICAL);
        fixedToolBar.setRollover(true);
        // Tree selection is the starting mode. The mode buttons share selectionButtonGroup, so
        // choosing one deselects the others. cleanInstancesButton is a plain button outside the
        // group and does not change the mode.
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

        // The fixed toolbar sits in NORTH at its preferred height. CENTER gives the selection
        // toolbar whatever height remains.
        toolbarPanel.add(fixedToolBar, java.awt.BorderLayout.NORTH);

        selectionToolBar.setFloatable(false);
        selectionToolBar.setOrientation(SwingConstants.VERTICAL);
        // selectionToolBar is added empty here and fills the centre of toolbarPanel below the
        // fixed toolbar. Any buttons added to it later appear in that vertical strip.
        toolbarPanel.add(selectionToolBar, java.awt.BorderLayout.CENTER);

        controlPanel.add(toolbarPanel, java.awt.BorderLayout.EAST);

        getContentPane().add(controlPanel, java.awt.BorderLayout.CENTER);

        menuFile.setMnemonic('F');
        menuFile.setText("File");
        // Items inside a disabled JMenu are skipped during accelerator lookup. While File is
        // disabled, Ctrl+O and Ctrl+S do nothing, even though the items themselves are enabled.
        menuFile.setEnabled(false);

        // 79 is VK_O, matching the 'O' mnemonic, so the shortcut is Ctrl+O. The VK codes for A to
        // Z equal the ASCII codes of the uppercase letters.
        fileOpen.setAccelerator(KeyStroke.getKeyStroke(79, InputEvent.CTRL_MASK));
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

        // 83 is VK_S, so the shortcut is Ctrl+S.
        fileSave.setAccelerator(KeyStroke.getKeyStroke(83, InputEvent.CTRL_MASK));
        fileSave.setMnemonic('S');
        fileSave.setText("Save Projection");
        fileSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileSaveActionPerformed(evt);
            }
        });
        menuFile.add(fileSave);
        menuFile.add(separator1);

        // The Import menu starts disabled, and its Import Scalars item is unreachable through the
        // menu while the parent stays disabled.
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

        // 80 is VK_P, so the shortcut is Ctrl+Shift+P. Plain Ctrl+P is a separate stroke, bound to
        // Tool Options.
        fileExportToPng.setAccelerator(KeyStroke.getKeyStroke(80, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        fileExportToPng.setMnemonic('P');
        fileExportToPng.setText("Export PNG File");
        fileExportToPng.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExportToPngActionPerformed(evt);
            }
        });
        exportMenu.add(fileExportToPng);

        fileExportToProjection.setAccelerator(KeyStroke.getKeyStroke(70, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        fileExportToProjection.setMnemonic('J');
        fileExportToProjection.setText("Export 2D Points File");
        fileExportToProjection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExportToProjectionActionPerformed(evt);
            }
        });
        exportMenu.add(fileExportToProjection);

        fileExportToSvg.setAccelerator(KeyStroke.getKeyStroke(83, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        fileExportToSvg.setText("Export SVG File");
        fileExportToSvg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExportToSvgActionPerformed(evt);
            }
        });
        exportMenu.add(fileExportToSvg);

        fileExportToPdf.setAccelerator(KeyStroke.getKeyStroke(68, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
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

        // 77 is VK_M. Ctrl+M cleans the projection. Ctrl+Alt+M and Ctrl+Shift+M are separate
        // strokes used by other items.
        editClean.setAccelerator(KeyStroke.getKeyStroke(77, InputEvent.CTRL_MASK));
        editClean.setMnemonic('C');
        editClean.setText("Clean Projection");
        editClean.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editCleanActionPerformed(evt);
            }
        });
        menuEdit.add(editClean);

        // Key code 127 is VK_DELETE with no modifiers. A focused text field such as the search box
        // handles Delete through its own focused binding first, so this menu item fires only when
        // the focused component does not consume the key.
        editDelete.setAccelerator(KeyStroke.getKeyStroke(127, 0));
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

        memoryCheckMenuItem.setAccelerator(KeyStroke.getKeyStroke(77, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        memoryCheckMenuItem.setMnemonic('H');
        memoryCheckMenuItem.setText("Memory Check");
        memoryCheckMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                memoryCheckMenuItemActionPerformed(evt);
            }
        });
        menuTool.add(memoryCheckMenuItem);
        menuTool.add(separatorOptions1);

        // Scalar, Clustering and hierarchical clustering menus start disabled, so their items and
        // accelerators, such as Ctrl+Shift+I, are inactive until the parent menu is enabled.
        scalarMenu.setText("Scalar");
        scalarMenu.setEnabled(false);

        importScalarsOption.setAccelerator(KeyStroke.getKeyStroke(73, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        importScalarsOption.setMnemonic('S');
        importScalarsOption.setText("Import Scalars");
        importScalarsOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importScalarsOptionActionPerformed(evt);
            }
        });
        scalarMenu.add(importScalarsOption);

        exportScalarsOption.setAccelerator(KeyStroke.getKeyStroke(69, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        // A lowercase mnemonic is converted to its uppercase key code, so this behaves the same as
        // 'X'.
        exportScalarsOption.setMnemonic('x');
        exportScalarsOption.setText("Export Scalars");
        exportScalarsOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportScalarsOptionActionPerformed(evt);
            }
        });
        scalarMenu.add(exportScalarsOption);

        joinScalarsOptions.setAccelerator(KeyStroke.getKeyStroke(74, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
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

        multidimensionalMenuItem.setAccelerator(KeyStroke.getKeyStroke(77, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        multidimensionalMenuItem.setText("Multidimensional Data");
        multidimensionalMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                multidimensionalMenuItemActionPerformed(evt);
            }
        });
        clusteringMenu.add(multidimensionalMenuItem);

        silhouetteCoefficientMenuItem.setAccelerator(KeyStroke.getKeyStroke(83, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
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
        // These Tool items start disabled individually. Unlike items under a disabled parent menu,
        // each one needs its own setEnabled(true) before it can run.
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

        toolOptions.setAccelerator(KeyStroke.getKeyStroke(80, InputEvent.CTRL_MASK));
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

        // The menu bar must be installed before pack() so that its height is included in the frame
        // size.
        setJMenuBar(menuBar);

        // pack() sizes the frame from the preferred sizes of everything added above. Components
        // added after this call do not affect the packed size until the frame is revalidated or
        // packed again.
        pack();
    }
}
