package simpletree.util;

import static org.junit.Assert.assertEquals;

import java.awt.Polygon;
import java.util.List;

import org.junit.Test;

/**
 * The polygon orientation that the window reads from a clicked Voronoi cell.
 */
public class SimpleTreeUtilTest {

    @Test
    public void polygonMainAnglesFollowTheSidesOfATurnedRectangle() {
        // a 200 by 40 rectangle whose long side runs along (cos 30, -sin 30)
        double c = Math.cos(Math.toRadians(30)), s = Math.sin(Math.toRadians(30));
        Polygon rectangle = new Polygon();
        for (int[] corner : new int[][]{{100, 20}, {-100, 20}, {-100, -20}, {100, -20}}) {
            // Turns each corner by 30°; y is negated because screen y grows downwards. Rounding to
            // whole pixels is why 0.5 is allowed.
            rectangle.addPoint((int) Math.round(300 + corner[0] * c + corner[1] * s),
                    (int) Math.round(300 - corner[0] * s + corner[1] * c));
        }
        List<Double> angles = SimpleTreeUtil.getPolygonMainAngles(rectangle);
        // a line and its opposite direction are the same axis, so the angles are compared modulo 180
        double first = (angles.get(0) % 180 + 180) % 180, second = (angles.get(1) % 180 + 180) % 180;
        // The sides lie at 30° and 30 + 90 = 120°.
        assertEquals(120, Math.max(first, second), 0.5);
        assertEquals(30, Math.min(first, second), 0.5);
    }
}
