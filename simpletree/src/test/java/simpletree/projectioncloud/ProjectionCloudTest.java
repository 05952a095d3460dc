/*
 * Covers the pieces of the projection word cloud. GraphTopic must weight and rank terms correctly,
 * and its Pair must sort. ConvexHull must return the hull corners in order. A Group built from a
 * small term matrix must draw its words inside its polygon and leave the Graphics2D transform as
 * it found it. The drawing checks scan the image's alpha channel pixel by pixel.
 */
package simpletree.projectioncloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.projectioncloud.fill.Group;
import simpletree.projectioncloud.projection.ConvexHull;
import simpletree.projectioncloud.topic.GraphTopic;
import simpletree.projectioncloud.topic.Term;

public class ProjectionCloudTest {

    /**
     * Three rows over x, y and z: rows 0 and 1 share x, and row 2 holds 9 in every column.
     */
    private static AbstractMatrix termMatrix() {
        AbstractMatrix m = new DenseMatrix();
        m.setAttributes(new ArrayList<>(Arrays.asList("x", "y", "z")));
        m.addRow(new DenseVector(new float[]{1, 0, 5}, 0, 0), "0");
        m.addRow(new DenseVector(new float[]{1, 2, 0}, 1, 0), "1");
        m.addRow(new DenseVector(new float[]{9, 9, 9}, 2, 0), "2");
        return m;
    }

    @Test
    public void graphTopicKeepsTheHeaviestTermsOfTheGroup() {
        // weight = sum over the group's rows × fraction of its rows holding the term
        ArrayList<Term> terms = new GraphTopic(termMatrix()).create(new ArrayList<>(Arrays.asList(0, 1)), 2);
        // With rows 0 and 1: z = 5 * 1/2 = 2.5, x = 2 * 2/2 = 2 and y = 2 * 1/2 = 1, so a limit of
        // 2 keeps z and x.
        assertEquals(2, terms.size());
        assertEquals("z", terms.get(0).term);
        assertEquals(2.5f, terms.get(0).weight, 1e-6f);
        assertEquals("x", terms.get(1).term);
        assertEquals(2f, terms.get(1).weight, 1e-6f);

        // The pairs have values 3, 8 and 5. After sorting, index 1 (value 8) comes first and index
        // 0 (value 3) comes last, so the sort runs from largest to smallest value.
        ArrayList<GraphTopic.Pair> pairs = new ArrayList<>(Arrays.asList(
                new GraphTopic.Pair(0, 3), new GraphTopic.Pair(1, 8), new GraphTopic.Pair(2, 5)));
        Collections.sort(pairs);
        assertEquals(1, pairs.get(0).index);
        assertEquals(0, pairs.get(2).index);
    }

    @Test
    public void convexHullGivesTheCornersInOrder() {
        ArrayList<Point2D> points = new ArrayList<>();
        // Interior points (1, 1) and (1, 0) are mixed in with the corners, in scrambled order.
        for (double[] p : new double[][]{{1, 1}, {2, 2}, {0, 0}, {1, 0}, {0, 2}, {2, 0}}) {
            points.add(new Point2D.Double(p[0], p[1]));
        }
        ArrayList<Point2D> hull = new ConvexHull().execute(points);
        // The hull starts at (0, 0) and visits (2, 0), (2, 2) and (0, 2). Non-corner points are
        // dropped.
        assertEquals(Arrays.asList(new Point2D.Double(0, 0), new Point2D.Double(2, 0),
                new Point2D.Double(2, 2), new Point2D.Double(0, 2)), hull);
        // The input list's first element is still (1, 1) after the call.
        assertEquals(new Point2D.Double(1, 1), points.get(0));
    }

    @Test
    public void wordCloudIsDrawnInsideItsPolygon() throws Exception {
        Group group = new Group(new ArrayList<>(Arrays.asList(0, 1, 2)));
        // Terms are computed, then the polygon is set, then it is filled, before drawing.
        group.calculateTerms(termMatrix());
        // The triangle's corners are (0, 0), (150, 150) and (150, 0).
        Polygon triangle = new Polygon(new int[]{0, 150, 150}, new int[]{0, 150, 0}, 3);
        group.setPolygon(triangle);
        group.fillPolygon();
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        group.draw(image, true);

        // anti-aliased glyph edges may spill a pixel or two past the polygon
        Area allowed = new Area(triangle);
        // The allowed area is the triangle plus a 4-pixel-wide stroke around its edge, which gives
        // 2 pixels of slack outside.
        allowed.add(new Area(new BasicStroke(4).createStrokedShape(triangle)));
        int drawn = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // The top byte of an ARGB pixel is alpha, and nonzero alpha means something was
                // drawn there.
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    drawn++;
                    // The pixel's centre is what gets tested against the allowed area.
                    assertTrue("pixel " + x + "," + y, allowed.contains(x + 0.5, y + 0.5));
                }
            }
        }
        // More than 100 drawn pixels shows the words were actually rendered.
        assertTrue(drawn > 100);
    }

    @Test
    public void wordCloudKeepsTheTransformOfTheGraphicsItIsDrawnOn() throws Exception {
        Group group = new Group(new ArrayList<>(Arrays.asList(0, 1, 2)));
        group.calculateTerms(termMatrix());
        group.setPolygon(new Polygon(new int[]{0, 150, 150}, new int[]{0, 150, 0}, 3));
        group.fillPolygon();
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        // Shifts drawing by (200, 200), so the triangle lands at (200, 200) to (350, 350).
        g2.translate(200, 200);
        group.draw(g2, true);
        assertEquals(AffineTransform.getTranslateInstance(200, 200), g2.getTransform());

        // the words land in the moved triangle, and nothing is left where it was
        int drawn = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    drawn++;
                    // A 5-pixel margin below 200 leaves room for anti-aliased edges.
                    assertTrue("pixel " + x + "," + y, x >= 195 && y >= 195);
                }
            }
        }
        assertTrue(drawn > 100);
    }
}
