/*
 * Writes a synthetic 300-row data file, turns it into a .stree with BinaryWriterComp, and reopens
 * it through the reader, model and supertree radial layout components in that order. Each test
 * calls open() again, so every test starts from a freshly laid-out model and sets the tree field.
 * The tests check the model's instances, edges, class scalar and supertree file. They also check
 * that each of four layouts fits the model inside fixed bounds without overlapping nodes. For the
 * circular layouts, they check that the root sits at a weighted mean of its children and that
 * laying out with no root set gives the same result as using the real root.
 */
package simpletree.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import simpletree.basics.SimpleTree;
import simpletree.disk.BinaryReaderComp;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.file.component.BinaryWriterComp;
import simpletree.layout.circular.CircularLayoutComp;
import simpletree.layout.circular.SupertreeCircularLayoutComp;
import simpletree.layout.radial.RadialLayoutComp;
import simpletree.layout.radial.SupertreeRadialLayoutComp;
import simpletree.matrix.MatrixFactory;
import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.SimpleTreeModelComp;

/**
 * The window's Open chain on a .stree written by BinaryWriterComp, and the tree layouts.
 */
public class TreeChainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open(), so it holds a value only after a test has called open().
     */
    private SimpleTree tree;

    /**
     * Writes 300 rows in 3 classes to a .stree and opens it as the window does.
     */
    private SimpleTreeModel open() throws Exception {
        File data = folder.newFile("in.data");
        Random random = new Random(1);
        try (PrintWriter out = new PrintWriter(data)) {
            // The header gives the "DY" tag, 300 rows, 3 attributes and their names. Each row that
            // follows is id;a;b;c;class.
            out.println("DY\n300\n3\na;b;c");
            for (int i = 0; i < 300; i++) {
                int klass = i % 3;
                // Attributes a and b are centred at 0, 5 or 10 according to the class, while c is
                // pure noise. The fixed seed makes the file the same on every run.
                out.println(i + ";" + (klass * 5 + random.nextGaussian()) + ";" + (klass * 5 + random.nextGaussian())
                        + ";" + random.nextGaussian() + ";" + klass);
            }
        }
        String stree = new File(folder.getRoot(), "out.stree").getPath();
        BinaryWriterComp writer = new BinaryWriterComp();
        // The writer takes the matrix that MatrixFactory reads from the data file, and uses
        // Euclidean dissimilarity.
        writer.input(MatrixFactory.getInstance(data.getPath()));
        writer.setDissType(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        writer.setFilename(stree);
        writer.execute();

        // The reader is pointed at the file the writer just produced, so the writer must execute
        // first.
        BinaryReaderComp reader = new BinaryReaderComp();
        reader.setFilename(stree);
        reader.execute();
        tree = reader.output();
        SimpleTreeModelComp modelComp = new SimpleTreeModelComp();
        modelComp.input(tree);
        modelComp.execute();
        // The radial supertree layout runs before returning, so the model already has positions
        // when a test receives it.
        SupertreeRadialLayoutComp radial = new SupertreeRadialLayoutComp();
        radial.input(modelComp.output());
        radial.execute();
        return radial.output();
    }

    @Test
    public void openChainGivesTheTreeModel() throws Exception {
        SimpleTreeModel model = open();
        assertEquals(tree.getSize(), model.getInstances().size());
        for (AbstractInstance instance : model.getInstances()) {
            SimpleTreeInstance node = (SimpleTreeInstance) instance;
            // Leaves are valid instances and internal nodes are not.
            assertEquals(!node.hasChildren(), node.isValid());
        }
        // A tree with n nodes has n - 1 edges. The connectivity name is looked up exactly as
        // spelled.
        assertEquals(tree.getSize() - 1, model.getConnectivityByName("Neighbor-Joinning").getEdges().size());
        // The cdata scalar spans the class values 0 to 2 written in the data file.
        assertEquals(0, model.getScalarByName("cdata").getMin(), 0);
        assertEquals(2, model.getScalarByName("cdata").getMax(), 0);
        assertNotNull(model.getSupertreeFile());
    }

    @Test
    public void eachLayoutGivesDistinctPositionsInsideTheBounds() throws Exception {
        SimpleTreeModel model = open();
        Rectangle bounds = new Rectangle(0, 0, 600, 600);
        // Layout 0 keeps the supertree radial positions from open(), while layouts 1 to 3 re-run a
        // layout on the same model.
        for (int layout = 0; layout < 4; layout++) {
            if (layout == 1) {
                RadialLayoutComp comp = new RadialLayoutComp();
                comp.input(model);
                comp.execute();
            } else if (layout == 2) {
                CircularLayoutComp comp = new CircularLayoutComp();
                comp.input(model);
                comp.execute();
            } else if (layout == 3) {
                SupertreeCircularLayoutComp comp = new SupertreeCircularLayoutComp();
                comp.input(model);
                comp.execute();
            }
            // Positions are scaled to the 600 x 600 bounds before they are checked.
            model.fitToSize(bounds.getSize());
            Set<String> positions = new HashSet<String>();
            for (AbstractInstance instance : model.getInstances()) {
                SimpleTreeInstance node = (SimpleTreeInstance) instance;
                assertTrue(bounds.contains(node.getX(), node.getY()));
                positions.add(node.getX() + "," + node.getY());
            }
            // Fewer distinct "x,y" strings than instances would mean two nodes share a position.
            assertEquals("layout " + layout, model.getInstances().size(), positions.size());
        }
    }

    @Test
    public void circularLayoutsPutTheRootAtTheWeightedMeanOfItsChildren() throws Exception {
        SimpleTreeModel model = open();
        SimpleTreeInstance root = model.getInstanceById(model.getRoot());
        assertTrue(root.getNumChildren() > 1);
        for (int layout = 0; layout < 2; layout++) {
            if (layout == 0) {
                CircularLayoutComp comp = new CircularLayoutComp();
                comp.input(model);
                comp.execute();
            } else {
                SupertreeCircularLayoutComp comp = new SupertreeCircularLayoutComp();
                comp.input(model);
                comp.execute();
            }
            // the circular layout gives every edge the same weight, the supertree one 1 + its length
            float x = 0, y = 0, sum = 0;
            for (int i = 0; i < root.getNumChildren(); i++) {
                SimpleTreeInstance child = model.getInstanceById(root.getChildrenId(i));
                // childrenDist[i] is the length of the edge to the i-th child. For example,
                // lengths 1 and 3 give weights 2 and 4, so the root's x is (2 * x0 + 4 * x1) / 6.
                float weight = layout == 0 ? 1 : 1 + root.childrenDist[i];
                x += weight * child.getX();
                y += weight * child.getY();
                sum += weight;
            }
            assertEquals("layout " + layout, x / sum, root.getX(), 1e-4);
            assertEquals("layout " + layout, y / sum, root.getY(), 1e-4);
        }
    }

    @Test
    public void supertreeCircularLayoutWithNoRootSetStartsAtTheLastInstance() throws Exception {
        SimpleTreeModel model = open();
        // the writer puts the root last
        assertEquals(model.getRoot(), model.getInstances().get(model.getInstances().size() - 1).getId());
        ArrayList<String> positions = new ArrayList<String>();
        // The layout runs once with the real root and once with -1, each time recording every
        // instance's position as one string.
        for (int root : new int[]{model.getRoot(), -1}) {
            model.setRoot(root);
            SupertreeCircularLayoutComp comp = new SupertreeCircularLayoutComp();
            comp.input(model);
            comp.execute();
            StringBuilder layout = new StringBuilder();
            for (AbstractInstance instance : model.getInstances()) {
                layout.append(((SimpleTreeInstance) instance).getX()).append(',').append(((SimpleTreeInstance) instance).getY()).append(' ');
            }
            positions.add(layout.toString());
        }
        // Equal strings show that with root -1 the layout started from the last instance, which is
        // the real root.
        assertEquals(positions.get(0), positions.get(1));
    }
}
