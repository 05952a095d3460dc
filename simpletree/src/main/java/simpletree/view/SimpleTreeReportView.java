package simpletree.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * The Report tab of a tree frame: the number of objects (valid instances), of virtual objects
 * (internal nodes) and the tree type, plus, for a "ClassMatch" scalar, a panel with how many valid
 * instances match (value 1).
 */
public class SimpleTreeReportView extends JPanel {

    /**
     * Always holds the labels' current text, which is rewritten by clean() and the setters.
     */
    private JLabel objectsLabel = new JLabel();
    private JLabel virtualObjectsLabel = new JLabel();
    private JLabel typeLabel = new JLabel();
    /**
     * Holds the match count and percentage as two HTML lines, and is emptied by clean().
     */
    private JLabel classMatchLabel = new JLabel();
    private JPanel classMatchPanel = new JPanel(new BorderLayout());
    /**
     * The scalar whose statistics the class match panel shows, or null when the panel shows none.
     */
    private Scalar shownScalar;

    public SimpleTreeReportView() {
        super(new BorderLayout());
        JPanel info = new JPanel(new GridLayout(3, 1, 4, 4));
        info.setBorder(BorderFactory.createTitledBorder("Tree"));
        info.add(objectsLabel);
        info.add(virtualObjectsLabel);
        info.add(typeLabel);
        classMatchPanel.add(classMatchLabel);
        add(info, BorderLayout.NORTH);
        add(classMatchPanel, BorderLayout.CENTER);
        // Runs last so the labels start as "Objects: 0", "Virtual objects: 0" and "Type: ", with
        // the class match panel hidden.
        clean();
    }

    /**
     * Counts the valid instances of the frame's model whose value of the scalar is 1 and shows
     * the count and percentage in the class match panel.
     */
    public void updateReportData(Scalar scalar) {
        // Walks up the Swing hierarchy, so this view must already be inside a ModelViewer whose
        // model is a SimpleTreeModel.
        ModelViewer viewer = (ModelViewer) SwingUtilities.getAncestorOfClass(ModelViewer.class, this);
        SimpleTreeModel model = (SimpleTreeModel) viewer.getModel();
        int total = 0;
        int matches = 0;
        for (AbstractInstance ai : model.getValidInstances()) {
            total++;
            // The cast requires every valid instance to be a SimpleTreeInstance. Only a value of
            // exactly 1 counts as a match.
            if (((SimpleTreeInstance) ai).getScalarValue(scalar) == 1) {
                matches++;
            }
        }
        // For example, 3 matches of 8 give 37.5, shown as "37.50%". With no valid instances the
        // result is 0, not the NaN that 0/0 gives in float arithmetic.
        float percentage = total > 0 ? 100.0f * matches / total : 0;
        classMatchLabel.setText(String.format("<html>Matching instances: %d of %d<br>Percentage: %.2f%%</html>", matches, total, percentage));
        // Remembered so removeScalarData can tell whether the removed scalar is the one on screen.
        shownScalar = scalar;
        classMatchPanel.setBorder(BorderFactory.createTitledBorder(scalar.getName()));
        showHideClassMatchPanel(true);
    }

    public void showHideClassMatchPanel(boolean show) {
        classMatchPanel.setVisible(show);
    }

    /**
     * Hides the panel if it shows the statistics of the removed scalar.
     */
    public void removeScalarData(Scalar scalar) {
        // Called on the removed scalar, which must not be null. When nothing is shown, shownScalar
        // is null and never equals it.
        if (scalar.equals(shownScalar)) {
            shownScalar = null;
            showHideClassMatchPanel(false);
        }
    }

    public void clean() {
        shownScalar = null;
        setObjects(0);
        setVirtualObjects(0);
        setType("");
        classMatchLabel.setText("");
        showHideClassMatchPanel(false);
    }

    public void setObjects(int objects) {
        objectsLabel.setText("Objects: " + objects);
    }

    public void setVirtualObjects(int virtualObjects) {
        virtualObjectsLabel.setText("Virtual objects: " + virtualObjects);
    }

    public void setType(String type) {
        typeLabel.setText("Type: " + type);
    }
}
