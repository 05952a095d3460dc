/*
 * Lets the user edit the settings of a BinaryWriterComp in a grid of labelled rows. The
 * constructor builds the widgets, then reset copies the component's current values into them. The
 * Search... button fills the file field from a save dialog. finished checks the text and writes
 * the values back, so the component sees no edit until finished runs.
 */
package simpletree.io.file.component;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.util.PropertiesManager;
import simpletree.util.SaveDialog;
import simpletree.util.filter.StreeFilter;

import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Parameter editor of BinaryWriterComp: the output file and the clustering settings.
 */
public class BinaryWriterParamView extends AbstractParametersView
{
    /**
     * The component that reset reads from and finished writes to.
     */
    private BinaryWriterComp comp;

    private javax.swing.JButton fileButton;
    private javax.swing.JLabel fileLabel;
    private javax.swing.JTextField fileTextField;
    private javax.swing.JLabel dissLabel;
    private javax.swing.JComboBox<DissimilarityFactory.DissimilarityType> dissComboBox;
    private javax.swing.JLabel paramsLabel;
    private javax.swing.JTextField paramsTextField;
    private javax.swing.JLabel maxSizeLabel;
    private javax.swing.JTextField maxSizeTextField;
    private javax.swing.JLabel medoidsLabel;
    private javax.swing.JTextField medoidsTextField;
    private javax.swing.JCheckBox classesCheckBox;

    public BinaryWriterParamView( BinaryWriterComp comp )
    {
        // initComponents must run first because reset writes into the fields it creates, and comp
        // must be set before reset reads from it.
        initComponents();
        this.comp = comp;
        reset();
    }

    private void initComponents()
    {
        fileButton = new javax.swing.JButton();
        fileTextField = new javax.swing.JTextField();
        fileLabel = new javax.swing.JLabel();
        dissLabel = new javax.swing.JLabel();
        // The combo box lists every DissimilarityType constant, which is why finished can cast the
        // selected item straight back to that type.
        dissComboBox = new javax.swing.JComboBox<>(DissimilarityFactory.DissimilarityType.values());
        paramsLabel = new javax.swing.JLabel();
        paramsTextField = new javax.swing.JTextField();
        maxSizeLabel = new javax.swing.JLabel();
        maxSizeTextField = new javax.swing.JTextField();
        medoidsLabel = new javax.swing.JLabel();
        medoidsTextField = new javax.swing.JTextField();
        classesCheckBox = new javax.swing.JCheckBox();

        // Label in column 0 anchored east, field in column 1, the Search... button in column 2.
        setBorder(javax.swing.BorderFactory.createTitledBorder("Binary SuperTree Writer"));
        setLayout(new java.awt.GridBagLayout());

        fileButton.setText("Search...");
        fileButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                fileButtonActionPerformed(evt);
            }
        });

        // The button goes in column 2 of row 0, beside the file field that addRow places in column
        // 1 of the same row.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(fileButton, gridBagConstraints);

        // Thirty-five columns set the file field's preferred width, and GridBagLayout gives column
        // 1 the widest preferred width in it, so the fields below stretch to the same width.
        fileTextField.setColumns(35);
        fileLabel.setText("File name");
        addRow(0, fileLabel, fileTextField);

        dissLabel.setText("Dissimilarity");
        addRow(1, dissLabel, dissComboBox);

        paramsLabel.setText("Number of clusters");
        // The number of clusters is kept as free text: finished only trims it and never parses it.
        addRow(2, paramsLabel, paramsTextField);

        maxSizeLabel.setText("Max cluster size");
        addRow(3, maxSizeLabel, maxSizeTextField);

        medoidsLabel.setText("Number of medoids");
        addRow(4, medoidsLabel, medoidsTextField);

        classesCheckBox.setText("Use classes as clusters");
        // The check box has no label, so it sits alone in column 1 of row 5, anchored west to line
        // up with the fields above.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(classesCheckBox, gridBagConstraints);
    }

    /**
     * Each label goes in column 0, anchored east so that it sits right against its field, and the
     * field goes in column 1, stretched horizontally. Two calls with the same row would put
     * components on top of each other.
     */
    private void addRow( int row, javax.swing.JLabel label, javax.swing.JComponent field )
    {
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(label, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(field, gridBagConstraints);
    }

    /**
     * Cancelling the dialog leaves the text field unchanged.
     */
    private void fileButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            // The chosen path is read back through the static SaveDialog.getFilename() after an
            // approved result. An IOException is only logged, and the text field keeps its old
            // value.
            PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
            int result = SaveDialog.showSaveDialog(spm, new StreeFilter(), this, "newSuperTree.stree");
            if( result == javax.swing.JFileChooser.APPROVE_OPTION )
            {
                fileTextField.setText(SaveDialog.getFilename());
            }
        }
        catch(IOException ex)
        {
            Logger.getLogger(BinaryWriterParamView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Shows the component's current settings, discarding any unsaved edit.
     */
    public void reset()
    {
        fileTextField.setText(comp.getFilename());
        dissComboBox.setSelectedItem(comp.getDissType());
        paramsTextField.setText(comp.getClusteringParams());
        // Both integers are shown as text here, and finished parses them back.
        maxSizeTextField.setText(Integer.toString(comp.getMaxClusterSize()));
        medoidsTextField.setText(Integer.toString(comp.getNumMedoids()));
        classesCheckBox.setSelected(comp.isUseClassesAsClusters());
    }

    /**
     * A blank file name or a non-integer size or medoid count is rejected.
     */
    public void finished() throws IOException
    {
        // Trimming means a name made only of spaces is rejected. The name that is stored later is
        // still the untrimmed text.
        if( fileTextField.getText().trim().length() == 0 )
            throw new IOException("A SuperTree file name must be provided.");
        try
        {
            // parseInt accepts any int after trimming, zero and negative numbers included, so " 12
            // " becomes 12. If only the medoid count fails to parse, the max size set here stays
            // applied and the later settings are not changed.
            comp.setMaxClusterSize(Integer.parseInt(maxSizeTextField.getText().trim()));
            comp.setNumMedoids(Integer.parseInt(medoidsTextField.getText().trim()));
        }
        catch(NumberFormatException ex)
        {
            // The parse error is rethrown as an IOException, the same type as the blank-name
            // error, so the caller handles a single exception type. The NumberFormatException is
            // not attached as its cause.
            throw new IOException("The max cluster size and the number of medoids must be integers.");
        }
        // The file name is stored exactly as typed, unlike the clustering parameters, which are
        // trimmed.
        comp.setFilename(fileTextField.getText());
        comp.setDissType((DissimilarityFactory.DissimilarityType) dissComboBox.getSelectedItem());
        comp.setClusteringParams(paramsTextField.getText().trim());
        comp.setUseClassesAsClusters(classesCheckBox.isSelected());
    }

}
