/*
 * Exercises the main frame through its buttons and menus: New, Save and Open, each layout, each
 * tree mosaic, messages for bad input and failed exports, opening a .data projection, and Collapse
 * Subtree followed by the word cloud's wheel and grouping slider. Trees come from newTree or
 * openTree on generated data in tmp, and model() reads the frame's current model. Most tests end
 * by checking that ERRORS is still empty. Mosaic types are picked through the Tree Mosaic
 * Preferences popup, and picking Image Mosaic must be followed by choosing the images file.
 */
package simpletree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static simpletree.view.FrameFixture.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.Test;

import mesh2d.basic.Cell;
import simpletree.mesh.TreeCloud;
import simpletree.mesh.TreeMosaic;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.LabelContent;

public class SimpleTreeFrameTest extends FrameTestCase {

    private void mosaic(String type) {
        openPopup(button("Tree Mosaic Preferences"));
        click(button(type));
    }

    /**
     * Checks that every node lies inside the model's size and that no two nodes round to the same
     * pixel. For example, (10.4, 5.6) and (10.2, 6.4) both give "10,6" and would count as lying on
     * one another.
     */
    private void assertPlaced(String layout) {
        SimpleTreeModel m = model();
        Dimension size = m.getSize();
        Set<String> positions = new HashSet<String>();
        for (AbstractInstance i : m.getInstances()) {
            SimpleTreeInstance node = (SimpleTreeInstance) i;
            assertTrue(layout + " puts a node outside", node.getX() >= 0 && node.getY() >= 0
                    && node.getX() <= size.width && node.getY() <= size.height);
            positions.add(Math.round(node.getX()) + "," + Math.round(node.getY()));
        }
        assertEquals(layout + " puts nodes on one another", m.getInstances().size(), positions.size());
    }

    @Test
    public void newSaveAndOpenGiveTheSameTree() throws Exception {
        File data = makeData(tmp.getRoot(), 60, Labels.NUMBERS);
        frame = createFrame();
        newTree(frame, data);
        SimpleTreeModel created = model();
        LabelContent labels = (LabelContent) created.getContent(AbstractContent.Type.LABEL);
        // The labels of a new tree must already be present as label content before the tree is
        // saved.
        assertEquals(created.getLabels(), labels.getMap());

        File stree = new File(tmp.getRoot(), "tree.stree");
        click(button("Save the current SuperTree"));
        chooseFile(stree);
        // The test polls until the saved file has content before opening it again.
        waitFor("the saved file", () -> stree.length() > 0);

        click(button("Open an existing SuperTree"));
        chooseFile(stree);
        // The test compares references, so it waits until the opened model has replaced the
        // created one.
        waitFor("the opened tree", () -> model() != created);
        SimpleTreeModel opened = model();
        assertEquals(created.getInstances().size(), opened.getInstances().size());
        assertNotNull(opened.getSupertreeFile());
        // The 60 ids match the rows of the generated data, and each label is compared with the
        // Label table of the opened supertree file.
        for (int i = 0; i < 60; i++) {
            assertEquals(labels.get(i), opened.getSupertreeFile().Label.getLabels().get(i));
        }
        assertNotNull(opened.getScalarByName("cdata"));
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void eachLayoutPlacesTheNodes() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 60, Labels.NUMBERS));
        assertPlaced("New");
        // The first click selects the circular layout, and its popup holds the Show Radial Pie
        // button.
        click(button("Circular Layout"));
        openPopup(button("Circular Layout"));
        click(button("Show Radial Pie"));
        assertPlaced("Circular");
        click(button("Radial Layout"));
        assertPlaced("Radial");
        click(button("Run Force Directed Layout"));
        // The force-directed layout runs until it is stopped, so the test lets it run for a second
        // and then gives it a moment to settle before checking positions.
        Thread.sleep(1000);
        click(button("Stop Force Directed Layout"));
        Thread.sleep(200);
        assertPlaced("Force");
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void eachMosaicBuilds() throws Exception {
        File data = makeData(tmp.getRoot(), 60, Labels.IMAGES);
        frame = createFrame();
        newTree(frame, data);
        mosaic("Voronoi Mesh");
        // The frame's treeVoronoi field holds the current mosaic. It is null for None and a
        // subclass of TreeVoronoi for the other types.
        assertSame(TreeVoronoi.class, frame.treeVoronoi.getClass());
        mosaic("Image Mosaic");
        chooseFile(new File(tmp.getRoot(), "images.zip"));
        waitFor("the mosaic", () -> frame.treeVoronoi instanceof TreeMosaic);
        mosaic("None");
        assertNull(frame.treeVoronoi);
        mosaic("Word Cloud");
        // This data has no topics, so picking Word Cloud shows a message. closeMessage returns the
        // message's text and closes it.
        assertEquals("This dataset has no topics", closeMessage());
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void wordCloudOfAnOpenedTextTree() throws Exception {
        frame = openTree(tmp.getRoot(), Labels.TEXTS);
        mosaic("Word Cloud");
        assertTrue(frame.treeVoronoi instanceof TreeCloud);
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void newTreeOfAMissingOrBadFileTellsTheUser() throws Exception {
        File bad = tmp.newFile("bad.data");
        // A short file is written that the test expects the loader to reject.
        Files.write(bad.toPath(), "DY\n1\n1\na0\n0;x;0\n".getBytes("UTF-8"));
        frame = createFrame();
        // A missing file and a rejected file must each show a message, leave no progress dialog
        // open and create no model.
        for (File data : new File[] {new File(tmp.getRoot(), "missing.data"), bad}) {
            newTreeDialog(data);
            click(button("OK"));
            assertNotNull(closeMessage());
            assertNull(find(ProgressDialog.class, null));
            assertNull(model());
        }
    }

    @Test
    public void openDataProjectionShowsTheTree() throws Exception {
        File data = makeData(tmp.getRoot(), 60, Labels.NUMBERS);
        frame = createFrame();
        // The menu item is found by its text in the popup of the menu bar's first menu.
        JMenuItem open = onEdt(() -> find(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, "Open .data Projection"));
        click(open);
        chooseFile(data);
        waitFor("the tree", () -> model() != null);
        // The matrix must hold one row for each of the 60 generated rows.
        assertEquals(60, model().getMatrix().getRowCount());
        Set<String> positions = new HashSet<String>();
        Set<Integer> ids = new HashSet<Integer>();
        for (AbstractInstance i : model().getValidInstances()) {
            // Positions are kept as unrounded strings. More than one distinct value shows the
            // nodes were not all left at one point.
            positions.add(((SimpleTreeInstance) i).getX() + "," + ((SimpleTreeInstance) i).getY());
        }
        for (AbstractInstance i : model().getInstances()) {
            ids.add(i.getId());
        }
        assertTrue("the nodes are laid out", positions.size() > 1);
        assertEquals("every node has its own id", model().getInstances().size(), ids.size());
        assertTrue(ERRORS.isEmpty());
    }

    /** Scrolls every cell of the mosaic up and down; fails on what a scroll throws. */
    private void scrollEachCell() {
        for (Cell cell : onEdt(() -> frame.treeVoronoi.getCells())) {
            onEdt(() -> {
                frame.treeVoronoi.scrollUp(cell);
                frame.treeVoronoi.scrollDown(cell);
                return null;
            });
        }
    }

    /** Clicks the node with the Collapse Subtree tool. */
    private void collapse(SimpleTreeInstance root) {
        // A drop in the instance count shows that the click collapsed something. The Collapse
        // Subtree tool must already be selected.
        int count = model().getInstances().size();
        mouse(frame, MouseEvent.BUTTON1, false, new Point(Math.round(root.getX()), Math.round(root.getY())));
        assertTrue(model().getInstances().size() < count);
    }

    /** The node and every node under it. */
    private static List<SimpleTreeInstance> subtree(SimpleTreeModel m, SimpleTreeInstance node) {
        // A breadth-first walk: the list grows while it is being scanned, and the index loop
        // reaches each child as it is appended. Children are looked up by their ids.
        List<SimpleTreeInstance> nodes = new ArrayList<SimpleTreeInstance>(Arrays.asList(node));
        for (int i = 0; i < nodes.size(); i++) {
            for (int k = 0; k < nodes.get(i).getNumChildren(); k++) {
                nodes.add(m.getInstanceById(nodes.get(i).getChildrenId(k)));
            }
        }
        return nodes;
    }

    /** The word cloud painted in the view's size. */
    private int[] paintCloud() {
        return onEdt(() -> {
            // The cloud is painted into an ARGB image the size of the view. Its pixels are
            // returned row by row, so two paintings can be compared as arrays.
            BufferedImage image = new BufferedImage(frame.getView().getWidth(), frame.getView().getHeight(), BufferedImage.TYPE_INT_ARGB);
            frame.treeVoronoi.paint(image.createGraphics(), false);
            return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        });
    }

    private void setScale(int value) {
        onEdt(() -> {
            // The grouping slider is located by the string "Control cells grouping" and set on the
            // event thread.
            find(JSlider.class, "Control cells grouping").setValue(value);
            return null;
        });
    }

    @Test
    public void wordCloudOfCellsWithoutTopics() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 60, Labels.TEXTS), 30);
        mosaic("Word Cloud");
        SimpleTreeModel m = model();
        // pair: two documents under one node; clusters: two clusters under one node; above: the
        // lowest node over clusters that also holds another cluster
        SimpleTreeInstance clusters = null;
        List<SimpleTreeInstance> pairs = new ArrayList<SimpleTreeInstance>();
        for (AbstractInstance i : m.getInstances()) {
            SimpleTreeInstance node = (SimpleTreeInstance) i;
            // Each node with exactly two children is classified. The last node whose two children
            // are both clusters becomes clusters, and each node whose two children are valid
            // non-cluster nodes is added to pairs.
            if (node.getNumChildren() == 2) {
                SimpleTreeInstance a = m.getInstanceById(node.getChildrenId(0));
                SimpleTreeInstance b = m.getInstanceById(node.getChildrenId(1));
                if (a instanceof ClusterSimpleTreeInstance && b instanceof ClusterSimpleTreeInstance) {
                    clusters = node;
                } else if (a.isValid() && b.isValid() && !(a instanceof ClusterSimpleTreeInstance) && !(b instanceof ClusterSimpleTreeInstance)) {
                    pairs.add(node);
                }
            }
        }
        // Starting at the parent of clusters, the walk moves up until the subtree holds at least
        // three cluster nodes: the two under clusters plus at least one more.
        SimpleTreeInstance above = m.getInstanceById(clusters.getParent());
        while (subtree(m, above).stream().filter(n -> n instanceof ClusterSimpleTreeInstance).count() < 3) {
            above = m.getInstanceById(above.getParent());
        }
        // Pairs inside the subtree of above are dropped, so the pair collapsed first lies outside
        // the part that the later collapses change.
        pairs.removeAll(subtree(m, above));

        // Collapse Subtree: the pair gives a cluster with no topic and no subclusters, then the
        // node above the clusters gives one with a subcluster that has no topic
        click(button("Collapse Subtree"));
        // The order matters: clusters is collapsed before above, so collapsing above takes in the
        // cluster just made.
        collapse(pairs.get(0));
        collapse(clusters);
        collapse(above);
        assertTrue(frame.treeVoronoi instanceof TreeCloud);
        // The wheel over the cell of a single document, or of a cluster with no topic
        scrollEachCell();
        // The wheel over the view's corner, outside every cell
        onEdt(() -> {
            Component view = frame.getView();
            Point corner = new Point(view.getWidth() - 1, view.getHeight() - 1);
            // The corner must lie outside every cell. Otherwise the wheel event below would not
            // test the case with no cell.
            assertNull(frame.treeVoronoi.getCell(corner.x, corner.y));
            view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, corner.x, corner.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
            return null;
        });
        assertTrue(ERRORS.isEmpty());

        // The cells grouping slider builds the same word cloud again; back at the same scale it
        // paints the same cloud
        openPopup(button("Tree Mosaic Preferences"));
        // The cloud is painted at scale 2, rebuilt at 40, then rebuilt at 2 again. Identical pixel
        // arrays show the rebuilt cloud is the same.
        setScale(2);
        int[] before = paintCloud();
        setScale(40);
        setScale(2);
        assertTrue(Arrays.equals(before, paintCloud()));
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void exportIntoAMissingFolderTellsTheUser() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 60, Labels.NUMBERS));
        // Export is a submenu in the first menu's popup. Its items are named "Export PNG File" and
        // so on.
        JMenu export = onEdt(() -> find(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenu.class, "Export"));
        for (String type : new String[] {"PNG", "SVG", "PDF"}) {
            click(onEdt(() -> find(export.getPopupMenu(), JMenuItem.class, "Export " + type + " File")));
            // The missing folder is never created, so every save fails. For example, "PNG" gives
            // missing/image.png.
            chooseFile(new File(tmp.getRoot(), "missing/image." + type.toLowerCase()));
            waitFor("a message", () -> onEdt(() -> modalDialog() != null));
            // The type is the assertion's message, so a failure names the format that did not show
            // the message.
            assertEquals(type, "Problems saving the file", onEdt(() -> modalDialog().getTitle()));
            closeMessage();
        }
    }

    @Test
    public void imageMosaicOfANewTreeWithOneMedoidPerCluster() throws Exception {
        File data = makeData(tmp.getRoot(), 60, Labels.IMAGES);
        frame = createFrame();
        JDialog dialog = newTreeDialog(data);
        onEdt(() -> {
            // The spinner's parent holds labels, each followed by its field. The loop sets the
            // field that follows the "Medoids per cluster" label to 1, and its bound keeps i + 1
            // inside the array.
            Container fields = find(dialog, JSpinner.class, null).getParent();
            Component[] c = fields.getComponents();
            for (int i = 0; i + 1 < c.length; i++) {
                if (c[i] instanceof JLabel && "Medoids per cluster".equals(((JLabel) c[i]).getText())) {
                    ((JSpinner) c[i + 1]).setValue(1);
                }
            }
            return null;
        });
        click(find(dialog, JButton.class, "OK"));
        // The tree counts as built once the frame has a model and the Save button is enabled.
        waitFor("the new tree", () -> onEdt(() -> frame.getModel() != null && button("Save the current SuperTree").isEnabled()));
        mosaic("Image Mosaic");
        chooseFile(new File(tmp.getRoot(), "images.zip"));
        waitFor("the mosaic", () -> frame.treeVoronoi instanceof TreeMosaic);
        for (Cell cell : onEdt(() -> frame.treeVoronoi.getCells())) {
            // With one medoid per cluster, every mosaic cell must still get a background.
            assertNotNull("cell " + cell.getId(), cell.getBackground());
        }
        assertTrue(ERRORS.isEmpty());
    }
}
