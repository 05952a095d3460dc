package simpletree.view;

import static simpletree.view.FrameFixture.onEdt;

import java.awt.Window;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import simpletree.model.SimpleTreeModel;

/**
 * What the window test classes share: a temporary folder, the frame under test, and closing every
 * window a test left open.
 */
public abstract class FrameTestCase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected SimpleTreeFrame frame;

    @After
    public void close() {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    protected SimpleTreeModel model() {
        return onEdt(() -> (SimpleTreeModel) frame.getModel());
    }
}
