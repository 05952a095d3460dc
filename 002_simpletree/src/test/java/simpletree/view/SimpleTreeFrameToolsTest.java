package simpletree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static simpletree.view.FrameFixture.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import simpletree.coordination.IdentityCoordinator;
import simpletree.io.cluster.TreeCluster;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

public class SimpleTreeFrameToolsTest extends FrameTestCase {

    private List<AbstractInstance> selected() {
        return onEdt(() -> new ArrayList<AbstractInstance>(model().getSelectedInstances()));
    }

    private static Point at(SimpleTreeInstance node) {
        return new Point(Math.round(node.getX()), Math.round(node.getY()));
    }

    private void click(SimpleTreeInstance node, boolean ctrl) {
        mouse(frame, MouseEvent.BUTTON1, ctrl, at(node));
    }

    /** The first cluster node of the tree made by New that holds only items. */
    private ClusterSimpleTreeInstance cluster() {
        for (AbstractInstance i : model().getInstances()) {
            if (i instanceof ClusterSimpleTreeInstance && !((ClusterSimpleTreeInstance) i).manuallyCreated
                    && ((ClusterSimpleTreeInstance) i).getTreeCluster().getSubClusterList().isEmpty()) {
                return (ClusterSimpleTreeInstance) i;
            }
        }
        return null;
    }

    @Test
    public void selectionCollapseAndExpandChangeTheModel() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 90, Labels.NUMBERS));
        SimpleTreeModel m = model();
        List<SimpleTreeInstance> valid = new ArrayList<SimpleTreeInstance>();
        for (AbstractInstance i : m.getValidInstances()) {
            valid.add((SimpleTreeInstance) i);
        }
        SimpleTreeInstance a = valid.get(0);
        SimpleTreeInstance b = valid.get(1);

        click(a, false);
        assertEquals(Arrays.asList(a), selected());
        click(b, true);
        assertEquals(2, selected().size());
        click(b, true);
        assertEquals(Arrays.asList(a), selected());
        Dimension size = onEdt(() -> frame.getView().getSize());
        mouse(frame, MouseEvent.BUTTON1, false, new Point(1, 1), new Point(size.width / 2, size.height / 2),
                new Point(size.width - 1, size.height - 1));
        assertEquals(m.getInstances().size(), selected().size());
        Point p = at(b);
        mouse(frame, MouseEvent.BUTTON3, false, new Point(p.x - 8, p.y - 8), new Point(p.x + 8, p.y - 8), new Point(p.x, p.y + 8));
        assertEquals(Arrays.asList(b), selected());
        FrameFixture.click(button("Clean Instances"));
        assertTrue(selected().isEmpty());

        // Collapse Subtree: an internal node whose children are two nodes becomes one cluster
        SimpleTreeInstance root = null;
        for (AbstractInstance i : m.getInstances()) {
            SimpleTreeInstance node = (SimpleTreeInstance) i;
            if (!node.isValid() && node.getNumChildren() == 2 && m.getInstanceById(node.getChildrenId(0)).isValid()
                    && m.getInstanceById(node.getChildrenId(1)).isValid()) {
                root = node;
            }
        }
        int[] children = {root.getChildrenId(0), root.getChildrenId(1)};
        int items = 0;
        for (int child : children) {
            SimpleTreeInstance node = m.getInstanceById(child);
            items += (node instanceof ClusterSimpleTreeInstance) ? ((ClusterSimpleTreeInstance) node).getTreeCluster().getSize() : 1;
        }
        int count = m.getInstances().size();
        FrameFixture.click(button("Collapse Subtree"));
        click(root, false);
        assertEquals(count - 2, m.getInstances().size());
        assertNull(m.getInstanceById(root.getId()));
        assertNull(m.getInstanceById(children[0]));
        assertNull(m.getInstanceById(children[1]));
        ClusterSimpleTreeInstance collapsed = null;
        for (AbstractInstance i : m.getInstances()) {
            if (i instanceof ClusterSimpleTreeInstance && ((ClusterSimpleTreeInstance) i).manuallyCreated) {
                collapsed = (ClusterSimpleTreeInstance) i;
            }
        }
        assertEquals(root.getParent(), collapsed.getParent());
        assertEquals(items, collapsed.getTreeCluster().getSize());

        // Expand Supernode in the same window: the cluster's items join the tree in its place
        FrameFixture.click(button("Expand Supernode"));
        openPopup(button("Expand Supernode"));
        FrameFixture.click(button("Same Window"));
        ClusterSimpleTreeInstance expanded = cluster();
        TreeCluster cluster = expanded.getTreeCluster();
        click(expanded, false);
        assertNull(m.getInstanceById(expanded.getId()));
        for (int item : cluster.getItemList()) {
            assertTrue(m.getInstanceById(item).isValid());
            assertTrue(m.getSubTreeIds().contains(item));
        }
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void viewContentShowsTheDocumentsOfTextData() throws Exception {
        File data = makeData(tmp.getRoot(), 60, Labels.TEXTS);
        frame = createFrame();
        newTree(frame, data);
        FrameFixture.click(button("View Content"));
        openPopup(button("View Content"));
        FrameFixture.click(button("Load data source..."));
        chooseFile(new File(tmp.getRoot(), "texts"));
        assertNotNull(model().getCorpus());

        ClusterSimpleTreeInstance node = cluster();
        click(node, false);
        JDialog view = NewMultipleFileView.getInstance(frame);
        waitFor("the documents' view", () -> onEdt(() -> view.isShowing()));
        String shown = onEdt(() -> find(view, JTextPane.class, null).getText());
        for (int medoid : node.getTreeCluster().getMedoidList()) {
            assertTrue(shown.contains("doc" + medoid + ".txt"));
            String text = new String(Files.readAllBytes(new File(tmp.getRoot(), "texts/doc" + medoid + ".txt").toPath()), "UTF-8");
            assertTrue(shown.contains(text.trim()));
        }
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void toolOptionsChangeTheViewSettings() throws Exception {
        frame = createFrame();
        assertTrue(frame.isHighQualityRender());
        FrameFixture.click(button("Tool Preferences"));
        waitFor("the Tool Options", () -> modalDialog() instanceof SimpleTreeFrameOptions);
        JDialog options = modalDialog();
        onEdt(() -> {
            find(options, JCheckBox.class, null).setSelected(false);
            find(options, JSpinner.class, null).setValue(20);
            return null;
        });
        FrameFixture.click(onEdt(() -> find(options, JButton.class, "Choose...")));
        waitFor("the colour chooser", () -> find(JColorChooser.class, null) != null);
        JColorChooser chooser = find(JColorChooser.class, null);
        onEdt(() -> {
            chooser.setColor(Color.YELLOW);
            return null;
        });
        FrameFixture.click(onEdt(() -> find(SwingUtilities.getWindowAncestor(chooser), JButton.class, "OK")));
        waitFor("the colour chooser to close", () -> onEdt(() -> !chooser.isShowing()));
        FrameFixture.click(onEdt(() -> find(options, JButton.class, "OK")));
        waitFor("the Tool Options to close", () -> onEdt(() -> !options.isShowing()));

        assertFalse(frame.isHighQualityRender());
        assertEquals(20, frame.getLabelSize());
        assertEquals(Color.YELLOW, onEdt(() -> frame.getView().getBackground()));
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void rightClickWithNoTreeAndACoordinator() {
        frame = createFrame();
        onEdt(() -> {
            frame.addCoordinator(new IdentityCoordinator());
            return null;
        });
        mouse(frame, MouseEvent.BUTTON3, false, new Point(10, 10));
        onEdt(() -> null);
        assertTrue(ERRORS.isEmpty());
    }
}
