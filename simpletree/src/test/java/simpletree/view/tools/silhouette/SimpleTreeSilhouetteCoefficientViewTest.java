/*
 * Checks that the silhouette view, given two classes spaced far apart, stores a silhouette scalar
 * close to 1 on every valid instance.
 */
package simpletree.view.tools.silhouette;

import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.swing.JFrame;

import org.junit.Test;

import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

public class SimpleTreeSilhouetteCoefficientViewTest {

    @Test
    public void twoWellSeparatedClassesScoreNearOne() throws IOException {
        SimpleTreeModel model = new SimpleTreeModel();
        Scalar klass = model.addScalar("cdata");
        for (int i = 0; i < 10; i++) {
            int k = i % 2;
            // With k = i % 2, the third argument is i for even i and 1000 + i for odd i, and the
            // fourth is i * 3; i = 3 gives 1003 and 9, so the classes sit about 1000 apart while
            // members differ by under 30.
            SimpleTreeInstance inst = new SimpleTreeInstance(model, i, k * 1000 + i, i * 3, true);
            inst.setScalarValue(klass, k);
        }
        new SimpleTreeInstance(model, 10, 500, 0, false);
        JFrame parent = new JFrame();
        SimpleTreeSilhouetteCoefficientView.getInstance(parent).display(model, klass);
        parent.dispose();

        Scalar silhouette = model.getScalarByName("silhouette");
        for (AbstractInstance ai : model.getValidInstances()) {
            assertTrue(((SimpleTreeInstance) ai).getScalarValue(silhouette) > 0.95f);
        }
    }
}
