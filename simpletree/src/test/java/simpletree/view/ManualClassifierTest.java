/*
 * Drives the frame's image view and Manual Classifier on trees loaded with openTree or built with
 * newTree from generated data, using the FrameFixture helpers for clicks, popups, file choosers
 * and event-thread calls. Each test stores its window in the frame field, works the UI, then
 * checks the table, the model's scalars or the count of shown images, and finally that ERRORS
 * stayed empty. The helpers depend on call order: View Content is selected and images.zip is
 * loaded before a node is clicked, so the click shows that node's images. The assertions rely on
 * the generated images being named "img<id>.png" with class "class<id % 3>".
 */
package simpletree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static simpletree.view.FrameFixture.*;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import code.AnySelectionTable;

import org.junit.Test;

import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.LabelContent;
import simpletree.util.ImageCollection;
import simpletree.view.forms.SimpleTreeMultipleImageView;

/**
 * The image view and its Manual Classifier on trees made by Open and by New.
 */
public class ManualClassifierTest extends FrameTestCase {

    /** The first supernode of the tree. */
    private ClusterSimpleTreeInstance supernode() {
        // Scans only valid instances in model order and returns the first supernode. It returns
        // null when the tree has none, so the tests that call it need at least one supernode.
        for (AbstractInstance i : model().getValidInstances()) {
            if (i instanceof ClusterSimpleTreeInstance) {
                return (ClusterSimpleTreeInstance) i;
            }
        }
        return null;
    }

    /** Loads the images, shows the node's images with View Content and opens the Manual Classifier; returns its table. */
    private JTable classify(SimpleTreeInstance node) {
        // Clicking View Content selects the tool, and the popup of the same button holds Load data
        // source..., which must run before the node is clicked.
        FrameFixture.click(button("View Content"));
        openPopup(button("View Content"));
        FrameFixture.click(button("Load data source..."));
        chooseFile(new File(tmp.getRoot(), "images.zip"));
        // Node coordinates are floats, so they are rounded to the nearest pixel for a plain left
        // click without Ctrl.
        mouse(frame, MouseEvent.BUTTON1, false, new Point(Math.round(node.getX()), Math.round(node.getY())));
        FrameFixture.click(button("Manual Classifier"));
        // The classifier table is the JTable inside the Update button's grandparent container. It
        // is looked up on the event thread, like every other Swing read here.
        return onEdt(() -> find(button("Update").getParent().getParent(), JTable.class, null));
    }

    /** Answers the open "Class name:" box with the name. */
    private static void answer(String name) {
        // The Class name box opens after the button click, so the helper polls until a JOptionPane
        // exists before it fills the text field and presses OK.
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
        // Only the first medoid is checked. For example, medoid 7 must give "img7.png" with
        // "class1", since 7 % 3 = 1.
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
        // The answer is applied after the dialog closes, so the test polls until the table holds
        // one row per valid instance: the supernode's row plus one for every other node.
        waitFor("the other rows", () -> onEdt(() -> table.getRowCount()) == m.getValidInstances().size());
        // The classes given in the classifier are kept in the pseudoClass_ scalar that matches
        // cdata.
        Scalar pseudo = m.getScalarByName("pseudoClass_cdata");
        for (int row = 1; row < table.getRowCount(); row++) {
            assertNotNull(table.getValueAt(row, 0));
            assertEquals("rest", table.getValueAt(row, 1));
        }
        // Column 3 of an added row holds the number stored for "rest". Every node but the
        // supernode must carry that number, while the supernode keeps its own cdata value because
        // Set All but These skips the listed rows.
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
        // With numeric labels each leaf's cdata value is its id modulo 3, so id 5 must hold 2.
        newTree(frame, makeData(tmp.getRoot(), 60, Labels.NUMBERS), 30);
        Scalar cdata = model().getScalarByName("cdata");
        int leaves = 0;
        for (AbstractInstance i : model().getValidInstances()) {
            if (!(i instanceof ClusterSimpleTreeInstance)) {
                assertEquals(i.getId() % 3, ((SimpleTreeInstance) i).getScalarValue(cdata), 0);
                leaves++;
            }
        }
        // Guards against a tree with only supernodes, in which the loop above would check nothing.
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
        // Both naming buttons are cancelled in turn. The table must still show only the supernode
        // row, and the pseudo class must still equal the selected scalar's value.
        FrameFixture.click(button("Set All"));
        cancel();
        FrameFixture.click(button("Set All but These"));
        cancel();
        assertSupernodeRow(table, node);
        Scalar scalar = model().getSelectedScalar();
        // The pseudo scalar's name is the selected scalar's name with the prefix "pseudoClass_".
        assertEquals(node.getScalarValue(scalar), node.getScalarValue(model().getScalarByName("pseudoClass_" + scalar.getName())), 0);
        FrameFixture.click(button("Close"));
        assertTrue(ERRORS.isEmpty());
    }

    /** Opens a tree and loads its images with View Content > Load data source. */
    private void openWithImages() throws Exception {
        // Runs the same loading steps as classify but clicks no node, so the tests can open the
        // image view themselves.
        frame = openTree(tmp.getRoot(), Labels.IMAGES);
        FrameFixture.click(button("View Content"));
        openPopup(button("View Content"));
        FrameFixture.click(button("Load data source..."));
        chooseFile(new File(tmp.getRoot(), "images.zip"));
    }

    /** The number of images the open image view shows. */
    private static int shownImages() {
        // The image grid is the AnySelectionTable of the open modal dialog. Empty cells are null,
        // so counting the non-null cells gives the number of images shown.
        JTable images = onEdt(() -> find(modalDialog(), AnySelectionTable.class, null));
        return onEdt(() -> {
            int n = 0;
            for (int row = 0; row < images.getRowCount(); row++) {
                for (int col = 0; col < images.getColumnCount(); col++) {
                    n += (images.getValueAt(row, col) != null) ? 1 : 0;
                }
            }
            return n;
        });
    }

    @Test
    public void imageViewShowsTheLastRowWhenItsFirstImageIsMissing() throws Exception {
        openWithImages();
        // supernodes whose medoids fill more than one cell of the last row
        ArrayList<AbstractInstance> nodes = new ArrayList<AbstractInstance>();
        ArrayList<Integer> cells = new ArrayList<Integer>();
        for (AbstractInstance i : model().getValidInstances()) {
            // A supernode is taken while fewer than 6 medoid cells are collected, or while the
            // count modulo 4 is 1. Once neither holds, the count no longer changes, so no later
            // node is taken. For example, node sizes 3 and 3 give 6 cells. In rows of 4, the last
            // row then holds cells 4 and 5.
            if (i instanceof ClusterSimpleTreeInstance && (cells.size() < 6 || cells.size() % 4 == 1)) {
                nodes.add(i);
                cells.addAll(((ClusterSimpleTreeInstance) i).getTreeCluster().getMedoidList());
            }
        }
        assertTrue(cells.size() % 4 != 1);
        // This is the index of the first cell of the last row: with 6 cells, (6 - 1) / 4 * 4 = 4.
        int missing = cells.get((cells.size() - 1) / 4 * 4);
        ((LabelContent) model().getContent(AbstractContent.Type.LABEL)).getMap().put(missing, "none.png");
        // The missing medoid's label was pointed at a file name that is not in the zip. The
        // display call is queued with invokeLater because it shows a modal dialog, and the test
        // polls for that dialog instead.
        SwingUtilities.invokeLater(() -> SimpleTreeMultipleImageView.getInstance(frame).display(nodes));
        waitFor("the image view", () -> modalDialog() instanceof SimpleTreeMultipleImageView);
        // The same medoid can appear under more than one selected supernode, so every occurrence
        // of the missing id is subtracted.
        assertEquals(cells.size() - Collections.frequency(cells, missing), shownImages());
        FrameFixture.click(button("Close"));
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void imageCollectionViewShowsTheLabelledInstancesAfterAnInvalidOne() throws Exception {
        openWithImages();
        LabelContent labels = (LabelContent) model().getContent(AbstractContent.Type.LABEL);
        // an invalid instance, then five labelled ones
        ArrayList<AbstractInstance> shown = new ArrayList<AbstractInstance>();
        // Only the first invalid instance in model order is taken. The next loop then adds
        // labelled valid instances until there are six in all.
        for (AbstractInstance i : model().getInstances()) {
            if (!((SimpleTreeInstance) i).isValid() && shown.isEmpty()) {
                shown.add(i);
            }
        }
        for (AbstractInstance i : model().getValidInstances()) {
            if (labels.get(i.getId()) != null && shown.size() < 6) {
                shown.add(i);
            }
        }
        assertEquals(6, shown.size());
        // The collection is built straight from the zip path and passed with the instances,
        // without going through Load data source.
        ImageCollection collection = new ImageCollection(new File(tmp.getRoot(), "images.zip").getPath());
        SwingUtilities.invokeLater(() -> SimpleTreeMultipleImageView.getInstance(frame).display(collection, shown));
        waitFor("the image view", () -> modalDialog() instanceof SimpleTreeMultipleImageView);
        // Five images are expected because the invalid instance at the front of the list shows
        // none.
        assertEquals(5, shownImages());
        FrameFixture.click(button("Close"));
        assertTrue(ERRORS.isEmpty());
    }
}
