/*
 * Draws a ParallelCoordinatesModel as evenly spaced vertical axes, one per attribute, with each
 * row as a polyline coloured by its class, and lets the mouse select rows. axisX and valueY map an
 * attribute and a row's normalized value to panel pixels, and both painting and hit testing go
 * through them, so the lines drawn are the lines that can be selected. Each selection ends on
 * mouse release: select finds the rows whose segments meet the rectangle, stores them in the
 * model, notifies its observers and sends them to every coordinator, and the next paint draws them
 * thick over the rest.
 */
package simpletree.technique.parallelcoordinates.model.view;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

import simpletree.coordination.AbstractCoordinator;
import simpletree.model.AbstractInstance;
import simpletree.technique.parallelcoordinates.model.ParallelCoordinatesModel;
import simpletree.technique.parallelcoordinates.model.ParallelCoordinatesModel.ParallelCoordinatesInstance;
import simpletree.view.JFrameModelViewer;

/**
 * Parallel coordinates window: one vertical axis per attribute and one polyline per row, coloured
 * by class. A click or a dragged rectangle selects the polylines it touches; the selection goes to
 * the model and to the coordinators. Selected polylines are drawn thick over the faded others.
 */
public class ParallelCoordinatesFrame extends JFrameModelViewer {

    private static final int MARGIN = 40;

    public ParallelCoordinatesFrame() {
        getContentPane().add(new ViewPanel());
    }

    private class ViewPanel extends JPanel {

        /**
         * Where the mouse went down; the drag rectangle grows from this corner.
         */
        private Point start;
        /**
         * The rectangle being dragged, drawn in grey while it exists; it is null when no drag is
         * under way.
         */
        private Rectangle selection;

        ViewPanel() {
            setBackground(Color.WHITE);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    start = e.getPoint();
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    selection = new Rectangle(start);
                    selection.add(e.getPoint());
                    repaint();
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    // Without a drag, the click counts as a 5×5 box centred on the pointer, so a
                    // polyline within two pixels of it is hit.
                    select(selection != null ? selection : new Rectangle(e.getX() - 2, e.getY() - 2, 5, 5));
                    selection = null;
                    repaint();
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        private float axisX(int attribute) {
            int count = ((ParallelCoordinatesModel) model).getAttributes().size();
            // Spreads the axes across the width between the margins: with width 440 and 5
            // attributes each step is 360 / 4 = 90, so axis 2 sits at 220. With one attribute the
            // divisor is 1 and its axis sits on the left margin.
            return MARGIN + attribute * (getWidth() - 2f * MARGIN) / Math.max(count - 1, 1);
        }

        private float valueY(ParallelCoordinatesInstance instance, int attribute) {
            float value = ((ParallelCoordinatesModel) model).getNormalizedValue(instance, attribute);
            // A normalized 0 maps to the bottom margin and 1 to the top margin, so larger values
            // are drawn higher.
            return getHeight() - MARGIN - value * (getHeight() - 2f * MARGIN);
        }

        /**
         * Selects the rows whose polylines cross the rectangle, and passes them to the coordinators.
         */
        private void select(Rectangle rect) {
            ParallelCoordinatesModel pcModel = (ParallelCoordinatesModel) model;
            ArrayList<AbstractInstance> selected = new ArrayList<AbstractInstance>();
            int count = pcModel.getAttributes().size();
            for (AbstractInstance instance : pcModel.getInstances()) {
                ParallelCoordinatesInstance pci = (ParallelCoordinatesInstance) instance;
                for (int i = 0; i < count; i++) {
                    // For the last attribute next equals i, which gives a zero-length segment at
                    // that axis point; this also covers a model with a single attribute.
                    int next = Math.min(i + 1, count - 1);
                    if (rect.intersectsLine(axisX(i), valueY(pci, i), axisX(next), valueY(pci, next))) {
                        selected.add(instance);
                        // One touching segment is enough, and the break adds the row only once.
                        break;
                    }
                }
            }
            pcModel.setSelectedInstances(selected);
            pcModel.setChanged();
            pcModel.notifyObservers();
            for (AbstractCoordinator coordinator : coordinators) {
                coordinator.coordinate(selected, null);
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (model == null) {
                return;
            }
            ParallelCoordinatesModel pcModel = (ParallelCoordinatesModel) model;
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int count = pcModel.getAttributes().size();

            g2.setColor(Color.BLACK);
            for (int i = 0; i < count; i++) {
                int x = Math.round(axisX(i));
                g2.drawLine(x, MARGIN, x, getHeight() - MARGIN);
                g2.drawString(pcModel.getAttributes().get(i), x - 20, MARGIN - 22);
                g2.drawString(Float.toString(pcModel.getMax(i)), x - 20, MARGIN - 6);
                g2.drawString(Float.toString(pcModel.getMin(i)), x - 20, getHeight() - MARGIN + 16);
            }

            boolean hasSelection = pcModel.hasSelectedInstances();
            // With a selection, the unselected polylines are drawn at a quarter of full opacity;
            // without one they stay opaque.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, hasSelection ? 0.25f : 1f));
            for (AbstractInstance instance : pcModel.getInstances()) {
                if (!instance.isSelected()) {
                    drawPolyline(g2, (ParallelCoordinatesInstance) instance, count);
                }
            }
            // The selected polylines are drawn last, opaque and thick, so they lie on top of the
            // rest.
            g2.setComposite(AlphaComposite.SrcOver);
            g2.setStroke(new BasicStroke(2.5f));
            for (AbstractInstance instance : pcModel.getSelectedInstances()) {
                drawPolyline(g2, (ParallelCoordinatesInstance) instance, count);
            }

            if (selection != null) {
                g2.setStroke(new BasicStroke(1f));
                g2.setColor(Color.GRAY);
                g2.draw(selection);
            }
        }

        private void drawPolyline(Graphics2D g2, ParallelCoordinatesInstance instance, int count) {
            g2.setColor(((ParallelCoordinatesModel) model).getColor(instance));
            // Draws count − 1 segments, each joining the row's points on two neighbouring axes.
            for (int i = 0; i + 1 < count; i++) {
                g2.drawLine(Math.round(axisX(i)), Math.round(valueY(instance, i)),
                        Math.round(axisX(i + 1)), Math.round(valueY(instance, i + 1)));
            }
        }
    }
}
