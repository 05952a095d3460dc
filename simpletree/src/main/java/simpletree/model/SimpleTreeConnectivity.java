/*
 * Draws a tree model's edges as grey one-pixel lines between the instances they join. draw indexes
 * the model's instances by id, then looks up each edge's source and target there, skipping any
 * edge with an end missing from the model.
 */
package simpletree.model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The edges of a tree model, drawn as lines between the instances they join.
 */
public class SimpleTreeConnectivity extends Connectivity {

    public SimpleTreeConnectivity(String name, ArrayList<Edge> edges) {
        super(name, edges);
    }

    /**
     * Edges whose ends are not both instances of the model are skipped.
     */
    public void draw(SimpleTreeModel model, Graphics2D g2, boolean highquality) {
        if (highquality) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        HashMap<Integer, SimpleTreeInstance> byId = new HashMap<Integer, SimpleTreeInstance>();
        for (AbstractInstance instance : model.getInstances()) {
            // Every instance is cast to SimpleTreeInstance; with a repeated id the later instance
            // replaces the earlier one in the index.
            byId.put(instance.getId(), (SimpleTreeInstance) instance);
        }
        g2.setStroke(new BasicStroke(1.0f));
        g2.setColor(Color.GRAY);
        for (Edge edge : getEdges()) {
            SimpleTreeInstance source = byId.get(edge.getSource());
            SimpleTreeInstance target = byId.get(edge.getTarget());
            if (source != null && target != null) {
                // Positions are truncated, so an x of 10.9 is drawn at pixel 10.
                g2.drawLine((int) source.getX(), (int) source.getY(), (int) target.getX(), (int) target.getY());
            }
        }
    }
}
