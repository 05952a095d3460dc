package simpletree.projectioncloud.projection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

import simpletree.matrix.AbstractMatrix;
import simpletree.model.AbstractInstance;
import simpletree.model.GraphModel;
import simpletree.model.ProjectionInstance;
import simpletree.projectioncloud.fill.Group;

/**
 * A projection whose clusters each get a word cloud (a fill.Group) filling the convex hull of the
 * cluster's points. The clouds are laid out whenever the model is fitted to a size.
 */
public class ProjectionPolygonModel extends GraphModel {

    /**
     * Alpha 20 of 255, so hulls are faint and show darker where they overlap.
     */
    private static final Color POLYGON_COLOR = new Color(0, 0, 0, 20);

    private ArrayList<ArrayList<Integer>> clusters = new ArrayList<ArrayList<Integer>>();
    private final ArrayList<Group> groups = new ArrayList<Group>();

    /**
     * Each cluster is a list of instance positions (the rows of the projection).
     */
    public void setClusters(ArrayList<ArrayList<Integer>> clusters) {
        // The list is stored, not copied; the groups follow new clusters only after createTopics
        // runs again.
        this.clusters = clusters;
    }

    /**
     * Picks the terms of each cluster from the term matrix, whose rows are in the order of the
     * instances. The clusters must be set before.
     */
    public void createTopics(AbstractMatrix termMatrix) throws IOException {
        // Cleared first so the groups match the clusters one to one and in order. If
        // calculateTerms throws, the groups built so far remain and setChanged is skipped.
        groups.clear();
        for (ArrayList<Integer> cluster : clusters) {
            Group group = new Group(cluster);
            group.calculateTerms(termMatrix);
            groups.add(group);
        }
        setChanged();
    }

    /**
     * Fits the points to the size, then fills each cluster's hull with its words.
     */
    @Override
    public void fitToSize(Dimension size) {
        // The points are fitted first because the hulls are built from their fitted positions.
        super.fitToSize(size);
        for (Group group : groups) {
            group.calculateConvexHullPolygon(instances);
            group.fillPolygon();
        }
    }

    /**
     * Draws the cluster hulls, their words, then the points coloured by the selected scalar.
     */
    @Override
    public void draw(BufferedImage image, boolean highquality) {
        Graphics2D g2 = image.createGraphics();
        if (highquality) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // Hulls and words are drawn before the points, so the points stay on top.
        for (Group group : groups) {
            if (group.getPolygon() != null) {
                g2.setColor(POLYGON_COLOR);
                g2.fillPolygon(group.getPolygon());
            }
            group.draw(g2, highquality);
        }
        int size = getInstanceSize();
        for (AbstractInstance instance : instances) {
            // Every instance must be a ProjectionInstance; any other type fails on this cast.
            ProjectionInstance pi = (ProjectionInstance) instance;
            if (selscalar != null) {
                float range = selscalar.getMax() - selscalar.getMin();
                // A range of 0 (all instances share one value) gives every point the colour for 0.
                // Example: min 2, max 6, value 5 gives 0.75.
                float value = (range > 0) ? (pi.getScalarValue(selscalar) - selscalar.getMin()) / range : 0;
                pi.setColor(colortable.getColor(value));
            }
            g2.setColor(pi.getColor());
            // A circle of radius size centred on the point; selected points get a red outline.
            g2.fillOval((int) pi.getX() - size, (int) pi.getY() - size, 2 * size, 2 * size);
            g2.setColor(pi.isSelected() ? Color.RED : Color.BLACK);
            g2.drawOval((int) pi.getX() - size, (int) pi.getY() - size, 2 * size, 2 * size);
        }
        g2.dispose();
    }

    @Override
    public ArrayList<ProjectionInstance> getInstancesByPosition(Polygon polygon) {
        ArrayList<ProjectionInstance> found = new ArrayList<ProjectionInstance>();
        for (AbstractInstance instance : instances) {
            ProjectionInstance pi = (ProjectionInstance) instance;
            if (polygon.contains(pi.getX(), pi.getY())) {
                found.add(pi);
            }
        }
        return found;
    }

    @Override
    public ArrayList<ProjectionInstance> getInstancesByPosition(Rectangle rect) {
        ArrayList<ProjectionInstance> found = new ArrayList<ProjectionInstance>();
        for (AbstractInstance instance : instances) {
            if (((ProjectionInstance) instance).isInside(rect)) {
                found.add((ProjectionInstance) instance);
            }
        }
        return found;
    }

    /**
     * The first instance drawn under the point, or null.
     */
    @Override
    public ProjectionInstance getInstanceByPosition(Point point) {
        for (AbstractInstance instance : instances) {
            ProjectionInstance pi = (ProjectionInstance) instance;
            // Anything within the drawn radius is a hit; with overlapping points the earliest in
            // the list wins, which is the one drawn underneath.
            if (point.distance(pi.getX(), pi.getY()) <= getInstanceSize()) {
                return pi;
            }
        }
        return null;
    }
}
