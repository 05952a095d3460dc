/*
 * Draws the per-instance stress curve of a SimpleTreeStressCurveComp in a non-modal dialog, with
 * the overall normalized stress in a label above it. display stores the array returned by getCurve
 * in the curve field and repaints. The anonymous panel's paintComponent then calls drawCurve,
 * which reads that field. getInstance keeps one dialog per parent frame.
 */
package simpletree.stress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the stress of a tree layout and its stress curve: the stress of each instance, sorted,
 * against its rank.
 */
public class SimpleTreeChecksDialog extends JDialog {

    private static SimpleTreeChecksDialog instance;

    private JLabel stressLabel = new JLabel();
    /**
     * Starts empty, so a paint before the first display draws only the axes.
     */
    private float[] curve = new float[0];

    private SimpleTreeChecksDialog(Frame parent) {
        super(parent, "Stress Curve", false);
        stressLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel curvePanel = new JPanel() {

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                drawCurve((Graphics2D) g, getWidth(), getHeight());
            }
        };
        curvePanel.setBackground(Color.WHITE);
        curvePanel.setPreferredSize(new Dimension(400, 300));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(stressLabel, BorderLayout.NORTH);
        getContentPane().add(curvePanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public static SimpleTreeChecksDialog getInstance(Frame parent) {
        if (instance == null || instance.getParent() != parent) {
            instance = new SimpleTreeChecksDialog(parent);
        }
        return instance;
    }

    public void display(SimpleTreeStressCurveComp comp) {
        curve = comp.getCurve();
        // The instance count shown is the curve's length, one stress value per valid instance.
        stressLabel.setText(String.format("Normalized stress: %.4f   (%d instances)", comp.getStress(), curve.length));
        setLocationRelativeTo(getParent());
        setVisible(true);
        // Repainting after setVisible makes a dialog that is already open redraw with the new
        // curve.
        repaint();
    }

    /**
     * Axes with a 30 pixel margin; the x axis is the rank, the y axis the stress from 0 to the
     * largest value.
     */
    private void drawCurve(Graphics2D g2, int width, int height) {
        int m = 30;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.GRAY);
        g2.drawLine(m, height - m, width - m, height - m);
        g2.drawLine(m, m, m, height - m);
        if (curve.length == 0) {
            return;
        }
        // The curve is sorted ascending, so its last value is the largest. A largest value of zero
        // or less is replaced by 1, so the y scaling below never divides by zero.
        float max = curve[curve.length - 1] > 0 ? curve[curve.length - 1] : 1;
        g2.drawString(String.format("%.2f", max), 2, m - 4);
        g2.drawString("instances", width - m - 60, height - m + 15);
        Path2D.Float path = new Path2D.Float();
        for (int i = 0; i < curve.length; i++) {
            // Ranks spread evenly between the margins: with width 400 and 5 values, rank 2 lands
            // at 30 + 340 × 2/4 = 200. A single value sits on the left axis.
            float x = m + (width - 2 * m) * (curve.length > 1 ? i / (float) (curve.length - 1) : 0);
            // Stress 0 sits on the x axis and max at the top margin; with height 300, half of max
            // gives y = 300 − 30 − 240 × 0.5 = 150.
            float y = height - m - (height - 2 * m) * curve[i] / max;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        g2.setColor(Color.BLUE);
        g2.draw(path);
    }
}
