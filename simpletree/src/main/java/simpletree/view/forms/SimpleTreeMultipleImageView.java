/*
 * Shows a modal grid of instance images, four per row, plus a manual classifier table that edits a
 * "pseudoClass_" copy of the selected scalar. Each display method fills imagesModel and stores a
 * TablesMapping per placed icon in tablepositions. A mapping links a grid cell, its original image
 * and its current icon to an id and, once the classifier is open, to a classifier row. Selecting
 * grid cells marks images with a red bar and selects the matching classifier rows; selecting
 * classifier rows marks the images, and fromImage keeps these two paths from triggering each
 * other. Classifier actions need classifyButtonActionPerformed to run first.
 */
package simpletree.view.forms;

import code.AnySelectionTable;
import code.TableSelectionEvent;
import code.TableSelectionListener;
import code.TableSelectionModel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import simpletree.io.file.SupertreeFile;
import simpletree.matrix.AbstractMatrix;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.ImageContent;
import simpletree.model.content.LabelContent;
import simpletree.util.ImageCollection;
import simpletree.util.PseudoClass;
import simpletree.util.TablePScalar;
import simpletree.view.SimpleTreeFrame;

/**
 * Dialog that shows the images of a set of instances in a grid, with a
 * manual classifier for them.
 */
public class SimpleTreeMultipleImageView extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Model of the classifier table, built by classifyButtonActionPerformed from pseudoClassList;
     * it is null until then, and every classifier action reads and writes it.
     */
    private TablePScalar tableModel;
    /**
     * The model's own table for the pseudo-class scalar, fetched after updateTablePScalar; its
     * rows give each instance's class text (column 1) and value (column 3) when the classifier
     * table is built.
     */
    private TablePScalar tablePScalar;
    /**
     * Grid model with four ImageIcon columns; both display methods remove all its rows before
     * refilling it.
     */
    private DefaultTableModel imagesModel;
    /**
     * Shared dialog returned by getInstance; set to null when the dialog closes, so the next call
     * builds a new one.
     */
    private static SimpleTreeMultipleImageView instance;
    /**
     * Owning frame, cast from the constructor's parent; it supplies the model, the matrix and the
     * container used for error dialogs.
     */
    private SimpleTreeFrame viewer;
    /**
     * Set only after classifyButtonActionPerformed builds the classifier table without an
     * exception; Update, Set All, Set All but These and the right-click action do nothing while it
     * is false.
     */
    private boolean manualClassifierActive = false;
    /**
     * Instance ids of the classifier rows the user last selected, filled by InstancesRowListener
     * and marked again after each update.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * Every TablesMapping added by the display methods, searched linearly by id or by icon.
     */
    private ArrayList<TablesMapping> tablepositions;
    /**
     * Instances passed to the last display call; getInstanceById looks up border colours here.
     */
    private ArrayList<AbstractInstance> instances;

    /**
     * Links one grid cell to its instance: the id, the label, the unbordered image from which
     * icons are redrawn, the icon currently in the cell, and the cell position.
     */
    class TablesMapping {
        public int id;
        public String label;
        public Image im;
        /**
         * Must stay the same object as the icon stored in the grid cell, because
         * getTablesMappingByImc finds a cell's mapping by comparing against it; the redraw methods
         * update both together.
         */
        public ImageIcon imc;
        public int imageTableRow;
        public int imageTableCol;
        /**
         * Row of this instance in the classifier table; stays -1 until
         * classifyButtonActionPerformed places the instance among the rows it builds.
         */
        public int instanceTableRow = -1;

        public TablesMapping(int id, String label, int row, int col, Image im, ImageIcon imc) {
            this.id = id;
            this.label = label;
            this.imageTableRow = row;
            this.imageTableCol = col;
            this.im = im;
            this.imc = imc;
        }
    }

    /**
     * Reacts to cell selection in the image grid: it gathers the ids behind the selected icons,
     * clears all red marks, then marks those images and selects their classifier rows.
     */
    private class MyTableSelectionListener implements TableSelectionListener {
        public void valueChanged(TableSelectionEvent e) {
            TableSelectionModel tsm = (TableSelectionModel) e.getSource();
            ArrayList<Point> selectedCells = tsm.getSelectedCells();
            if (selectedCells != null) {
                ArrayList<Image> ims = new ArrayList<Image>();
                ImageIcon imi;
                ArrayList<Integer> ids = new ArrayList<Integer>();
                for (int i = 0; i < selectedCells.size(); i++) {
                    // Each Point is read with x as the row and y as the column; empty cells hold
                    // null and are passed over.
                    imi = (ImageIcon) imagesTable.getValueAt(selectedCells.get(i).x, selectedCells.get(i).y);
                    if(imi != null){
                        TablesMapping tp = getTablesMappingByImc(imi);
                        // Icons with no mapping add no id.
                        if (tp != null) {
                            ids.add(tp.id);
                        }
                    }
                }
                // Unmarking first removes the red bars of cells that are no longer selected, since
                // markSelectedImages only redraws the ids it receives.
                unmarkImages();
                markSelectedImages(ids);
                markSelectedInstances(ids);
            }
        }
    }

    /**
     * True while markSelectedInstances changes the classifier selection, so InstancesRowListener
     * ignores those events instead of marking images again.
     */
    private boolean fromImage = false;

    /**
     * This method is called from within the constructor for initializing the
     * form.
     */
    private void initComponents() {
        // Lays out a vertical split pane. The top holds dataPanel, to which the constructor adds
        // the image grid. The bottom holds the Close and Manual Classifier buttons above the
        // classifier panel, which the display methods hide.
        java.awt.GridBagConstraints gridBagConstraints;

        windowsSplitPane = new javax.swing.JSplitPane();
        dataPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        subButtonsPanel = new javax.swing.JPanel();
        closeButton = new javax.swing.JButton();
        classifyButton = new javax.swing.JButton();
        manualClassPanel = new javax.swing.JPanel();
        classButtonsPanel = new javax.swing.JPanel();
        updateButton = new javax.swing.JButton();
        setAllButton = new javax.swing.JButton();
        setAllButTheseButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        instancesListTable = new javax.swing.JTable();

        // Disposing on close fires windowClosed, which clears the shared instance.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Images Multiple View");
        // Because the dialog is modal, setVisible(true) at the end of display blocks the caller
        // until the dialog is hidden.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        windowsSplitPane.setBorder(null);
        windowsSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        windowsSplitPane.setOneTouchExpandable(true);

        dataPanel.setMinimumSize(new java.awt.Dimension(800, 50));
        dataPanel.setOpaque(false);
        dataPanel.setLayout(new java.awt.BorderLayout());
        windowsSplitPane.setLeftComponent(dataPanel);

        buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel, javax.swing.BoxLayout.Y_AXIS));

        subButtonsPanel.setPreferredSize(new java.awt.Dimension(100, 33));
        subButtonsPanel.setRequestFocusEnabled(false);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        subButtonsPanel.add(closeButton);

        classifyButton.setText("Manual Classifier");
        classifyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                classifyButtonActionPerformed(evt);
            }
        });
        subButtonsPanel.add(classifyButton);

        buttonPanel.add(subButtonsPanel);

        manualClassPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Manual Classifier"));
        manualClassPanel.setMinimumSize(new java.awt.Dimension(800, 13));
        manualClassPanel.setPreferredSize(new java.awt.Dimension(800, 13));
        manualClassPanel.setLayout(new java.awt.GridBagLayout());

        updateButton.setText("Update");
        updateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateButtonActionPerformed(evt);
            }
        });
        classButtonsPanel.add(updateButton);

        setAllButton.setText("Set All");
        setAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setAllButtonActionPerformed(evt);
            }
        });
        classButtonsPanel.add(setAllButton);

        setAllButTheseButton.setText("Set All but These");
        setAllButTheseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setAllButTheseButtonActionPerformed(evt);
            }
        });
        classButtonsPanel.add(setAllButTheseButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        manualClassPanel.add(classButtonsPanel, gridBagConstraints);

        jScrollPane1.setMinimumSize(new java.awt.Dimension(700, 20));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(800, 64));

        // Placeholder 4x4 model; classifyButtonActionPerformed replaces it with a TablePScalar.
        instancesListTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][] {
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String [] {
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
            ));
        instancesListTable.setMinimumSize(new java.awt.Dimension(300, 364));
        instancesListTable.setPreferredSize(new java.awt.Dimension(300, 364));
        instancesListTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                instancesListTableMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(instancesListTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        manualClassPanel.add(jScrollPane1, gridBagConstraints);

        buttonPanel.add(manualClassPanel);

        windowsSplitPane.setRightComponent(buttonPanel);

        getContentPane().add(windowsSplitPane, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * setVisible(false) only hides the dialog and does not fire windowClosed, so the shared
     * instance is cleared directly here.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        formWindowClosed(null);
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        instance = null;
    }

    /**
     * Writes the classifier table's values back into the pseudo-class scalar. Each valid instance
     * is matched to a table row by its label, and the row's column 3 is parsed as a float and
     * stored on the instance. The viewer and the model's table are then refreshed, and the rows
     * the user selected are marked again. It returns early when no labels exist, the classifier
     * was never opened, or the pseudo-class scalar cannot be found.
     */
    private void updateButtonActionPerformed(java.awt.event.ActionEvent evt) {
        HashMap<Integer, String> labels = ((SimpleTreeModel) viewer.getModel()).getLabels();
        if (labels == null || labels.isEmpty()) {
            JOptionPane.showMessageDialog(viewer.getContainer(), "No source data set found! Connect it to correspondent viewer component on the pipeline", "Error", JOptionPane.ERROR_MESSAGE, null);
            return;
        }
        if (manualClassifierActive) {
            //busca los pseudoclases correspondientes a los scalar actuales
            Scalar pseudoScalar = null;
            // oldScalarName is set only by classifyButtonActionPerformed, so this also stops calls
            // made before the classifier was opened.
            if (oldScalarName == null || oldScalarName.isEmpty()) {
                return;
            }
            // A name that already holds the prefix is used as it stands, so the lookup never
            // builds a doubled prefix; for example "size" is looked up as "pseudoClass_size".
            if (oldScalarName.contains("pseudoClass_")) {
                pseudoScalar = ((SimpleTreeModel) viewer.getModel()).getScalarByName(oldScalarName);
            } else {
                pseudoScalar = ((SimpleTreeModel) viewer.getModel()).getScalarByName("pseudoClass_" + oldScalarName);
            }
            if (pseudoScalar == null) {
                return;
            }

            for (AbstractInstance ai : ((SimpleTreeModel) viewer.getModel()).getValidInstances()) {
                SimpleTreeInstance lins = (SimpleTreeInstance) ai;
                //encuentra la fila correspondiente a esta instancia
                int j = tableModel.getNumRowGiveName(((SimpleTreeModel) viewer.getModel()).getLabels().get(lins.getId()));
                // -1 means the instance has no row in the table, so its scalar value is left
                // unchanged.
                if (j != -1) {
                    //actualiza el nuevo valor del scalar asociado
                    float f = Float.valueOf(tableModel.getValueAt(j, 3).toString().trim());
                    lins.setScalarValue(pseudoScalar, f);
                }
            }
            viewer.updateScalars(pseudoScalar);
            ((SimpleTreeModel) viewer.getModel()).updateTablePScalar(tableModel);
            ((SimpleTreeModel) viewer.getModel()).getTablePScalar();
            // The grid icons are redrawn, so marks are restored for the rows the user last
            // selected.
            unmarkImages();
            markSelectedImages(selectedIds);
        }
    }

    /**
     * Opens the manual classifier. It takes the selected scalar, or the first one, and finds or
     * creates its "pseudoClass_" copy. It builds tableModel from one PseudoClass per displayed
     * instance that has a label, reading the class text and value from the model's table. It then
     * records each instance's classifier row in its mapping, hides helper columns, sizes the table
     * and window, and sets manualClassifierActive.
     */
    private void classifyButtonActionPerformed(java.awt.event.ActionEvent evt) {

        HashMap<Integer, String> labels = ((SimpleTreeModel) viewer.getModel()).getLabels();
        if (labels == null || labels.isEmpty()) {
            JOptionPane.showMessageDialog(viewer.getContainer(), "No source data set found! Connect it to correspondent viewer component on the pipeline", "Error", JOptionPane.ERROR_MESSAGE, null);
            return;
        }

        Float oldClassValue = null;
        Float scalarvalue = null;
        // The panel is shown before the table is built, so it stays visible even if building fails
        // below.
        manualClassPanel.setVisible(true);
        PseudoClass pc = new PseudoClass();

        ArrayList<PseudoClass> pseudoClassList = new ArrayList<PseudoClass>();

        //obtiene el scalar actualmente seleccionado y crea su pseudoclase
        Scalar oldScalar = ((SimpleTreeModel) viewer.getModel()).getSelectedScalar();
        if (oldScalar == null) {
            //toma el primer scalar en la lista
            oldScalar = ((SimpleTreeModel) viewer.getModel()).getScalars().get(0);
        }
        oldScalarName = oldScalar.getName();

        Scalar pseudoClass = null;
        if (oldScalarName.contains("pseudoClass_")) {
            pseudoClass = oldScalar;
        } else {
            pseudoClass = ((SimpleTreeModel) viewer.getModel()).getScalarByName("pseudoClass_" + oldScalarName);
        }
        // Looking for the Pseudo-class
        if (pseudoClass == null) {
            // A newly created pseudo-class starts as a copy: every instance in the model, valid or
            // not, gets its current value of the old scalar.
            pseudoClass = ((SimpleTreeModel) viewer.getModel()).addScalar("pseudoClass_" + oldScalarName);

            for (int k = 0; k < ((SimpleTreeModel) viewer.getModel()).getInstances().size(); k++) {
                SimpleTreeInstance pi = (SimpleTreeInstance) ((SimpleTreeModel) viewer.getModel()).getInstances().get(k);
                oldClassValue = pi.getScalarValue(oldScalar);
                pi.setScalarValue(pseudoClass, oldClassValue);
            }
        }

        ((SimpleTreeModel) viewer.getModel()).updateTablePScalar(pseudoClass);
        tablePScalar = ((SimpleTreeModel) viewer.getModel()).getTablePScalar();

        //para cada instancia obtiene su filename original y su nombre
        if (instances != null) {
            for (int t = 0; t < instances.size(); t++) {
                String filename = labels.get(instances.get(t).getId());
                // Instances without a label cannot be matched to a table row and get no classifier
                // row.
                if (filename == null) {
                    continue;
                }
                // The label is the row key shared with the model's table, and pos is passed to
                // getValueAt without a check for -1.
                int pos = tablePScalar.getNumRowGiveName(filename);
                String nFilename = (String) tablePScalar.getValueAt(pos, 1);
                //Get the class values
                scalarvalue = Float.valueOf(tablePScalar.getValueAt(pos, 3).toString().trim()).floatValue();
                // Each entry carries the id, label, current class text and value of one instance.
                pc = new PseudoClass(instances.get(t).getId(), filename, nFilename, true, scalarvalue);
                pseudoClassList.add(pc);

                TablesMapping tp = getTablesMappingById(instances.get(t).getId());
                if(tp != null){
                    // Stores the entry's position in pseudoClassList, so markSelectedInstances can
                    // select that row when the instance's image is clicked.
                    tp.instanceTableRow = pseudoClassList.indexOf(pc);
                }
            }
        }
        try {
            tableModel = new TablePScalar(pseudoClassList, tablePScalar);
            instancesListTable.setModel(tableModel);
            // Zero minimum, maximum and current widths hide the "+" and "Color" columns; the "ID"
            // column only gets zero width limits.
            instancesListTable.getColumn("+").setWidth(0);
            instancesListTable.getColumn("+").setMinWidth(0);
            instancesListTable.getColumn("+").setMaxWidth(0);
            instancesListTable.getColumn("Color").setWidth(0);
            instancesListTable.getColumn("Color").setMinWidth(0);
            instancesListTable.getColumn("Color").setMaxWidth(0);
            instancesListTable.getColumn("ID").setMinWidth(0);
            instancesListTable.getColumn("ID").setMaxWidth(0);

            // The table takes 16 pixels per row up to five rows; six or more rows are capped at 96
            // pixels, six rows' worth. For example, 3 rows give 48 pixels.
            if (tableModel.getRowCount() < 6) {
                instancesListTable.setSize(new Dimension(800, 16 * tableModel.getRowCount()));
                instancesListTable.setMinimumSize(new Dimension(800, 16 * tableModel.getRowCount()));
                instancesListTable.setPreferredSize(new Dimension(800, 16 * tableModel.getRowCount()));
            } else {
                instancesListTable.setSize(new Dimension(800, 96));
                instancesListTable.setMinimumSize(new Dimension(800, 96));
                instancesListTable.setPreferredSize(new Dimension(800, 96));
            }

            // Selections made in this table mark the matching images through InstancesRowListener.
            instancesListTable.getSelectionModel().addListSelectionListener(new InstancesRowListener());

            // One extra row of height is added: 3 rows give 64 pixels and 10 rows give 176. This
            // replaces the table size and preferred size set above, while the scroll pane below
            // stays capped at 96, so longer tables scroll.
            int classScrollPaneHeight = 16 * (tableModel.getRowCount() + 1);
            instancesListTable.setSize(new Dimension(800, classScrollPaneHeight));
            instancesListTable.setPreferredSize(new Dimension(800, classScrollPaneHeight));

            if (tableModel.getRowCount() < 6) {
                jScrollPane1.setSize(new Dimension(800, classScrollPaneHeight));
                jScrollPane1.setMinimumSize(new Dimension(800, classScrollPaneHeight));
                jScrollPane1.setPreferredSize(new Dimension(800, classScrollPaneHeight));
            } else {
                jScrollPane1.setSize(new Dimension(800, 96));
                jScrollPane1.setMinimumSize(new Dimension(800, 96));
                jScrollPane1.setPreferredSize(new Dimension(800, 96));
            }

            // A window under 700 pixels high grows by the table height plus 40; a taller window
            // instead moves the divider to 370 to make room.
            int winHeight = getHeight();
            if (winHeight < 700) {
                setSize(getWidth(), getHeight() + classScrollPaneHeight + 40);
            } else {
                windowsSplitPane.setDividerLocation(370);
            }
            manualClassifierActive = true;
        } catch (Exception ex) {
            System.err.println("Caught: " + ex);
        }
    }

    /**
     * Sets the same class for all the instances in the instances table.
     *
     * @param evt
     */
    private void setAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (manualClassifierActive) {
            //busca los pseudoclases correspondientes a los scalar actuales
            Scalar pseudoScalar = null;
            if (oldScalarName == null || oldScalarName.isEmpty()) {
                return;
            }
            if (oldScalarName.contains("pseudoClass_")) {
                pseudoScalar = ((SimpleTreeModel) viewer.getModel()).getScalarByName(oldScalarName);
            } else {
                pseudoScalar = ((SimpleTreeModel) viewer.getModel()).getScalarByName("pseudoClass_" + oldScalarName);
            }
            if (pseudoScalar == null) {
                return;
            }

            String className = JOptionPane.showInputDialog(null, "Class name:", "", JOptionPane.INFORMATION_MESSAGE);
            // Cancelling the input dialog yields null and changes nothing.
            if (className == null) {
                return;
            }

            // The typed name goes into column 1 of every row.
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                tableModel.setValueAt(className, i, 1);
            }

            try {
                instancesListTable.setModel(tableModel);
            } catch (Exception ex) {
                System.err.println("Caught: " + ex);
            }
            instancesListTable.updateUI();
            // Update then pushes the table's values into the scalar and redraws the marks; evt is
            // passed on but not read there.
            updateButtonActionPerformed(evt);
        }
    }

    /**
     * Gives one class name to every valid instance not yet in the classifier table. Each such
     * instance is appended as a new row with the typed name, while rows already present keep their
     * class. The scalar is then updated from the table, and fill runs before the table is shown
     * again.
     */
    private void setAllButTheseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        HashMap<Integer, String> labels = ((SimpleTreeModel) viewer.getModel()).getLabels();
        if (labels == null || labels.isEmpty()) {
            JOptionPane.showMessageDialog(viewer.getContainer(), "No source data set found! Connect it to correspondent viewer component on the pipeline", "Error", JOptionPane.ERROR_MESSAGE, null);
            return;
        }
        if (manualClassifierActive) {
            //busca los pseudoclases correspondientes a los scalar actuales
            Scalar pseudoScalar = null;
            if (oldScalarName == null || oldScalarName.isEmpty()) {
                return;
            }
            if (oldScalarName.contains("pseudoClass_")) {
                pseudoScalar = ((SimpleTreeModel) viewer.getModel()).getScalarByName(oldScalarName);
            } else {
                pseudoScalar = ((SimpleTreeModel) viewer.getModel()).getScalarByName("pseudoClass_" + oldScalarName);
            }
            if (pseudoScalar == null) {
                return;
            }
            String className = JOptionPane.showInputDialog(null, "Class name:", "", JOptionPane.INFORMATION_MESSAGE);
            if (className == null) {
                return;
            }

            int i;

            for (AbstractInstance ai : ((SimpleTreeModel) viewer.getModel()).getValidInstances()) {
                SimpleTreeInstance lins = (SimpleTreeInstance) ai;
                //encuentra la fila correspondiente a esta instancia
                i = tableModel.getNumRowGiveName(labels.get(lins.getId()));
                if (i == -1) {
                    //la instancia no aparece en la tabla, la agrega
                    // The new row takes id 0 and keeps the instance's current pseudo-class value.
                    PseudoClass pc = new PseudoClass(0, labels.get(lins.getId()), className, true, lins.getScalarValue(pseudoScalar));
                    tableModel.addFila(pc);
                }
            }

            // Update runs before fill, so it sees the table with the appended rows.
            updateButtonActionPerformed(evt);
            tableModel.fill();
            instancesListTable.setModel(tableModel);
            instancesListTable.updateUI();
        }
    }

    /**
     * A right-click (BUTTON3) with classifier rows selected asks for a class name, writes it into
     * column 1 of each selected row, then runs Update. Other buttons, and any click before the
     * classifier is open, do nothing. Because imagesTableMouseClicked forwards here, a right-click
     * on the image grid acts on the rows currently selected in the classifier table, which
     * selecting images also sets.
     */
    private void instancesListTableMouseClicked(java.awt.event.MouseEvent evt) {
        if (manualClassifierActive && evt.getButton() == MouseEvent.BUTTON3) {
            //una o mas instancias seleccionadas por clicks del mouse
            if (instancesListTable.getSelectedRows().length > 0) {

                //busca los pseudoclases correspondientes a los scalar actuales
                Scalar pseudoScalar = null;
                if (oldScalarName == null || oldScalarName.isEmpty()) {
                    return;
                }
                if (oldScalarName.contains("pseudoClass_")) {
                    pseudoScalar = ((SimpleTreeModel) viewer.getModel()).getScalarByName(oldScalarName);
                } else {
                    pseudoScalar = ((SimpleTreeModel) viewer.getModel()).getScalarByName("pseudoClass_" + oldScalarName);
                }
                if (pseudoScalar == null) {
                    return;
                }

                String className = JOptionPane.showInputDialog(null, "Class name:", "", JOptionPane.INFORMATION_MESSAGE);
                if (className == null) {
                    return;
                }
                for (int i = 0; i < instancesListTable.getSelectedRows().length; i++) {
                    tableModel.setValueAt(className, instancesListTable.getSelectedRows()[i], 1);
                }
                try {
                    instancesListTable.setModel(tableModel);
                } catch (Exception ex) {
                    System.err.println("Caught: " + ex);
                }
                instancesListTable.updateUI();
                // null is passed as the event because Update does not read it.
                updateButtonActionPerformed(null);
            } else {
                // Shown only on a right-click with no rows selected.
                JOptionPane.showMessageDialog(null, "No instances selected.");
            }
        }
    }

    /**
     * Shows the hovered image's label as the grid tooltip; when the cell is empty or its icon has
     * no mapping, the previous tooltip stays.
     */
    private void imagesTableMouseMoved(java.awt.event.MouseEvent evt) {
        Point p = evt.getPoint();
        int row = imagesTable.rowAtPoint(p);
        int column = imagesTable.columnAtPoint(p);
        ImageIcon ic = (ImageIcon) imagesTable.getValueAt(row, column);
        if(ic != null){
            TablesMapping tp = getTablesMappingByImc(ic);
            if(tp != null){
                imagesTable.setToolTipText(tp.label);
            }
        }
    }

    /**
     * Grid clicks share the classifier's right-click handling.
     */
    private void imagesTableMouseClicked(java.awt.event.MouseEvent evt) {
        instancesListTableMouseClicked(evt);
    }

    /**
     * Builds the image grid on top of initComponents. The grid is an AnySelectionTable with cell
     * selection and 200-pixel rows for the 190-pixel icons. Its four columns report the class
     * ImageIcon, so cells render as pictures. The parent must be a SimpleTreeFrame, since it is
     * cast without a check.
     */
    private SimpleTreeMultipleImageView(JFrame parent) {
        super(parent);
        viewer = (SimpleTreeFrame) parent;
        initComponents();

        imagesScrollPane = new javax.swing.JScrollPane();
        imagesTable = new AnySelectionTable();
        imagesScrollPane.setBorder(BorderFactory.createTitledBorder("Images"));
        imagesScrollPane.setMinimumSize(new java.awt.Dimension(800, 600));
        imagesScrollPane.setPreferredSize(new java.awt.Dimension(800, 600));
        imagesTable.setCellSelectionEnabled(true);
        imagesTable.setIntercellSpacing(new java.awt.Dimension(2, 2));
        imagesTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        imagesTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                imagesTableMouseClicked(evt);
            }
        });
        imagesTable.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                imagesTableMouseMoved(evt);
            }
        });
        // Cell selection reaches MyTableSelectionListener through the table's own selection model
        // rather than through a list selection listener.
        imagesTable.getTableSelectionModel().addTableSelectionListener(new MyTableSelectionListener());
        imagesScrollPane.setViewportView(imagesTable);

        dataPanel.add(imagesScrollPane, BorderLayout.CENTER);

        imagesModel = new javax.swing.table.DefaultTableModel() {

            @Override
            @SuppressWarnings("unchecked")
            public Class getColumnClass(int columnIndex) {
                return ImageIcon.class;
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                //ninguna celda es editable
                return false;
            }
        };

        // Four fixed columns; both display methods build rows of four cells to match.
        imagesModel.addColumn("Images");
        imagesModel.addColumn("Images");
        imagesModel.addColumn("Images");
        imagesModel.addColumn("Images");
        imagesTable.setModel(imagesModel);
        imagesTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        imagesTable.setRowHeight(200);

        tablepositions = new ArrayList<TablesMapping>();

        this.pack();
    }


    /**
     * Reuses the shared dialog unless none exists or it belongs to another parent, in which case a
     * new one is built.
     */
    public static SimpleTreeMultipleImageView getInstance(JFrame parent) {
        if (instance == null || instance.getParent() != parent) {
            instance = new SimpleTreeMultipleImageView(parent);
        }
        return instance;
    }

    /**
     * Fills the grid from an ImageCollection keyed by label. A first pass counts valid instances
     * that have a non-empty label. A second pass places exactly that many, each framed in its
     * instance colour, scaled to 190 by 190 and recorded in a TablesMapping. It then sizes the
     * window, hides the classifier panel and shows the modal dialog; with no labels it only shows
     * an error.
     */
    public void display(ImageCollection im, ArrayList<AbstractInstance> instances) {
        Image img;
        Graphics2D g;
        BufferedImage bi;
        ImageIcon imc;

        LabelContent labels = (LabelContent) viewer.getModel().getContent(AbstractContent.Type.LABEL);
        if (labels == null || labels.isEmpty()) {
            JOptionPane.showMessageDialog(viewer.getContainer(), "No source data set found! Connect it to correspondent viewer component on the pipeline", "Error", JOptionPane.ERROR_MESSAGE, null);
            return;
        }
        int Size = 0;
        this.instances = instances;
        if (instances != null) {
            int rowcount = this.imagesModel.getRowCount();
            // Rows are removed from the end, so the remaining indices do not shift during removal.
            for (int i = rowcount - 1; i >= 0; i--) {
                this.imagesModel.removeRow(i);
            }

            for (int i = 0; i < instances.size(); i += 4) {
                for (int j = 0; j < 4 && (i + j) < instances.size(); j++) {
                    AbstractInstance ins = instances.get(i + j);
                    // Only valid instances with a non-empty label are counted; the placing loop
                    // below skips by the same test.
                    if (((SimpleTreeInstance) ins).isValid() && !labels.get(ins.getId()).isEmpty()) {
                        Size++;
                    }
                }
            }

            // The second pass places the Size counted instances in list order, passing over the
            // others. The k-th lands in grid row k/4, column k%4: for example the seventh (k = 6)
            // lands in row 1, column 2.
            int next = 0;
            for (int i = 0; i < Size; i += 4) {

                Object[] images = new Object[4];
                for (int j = 0; j < 4 && (i + j) < Size; j++) {
                    AbstractInstance ins = instances.get(next++);
                    // Instances that fail the counting test are stepped over, so next never runs
                    // past the last counted instance.
                    while (!((SimpleTreeInstance) ins).isValid() || labels.get(ins.getId()).isEmpty()) {
                        ins = instances.get(next++);
                    }
                    try {
                        img = im.getImage(labels.get(ins.getId()));
                        if (img != null) {
                            // The buffer is 4 pixels larger than the image, leaving a 2-pixel
                            // margin on each side for a 3-pixel border drawn at position 1. For
                            // example, a 100x80 image gives a 104x84 buffer with the rectangle
                            // from (1,1) to (102,82).
                            bi = new BufferedImage(img.getWidth(null) + 4, img.getHeight(null) + 4, BufferedImage.TYPE_INT_ARGB);
                            g = bi.createGraphics();
                            g.drawImage(img, 2, 2, null);
                            g.setColor(((SimpleTreeInstance)ins).getColor());
                            g.setStroke(new BasicStroke(3));
                            g.drawRect(1, 1, img.getWidth(null) + 1, img.getHeight(null) + 1);
                            g.dispose();
                            // The icon is always 190 by 190, so images with other proportions are
                            // stretched.
                            imc = new ImageIcon(bi.getScaledInstance(190, 190, Image.SCALE_DEFAULT));

                            // i advances by 4, so i / 4 is the grid row and j is the column.
                            tablepositions.add(new TablesMapping(ins.getId(), labels.get(ins.getId()), i / 4, j, img, imc));

                            // A missing image or an IOException leaves the cell null and adds no
                            // mapping.
                            images[j] = imc;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                this.imagesModel.addRow(images);
            }
        }

        // Three rows or fewer fit, since rows * 200 + 50 is then at most 650. Two rows give a
        // 540-pixel window with the divider at 450. Four rows give 850, so the window is fixed at
        // 740 with the divider at 650 and the grid scrolls.
        int sizeImage = 200;
        int i = this.imagesModel.getRowCount();
        Dimension d = new Dimension(this.dataPanel.getWidth(), i * sizeImage + 50);
        if (i * sizeImage + 50 <= 650) {
            this.setSize(this.getWidth(), i * sizeImage + 140);
            this.dataPanel.setSize(d);
            this.imagesScrollPane.setSize(d);
            this.dataPanel.setPreferredSize(d);
            this.imagesScrollPane.setPreferredSize(d);
            this.windowsSplitPane.setDividerLocation(i * sizeImage + 50);
        } else {
            this.setSize(this.getWidth(), 740);
            this.windowsSplitPane.setDividerLocation(650);
        }
        setLocationRelativeTo(this.getParent());
        // The classifier panel starts hidden on every display, while manualClassifierActive keeps
        // its value.
        this.manualClassPanel.setVisible(false);
        setVisible(true);
    }

    /**
     * Inserts an image into the table at a specific position.
     *
     * @param images the row of the table where the image is stored
     * @param noRow the matrix row of the object, or its ID when read from a supertree file
     * @param row the row of table where to insert the image
     * @param col the col of table where to insert the image
     */
    private void insertImg(Object[] images, int noRow, int row, int col) {
        // Fills one cell. Label and id come from the matrix when there is one, otherwise from the
        // supertree file with noRow taken as the id. The image comes from the model's image
        // content by noRow. The border is drawn without setting a colour, so it uses the graphics
        // default, and with no image only a warning is logged and the cell stays empty.
        AbstractMatrix matrix = viewer.getMatrix();
        SimpleTreeModel model = (SimpleTreeModel) viewer.getModel();
        ImageContent imageContent = (ImageContent) viewer.getModel().getContent(AbstractContent.Type.IMAGE);
        SupertreeFile stFile = model.getSupertreeFile();
        int id = -1;
        String label = "";
        float klass = -1.0f;
        if (matrix != null) {
            id = matrix.getRow(noRow).getId();
            klass = matrix.getRow(noRow).getKlass();
            label = matrix.getLabel(noRow);
        } else if (model.getSupertreeFile() != null) {
            //get klass and label from supertree file
            try {
                id = noRow;
                klass = stFile.Scalar.getById(id);
                label = stFile.Label.getById(id);
            } catch (IOException ex) {
                // A read failure is logged; the label stays empty and the image is still looked
                // up.
                Logger.getLogger(SimpleTreeMultipleImageView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        Image img = null;
        if (imageContent != null)
            img = imageContent.get(noRow);                      
        if (img != null) {
            model.getColorTable();
            BufferedImage bi = new BufferedImage(img.getWidth(null) + 4, img.getHeight(null) + 4, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bi.createGraphics();
            g.drawImage(img, 2, 2, null);
            g.setStroke(new BasicStroke(3));
            g.drawRect(1, 1, img.getWidth(null) + 1, img.getHeight(null) + 1);
            g.dispose();

            ImageIcon imc = new ImageIcon(bi.getScaledInstance(190, 190, Image.SCALE_DEFAULT));

            // The mapping's id is the value passed as noRow, not necessarily an instance id.
            tablepositions.add(new TablesMapping(noRow, label, row, col, img, imc));
            images[col] = imc;
        } else {
            Logger.getLogger(SimpleTreeMultipleImageView.class.getName()).log(Level.WARNING, "Image not found for id " + id + " on row " + row);
        }
    }

    /**
     * Displays the images of the given instances, using the medoids of the
     * clusters for cluster instances.
     *
     * @param instances array list of Instances which include medoids references
     */
    public void display(ArrayList<AbstractInstance> instances) {
        //Looking for the images
        SimpleTreeFrame frame = viewer;
        SimpleTreeModel model = (SimpleTreeModel) frame.getModel();
        // By operator precedence this reads as (no matrix and no supertree file) or no instances.
        if (frame.getMatrix() == null && model.getSupertreeFile() == null || instances == null) {
            JOptionPane.showMessageDialog(viewer.getContainer(), "No source data found! Connect it to correspondent viewer component on the pipeline", "Error", JOptionPane.ERROR_MESSAGE, null);
            return;
        }

        this.instances = instances;
        int rowcount = imagesModel.getRowCount();
        // Rows are removed from the end, so the remaining indices do not shift.
        for (int i = rowcount - 1; i >= 0; i--) {
            imagesModel.removeRow(i);
        }

        //insertar imagenes
        int countRow = 0;
        int countCol = 0;
        Object[] images = new Object[4];
        // Cells fill left to right, and a full row is added only when a fifth cell is about to be
        // placed. With 6 plain instances, row 0 is added just before the fifth is placed, and row
        // 1, holding two cells, is added after the loop.
        for (AbstractInstance inst : instances) {
            if (((SimpleTreeInstance)inst).isValid()) {
                // A cluster instance contributes one cell per medoid, taken from its cluster or
                // else from its tree cluster; with neither, it contributes nothing.
                if (inst instanceof ClusterSimpleTreeInstance) {
                    ClusterSimpleTreeInstance clusterInstance = (ClusterSimpleTreeInstance) inst;
                    List<Integer> medoids = new ArrayList();
                    if (clusterInstance.getCluster() != null) {
                        medoids = clusterInstance.getCluster().getMedoidList();
                    } 
                    else if (clusterInstance.getTreeCluster()!= null) {
                        medoids = clusterInstance.getTreeCluster().getMedoidList();
                    }       
                    int i=0;
                    for (i = 0; i < medoids.size(); i++) {
                        if (countCol == 4) {
                            countCol = 0;
                            countRow++;
                            imagesModel.addRow(images);
                            images = new Object[4];
                        }
                        // Medoid values are passed as noRow, so they index matrix rows or image
                        // content directly.
                        insertImg(images, medoids.get(i), countRow, countCol);
                        countCol++;
                    }
                } else {
                    if (countCol == 4) {
                        countCol = 0;
                        countRow++;
                        imagesModel.addRow(images);
                        images = new Object[4];
                    }
                    if (frame.getMatrix() != null){
                        // In the matrix path the instance id is converted to its matrix row before
                        // the image is looked up.
                        int matrixRow = frame.searchMatrixByID(frame.getMatrix(), inst.getId());
                        insertImg(images, matrixRow, countRow, countCol);
                    }
                    else if (model.getSupertreeFile() != null)
                        insertImg(images, inst.getId(), countRow, countCol);
                    
                    countCol++;
                }
            }
        }
        // The last row is added once any cell of it was placed, so every mapping has its row.
        if (countCol > 0) {
            imagesModel.addRow(images);
        }
        int sizeImage = 200;
        int i = imagesModel.getRowCount();
        // Same sizing rule as the other display method: at most three rows fit without scrolling.
        Dimension d = new Dimension(dataPanel.getWidth(), i * sizeImage + 50);
        if (i * sizeImage + 50 <= 650) {
            this.setSize(this.getWidth(), i * sizeImage + 140);
            dataPanel.setSize(d);
            imagesScrollPane.setSize(d);
            dataPanel.setPreferredSize(d);
            imagesScrollPane.setPreferredSize(d);
            windowsSplitPane.setDividerLocation(i * sizeImage + 50);
        } else {
            this.setSize(this.getWidth(), 740);
            windowsSplitPane.setDividerLocation(650);
        }
        setLocationRelativeTo(this.getParent());
        manualClassPanel.setVisible(false);
        setVisible(true);
    }

    /**
     * Returns the first mapping with the id, or null.
     */
    public TablesMapping getTablesMappingById(int id) {
        for (int i = 0; i < tablepositions.size(); i++) {
            if (tablepositions.get(i).id == id) {
                return tablepositions.get(i);
            }
        }
        return null;
    }

    /**
     * Compares against each mapping's current icon, which is the same object the grid holds after
     * every redraw.
     */
    public TablesMapping getTablesMappingByImc(ImageIcon imc) {
        for (int i = 0; i < tablepositions.size(); i++) {
            if (tablepositions.get(i).imc.equals(imc)) {
                return tablepositions.get(i);
            }
        }
        return null;
    }

    /**
     * Linear search over the last displayed instances; returns null when nothing was displayed or
     * the id is absent.
     */
    public SimpleTreeInstance getInstanceById(int id) {
        if (instances != null) {
            for (int i = 0; i < instances.size(); i++) {
                if (instances.get(i).getId() == id) {
                    return (SimpleTreeInstance) instances.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Redraws every mapped cell from its original image with only the colour border, removing red
     * bars. The new icon is stored both in the grid and in the mapping, so icon lookups keep
     * matching. An id with no instance keeps the default colour.
     */
    public void unmarkImages() {
        for (int i = 0; i < tablepositions.size(); i++) {
            TablesMapping tp = tablepositions.get(i);
            if (tp != null) {
                SimpleTreeInstance ins = getInstanceById(tp.id);
                BufferedImage bi = new BufferedImage(tp.im.getWidth(null) + 4, tp.im.getHeight(null) + 4, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = bi.createGraphics();
                g.drawImage(tp.im, 2, 2, null);
                if (ins != null) {
                    g.setColor(ins.getColor());
                }
                g.setStroke(new BasicStroke(3));
                g.drawRect(1, 1, tp.im.getWidth(null) + 1, tp.im.getHeight(null) + 1);
                g.dispose();
                ImageIcon imc = new ImageIcon(bi.getScaledInstance(190, 190, Image.SCALE_DEFAULT));
                imagesTable.setValueAt(imc, tp.imageTableRow, tp.imageTableCol);
                tp.imc = imc;
            }
        }
    }

    /**
     * Draws as unmarkImages does, plus a solid 8-pixel red bar across the bottom of the buffer.
     * For a 104x84 buffer the bar covers y 76 to 83, about 18 pixels after scaling to 190. Ids
     * without a mapping are passed over.
     */
    public void markSelectedImages(ArrayList<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {
            TablesMapping tp = getTablesMappingById(ids.get(i));
            if (tp != null) {
                SimpleTreeInstance ins = getInstanceById(tp.id);
                BufferedImage bi = new BufferedImage(tp.im.getWidth(null) + 4, tp.im.getHeight(null) + 4, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = bi.createGraphics();
                g.drawImage(tp.im, 2, 2, null);
                if (ins != null) {
                    g.setColor(ins.getColor());
                }
                g.setStroke(new BasicStroke(3));
                g.drawRect(1, 1, tp.im.getWidth(null) + 1, tp.im.getHeight(null) + 1);

                g.setColor(Color.RED);
                g.setStroke(new BasicStroke(3));
                g.fillRect(0, bi.getHeight() - 8, bi.getWidth(), 8);
                g.dispose();
                ImageIcon imi = new ImageIcon(bi.getScaledInstance(190, 190, Image.SCALE_DEFAULT));
                imagesTable.setValueAt(imi, tp.imageTableRow, tp.imageTableCol);
                tp.imc = imi;
            }
        }
    }

    /**
     * Selects the classifier rows of the given ids with fromImage set, so the row listener does
     * not react. It selects the range from the lowest to the highest row, then toggles off each
     * row in between that is not wanted. For example, rows {2, 5} first select 2 to 5, then toggle
     * 3 and 4 off. An empty or null list leaves the selection unchanged.
     */
    public void markSelectedInstances(ArrayList<Integer> ids) {
        if(ids == null || ids.isEmpty()){
            return;
        }
        fromImage = true;
        instancesListTable.clearSelection();
        TablesMapping tp = null;
        int minIndex = Integer.MAX_VALUE;
        int maxIndex = Integer.MIN_VALUE;
        ArrayList<Integer> rows = new ArrayList<Integer>();
        for(int i=0; i<ids.size(); i++){
            tp = getTablesMappingById(ids.get(i));
            if(tp != null){
                if(tp.instanceTableRow < minIndex){
                    minIndex = tp.instanceTableRow;
                }
                if(tp.instanceTableRow > maxIndex){
                    maxIndex = tp.instanceTableRow;
                }
                rows.add(tp.instanceTableRow);
            }
        }
        this.instancesListTable.changeSelection(minIndex, 0, false, false);
        this.instancesListTable.changeSelection(maxIndex, 0, false, true);

        for(int j=minIndex; j<=maxIndex; j++){
            if(!rows.contains(j)){
                this.instancesListTable.changeSelection(j, 0, true, false);
            }
        }
      fromImage = false;
    }

    /**
     * Name of the scalar chosen when the classifier was opened; every classifier action finds the
     * pseudo-class scalar from it.
     */
    private String oldScalarName;
    private JPanel buttonPanel;
    private JPanel classButtonsPanel;
    private JButton classifyButton;
    private JButton closeButton;
    private JPanel dataPanel;
    private JTable instancesListTable;
    private javax.swing.JScrollPane imagesScrollPane;
    private javax.swing.JScrollPane jScrollPane1;
    private AnySelectionTable imagesTable;
    private javax.swing.JPanel manualClassPanel;
    private javax.swing.JButton setAllButTheseButton;
    private javax.swing.JButton setAllButton;
    private JPanel subButtonsPanel;
    private JButton updateButton;
    private JSplitPane windowsSplitPane;

    /**
     * Marks the images of the classifier rows the user selects, reading each row's id from column
     * 4 and keeping each id once in selectedIds. Events raised by markSelectedInstances are
     * ignored through fromImage, which stops image selection and row selection from looping.
     */
    private class InstancesRowListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent event) {
            if (!fromImage) {
                selectedIds.clear();
                imagesTable.clearSelection();
                for (int i = 0; i < instancesListTable.getSelectedRows().length; i++) {
                    if (!selectedIds.contains((Integer)instancesListTable.getValueAt(instancesListTable.getSelectedRows()[i], 4))) {
                        selectedIds.add((Integer)instancesListTable.getValueAt(instancesListTable.getSelectedRows()[i], 4));
                    }
                }
                unmarkImages();
                markSelectedImages(selectedIds);
            }
        }
    }
}
