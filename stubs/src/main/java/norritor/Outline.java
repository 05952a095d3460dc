// Stand-in for norritor.Outline, which no registry serves: only the members this project calls.
package norritor;

import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An outline around a set of points: the convex hull of a circle around every point, clipped to
 * the drawing area. The circle radius (padding) and the spacing of the samples taken along each
 * circle (sampling distance) are fractions of the area's larger side.
 */
public class Outline {

    protected double padding = 0.06;
    protected double samplingDistance = 0.01;
    private Polygon polygon = new Polygon();

    public void setPadding(double padding) {
        this.padding = padding;
    }

    public void setSamplingDistance(double samplingDistance) {
        this.samplingDistance = samplingDistance;
    }

    /**
     * Computes the outline of the points inside the area (0,0)-(width,height).
     */
    public void compute(List<Point2D> points, Dimension area) {
        double radius = padding * Math.max(area.width, area.height);
        int steps = Math.max(4, (int) Math.ceil(2 * Math.PI * padding / samplingDistance));
        List<Point2D> samples = new ArrayList<>();
        for (Point2D p : points) {
            for (int s = 0; s < steps; s++) {
                double angle = 2 * Math.PI * s / steps;
                double x = Math.min(Math.max(p.getX() + radius * Math.cos(angle), 0), area.width);
                double y = Math.min(Math.max(p.getY() + radius * Math.sin(angle), 0), area.height);
                samples.add(new Point2D.Double(x, y));
            }
        }
        polygon = new Polygon();
        for (Point2D p : convexHull(samples)) {
            polygon.addPoint((int) Math.round(p.getX()), (int) Math.round(p.getY()));
        }
    }

    public Polygon getPolygon() {
        return polygon;
    }

    /** Andrew's monotone chain: the hull vertices in order, without collinear ones. */
    private static List<Point2D> convexHull(List<Point2D> points) {
        points.sort(Comparator.comparingDouble(Point2D::getX).thenComparingDouble(Point2D::getY));
        List<Point2D> hull = new ArrayList<>();
        if (points.isEmpty()) {
            return hull;
        }
        for (int pass = 0; pass < 2; pass++) {
            int start = hull.size();
            for (Point2D p : points) {
                while (hull.size() >= start + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0) {
                    hull.remove(hull.size() - 1);
                }
                hull.add(p);
            }
            hull.remove(hull.size() - 1);
            Collections.reverse(points);
        }
        return hull;
    }

    private static double cross(Point2D o, Point2D a, Point2D b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }
}
