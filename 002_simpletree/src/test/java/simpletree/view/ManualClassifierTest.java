package simpletree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static simpletree.view.FrameFixture.*;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * The image view's Manual Classifier on trees made by Open and by New.
 */
public class ManualClassifierTest extends FrameTestCase {

    /** The first supernode of the tree. */
    private ClusterSimpleTreeInstance supernode() {
        for (AbstractInstance i : model().getValidInstances()) {
            if (i instanceof ClusterSimpleTreeInstance) {
                return (ClusterSimpleTreeInstance) i;
            }
        }
        return null;
    }

    /** Loads the images, shows the node's images with View Content and opens the Manual Classifier; returns its table. */
    private JTable classify(SimpleTreeInstance node) {
        FrameFixture.click(button("View Content"));
        openPopup(button("View Content"));
        FrameFixture.click(button("Load data source..."));
        chooseFile(new File(tmp.getRoot(), "images.zip"));
        mouse(frame, MouseEvent.BUTTON1, false, new Point(Math.round(node.getX()), Math.round(node.getY())));
        FrameFixture.click(button("Manual Classifier"));
        return onEdt(() -> find(button("Update").getParent().getParent(), JTable.class, null));
    }

    /** Answers the open "Class name:" box with the name. */
    private static void answer(String name) {
        waitFor("the Class name box", () -> find(JOptionPane.class, null) != null);
        onEdt(() -> {
            JOptionPane pane = find(JOptionPane.class, null);
            find(pane, JTextField.class, null).setText(name);
            find(pane, JButton.class, "OK").doClick(0);
            return null;
        });
    }

    /** The table has one row, the supernode's: its first medoid's file name and class. */
    private static void assertSupernodeRow(JTable table, ClusterSimpleTreeInstance node) {
        int medoid = node.getTreeCluster().getMedoidList().get(0);
        assertEquals(1, table.getRowCount());
        assertEquals("img" + medoid + ".png", table.getValueAt(0, 0));
        assertEquals("class" + medoid % 3, table.getValueAt(0, 1));
    }

    @Test
    public void openedTreeListsTheSupernode() throws Exception {
        frame = openTree(tmp.getRoot(), Labels.IMAGES);
        ClusterSimpleTreeInstance node = supernode();
        assertSupernodeRow(classify(node), node);
        FrameFixture.click(button("Close"));
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void newTreeListsTheSupernodesAndRenamesThem() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 60, Labels.IMAGES));
        ClusterSimpleTreeInstance node = supernode();
        JTable table = classify(node);
        assertSupernodeRow(table, node);

        // Set All but These: a row with its file name for every other node, which takes the new class
        FrameFixture.click(button("Set All but These"));
        answer("rest");
        SimpleTreeModel m = model();
        waitFor("the other rows", () -> onEdt(() -> table.getRowCount()) == m.getValidInstances().size());
        Scalar pseudo = m.getScalarByName("pseudoClass_cdata");
        for (int row = 1; row < table.getRowCount(); row++) {
            assertNotNull(table.getValueAt(row, 0));
            assertEquals("rest", table.getValueAt(row, 1));
        }
        float rest = (Float) table.getValueAt(1, 3);
        for (AbstractInstance i : m.getValidInstances()) {
            assertEquals(i == node ? node.getScalarValue(m.getScalarByName("cdata")) : rest,
                    ((SimpleTreeInstance) i).getScalarValue(pseudo), 0);
        }
        FrameFixture.click(button("Close"));
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void newLeavesTakeTheirClass() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 60, Labels.NUMBERS), 30);
        Scalar cdata = model().getScalarByName("cdata");
        int leaves = 0;
        for (AbstractInstance i : model().getValidInstances()) {
            if (!(i instanceof ClusterSimpleTreeInstance)) {
                assertEquals(i.getId() % 3, ((SimpleTreeInstance) i).getScalarValue(cdata), 0);
                leaves++;
            }
        }
        assertTrue(leaves > 0);
        assertTrue(ERRORS.isEmpty());
    }

    /** Cancels the open "Class name:" box. */
    private static void cancel() {
        waitFor("the Class name box", () -> find(JOptionPane.class, null) != null);
        onEdt(() -> {
            find(find(JOptionPane.class, null), JButton.class, "Cancel").doClick(0);
            return null;
        });
    }

    @Test
    public void cancelledClassNameChangesNothing() throws Exception {
        frame = openTree(tmp.getRoot(), Labels.IMAGES);
        ClusterSimpleTreeInstance node = supernode();
        JTable table = classify(node);
        FrameFixture.click(button("Set All"));
        cancel();
        FrameFixture.click(button("Set All but These"));
        cancel();
        assertSupernodeRow(table, node);
        Scalar scalar = model().getSelectedScalar();
        assertEquals(node.getScalarValue(scalar), node.getScalarValue(model().getScalarByName("pseudoClass_" + scalar.getName())), 0);
        FrameFixture.click(button("Close"));
        assertTrue(ERRORS.isEmpty());
    }
}
