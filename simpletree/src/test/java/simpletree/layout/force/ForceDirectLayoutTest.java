/*
 * Runs the force-directed layout on three instances placed in a line, 100 apart, joined by two
 * edges of lengths 1 and 3. The layout runs in the background between start and stop, so the test
 * sleeps to let it settle, then checks the drawn distances against the targets. A later check
 * confirms that positions no longer change once the layout has been stopped.
 */
package simpletree.layout.force;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import simpletree.forcelayout.ForceData;
import simpletree.model.Connectivity;
import simpletree.model.Edge;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

public class ForceDirectLayoutTest {

    @Test
    public void movesConnectedNodesTowardsTheirEdgeLengthsAndStops() throws InterruptedException {
        SimpleTreeModel model = new SimpleTreeModel();
        SimpleTreeInstance a = new SimpleTreeInstance(model, 1, 0, 0, true);
        SimpleTreeInstance b = new SimpleTreeInstance(model, 2, 100, 0, true);
        SimpleTreeInstance c = new SimpleTreeInstance(model, 3, 200, 0, true);
        for (SimpleTreeInstance i : Arrays.asList(a, b, c)) {
            // Each instance gets its own ForceData before the layout starts.
            i.fdata = new ForceData();
        }
        // edge lengths 1 and 3: the drawn lengths, 100 and 100, should become about 50 and 150
        Connectivity conn = new Connectivity("edges", new ArrayList<Edge>(Arrays.asList(new Edge(1, 2, 1), new Edge(2, 3, 3))));

        // The second constructor argument is null and the strategy is ALL.
        ForceDirectLayout force = new ForceDirectLayout(model, null, ForceDirectLayout.Strategy.ALL);
        force.start(conn);
        // The layout moves nodes while this thread sleeps; 1.5 s is the settling time the test
        // allows.
        Thread.sleep(1500);
        force.stop();
        // Waits so any step still running after stop() can finish before x is read.
        Thread.sleep(200);
        float x = c.getX();

        float ab = (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
        float bc = (float) Math.hypot(b.getX() - c.getX(), b.getY() - c.getY());
        // The tolerances are 10 and 15, about a tenth of each target.
        assertEquals(50, ab, 10);
        assertEquals(150, bc, 15);
        Thread.sleep(200);
        // After another 200 ms, x must be exactly the same, which shows the layout has stopped.
        assertEquals(x, c.getX(), 0);
    }
}
