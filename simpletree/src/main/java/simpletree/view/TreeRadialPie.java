package simpletree.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * The radial pie of a circular layout: a ring around the leaves, cut into one wedge per subtree
 * of the root. A wedge covers the angles of its subtree's leaves and is filled with a light tint
 * of the colour most of the subtree's valid nodes have.
 */
public class TreeRadialPie {

    /**
     * Space between the leaves and the ring, and the width of the ring, in pixels.
     */
    private static final int GAP = 8;
    private static final int RING = 20;

    private SimpleTreeModel model;
    private ArrayList<Shape> wedges = new ArrayList<Shape>();
    /**
     * Parallel to wedges: the colour at index i fills the wedge at index i.
     */
    private ArrayList<Color> colors = new ArrayList<Color>();

    public TreeRadialPie(SimpleTreeModel model) {
        this.model = model;
    }

    /**
     * The model's bounding box grown on every side by the gap and the ring.
     */
    public static Rectangle computeBoundingBox(SimpleTreeModel model) {
        Rectangle bb = model.getBoundingBox();
        // Grows each side by 28 pixels, so a 100 by 100 box becomes 156 by 156.
        bb.grow(GAP + RING, GAP + RING);
        return bb;
    }

    /**
     * Computes the wedges from the current positions. The circle's centre is the circumcentre of
     * three leaves spread over the circle (the bounding box centre when there are fewer than three).
     * A leaf covers [angleRightBorder, angleRightBorder + reservedAngle] when its layout reserved a
     * wedge for it, else the angle of its position plus or minus half the angle between leaves.
     */
    public void build() {
        // Cleared first, so a build that stops early for want of a root or leaves leaves nothing
        // to draw.
        wedges.clear();
        colors.clear();
        SimpleTreeInstance root = model.getInstanceById(model.getRoot());
        if (root == null) {
            return;
        }
        ArrayList<SimpleTreeInstance> leaves = new ArrayList<SimpleTreeInstance>();
        collect(root, leaves, null);
        if (leaves.isEmpty()) {
            return;
        }

        Rectangle bb = model.getBoundingBox();
        double cx = bb.getCenterX();
        double cy = bb.getCenterY();
        int n = leaves.size();
        if (n >= 3) {
            SimpleTreeInstance a = leaves.get(0);
            // For 9 leaves, the points used are leaves 0, 3 and 6.
            SimpleTreeInstance b = leaves.get(n / 3);
            SimpleTreeInstance c = leaves.get(2 * n / 3);
            double d = 2 * (a.getX() * (b.getY() - c.getY()) + b.getX() * (c.getY() - a.getY()) + c.getX() * (a.getY() - b.getY()));
            // d is zero when the three leaves lie on one line. The bounding box centre is then
            // kept.
            if (d != 0) {
                double sa = a.getX() * a.getX() + a.getY() * a.getY();
                double sb = b.getX() * b.getX() + b.getY() * b.getY();
                double sc = c.getX() * c.getX() + c.getY() * c.getY();
                cx = (sa * (b.getY() - c.getY()) + sb * (c.getY() - a.getY()) + sc * (a.getY() - b.getY())) / d;
                cy = (sa * (c.getX() - b.getX()) + sb * (a.getX() - c.getX()) + sc * (b.getX() - a.getX())) / d;
            }
        }
        double radius = 0;
        for (SimpleTreeInstance leaf : leaves) {
            // The ring is placed outside the farthest leaf, so no leaf is covered by it.
            radius = Math.max(radius, Math.hypot(leaf.getX() - cx, leaf.getY() - cy));
        }
        double inner = radius + GAP;
        double outer = inner + RING;
        // Half the angle per leaf. For 12 leaves, each leaf spans 15 degrees on each side.
        double half = 180.0 / n;

        for (int i = 0; i < root.getNumChildren(); i++) {
            SimpleTreeInstance child = model.getInstanceById(root.getChildrenId(i));
            // A child the model cannot resolve gets neither a wedge nor a colour, which keeps the
            // two lists aligned.
            if (child == null) {
                continue;
            }
            ArrayList<SimpleTreeInstance> subLeaves = new ArrayList<SimpleTreeInstance>();
            Map<Color, Integer> votes = new HashMap<Color, Integer>();
            collect(child, subLeaves, votes);
            // collect always adds at least the child itself, so start and end are always set. For
            // example, leaves at 30 and 60 degrees with half = 15 give 15..75, drawn from -75 with
            // an extent of 60.
            double start = Double.MAX_VALUE;
            double end = -Double.MAX_VALUE;
            for (SimpleTreeInstance leaf : subLeaves) {
                if (leaf.reservedAngle > 0) {
                    start = Math.min(start, leaf.angleRightBorder);
                    end = Math.max(end, leaf.angleRightBorder + leaf.reservedAngle);
                } else {
                    double angle = Math.toDegrees(Math.atan2(leaf.getY() - cy, leaf.getX() - cx));
                    // atan2 yields -180..180. The shift puts the angle in 0..360, the same range
                    // as the layout's angles.
                    if (angle < 0) {
                        angle += 360;
                    }
                    start = Math.min(start, angle - half);
                    end = Math.max(end, angle + half);
                }
            }
            // Layout angles grow clockwise on screen (y points down), Arc2D angles anticlockwise.
            Area wedge = new Area(new Arc2D.Double(cx - outer, cy - outer, 2 * outer, 2 * outer, -end, end - start, Arc2D.PIE));
            // Removing the inner disc from the pie slice leaves only the ring segment between
            // inner and outer.
            wedge.subtract(new Area(new Ellipse2D.Double(cx - inner, cy - inner, 2 * inner, 2 * inner)));
            wedges.add(wedge);

            // A subtree with no valid nodes is tinted light gray. With a tie, the strict
            // comparison keeps whichever colour the map returns first.
            Color major = Color.LIGHT_GRAY;
            int best = 0;
            for (Map.Entry<Color, Integer> vote : votes.entrySet()) {
                if (vote.getValue() > best) {
                    best = vote.getValue();
                    major = vote.getKey();
                }
            }
            // Moves each channel halfway to white. For example, red 200 becomes 227.
            colors.add(new Color((major.getRed() + 255) / 2, (major.getGreen() + 255) / 2, (major.getBlue() + 255) / 2));
        }
    }

    public void draw(Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < wedges.size(); i++) {
            g2.setColor(colors.get(i));
            g2.fill(wedges.get(i));
            // The gray outline is drawn after the fill so adjacent wedges stay distinguishable.
            g2.setColor(Color.GRAY);
            g2.draw(wedges.get(i));
        }
    }

    /**
     * Adds the leaves under node, in child order, and counts the colours of its valid nodes.
     */
    private void collect(SimpleTreeInstance node, ArrayList<SimpleTreeInstance> leaves, Map<Color, Integer> votes) {
        // votes is null when only the leaves are wanted, as in the first pass over the whole tree.
        if (votes != null && node.isValid()) {
            votes.merge(node.getColor(), 1, Integer::sum);
        }
        boolean leaf = true;
        for (int i = 0; i < node.getNumChildren(); i++) {
            SimpleTreeInstance child = model.getInstanceById(node.getChildrenId(i));
            // Child ids the model cannot resolve are skipped, so a node whose children all fail to
            // resolve counts as a leaf.
            if (child != null) {
                leaf = false;
                collect(child, leaves, votes);
            }
        }
        if (leaf) {
            leaves.add(node);
        }
    }
}
