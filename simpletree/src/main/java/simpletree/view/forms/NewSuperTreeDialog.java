/*
 * Builds a six-row form of label and control pairs for a data file and clustering options, with OK
 * and Cancel buttons that only hide the dialog. Search opens a file chooser filtered to data files
 * and copies the chosen name into the text field. After a modal show returns, the caller reads
 * result. The public fields are filled from the controls only on an accepted OK, and otherwise
 * keep whatever the last accepted run left in them.
 */
package simpletree.view.forms;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.util.OpenDialog;
import simpletree.util.PropertiesManager;
import simpletree.util.filter.DATAFilter;

/**
 * Asks for the data file and the clustering parameters of a new supertree. After OK, result is
 * true and the public fields hold the choices.
 */
public class NewSuperTreeDialog extends JDialog {

    /**
     * Stays false until OK accepts the form. Cancel sets it back to false, so a reused dialog does
     * not report an earlier acceptance.
     */
    public boolean result = false;
    public DissimilarityFactory.DissimilarityType dissType;
    public String datasetName;
    public int nrClusters;
    public int maxClusterSize;
    public boolean useClasses;
    public int nrMedoids;

    private JTextField fileTextField = new JTextField(30);
    private JComboBox dissCombo = new JComboBox(DissimilarityFactory.DissimilarityType.values());
    /**
     * Each spinner keeps its value within these bounds: at least 2 clusters (default 10), a
     * cluster size of at least 2 (default 50), and at least 1 medoid (default 10).
     */
    private JSpinner clustersSpinner = new JSpinner(new SpinnerNumberModel(10, 2, 100000, 1));
    private JSpinner maxSizeSpinner = new JSpinner(new SpinnerNumberModel(50, 2, 1000000, 1));
    private JCheckBox classesCheckBox = new JCheckBox("Use classes as clusters");
    private JSpinner medoidsSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 100000, 1));

    public NewSuperTreeDialog(Frame parent, boolean modal) {
        super(parent, "New SuperTree", modal);

        JButton searchButton = new JButton("Search...");
        searchButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
                    // Only an approved choice changes the text field; cancelling the chooser keeps
                    // the previous path.
                    if (OpenDialog.showOpenDialog(spm, new DATAFilter(), NewSuperTreeDialog.this) == JFileChooser.APPROVE_OPTION) {
                        fileTextField.setText(OpenDialog.getFilename());
                    }
                } catch (IOException ex) {
                    // An IOException from the settings or the chooser is only logged, and the
                    // field stays unchanged.
                    Logger.getLogger(NewSuperTreeDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        JPanel filePanel = new JPanel(new BorderLayout(5, 0));
        filePanel.add(fileTextField, BorderLayout.CENTER);
        filePanel.add(searchButton, BorderLayout.EAST);

        // The cells fill in add order, label then control. The last row pairs an empty label with
        // the check box so the box lines up under the controls.
        JPanel fields = new JPanel(new GridLayout(6, 2, 10, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Data file"));
        fields.add(filePanel);
        fields.add(new JLabel("Dissimilarity"));
        fields.add(dissCombo);
        fields.add(new JLabel("Number of clusters"));
        fields.add(clustersSpinner);
        fields.add(new JLabel("Maximum cluster size"));
        fields.add(maxSizeSpinner);
        fields.add(new JLabel("Medoids per cluster"));
        fields.add(medoidsSpinner);
        fields.add(new JLabel());
        fields.add(classesCheckBox);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A blank path keeps the dialog open with an error and leaves result and the
                // public fields untouched.
                if (fileTextField.getText().trim().isEmpty()) {
                    JOptionPane.showMessageDialog(NewSuperTreeDialog.this, "Choose a data file.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                datasetName = fileTextField.getText().trim();
                dissType = (DissimilarityFactory.DissimilarityType) dissCombo.getSelectedItem();
                // These spinner models were built from int arguments, so their values are Integer
                // and the casts unbox directly.
                nrClusters = (Integer) clustersSpinner.getValue();
                maxClusterSize = (Integer) maxSizeSpinner.getValue();
                nrMedoids = (Integer) medoidsSpinner.getValue();
                useClasses = classesCheckBox.isSelected();
                // result turns true only after every field is filled. Hiding the dialog then lets
                // a modal setVisible(true) call in the caller return.
                result = true;
                setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                result = false;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // pack sizes the window to the form; the caller still has to make it visible.
        pack();
    }
}
