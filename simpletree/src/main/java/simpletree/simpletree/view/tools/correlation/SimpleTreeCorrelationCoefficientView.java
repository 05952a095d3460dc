/*
 * Computes and shows the Pearson correlation between the tree distances and the layout distances
 * of a tree model's valid instances. display takes the path lengths along the tree from
 * SimpleTreeStressCurveComp.treeDistances and pairs each with the Euclidean distance between the
 * two instances' positions. It shows r in the label of a non-modal dialog, and getInstance keeps
 * one such dialog per parent frame.
 */
package simpletree.simpletree.view.tools.correlation;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.stress.SimpleTreeStressCurveComp;

/**
 * The Pearson correlation between the distances of the valid instances along the tree and their
 * Euclidean distances in the layout, over all pairs: 1 when the layout keeps the tree distances
 * up to a scale.
 */
public class SimpleTreeCorrelationCoefficientView extends JDialog {

    private static SimpleTreeCorrelationCoefficientView instance;

    private JLabel resultLabel = new JLabel();

    private SimpleTreeCorrelationCoefficientView(Frame parent) {
        super(parent, "Correlation Coefficient", false);
        resultLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(resultLabel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Reuses the kept dialog while the parent frame stays the same; a different parent gets a new
     * dialog, which replaces the kept one.
     */
    public static SimpleTreeCorrelationCoefficientView getInstance(Frame parent) {
        if (instance == null || instance.getParent() != parent) {
            instance = new SimpleTreeCorrelationCoefficientView(parent);
        }
        return instance;
    }

    public void display(SimpleTreeModel model) throws IOException {
        ArrayList<AbstractInstance> valid = model.getValidInstances();
        // Row and column i of tree stand for valid.get(i), so the indices below line up with the
        // instances.
        float[][] tree = SimpleTreeStressCurveComp.treeDistances(model, valid);
        double n = 0, st = 0, sp = 0, stt = 0, spp = 0, stp = 0;
        for (int i = 0; i < valid.size(); i++) {
            SimpleTreeInstance a = (SimpleTreeInstance) valid.get(i);
            // Starting j at i + 1 counts each unordered pair once and skips the zero distance of
            // an instance to itself.
            for (int j = i + 1; j < valid.size(); j++) {
                SimpleTreeInstance b = (SimpleTreeInstance) valid.get(j);
                double t = tree[i][j];
                double p = Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
                n++;
                st += t;
                sp += p;
                stt += t * t;
                spp += p * p;
                stp += t * p;
            }
        }
        // Pearson's r from the running sums: (n·Σtp − Σt·Σp) / sqrt((n·Σt² − (Σt)²)(n·Σp² −
        // (Σp)²)). With two instances or fewer there is at most one pair, so numerator and
        // denominator are both zero and r is NaN.
        double r = (n * stp - st * sp) / Math.sqrt((n * stt - st * st) * (n * spp - sp * sp));
        resultLabel.setText(String.format("Correlation between tree and layout distances: %.4f (%d instances)", r, valid.size()));
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
