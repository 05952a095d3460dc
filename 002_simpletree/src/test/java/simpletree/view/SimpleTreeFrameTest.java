package simpletree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static simpletree.view.FrameFixture.*;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

import simpletree.mesh.TreeCloud;
import simpletree.mesh.TreeMosaic;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.LabelContent;
import simpletree.view.forms.NewSuperTreeDialog;

public class SimpleTreeFrameTest extends FrameTestCase {

    private void mosaic(String type) {
        openPopup(button("Tree Mosaic Preferences"));
        click(button(type));
    }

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
        assertEquals(created.getLabels(), labels.getMap());

        File stree = new File(tmp.getRoot(), "tree.stree");
        click(button("Save the current SuperTree"));
        chooseFile(stree);
        waitFor("the saved file", () -> stree.length() > 0);

        click(button("Open an existing SuperTree"));
        chooseFile(stree);
        waitFor("the opened tree", () -> model() != created);
        SimpleTreeModel opened = model();
        assertEquals(created.getInstances().size(), opened.getInstances().size());
        assertNotNull(opened.getSupertreeFile());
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
        click(button("Circular Layout"));
        openPopup(button("Circular Layout"));
        click(button("Show Radial Pie"));
        assertPlaced("Circular");
        click(button("Radial Layout"));
        assertPlaced("Radial");
        click(button("Run Force Directed Layout"));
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
        assertSame(TreeVoronoi.class, frame.treeVoronoi.getClass());
        mosaic("Image Mosaic");
        chooseFile(new File(tmp.getRoot(), "images.zip"));
        waitFor("the mosaic", () -> frame.treeVoronoi instanceof TreeMosaic);
        mosaic("None");
        assertNull(frame.treeVoronoi);
        mosaic("Word Cloud");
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
        Files.write(bad.toPath(), "DY\n1\n1\na0\n0;x;0\n".getBytes("UTF-8"));
        frame = createFrame();
        for (File data : new File[] {new File(tmp.getRoot(), "missing.data"), bad}) {
            click(button("New SuperTree"));
            waitFor("the New SuperTree dialog", () -> modalDialog() instanceof NewSuperTreeDialog);
            onEdt(() -> {
                find(modalDialog(), JTextField.class, null).setText(data.getPath());
                return null;
            });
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
        JMenuItem open = onEdt(() -> find(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, "Open .data Projection"));
        click(open);
        chooseFile(data);
        waitFor("the tree", () -> model() != null);
        assertEquals(60, model().getMatrix().getRowCount());
        Set<String> positions = new HashSet<String>();
        for (AbstractInstance i : model().getValidInstances()) {
            positions.add(((SimpleTreeInstance) i).getX() + "," + ((SimpleTreeInstance) i).getY());
        }
        assertTrue("the nodes are laid out", positions.size() > 1);
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void exportIntoAMissingFolderTellsTheUser() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 60, Labels.NUMBERS));
        JMenu export = onEdt(() -> find(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenu.class, "Export"));
        for (String type : new String[] {"PNG", "SVG", "PDF"}) {
            click(onEdt(() -> find(export.getPopupMenu(), JMenuItem.class, "Export " + type + " File")));
            chooseFile(new File(tmp.getRoot(), "missing/image." + type.toLowerCase()));
            waitFor("a message", () -> onEdt(() -> modalDialog() != null));
            assertEquals(type, "Problems saving the file", onEdt(() -> modalDialog().getTitle()));
            closeMessage();
        }
    }
}
