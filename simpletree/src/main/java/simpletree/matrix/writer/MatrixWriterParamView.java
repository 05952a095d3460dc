/*
 * Swing parameter panel for the matrix writer component: a label, a text field holding the output
 * file name, and a button that opens a save dialog to fill that field. reset copies the
 * component's current file name into the field. finished writes the field back to the component
 * and refuses a blank name with an IOException. The component is read or written only in those two
 * methods, so typing in the field changes nothing until finished is called.
 */
package simpletree.matrix.writer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.util.PropertiesManager;
import simpletree.util.SaveDialog;
import simpletree.util.filter.DATAFilter;

import vispipelinebasics.interfaces.AbstractParametersView;

public class MatrixWriterParamView extends AbstractParametersView
{
    private MatrixWriterComp comp;
    
    // Variables declaration - do not modify
    private javax.swing.JButton matrixButton;
    private javax.swing.JLabel matrixLabel;
    private javax.swing.JTextField matrixTextField;
    // End of variables declaration
    
    public MatrixWriterParamView( MatrixWriterComp comp )
    {
        // The widgets must exist before reset writes to the text field, and comp must be set
        // before reset reads its file name.
        initComponents();
        this.comp = comp;
        reset();
    }

    private void initComponents()
    {

        matrixButton = new javax.swing.JButton();
        matrixTextField = new javax.swing.JTextField();
        matrixLabel = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Matrix Writer"));
        setLayout(new java.awt.GridBagLayout());

        matrixButton.setText("Search...");
        matrixButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                matrixButtonActionPerformed(evt);
            }
        });

        // All three widgets share row 0 of a GridBagLayout: label in column 0, text field in
        // column 1, button in column 2, each with a 3-pixel inset.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(matrixButton, gridBagConstraints);

        matrixTextField.setColumns(35);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(matrixTextField, gridBagConstraints);

        matrixLabel.setText("File name");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(matrixLabel, gridBagConstraints);
    }

    private void matrixButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            // Opens the save dialog with the data-file filter and a default name; only an approved
            // choice changes the field, and an IOException from either call is logged with the
            // field left as it was.
            PropertiesManager spm = PropertiesManager.getInstance("basics.properties");
            int result = SaveDialog.showSaveDialog(spm, new DATAFilter(), this, "matrix.data");
            if( result == javax.swing.JFileChooser.APPROVE_OPTION )
            {
                matrixTextField.setText(SaveDialog.getFilename());
            }
        }
        catch(IOException ex)
        {
            Logger.getLogger(MatrixWriterParamView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
 
    public void reset()
    {
        matrixTextField.setText(comp.getFilename());
    }
    
    public void finished() throws IOException
    {
        // Blank or whitespace-only text is rejected; any other text is stored as typed,
        // surrounding spaces included.
        if( matrixTextField.getText().trim().length()>0 )
            comp.setFilename(matrixTextField.getText());
        else
            throw new IOException("A matrix file name must be provided.");
    }
    
}
