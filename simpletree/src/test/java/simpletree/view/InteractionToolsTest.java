/*
 * Drives each tool of the interaction strip as a user would: press its button through
 * FrameFixture, then click a node of a tree at that node's drawn coordinates, and check the
 * model's root, parent links, selection, outline or the windows that open. Most trees are built
 * from 90 numeric rows with the New SuperTree dialog; the distance and topic tests open a stored
 * tree of text rows, and one test builds its window through PipelineExample. Every test ends by
 * requiring ERRORS to be empty, so an exception thrown inside a handler fails it even when the
 * visible result looks right.
 */
package simpletree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static simpletree.view.FrameFixture.*;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.Test;

import simpletree.PipelineExample;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.model.AbstractInstance;
import simpletree.model.Edge;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.topic.TopicOutline;
import simpletree.view.forms.MatrixView;
import simpletree.view.interaction.TreeAbstractSelection;
import simpletree.view.tools.TreePartialViewParamView;

/**
 * The interaction tools of the strip under the fixed tool bar, each used on a tree as a user does.
 */
public class InteractionToolsTest extends FrameTestCase {

    /**
     * Replaces frame, which the inherited close disposes after the test; the data file goes into
     * the temporary folder root, and the dialog's spinner is set to 10 clusters.
     */
    private void newTree(int rows) throws Exception {
        frame = createFrame();
        FrameFixture.newTree(frame, makeData(tmp.getRoot(), rows, Labels.NUMBERS));
    }

    /** The first showing window of the type other than the one excluded. */
    private static <T extends Window> T showing(Class<T> type, Window excluded) {
        return onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Skipping excluded lets a test find the second frame a zoom opens beside the one
                // under test; null is returned when no such window shows.
                if (type.isInstance(w) && w != excluded && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** Presses the tool's button and clicks the node. */
    private void use(String tool, SimpleTreeInstance node) {
        // The button is pressed first so the tool is the active one when the single-point mouse
        // call sends press, release and click at the node's rounded position.
        click(button(tool));
        mouse(frame, MouseEvent.BUTTON1, false, new Point(Math.round(node.getX()), Math.round(node.getY())));
    }

    private SimpleTreeInstance leaf() {
        // The first valid instance; callers take its parent, so the tests need it to have one.
        return (SimpleTreeInstance) model().getValidInstances().get(0);
    }

    /**
     * A set of ids, so comparisons ignore order and duplicates.
     */
    private static Set<Integer> ids(List<AbstractInstance> instances) {
        Set<Integer> ids = new HashSet<Integer>();
        for (AbstractInstance i : instances) {
            ids.add(i.getId());
        }
        return ids;
    }

    private Set<AbstractInstance> selected() {
        // Copied on the event thread, so later tool actions do not change the set and it compares
        // without regard to order.
        return onEdt(() -> new HashSet<AbstractInstance>(model().getSelectedInstances()));
    }

    /** The outline the frame draws; painting the view must not fail. */
    private TopicOutline outline() throws Exception {
        // A fresh paint on a large offscreen image runs the drawing code, and any exception there
        // reaches the test as an AssertionError from onEdt.
        onEdt(() -> {
            frame.getView().cleanImage();
            frame.getView().paint(new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_ARGB).getGraphics());
            return null;
        });
        // outlineTopic is private, so it is read by reflection; it is null when no outline is
        // shown.
        java.lang.reflect.Field field = SimpleTreeFrame.class.getDeclaredField("outlineTopic");
        field.setAccessible(true);
        return (TopicOutline) field.get(frame);
    }

    @Test
    public void changeTreeRootHangsTheTreeFromTheClickedNode() throws Exception {
        newTree(90);
        SimpleTreeModel m = model();
        SimpleTreeInstance node = leaf();
        SimpleTreeInstance oldParent = m.getInstanceById(node.getParent());
        use("Change Tree Root", node);
        // The root moves to the clicked node, which loses its parent, and the edge to its old
        // parent is reversed.
        assertEquals(node.getId(), m.getRoot());
        assertEquals(-1, node.getParent());
        assertEquals(node.getId(), oldParent.getParent());
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void changeTreeRootTwiceOnLeavesLeavesATreeThatTheRadialLayoutLaysOut() throws Exception {
        newTree(90);
        SimpleTreeModel m = model();
        List<SimpleTreeInstance> leaves = new ArrayList<SimpleTreeInstance>();
        // Leaves are the instances with no children, taken from all instances rather than only the
        // valid ones.
        for (AbstractInstance i : m.getInstances()) {
            if (!((SimpleTreeInstance) i).hasChildren()) {
                leaves.add((SimpleTreeInstance) i);
            }
        }
        use("Change Tree Root", leaves.get(0));
        use("Change Tree Root", leaves.get(1));
        // After two root changes every parent-child link must agree in both directions before the
        // radial layout is run on the tree.
        for (AbstractInstance i : m.getInstances()) {
            SimpleTreeInstance node = (SimpleTreeInstance) i;
            for (int k = 0; k < node.getNumChildren(); k++) {
                assertEquals(node.getId(), m.getInstanceById(node.getChildrenId(k)).getParent());
            }
        }
        click(button("Radial Layout"));
        assertTrue(ERRORS.isEmpty());
        // The layout must not move the root away from the second clicked leaf.
        assertEquals(leaves.get(1).getId(), model().getRoot());
    }

    @Test
    public void nodeNeighborsSelectsTheNodesAroundTheClickedOne() throws Exception {
        newTree(90);
        SimpleTreeModel m = model();
        SimpleTreeInstance node = leaf();
        SimpleTreeInstance parent = m.getInstanceById(node.getParent());
        use("Node Neighbors Selection", node);
        Set<AbstractInstance> selected = selected();
        assertTrue(selected.contains(node));
        // Neighbours are the clicked node, its parent and every child of that parent.
        assertTrue(selected.contains(parent));
        for (int i = 0; i < parent.getNumChildren(); i++) {
            assertTrue(selected.contains(m.getInstanceById(parent.getChildrenId(i))));
        }
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void graphDistanceSelectsTheNodesWithinItsDistance() throws Exception {
        // A stored tree of 60 text rows, built with cosine dissimilarity.
        frame = openTree(tmp.getRoot(), Labels.TEXTS);
        SimpleTreeModel m = model();
        SimpleTreeInstance node = leaf();
        use("Graph Distance Select", node);
        // every selected node but the clicked one hangs on a selected node by an edge shorter than 0.3
        Set<AbstractInstance> selected = selected();
        // More than one node, so the tool selected more than the clicked one.
        assertTrue(selected.size() > 1);
        for (AbstractInstance i : selected) {
            boolean joined = i == node;
            for (Edge e : m.getSelectedConnectivity().getEdges()) {
                // other is the far end of the edge when the edge touches i, and -1 when it does
                // not.
                int other = (e.getSource() == i.getId()) ? e.getTarget() : (e.getTarget() == i.getId()) ? e.getSource() : -1;
                joined |= e.getWeight() < 0.3 && selected.contains(m.getInstanceById(other));
            }
            assertTrue(joined);
        }
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void partialViewShowsTheChosenDepthUntilCancelled() throws Exception {
        newTree(90);
        SimpleTreeModel m = model();
        SimpleTreeInstance node = leaf();
        // The first click makes the tool active; the popup of the same button then holds the
        // Select parameters... entry that opens the depth dialog.
        click(button("Partial Tree View Selection"));
        openPopup(button("Partial Tree View Selection"));
        click(button("Select parameters..."));
        waitFor("the depth dialog", () -> modalDialog() instanceof TreePartialViewParamView);
        onEdt(() -> {
            find(modalDialog(), JSpinner.class, null).setValue(1);
            return null;
        });
        // OK is searched inside the dialog only, so a like-named button elsewhere is not pressed.
        click(onEdt(() -> find(modalDialog(), JButton.class, "OK")));
        use("Partial Tree View Selection", node);
        // With depth 1 the click selects exactly the node and its parent.
        Set<AbstractInstance> expected = new HashSet<AbstractInstance>();
        expected.add(node);
        expected.add(m.getInstanceById(node.getParent()));
        assertEquals(expected, selected());

        openPopup(button("Partial Tree View Selection"));
        click(button("Cancel Partial Visualization"));
        assertTrue(selected().isEmpty());
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void subTreePolygonOutlinesTheClickedSubtreeAndRedrawsADraggedOneOnRelease() throws Exception {
        newTree(90);
        SimpleTreeModel m = model();
        // The parent of the first valid instance is used, whose hierarchy must hold more than two
        // nodes for the outline to be a real polygon.
        SimpleTreeInstance inner = m.getInstanceById(leaf().getParent());
        use("SubTree polygon", inner);
        Set<Integer> subtree = ids(TreeAbstractSelection.selectHierarchy(inner));
        assertTrue(subtree.size() > 2);
        assertEquals(subtree, new HashSet<Integer>(outline().pointsIds));
        assertTrue(outline().getPolygon().npoints > 2);

        // A one-element array, so the observer lambda can count notifications.
        int[] redraws = {0};
        onEdt(() -> {
            m.addObserver((o, arg) -> redraws[0]++);
            return null;
        });
        java.awt.Dimension size = onEdt(() -> frame.getView().getSize());
        // Drags from the view's top-left corner to its bottom-right one; after the release the
        // outline must cover every instance and the model must have notified its observers.
        mouse(frame, MouseEvent.BUTTON1, false, new Point(1, 1), new Point(size.width - 1, size.height - 1));
        assertEquals(m.getInstances().size(), outline().pointsIds.size());
        assertTrue(redraws[0] > 0);
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void onDemandTopicLabelsTheOutlineWithTheTermsOfTheSubtree() throws Exception {
        frame = openTree(tmp.getRoot(), Labels.TEXTS);
        SimpleTreeModel m = model();
        // The tool is used on the root, then asks for the folder of texts written by makeData.
        use("On-demand Topic", m.getInstanceById(m.getRoot()));
        chooseFile(new File(tmp.getRoot(), "texts"));
        waitFor("the topic", () -> onEdt(() -> outline() != null));
        assertEquals(TreeAbstractSelection.selectHierarchy(m.getInstanceById(m.getRoot())).size(), outline().pointsIds.size());
        // ball and gene are words of classes 0 and 2 in makeData, so the topic terms come from
        // texts of more than one class.
        assertTrue(outline().terms.containsKey("ball"));
        assertTrue(outline().terms.containsKey("gene"));

        openPopup(button("On-demand Topic"));
        onEdt(() -> {
            find(JSlider.class, null).setValue(60);
            return null;
        });
        java.lang.reflect.Field opacity = SimpleTreeFrame.class.getDeclaredField("outlineColorOpacity");
        opacity.setAccessible(true);
        // The opacity field is static and read with a null target; the slider value 60 becomes
        // 0.6.
        assertEquals(0.6f, opacity.getFloat(null), 1e-6);
        click(button("Clear"));
        assertNull(outline());
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void branchZoomOpensTheClickedBranchInANewWindow() throws Exception {
        newTree(90);
        SimpleTreeModel m = model();
        SimpleTreeInstance branch = m.getInstanceById(leaf().getParent());
        // The zoom opens a second SimpleTreeFrame holding exactly the clicked branch's hierarchy.
        use("Tree Branch Zoom", branch);
        SimpleTreeFrame zoom = showing(SimpleTreeFrame.class, frame);
        assertEquals(ids(TreeAbstractSelection.selectHierarchy(branch)), ids(zoom.getModel().getInstances()));
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void attributesVisualizationShowsTheRowsOfTheBranchInThePipelineWindow() throws Exception {
        File data = makeData(tmp.getRoot(), 15, Labels.NUMBERS);
        // No createFrame runs here, and createFrame is what clears ERRORS, so it is cleared by
        // hand.
        ERRORS.clear();
        AbstractMatrix matrix = MatrixFactory.getInstance(data.getPath());
        PipelineExample.show(PipelineExample.layout(PipelineExample.writer(tmp.getRoot() + "/out.stree"), matrix), matrix, "pipeline");
        // The pipeline shows its own frame, which becomes the frame under test.
        frame = showing(SimpleTreeFrame.class, null);
        SimpleTreeModel m = model();
        use("Attributes Visualization", m.getInstanceById(m.getRoot()));
        Set<String> rows = new HashSet<String>();
        for (AbstractInstance i : m.getInstances()) {
            // Ids below 15 are the instances compared as the data rows, whose labels in makeData
            // are 0 to 14.
            if (i.getId() < 15) {
                rows.add(String.valueOf(i.getId()));
            }
        }
        assertFalse(rows.isEmpty());
        MatrixView view = showing(MatrixView.class, null);
        JTable table = onEdt(() -> find(view, JTable.class, null));
        Set<String> shown = new HashSet<String>();
        for (int r = 0; r < table.getRowCount(); r++) {
            // The table must show exactly those labels in its Label column.
            shown.add(String.valueOf(table.getValueAt(r, table.getColumn("Label").getModelIndex())));
        }
        assertEquals(rows, shown);
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void classSelectionSelectsTheNodesOfThePickedClass() throws Exception {
        newTree(90);
        SimpleTreeModel m = model();
        SimpleTreeInstance node = leaf();
        Scalar cdata = m.getScalarByName("cdata");
        use("Class Selection", node);
        Set<AbstractInstance> expected = new HashSet<AbstractInstance>();
        // Expected is every valid instance sharing the clicked node's cdata value.
        for (AbstractInstance i : m.getValidInstances()) {
            if (((SimpleTreeInstance) i).getScalarValue(cdata) == node.getScalarValue(cdata)) {
                expected.add(i);
            }
        }
        // More than one member, so the tool selected more than the clicked node.
        assertTrue(expected.size() > 1);
        assertEquals(expected, selected());
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void branchZoomOfAModelWithNoSelectedEdgesOpensTheBranch() throws Exception {
        newTree(90);
        SimpleTreeModel m = model();
        // as a model made from a tree with no edges has none
        onEdt(() -> {
            m.setSelectedConnectivity(null);
            return null;
        });
        // With the connectivity cleared, the zoom must still open a frame with the branch's
        // hierarchy.
        SimpleTreeInstance branch = m.getInstanceById(leaf().getParent());
        use("Tree Branch Zoom", branch);
        SimpleTreeFrame zoom = showing(SimpleTreeFrame.class, frame);
        assertEquals(ids(TreeAbstractSelection.selectHierarchy(branch)), ids(zoom.getModel().getInstances()));
        assertTrue(ERRORS.isEmpty());
    }
}
