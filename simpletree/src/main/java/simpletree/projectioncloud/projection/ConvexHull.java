package simpletree.projectioncloud.projection;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The convex hull of a set of points (Andrew's monotone chain).
 */
public class ConvexHull {

    /**
     * Returns the hull's vertices in order around it, without collinear points. The given list is
     * left as it is.
     */
    public ArrayList<Point2D> execute(ArrayList<Point2D> points) {
        ArrayList<Point2D> sorted = new ArrayList<Point2D>(points);
        sorted.sort(Comparator.comparingDouble(Point2D::getX).thenComparingDouble(Point2D::getY));
        ArrayList<Point2D> hull = new ArrayList<Point2D>();
        // Fewer than three points come back sorted as they are, duplicates included.
        if (sorted.size() < 3) {
            hull.addAll(sorted);
            return hull;
        }
        // the lower chain from left to right, then the upper chain from right to left
        for (int pass = 0; pass < 2; pass++) {
            int start = hull.size();
            for (int i = 0; i < sorted.size(); i++) {
                Point2D p = sorted.get(pass == 0 ? i : sorted.size() - 1 - i);
                // Removing on <= 0 keeps only strict left turns, so collinear points are dropped;
                // three points on a line give just the two ends.
                while (hull.size() >= start + 2 && cross(hull.get(hull.size() - 2), hull.get(hull.size() - 1), p) <= 0) {
                    hull.remove(hull.size() - 1);
                }
                hull.add(p);
            }
            // the last point of a chain is the first of the other
            hull.remove(hull.size() - 1);
        }
        return hull;
    }

    /**
     * Positive when o, a, b turn counter-clockwise with y pointing up, 0 when collinear. Example:
     * (0,0), (1,0), (1,1) gives 1.
     */
    private static double cross(Point2D o, Point2D a, Point2D b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }
}
