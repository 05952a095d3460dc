/*
 * Tests the frame's interactive tools on trees built with New from generated data: selection by
 * click, Ctrl-click, drag and lasso, Clean Instances, Collapse Subtree, Expand Supernode in the
 * same window, View Content on text data, the Tool Preferences dialog, and cases that must end
 * with only a message or nothing at all. Clicks go through FrameFixture.mouse at the node's
 * rounded coordinates. Each check then reads the model's instances or selection, and the tests end
 * by checking that ERRORS is still empty. One test builds the multiscale tree by running the
 * pipeline components directly and hands the result to a SimpleTreeFrameComp without cluster data.
 */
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
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.datamining.clustering.multiscale.MultiscaleClustering;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.cluster.TreeCluster;
import simpletree.layout.radial.RadialLayoutComp;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.SimpleTreeModelComp;
import simpletree.technique.msnj.MultiScaleNJConnectionComp;

public class SimpleTreeFrameToolsTest extends FrameTestCase {

    private List<AbstractInstance> selected() {
        // The selection is copied on the event thread, so later changes to the model do not alter
        // the list being compared.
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
        // Returns the first cluster made by New that has no sub-clusters, so it holds only items.
        // It returns null if there is none.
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

        // A plain click selects a alone, a Ctrl-click on b adds it, and a second Ctrl-click on b
        // removes it again.
        click(a, false);
        assertEquals(Arrays.asList(a), selected());
        click(b, true);
        assertEquals(2, selected().size());
        click(b, true);
        assertEquals(Arrays.asList(a), selected());
        Dimension size = onEdt(() -> frame.getView().getSize());
        // A left drag from near one corner of the view, through its centre, to the opposite corner
        // must select every instance, valid or not.
        mouse(frame, MouseEvent.BUTTON1, false, new Point(1, 1), new Point(size.width / 2, size.height / 2),
                new Point(size.width - 1, size.height - 1));
        assertEquals(m.getInstances().size(), selected().size());
        Point p = at(b);
        // A right drag draws a triangle 8 pixels around b, which must select b alone.
        mouse(frame, MouseEvent.BUTTON3, false, new Point(p.x - 8, p.y - 8), new Point(p.x + 8, p.y - 8), new Point(p.x, p.y + 8));
        assertEquals(Arrays.asList(b), selected());
        FrameFixture.click(button("Clean Instances"));
        assertTrue(selected().isEmpty());

        // Collapse Subtree: an internal node whose children are two nodes becomes one cluster
        SimpleTreeInstance root = null;
        // The last invalid node in model order whose two children are both valid is chosen.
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
            // A child that is a cluster counts its cluster size and any other child counts 1. For
            // example, a cluster of 4 and a leaf give 5.
            items += (node instanceof ClusterSimpleTreeInstance) ? ((ClusterSimpleTreeInstance) node).getTreeCluster().getSize() : 1;
        }
        int count = m.getInstances().size();
        FrameFixture.click(button("Collapse Subtree"));
        click(root, false);
        // The root and its two children are removed and one cluster is added, so the count drops
        // by 3 - 1 = 2.
        assertEquals(count - 2, m.getInstances().size());
        assertNull(m.getInstanceById(root.getId()));
        assertNull(m.getInstanceById(children[0]));
        assertNull(m.getInstanceById(children[1]));
        ClusterSimpleTreeInstance collapsed = null;
        for (AbstractInstance i : m.getInstances()) {
            // Only the cluster made by Collapse Subtree is marked manuallyCreated, which tells it
            // apart from those made by New.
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
        // The cluster is read before the click, because expanding removes the node from the model.
        TreeCluster cluster = expanded.getTreeCluster();
        click(expanded, false);
        assertNull(m.getInstanceById(expanded.getId()));
        for (int item : cluster.getItemList()) {
            assertTrue(m.getInstanceById(item).isValid());
            // Each item must come back as a valid instance and be part of the model's subtree ids.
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
        // Choosing the texts folder as the data source must give the model a corpus.
        chooseFile(new File(tmp.getRoot(), "texts"));
        assertNotNull(model().getCorpus());

        ClusterSimpleTreeInstance node = cluster();
        click(node, false);
        JDialog view = NewMultipleFileView.getInstance(frame);
        waitFor("the documents' view", () -> onEdt(() -> view.isShowing()));
        String shown = onEdt(() -> find(view, JTextPane.class, null).getText());
        // The documents' view must show the file name and the trimmed text of each medoid's
        // document.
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
        // High-quality rendering is on by default, so turning it off shows the dialog had an
        // effect.
        assertTrue(frame.isHighQualityRender());
        FrameFixture.click(button("Tool Preferences"));
        waitFor("the Tool Options", () -> modalDialog() instanceof SimpleTreeFrameOptions);
        JDialog options = modalDialog();
        onEdt(() -> {
            // The first check box and the first spinner found in the dialog are the ones changed.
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
        // The OK button is looked up in the chooser's own window, not in the options dialog.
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
    public void collapseSubtreeOnTheRootLeavesTheTree() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 90, Labels.NUMBERS));
        SimpleTreeModel m = model();
        SimpleTreeInstance root = m.getInstanceById(m.getRoot());
        // The root is the node found at its own position, so the click below lands on it.
        assertEquals(root, onEdt(() -> m.getInstanceByPosition(at(root))));
        List<AbstractInstance> before = new ArrayList<AbstractInstance>(m.getInstances());
        FrameFixture.click(button("Collapse Subtree"));
        click(root, false);
        // Collapsing at the root must leave the instance list unchanged.
        assertEquals(before, m.getInstances());
        assertTrue(ERRORS.isEmpty());
    }

    @Test
    public void viewContentOnALassoOfVirtualNodesOnlyShowsNothing() throws Exception {
        frame = createFrame();
        newTree(frame, makeData(tmp.getRoot(), 90, Labels.NUMBERS));
        SimpleTreeModel m = model();
        // a thin lasso along the edge between two virtual nodes, holding no valid node
        Point[] lasso = null;
        for (AbstractInstance i : m.getInstances()) {
            SimpleTreeInstance a = (SimpleTreeInstance) i;
            SimpleTreeInstance b = m.getInstanceById(a.getParent());
            // The scan skips an instance once a lasso is found, and also skips it when it or its
            // parent is valid or it has no parent. Only edges between two virtual nodes are tried.
            if (lasso != null || a.isValid() || b == null || b.isValid()) {
                continue;
            }
            // The offset is a normal of the edge about 3 pixels long. For example, with a at (0,
            // 0) and b at (10, 0), len is 10, nx is 0 and ny is 3, which gives a strip 6 pixels
            // high along the edge.
            double len = Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
            int nx = (int) Math.round(3 * (a.getY() - b.getY()) / len);
            int ny = (int) Math.round(3 * (b.getX() - a.getX()) / len);
            Point pa = at(a);
            Point pb = at(b);
            Point[] points = {new Point(pa.x + nx, pa.y + ny), new Point(pb.x + nx, pb.y + ny), new Point(pb.x - nx, pb.y - ny), new Point(pa.x - nx, pa.y - ny)};
            java.awt.Polygon polygon = new java.awt.Polygon();
            for (Point p : points) {
                polygon.addPoint(p.x, p.y);
            }
            boolean virtualOnly = true;
            for (AbstractInstance inside : m.getInstancesByPosition(polygon)) {
                virtualOnly &= !((SimpleTreeInstance) inside).isValid();
            }
            // The strip is kept only if it holds at least two nodes and none of them is valid.
            if (virtualOnly && m.getInstancesByPosition(polygon).size() > 1) {
                lasso = points;
            }
        }
        FrameFixture.click(button("View Content"));
        // A right-button lasso with View Content over virtual nodes alone must open no dialog.
        mouse(frame, MouseEvent.BUTTON3, false, lasso);
        assertNull(modalDialog());
        assertTrue(ERRORS.isEmpty());
    }

    /**
     * Shows, as a pipeline does, the multiscale tree (MultiScaleNJConnectionComp) of 90 rows in
     * clusters of at most 10, with no cluster data linked to the frame; returns a supernode that
     * holds only sub-clusters.
     */
    private ClusterSimpleTreeInstance multiscaleTreeWithNoClusterData() throws Exception {
        // The components run in order: the matrix, Euclidean dissimilarity, multiscale clustering
        // with clusters of at most 10, the NJ connection, the tree model, then the radial layout.
        // Each component's output feeds the next one's input.
        AbstractMatrix matrix = MatrixFactory.getInstance(makeData(tmp.getRoot(), 90, Labels.NUMBERS).getPath());
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        MultiscaleData data = new MultiscaleData();
        data.setClusters(new MultiscaleClustering().clusterize(matrix, MultiscaleClustering.getClusteringTechnique(0, "3", diss, matrix), diss, 10, false, 5));
        MultiScaleNJConnectionComp nj = new MultiScaleNJConnectionComp();
        nj.input(matrix, data);
        // The highest id is set to 2 * 90 + 1 = 181 for the 90 rows.
        nj.setMaxId(2 * matrix.getRowCount() + 1);
        nj.execute();
        SimpleTreeModelComp modelComp = new SimpleTreeModelComp();
        modelComp.input(nj.output());
        modelComp.execute();
        RadialLayoutComp layout = new RadialLayoutComp();
        layout.input(modelComp.output());
        layout.execute();
        // ERRORS is cleared here, so the final check covers only what happens from the frame's
        // creation on.
        ERRORS.clear();
        // The frame is given only the laid-out tree and the matrix, with no cluster data. It is
        // built on the event thread.
        frame = onEdt(() -> {
            SimpleTreeFrameComp frameComp = new SimpleTreeFrameComp();
            frameComp.input(layout.output());
            frameComp.input(matrix);
            frameComp.execute();
            return frameComp.getCurrentFrame();
        });
        for (AbstractInstance i : model().getInstances()) {
            // Nodes that are not clusters, or whose getCluster is null, are skipped. The first
            // cluster with sub-clusters and no items is returned.
            Cluster cluster = (i instanceof ClusterSimpleTreeInstance) ? ((ClusterSimpleTreeInstance) i).getCluster() : null;
            if (cluster != null && !cluster.getSubClusterList().isEmpty() && cluster.getItemList().isEmpty()) {
                return (ClusterSimpleTreeInstance) i;
            }
        }
        return null;
    }

    @Test
    public void expandSupernodeOfSubClustersWithNoClusterDataTellsTheUserInBothWindows() throws Exception {
        ClusterSimpleTreeInstance node = multiscaleTreeWithNoClusterData();
        int count = model().getInstances().size();
        FrameFixture.click(button("Expand Supernode"));
        click(node, false);
        assertEquals("You must first link a ClusterDataset to this Frame", closeMessage());
        // The test waits until no ProgressDialog window is showing before trying the same-window
        // mode.
        waitFor("the progress dialog to close", () -> onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof ProgressDialog && w.isShowing()) {
                    return false;
                }
            }
            return true;
        }));

        openPopup(button("Expand Supernode"));
        FrameFixture.click(button("Same Window"));
        click(node, false);
        assertEquals("You must first link a ClusterDataset to this Frame", closeMessage());
        // The failed expansion must leave the instance count unchanged.
        assertEquals(count, model().getInstances().size());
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
        // An empty task is run on the event thread so that the handling queued by the right click
        // can run before ERRORS is checked.
        onEdt(() -> null);
        assertTrue(ERRORS.isEmpty());
    }
}
