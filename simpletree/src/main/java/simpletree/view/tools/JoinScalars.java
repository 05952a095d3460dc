package simpletree.view.tools;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * Joins two scalars of a tree model into one, "a+b", whose value tells the pair of values apart:
 * (a - min a) * (max b - min b + 1) + (b - min b), so each pair of classes becomes one class.
 */
public class JoinScalars extends JDialog {

    /**
     * One dialog is shared per parent frame. getInstance rebuilds it when asked for a different
     * parent.
     */
    private static JoinScalars instance;

    private JComboBox<Scalar> firstCombo = new JComboBox<Scalar>();
    private JComboBox<Scalar> secondCombo = new JComboBox<Scalar>();
    private boolean accepted;

    private JoinScalars(Frame parent) {
        super(parent, "Join Scalars", true);
        JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("First scalar"));
        fields.add(firstCombo);
        fields.add(new JLabel("Second scalar"));
        fields.add(secondCombo);
        JButton okButton = new JButton("Join");
        okButton.addActionListener(e -> {
            accepted = true;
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

    public static JoinScalars getInstance(Frame parent) {
        if (instance == null || instance.getParent() != parent) {
            instance = new JoinScalars(parent);
        }
        return instance;
    }

    /**
     * Lets the user pick two scalars and adds their join to the valid instances of the model.
     *
     * @return the new scalar, or null if the dialog was cancelled
     */
    public Scalar display(SimpleTreeModel model) {
        firstCombo.removeAllItems();
        secondCombo.removeAllItems();
        for (Scalar s : model.getScalars()) {
            firstCombo.addItem(s);
            secondCombo.addItem(s);
        }
        // Reset before each showing because only the Join button sets it, so closing the window
        // counts as a cancel.
        accepted = false;
        pack();
        setLocationRelativeTo(getParent());
        // The dialog is modal, so this blocks until Join or Cancel hides it.
        setVisible(true);
        if (!accepted) {
            return null;
        }
        // Both combos list the same scalars, so a and b may be the same one.
        Scalar a = (Scalar) firstCombo.getSelectedItem();
        Scalar b = (Scalar) secondCombo.getSelectedItem();
        // This is the number of values b spans when its values are whole numbers. For example,
        // with b in 0..2 the base is 3, and a = 1, b = 2 (a's minimum 0) give 1 * 3 + 2 = 5.
        float base = b.getMax() - b.getMin() + 1;
        Scalar joined = model.addScalar(a.getName() + "+" + b.getName());
        // Only valid instances get a value for the joined scalar.
        for (AbstractInstance ai : model.getValidInstances()) {
            SimpleTreeInstance inst = (SimpleTreeInstance) ai;
            float value = (inst.getScalarValue(a) - a.getMin()) * base + inst.getScalarValue(b) - b.getMin();
            inst.setScalarValue(joined, value);
        }
        return joined;
    }
}
