package simpletree.view.tools.silhouette;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * The silhouette coefficient of the layout: how well the valid instances of each class (the
 * values of a scalar) are grouped in the plane, by the Euclidean distances of their positions.
 * Each instance's value goes to a scalar "silhouette" and the mean is shown.
 */
public class SimpleTreeSilhouetteCoefficientView extends JDialog {

    private static SimpleTreeSilhouetteCoefficientView instance;

    private JLabel resultLabel = new JLabel();

    /**
     * Not modal, so display returns while the result is still on screen.
     */
    private SimpleTreeSilhouetteCoefficientView(Frame parent) {
        super(parent, "Silhouette Coefficient", false);
        resultLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(resultLabel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public static SimpleTreeSilhouetteCoefficientView getInstance(Frame parent) {
        if (instance == null || instance.getParent() != parent) {
            instance = new SimpleTreeSilhouetteCoefficientView(parent);
        }
        return instance;
    }

    /**
     * s(i) = (b - a) / max(a, b), where a is the mean distance from i to the other instances of
     * its class and b the smallest mean distance from i to the instances of another class; an
     * instance alone in its class gets 0.
     */
    public void display(SimpleTreeModel model, Scalar klass) throws IOException {
        ArrayList<AbstractInstance> valid = model.getValidInstances();
        int n = valid.size();
        // Every valid instance gets a value for this scalar, 0 when no silhouette can be computed.
        Scalar silhouette = model.addScalar("silhouette");
        float sum = 0;
        for (int i = 0; i < n; i++) {
            SimpleTreeInstance pi = (SimpleTreeInstance) valid.get(i);
            float ci = pi.getScalarValue(klass);
            // summed distance and count per class value
            HashMap<Float, float[]> byClass = new HashMap<Float, float[]>();
            // Distances are computed from scratch for every instance, n * (n - 1) in all.
            for (int j = 0; j < n; j++) {
                if (j != i) {
                    SimpleTreeInstance pj = (SimpleTreeInstance) valid.get(j);
                    // Classes are keyed by exact float value, so 1.0 and 1.0001 are different
                    // classes.
                    float[] acc = byClass.computeIfAbsent(pj.getScalarValue(klass), k -> new float[2]);
                    acc[0] += (float) Math.hypot(pi.getX() - pj.getX(), pi.getY() - pj.getY());
                    acc[1]++;
                }
            }
            float s = 0;
            // After this removal, the map holds only the other classes, the candidates for b.
            float[] own = byClass.remove(ci);
            // own is null when i is alone in its class. An empty map means every other instance
            // shares i's class. Both cases leave s at 0.
            if (own != null && !byClass.isEmpty()) {
                float a = own[0] / own[1];
                // Starts at the largest float so the first other class sets it.
                float b = Float.MAX_VALUE;
                for (float[] acc : byClass.values()) {
                    b = Math.min(b, acc[0] / acc[1]);
                }
                // The result lies in -1..1. For example, a = 2 and b = 6 give (6 - 2) / 6 = 0.67.
                // If a and b are both 0, the float division gives NaN.
                s = (b - a) / Math.max(a, b);
            }
            pi.setScalarValue(silhouette, s);
            sum += s;
        }
        // With no valid instances, the mean is 0 instead of 0 / 0.
        float mean = n > 0 ? sum / n : 0;
        resultLabel.setText(String.format("Silhouette coefficient of \"%s\": %.4f (%d instances)", klass.getName(), mean, n));
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
