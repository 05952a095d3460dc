/*
 * Shows a numeric matrix in a sortable Swing table: either a points matrix, with one row per
 * instance and one column per attribute, or a square distance matrix. In both cases four fixed
 * columns for index, id, label and class come first. Each refreshTableData overload builds the
 * table data and a fresh instance model, then, when the view has a parent frame, links the two
 * through an identity coordinator. valueChanged pushes the ids of selected rows out through the
 * coordinators, and update pulls the model's selection back into the table. Toolbar actions
 * rebuild a points matrix from the rows left in the table, either to export it or to derive a
 * distance view with a chosen dissimilarity, or they open parallel coordinates on the points.
 */
package simpletree.view.forms;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import simpletree.coordination.AbstractCoordinator;
import simpletree.coordination.IdentityCoordinator;
import simpletree.coordination.IdentityCoordinatorComp;
import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;
import simpletree.model.SimpleTreeModel;
import simpletree.technique.parallelcoordinates.model.ParallelCoordinatesModel;
import simpletree.technique.parallelcoordinates.model.ParallelCoordinatesModelComp;
import simpletree.technique.parallelcoordinates.model.view.ParallelCoordinatesFrameComp;
import simpletree.util.PropertiesManager;
import simpletree.util.SaveDialog;
import simpletree.util.filter.DATAFilter;
import simpletree.util.filter.DMATFilter;
import simpletree.view.JFrameModelViewer;
import simpletree.view.SimpleTreeFrame;
import simpletree.view.tools.MatrixAttributesSelector;

/**
 * Frame that is both the table's selection listener and an observer of its instance model, so
 * selection can travel in either direction between the table and the model.
 */
public class MatrixView extends JFrameModelViewer implements Observer, ListSelectionListener {
    
    /**
     * Shared by every MatrixView and raised once for each distance view opened.
     */
    private static  int distanceCounter = 0;
    
    /**
     * Model column indices of the four fixed columns; matrix values start at model column 4 in
     * both table layouts.
     */
    private final int INDEX_COLUMN = 0;
    private final int ID_COLUMN = 1;
    private final int LABEL_COLUMN = 2;
    private final int CLASS_COLUMN = 3;
    
    
    /**
     * Set only by the distance overload of refreshTableData; when it is non-null, export writes a
     * distance matrix.
     */
    private DistanceMatrix distanceMatrix;
    /**
     * Set by the points overload; parallel coordinates and the visible-attributes refresh read
     * from it.
     */
    private AbstractMatrix pointsMatrix;
    /**
     * All attribute names of pointsMatrix, as offered to the attribute selector.
     */
    private ArrayList<String> attributes;
    /**
     * Attribute names currently shown as value columns. Once set, it is kept across refreshes, so
     * a later refresh shows the same subset.
     */
    private ArrayList<String> selectedAttributes;
    /**
     * Frame that opened this view; coordinators are registered with it so selections here reach
     * it. It is null for a top-level view.
     */
    private JFrameModelViewer parentFrame;
    
    public MatrixView(JFrameModelViewer parent){
        // Chains to the no-argument constructor so the components exist before the parent is
        // stored.
        this();   
        parentFrame = parent;
    }
    
    /**
     * Without a parent there is nothing to link, so no coordinator is created. Otherwise one
     * executed identity coordinator's output is added to both this view and the parent, which
     * makes a selection in either reach the other.
     */
    private void coordinate() {
        if (parentFrame == null){
            return; 
        }

        try {
            IdentityCoordinatorComp coord = new IdentityCoordinatorComp();
            coord.execute();
            // addCoordinator may be called before any coordinator list exists, so the inherited
            // list is created on demand.
            if (coordinators == null) {
                coordinators = new ArrayList<>();
            }
            addCoordinator(coord.output());
            parentFrame.addCoordinator(coord.output());
        } catch (IOException ex) {
            Logger.getLogger(MatrixView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Creates new form MatrixView
     */
    public MatrixView() {
        // The generated layout must be built first, because the renderers below attach to
        // matrixTable.
        initComponents();
                // A custom renderer is registered for each of the three cell classes the table
                // data holds: Integer index and id, String label, and Float class and values.
                matrixTable.setDefaultRenderer(Float.class, new CustomTableCellRenderer());
                matrixTable.setDefaultRenderer(String.class, new CustomTableCellRenderer());
                matrixTable.setDefaultRenderer(Integer.class, new CustomTableCellRenderer());
                matrixTable.getTableHeader().setBackground(Color.LIGHT_GRAY);
    }

    /**
     * Builds a square distance table. For 3 elements the columns are Index, Id, Label, Class,
     * Distance 0, Distance 1 and Distance 2, and cell (i, 4 + j) holds the distance from i to j.
     */
    public void refreshTableData(DistanceMatrix distanceMatrix) {

        ArrayList<String> labels = distanceMatrix.getLabels();
        ArrayList<Integer> ids = distanceMatrix.getIds();
        float[] cdata = distanceMatrix.getClassData();

        int elementCount = distanceMatrix.getElementCount();

        // The field is assigned directly rather than through setModel, so the coordinator loop in
        // setModel does not run for this model.
        model = new MatrixModel();
        model.addObserver(this);
        
        Object[] columnNames = new Object[elementCount + 4];
        columnNames[INDEX_COLUMN] = "Index";
        columnNames[ID_COLUMN] = "Id";
        columnNames[LABEL_COLUMN] = "Label";
        columnNames[CLASS_COLUMN] = "Class";
        for (int i = 0; i < elementCount; i++) {
            columnNames[i + 4] = "Distance " + i;                
        }

        // Only the upper triangle is read and mirrored into the lower one. The diagonal keeps
        // Java's default 0 for float arrays, so getDistance is never asked for (i, i).
        float[][] distanceValues = new float[elementCount][elementCount];
        for (int i = 0; i < elementCount; i++) {
                for (int j = i + 1; j < elementCount; j++) {                        
                        distanceValues[i][j] =distanceMatrix.getDistance(i, j);
                        distanceValues[j][i] =distanceMatrix.getDistance(i, j);
                    }
            }

        Object tableData[][] = new Object[elementCount][elementCount + 4];
        for (int i = 0; i < elementCount; i++) {
            for (int j = 0; j < elementCount + 4; j++) {
                switch (j) {
                    case INDEX_COLUMN: {
                        tableData[i][j] = i;
                    }
                    break;
                    case ID_COLUMN: {
                        tableData[i][j] = ids.get(i);
                        // Each row also registers an instance under its id, so valueChanged can
                        // later find the instance for a selected row by that id.
                        model.addInstance(new VectorInstance(ids.get(i)));
                    }
                    break;
                    case LABEL_COLUMN: {
                        // A non-empty label list is read by row index, so it must hold at least
                        // one label per row; otherwise each row gets an empty string.
                        if (labels != null && !labels.isEmpty()) {
                            tableData[i][j] = labels.get(i);
                        } else {
                            tableData[i][j] = "";
                        }

                    }
                    break;
                    case CLASS_COLUMN: {
                        // Class data follows the same rule as the labels: indexed per row when
                        // present, 0 for every row when null or empty.
                        if (cdata != null && cdata.length > 0) {

                            tableData[i][j] = cdata[i];
                        } else {
                            tableData[i][j] = 0f;
                        }

                    }
                    break;
                    default:
                        tableData[i][j] = distanceValues[i][j-4];
                }
            }
        }
        matrixTable.setModel(new MatrixTableModel(tableData, columnNames));
        // A non-null distanceMatrix is what makes export choose saveDistanceMatrix.
        this.distanceMatrix = distanceMatrix;

        // Selection events from this table feed valueChanged, which forwards them to the
        // coordinators.
        matrixTable.getSelectionModel().addListSelectionListener(this);
        
        coordinate();
    }
    
    /**
     * Returns the matrix's own attribute names when it has any. Otherwise it generates one name
     * per dimension, for example Attribute 0, Attribute 1 and Attribute 2 for three unnamed
     * dimensions.
     */
    public static ArrayList<String> getMatrixAttributes(AbstractMatrix pointsMatrix){
        ArrayList<String> returnList = new ArrayList<>();
        int dimensionsCount = pointsMatrix.getDimensions();
        
        if (!pointsMatrix.getAttributes().isEmpty()) {
            returnList = pointsMatrix.getAttributes();
        } else {
            for (int i = 0; i < dimensionsCount; i++)                 
                returnList.add("Attribute "+i);
        }        
        return returnList;
    }
    
    @Override
    public void setModel(AbstractModel newModel){
        super.setModel(newModel);
        for (AbstractCoordinator coordinator : coordinators) {
            coordinator.addModel(newModel);
        }
        
    }

        
    /**
     * Builds a points table whose value columns are the selected attributes, or all of them when
     * none have been selected yet.
     */
    public void refreshTableData(AbstractMatrix inputPointsMatrix) {

        ArrayList<String> labels = inputPointsMatrix.getLabels();
        ArrayList<Integer> ids = inputPointsMatrix.getIds();
        ArrayList<String> allAttributes = getMatrixAttributes(inputPointsMatrix);
        ArrayList<String> attributeList = selectedAttributes != null ? selectedAttributes : allAttributes;
        
        MatrixModel newModel = new MatrixModel();
        // The model is installed through setModel before the rows are filled, so coordinators hold
        // the same model that then receives one instance per row.
        setModel(newModel);

        float[] cdata = inputPointsMatrix.getClassData();

        int elementCount = inputPointsMatrix.getRowCount();
        int valuesCount = attributeList.size();

        Object[] columnNames = new Object[attributeList.size() + 4];
        columnNames[INDEX_COLUMN] = "Index";
        columnNames[ID_COLUMN] = "Id";
        columnNames[LABEL_COLUMN] = "Label";
        columnNames[CLASS_COLUMN] = "Class";

        for (int i = 0; i<attributeList.size(); i++) {            
            columnNames[i + 4] = attributeList.get(i);                
        }

        // Fills matrixValues, whose shape is row count by number of shown attributes.
        float[][] matrixValues = new float[elementCount][valuesCount];
        int[] valueColumns = new int[valuesCount];
        // Maps each shown attribute to its column in the full row. With all attributes [a, b, c]
        // and selected [c, a], valueColumns is [2, 0], so model column 4 shows c and column 5
        // shows a. With duplicate names, indexOf resolves to the first match.
        for (int j = 0; j < valuesCount; j++) valueColumns[j] = allAttributes.indexOf(attributeList.get(j));
        for (int i = 0; i < elementCount; i++) {            
            AbstractVector currentRow = inputPointsMatrix.getRow(i);
            for (int j = 0; j < attributeList.size(); j++) {                
                matrixValues[i][j] = currentRow.getValue(valueColumns[j]);
            }
        }

        Object tableData[][] = new Object[elementCount][valuesCount + 4];
        for (int i = 0; i < elementCount; i++) {
            for (int j = 0; j < valuesCount + 4; j++) {
                switch (j) {
                    case INDEX_COLUMN: {
                        tableData[i][j] = i;
                    }
                    break;
                    case ID_COLUMN: {
                        tableData[i][j] = ids.get(i);
                        newModel.addInstance(new VectorInstance(ids.get(i)));
                    }
                    break;
                    case LABEL_COLUMN: {
                        if (labels != null && !labels.isEmpty()) {
                            tableData[i][j] = labels.get(i);
                        } else {
                            tableData[i][j] = "";
                        }

                    }
                    break;
                    case CLASS_COLUMN: {
                        if (cdata != null && cdata.length > 0) {

                            tableData[i][j] = cdata[i];
                        } else {
                            tableData[i][j] = 0f;
                        }

                    }
                    break;
                    default:
                        tableData[i][j] = matrixValues[i][j-4];
                }
            }
        }
        // The model is replaced wholesale, so columns removed earlier from the view come back on
        // every refresh.
        matrixTable.setModel(new MatrixTableModel(tableData, columnNames));
        
        // The matrix is kept so a change of visible attributes can rebuild the table from the full
        // data.
        pointsMatrix = inputPointsMatrix; 
        //Guardo los todos los atributos
        attributes = getMatrixAttributes(inputPointsMatrix);
        // The first refresh fixes the selection to every attribute. After that, only the attribute
        // selector changes it.
        if (selectedAttributes == null) {            
            selectedAttributes = this.attributes; 
        }

        matrixTable.getSelectionModel().addListSelectionListener(this);
        
        coordinate();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popupMenu = new javax.swing.JPopupMenu();
        visibleAttributesMenuItem = new javax.swing.JMenuItem();
        removeColumnMenuItem = new javax.swing.JMenuItem();
        removeRowMenuItem = new javax.swing.JMenuItem();
        scrollPane = new javax.swing.JScrollPane();
        matrixTable = new javax.swing.JTable();
        toolBar = new javax.swing.JToolBar();
        exportMatrixButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        parallelCoordButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        distanceButton = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JToolBar.Separator();
        dissimilarityComboBox = new javax.swing.JComboBox<>();

        visibleAttributesMenuItem.setText("Visible attributes...");
        visibleAttributesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visibleAttributesMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(visibleAttributesMenuItem);

        removeColumnMenuItem.setText("Remove Selected Column(s)");
        removeColumnMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeColumnMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(removeColumnMenuItem);

        removeRowMenuItem.setText("Remove Selected Row(s)");
        removeRowMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeRowMenuItemActionPerformed(evt);
            }
        });
        popupMenu.add(removeRowMenuItem);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Instance Matrix Visualization");
        setIconImages(null);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        // Rows can be sorted, so view and model row indices differ; the handlers convert between
        // them before reading model cells.
        matrixTable.setAutoCreateRowSorter(true);
        matrixTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // Resizing is turned off so that a wide matrix scrolls horizontally instead of squeezing
        // its columns.
        matrixTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        matrixTable.setComponentPopupMenu(popupMenu);
        scrollPane.setViewportView(matrixTable);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(scrollPane, gridBagConstraints);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        exportMatrixButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif"))); // NOI18N
        exportMatrixButton.setText("Export");
        exportMatrixButton.setFocusable(false);
        exportMatrixButton.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        exportMatrixButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        exportMatrixButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportMatrixButtonActionPerformed(evt);
            }
        });
        toolBar.add(exportMatrixButton);
        toolBar.add(jSeparator1);

        parallelCoordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/barChart.png"))); // NOI18N
        parallelCoordButton.setText("Parallel Coordinates");
        parallelCoordButton.setFocusable(false);
        parallelCoordButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        parallelCoordButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        parallelCoordButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                parallelCoordButtonActionPerformed(evt);
            }
        });
        toolBar.add(parallelCoordButton);
        toolBar.add(jSeparator2);

        distanceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/Distance_16.png"))); // NOI18N
        distanceButton.setText("Distance");
        distanceButton.setFocusable(false);
        distanceButton.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        distanceButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        distanceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                distanceButtonActionPerformed(evt);
            }
        });
        toolBar.add(distanceButton);
        toolBar.add(jSeparator3);

        // These placeholder items are replaced at once by initComboDissimilarity with the
        // dissimilarity types.
        dissimilarityComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        dissimilarityComboBox.setMaximumSize(new java.awt.Dimension(250, 32767));
        initComboDissimilarity();
        toolBar.add(dissimilarityComboBox);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        getContentPane().add(toolBar, gridBagConstraints1);

        setSize(new java.awt.Dimension(600, 600));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        setLocationRelativeTo(null);
    }//GEN-LAST:event_formWindowOpened

    private void initComboDissimilarity() {

        // Each DissimilarityType value is added as an item, so the distance handler can cast the
        // selected item straight back to the enum. Euclidean is preselected.
        dissimilarityComboBox.removeAllItems();
        for (DissimilarityFactory.DissimilarityType disstype : DissimilarityFactory.DissimilarityType.values()) {
            dissimilarityComboBox.addItem(disstype);
        }
        dissimilarityComboBox.setSelectedItem(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
    }

    /**
     * Rebuilds a dense points matrix from the rows still present, in current view order. This lets
     * export and distance computation respect row removals and sorting.
     */
    private AbstractMatrix createPointsMatrixFromView() {

        AbstractMatrix denseMatrix = new DenseMatrix();
        
        // getRowCount here counts view rows, and each row is mapped to its model row before any
        // cell is read.
        int elementCount = matrixTable.getRowCount();
        // The cast requires the installed table model to be a DefaultTableModel, or it throws
        // ClassCastException.
        DefaultTableModel tableModel = (DefaultTableModel) matrixTable.getModel();
        Vector modelData = tableModel.getDataVector();
        ArrayList<String> labels = new ArrayList<>();

        for (int i = 0; i < elementCount; i++) {
            // Class and label are read from model columns 3 and 2 of the view row's model row, so
            // columns removed or moved in the view do not change them.
            float elementClass = (Float) tableModel.getValueAt(matrixTable.convertRowIndexToModel(i), CLASS_COLUMN);
            String label = (String) tableModel.getValueAt(matrixTable.convertRowIndexToModel(i), LABEL_COLUMN);
            // Every row keeps its entry, blank or not, so the labels stay one per row.
            labels.add(label);
            // Values are read from model columns 4 onward, one per selected attribute. Columns
            // removed from the view only are still read, so the exported rows keep every attribute
            // named in selectedAttributes.
            float[] vectorValues = new float[selectedAttributes.size()];
            
            for (int j = 0; j < selectedAttributes.size(); j++) {
                vectorValues[j] = (Float)((Vector)modelData.get(matrixTable.convertRowIndexToModel(i))).get(j+4);                
            }
            // The id cell is unboxed from the Integer stored by refreshTableData. It becomes the
            // vector's id, together with the row's class.
            denseMatrix.addRow(new DenseVector(vectorValues, (int) tableModel.getValueAt(matrixTable.convertRowIndexToModel(i), ID_COLUMN), elementClass));
        }  
        // Only blank labels means the rows have none, and the list is left empty.
        if (String.join("", labels).trim().isEmpty()) {
            labels.clear();
        }

        // The attribute names attached are the current selection, which matches the number of
        // values read for each row.
        denseMatrix.setAttributes(this.selectedAttributes);
        denseMatrix.setLabels(labels);

        return denseMatrix;
    }

    private void visibleAttributesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_visibleAttributesMenuItemActionPerformed
        // The dialog is created on the event queue after the menu action returns.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {                                    
                MatrixAttributesSelector attributeSelector = new MatrixAttributesSelector(MatrixView.this, true);
                // The selector is given all attribute names and the current subset, so it can show
                // which ones are visible now.
                attributeSelector.refreshTableValues(attributes,selectedAttributes);
                attributeSelector.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                attributeSelector.setTitle("Select visible attributes");
                attributeSelector.setLocationRelativeTo(MatrixView.this);
                // Only a display result of 0 applies the choice. The table is then rebuilt from
                // the stored points matrix with the new subset, which also brings back any removed
                // columns. Rows removed earlier come back too.
                if (attributeSelector.display() == 0) {
                    selectedAttributes = attributeSelector.getSelectedAttributes();
                    refreshTableData(pointsMatrix);
                }

            }
        });


    }//GEN-LAST:event_visibleAttributesMenuItemActionPerformed

    private void saveDistanceMatrix() throws IOException{ 
        // The save dialog gets its settings from the basics.properties manager and proposes a file
        // name with the DMAT filter.
        PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
        int result = SaveDialog.showSaveDialog(spm, new DMATFilter(), this, "matrix.dmat");
        // Nothing is saved when the dialog is not approved or there is no distance matrix. A
        // failed write is logged and reported in a message box instead of being thrown.
        if (result == javax.swing.JFileChooser.APPROVE_OPTION && distanceMatrix != null) {
                try {                   
                    distanceMatrix.save(SaveDialog.getFilename());                    
                } catch (IOException ex) {
                    Logger.getLogger(MatrixView.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(null, "Error saving file!");
                }
            }
    }
    
    private void savePointsMatrix() throws IOException{
        PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
        int result = SaveDialog.showSaveDialog(spm, new DATAFilter(), this, "matrix.data");
        // The matrix is rebuilt from the table only once the dialog is approved, so removed or
        // reordered rows are reflected in the file.
        if (result == javax.swing.JFileChooser.APPROVE_OPTION) {            
            try {                
                AbstractMatrix denseMatrix = createPointsMatrixFromView();                
                // When the chosen file name ends in 2d, the attribute names are cleared before
                // saving.
                if (SaveDialog.getFilename().endsWith("2d"))
                    denseMatrix.setAttributes(new ArrayList<>());
                denseMatrix.save(SaveDialog.getFilename());
                
            } catch (IOException ex) {
                Logger.getLogger(MatrixView.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(null, "Error saving file!");
            }
        }
    }
    private void removeRowMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeRowMenuItemActionPerformed
        
        // Removal runs from the last selected view row to the first. Removing a later row never
        // changes the view positions of earlier ones, so the remaining indices stay valid even
        // while sorted.
        int listIndex[] = matrixTable.getSelectedRows();
        for (int i = matrixTable.getSelectedRowCount() - 1; 0 <= i; i--) {
            Integer index = listIndex[i];
            // A -1 index is skipped.
            if (index != -1) {
                ((DefaultTableModel) matrixTable.getModel()).removeRow(matrixTable.convertRowIndexToModel(index));
            }
        }
        matrixTable.repaint();
    }//GEN-LAST:event_removeRowMenuItemActionPerformed

    private void removeColumnMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeColumnMenuItemActionPerformed
        
        // Columns are removed from the view's column model only. The table model keeps its data,
        // which createPointsMatrixFromView still reads by model index.
        int listIndex[] = matrixTable.getSelectedColumns();
        for (int i = matrixTable.getSelectedColumnCount() - 1; 0 <= i; i--) {
            Integer index = listIndex[i];
            if (index != -1) {                
                // Each column is looked up by its header name, so when two columns share a name
                // the first match is removed.
                String name = matrixTable.getColumnName(index);
                TableColumn tcol = matrixTable.getColumn(name);
                matrixTable.removeColumn(tcol);

            }
        }
        matrixTable.repaint();
    }//GEN-LAST:event_removeColumnMenuItemActionPerformed

    private void exportMatrixButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportMatrixButtonActionPerformed
        // A view holds either a distance or a points matrix. Distance takes precedence, and
        // nothing happens when both are null.
        try {
            if (distanceMatrix != null) {
                saveDistanceMatrix();
            } else if (pointsMatrix != null) {
                savePointsMatrix();
            }        
        } catch (IOException ex) {
            Logger.getLogger(MatrixView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_exportMatrixButtonActionPerformed

    private void distanceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_distanceButtonActionPerformed

        try {
            // The distances are computed over the rows currently left in the view, in view order,
            // and the vectors carry the currently selected attributes.
            AbstractMatrix denseMatrix = createPointsMatrixFromView();
            DissimilarityFactory.DissimilarityType diss = (DissimilarityFactory.DissimilarityType) dissimilarityComboBox.getSelectedItem();

            DistanceMatrix newDmat = new DistanceMatrix(denseMatrix, DissimilarityFactory.getInstance(diss));
            distanceCounter++;
            // Passing this view as parent makes the new view's refresh link the two through a
            // coordinator, so selecting rows in either selects them in the other.
            MatrixView newView = new MatrixView(this);
            // The popup menu is removed before refreshing, so the attribute and removal actions,
            // which work on a points matrix, are not available in a distance view.
            newView.matrixTable.setComponentPopupMenu(null);
            newView.refreshTableData(newDmat);
            newView.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            newView.setTitle("Distance matrix --" + diss.name());           
            
            
            // A distance view cannot derive further distances or parallel coordinates, because
            // those need points; only export stays enabled.
            newView.distanceButton.setEnabled(false);
            newView.parallelCoordButton.setEnabled(false);
            newView.dissimilarityComboBox.setEnabled(false);
            newView.exportMatrixButton.setEnabled(true);
            newView.setVisible(true);

        } catch (IOException ex) {
            Logger.getLogger(MatrixView.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error opening file!", "Error!", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_distanceButtonActionPerformed

    private void parallelCoordButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_parallelCoordButtonActionPerformed
        try {
            // One coordinator is shared by the parent (if any), this view and the new
            // parallel-coordinates frame, so a selection in any of them is propagated to the
            // others.
            IdentityCoordinatorComp coordComp = new IdentityCoordinatorComp();
            coordComp.execute();
            if (parentFrame != null) {
            parentFrame.addCoordinator(coordComp.output());
            }
            this.addCoordinator(coordComp.output());
            
            ParallelCoordinatesModelComp pcmodelComp = new ParallelCoordinatesModelComp();            
            // The model is built from pointsMatrix, so all of its attributes are used, whatever
            // the visible subset or removed columns.
            pcmodelComp.input(this.pointsMatrix);
            pcmodelComp.execute();
            ParallelCoordinatesModel pcmodel = pcmodelComp.output();
            // Only under a SimpleTreeFrame parent are the colors and class range copied. The
            // parent's model is assumed to be a SimpleTreeModel, and the range is widened with
            // both the minimum and the maximum of its selected scalar.
            if (parentFrame instanceof SimpleTreeFrame) {
            SimpleTreeModel stModel = (SimpleTreeModel) parentFrame.getModel();
            pcmodel.setColorTable(stModel.getColorTable());    
            pcmodel.updateKlassRange(stModel.getSelectedScalar().getMin());
            pcmodel.updateKlassRange(stModel.getSelectedScalar().getMax());
            }
            
            ParallelCoordinatesFrameComp pcframe = new ParallelCoordinatesFrameComp();
            pcframe.setTitle("Parallel Coordinates");
            // The frame takes its input from a fresh call to output(), not from pcmodel, so the
            // color and range settings apply only if both refer to one model.
            pcframe.input(pcmodelComp.output());
            pcframe.attach(coordComp.output());            
            pcframe.execute();            
        } catch (IOException ex) {
            Logger.getLogger(MatrixView.class.getName()).log(Level.SEVERE, null, ex);
        }        
    }//GEN-LAST:event_parallelCoordButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
             /* Create and display the form */
                java.awt.EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {

                        // The matrix stays null when the fixed file fails to load, and the refresh
                        // below is then given null.
                        AbstractMatrix matrix = null;
                        try {
                            matrix = MatrixFactory.getInstance("D:\\ValetMatrix20.data");
                        } catch (IOException ex) {
                            Logger.getLogger(MatrixView.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        MatrixView sMatrix = new MatrixView();
                        sMatrix.refreshTableData(matrix);
                        sMatrix.setVisible(true);


                    }
                });
    }

    @Override
    public void update(Observable o, Object arg) {
        // The listener is detached while the selection is set from code, so update does not
        // trigger valueChanged and echo the selection back to the coordinators.
        matrixTable.getSelectionModel().removeListSelectionListener(this);
        matrixTable.clearSelection();
        // Column selection is turned off and row selection on, so only whole rows are highlighted
        // for the model's selected instances.
        matrixTable.setColumnSelectionAllowed(false);
        matrixTable.setRowSelectionAllowed(true);

        // The model is read here, so update() needs a model to have been installed first.
        ArrayList<AbstractInstance> selectedInstances = model.getSelectedInstances();
        TableModel tableModel = matrixTable.getModel();
        // Every selected instance is compared against every model row by id. Each match is
        // converted to its view index before selecting, because the table may be sorted.
        for (AbstractInstance abstractInstance : selectedInstances) {
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                int instanceId = (int) tableModel.getValueAt(i, ID_COLUMN);
                if (abstractInstance.getId() == instanceId) {
                    matrixTable.addRowSelectionInterval(matrixTable.convertRowIndexToView(i), matrixTable.convertRowIndexToView(i));
                }
            }
        }
        matrixTable.getSelectionModel().addListSelectionListener(this);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

        // While the user is still dragging a selection, events are ignored, so coordinators see
        // only the final selection.
        if (e.getValueIsAdjusting()) {
            return;
        }

        int[] selectedRowsIndex = matrixTable.getSelectedRows();
        TableModel tableModel = matrixTable.getModel();
        ArrayList<AbstractInstance> selectedInstances = new ArrayList<>();
        for (int i = 0; i < selectedRowsIndex.length; i++) {
            // Each selected view row is mapped to its model row, and the row's id locates the
            // instance registered when the table was built. The cast requires the installed model
            // to be a MatrixModel.
            int instanceId = (int) tableModel.getValueAt(matrixTable.convertRowIndexToModel(selectedRowsIndex[i]), ID_COLUMN);
            AbstractInstance instance = ((MatrixModel) model).getInstanceById(instanceId);
            selectedInstances.add(instance);
        }
        // Only identity coordinators receive the selection, each with its own copy of the list.
        for (AbstractCoordinator ac : getCoordinators()) {
            if (ac instanceof IdentityCoordinator) {
                ac.coordinate(new ArrayList<>(selectedInstances), null);

            }
        }

    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton distanceButton;
    private javax.swing.JComboBox dissimilarityComboBox;
    private javax.swing.JButton exportMatrixButton;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JToolBar.Separator jSeparator3;
    private javax.swing.JTable matrixTable;
    private javax.swing.JButton parallelCoordButton;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JMenuItem removeColumnMenuItem;
    private javax.swing.JMenuItem removeRowMenuItem;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JMenuItem visibleAttributesMenuItem;
    // End of variables declaration//GEN-END:variables
}
