package simpletree.view.tools;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * The parameter of the partial tree view: how many levels of ancestors and descendants around the
 * clicked node it shows. The value is kept in depth.
 */
public class TreePartialViewParamView extends JDialog {

    /**
     * Levels shown around the clicked node.
     */
    public static int depth = 6;

    /**
     * Initial range 1..6. show replaces this model with one bounded by the tree's height.
     */
    private JSpinner depthSpinner = new JSpinner(new SpinnerNumberModel(6, 1, 6, 1));

    public TreePartialViewParamView(Frame parent, boolean modal) {
        super(parent, "Partial Tree View", modal);
        JPanel fields = new JPanel();
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Depth"));
        fields.add(depthSpinner);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            // Only OK writes the shared static depth. Cancel leaves it unchanged.
            depth = (Integer) depthSpinner.getValue();
            setVisible(false);
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Shows the current depth, bounded by the height of the model's tree.
     */
    public void show(SimpleTreeModel model) {
        // Starts at 1 so the spinner range 1..height is never empty, even for a model with no
        // instances or only level 0.
        int height = 1;
        for (AbstractInstance ai : model.getInstances()) {
            height = Math.max(height, ((SimpleTreeInstance) ai).level);
        }
        // Only the shown value is clamped; depth itself changes only on OK. For example, depth 6
        // in a tree of height 4 shows 4, and depth stays 6 if cancelled.
        depthSpinner.setModel(new SpinnerNumberModel(Math.min(depth, height), 1, height, 1));
        pack();
        setLocationRelativeTo(getParent());
        // Blocks until the dialog is hidden only when it was built modal.
        setVisible(true);
    }
}
