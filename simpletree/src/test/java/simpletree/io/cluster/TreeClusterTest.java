/*
 * Builds multilevel tree clusterings of seeded random points in four groups and checks them: every
 * row in exactly one leaf no larger than the limit, each leaf's Newick tree joining exactly its
 * rows, and a cluster file that reads back the same tree, even when written over a longer file,
 * without piling up open files.
 */
package simpletree.io.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.management.UnixOperatingSystemMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import simpletree.datamining.clustering.Kmeans;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.io.tree.NewickConversor;
import simpletree.io.tree.Node;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

public class TreeClusterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static AbstractMatrix points(int n) {
        // The fixed seed makes the points repeatable; row i is Gaussian noise around (i % 4) * 5
        // in each of three coordinates, with id i, class i % 4 and its number as label.
        Random random = new Random(5);
        AbstractMatrix m = new DenseMatrix();
        for (int i = 0; i < n; i++) {
            float[] v = new float[3];
            for (int j = 0; j < v.length; j++) {
                v[j] = (i % 4) * 5 + (float) random.nextGaussian();
            }
            m.addRow(new DenseVector(v, i, i % 4), Integer.toString(i));
        }
        return m;
    }

    @Test
    public void multilevelClusteringKeepsEveryRowOnceInSmallLeaves() throws Exception {
        AbstractMatrix m = points(300);
        // The arguments 20, false and 3 are passed as given; the checks below expect 20 as the
        // bound on leaf size.
        TreeCluster root = new TreeMultilevelClustering().clusterize(m, new Kmeans(4), new Euclidean(), 20, false, 3);

        // The root's id equals the row count, 300, one above the highest row id.
        assertEquals(300, root.getId());
        assertEquals(300, root.getSize());
        List<TreeCluster> leaves = new ArrayList<>();
        leaves(root, leaves);
        // One counter per row; each must end at 1, so a row missing from every leaf or found in
        // two fails.
        int[] seen = new int[300];
        for (TreeCluster leaf : leaves) {
            assertTrue(leaf.getSize() <= 20);
            assertEquals(leaf.getSize(), leaf.getItemList().size());
            for (int row : leaf.getItemList()) {
                seen[row]++;
            }
            // the leaf tree joins exactly the leaf's rows (their ids are the row numbers)
            List<Integer> njLeaves = new ArrayList<>();
            // The leaf's Newick text is parsed into nodes whose leaf ids, sorted, must equal the
            // leaf's sorted items.
            newickLeaves(NewickConversor.parse(leaf.getNewick()), njLeaves);
            njLeaves.sort(null);
            List<Integer> items = new ArrayList<>(leaf.getItemList());
            items.sort(null);
            assertEquals(items, njLeaves);
        }
        for (int count : seen) {
            assertEquals(1, count);
        }
    }

    @Test
    public void clusterFileReadsBackTheWrittenTree() throws Exception {
        AbstractMatrix m = points(120);
        TreeCluster root = new TreeMultilevelClustering().clusterize(m, new Kmeans(3), new Euclidean(), 15, false, 2);
        String path = tmp.newFile("tree.clus").getPath();
        TreeClusterFile file = new TreeClusterFile(path);
        // Header values are set before write; the input matrix name is checked after reading back.
        file.setInputMatrixName("points.data");
        file.setDissName("EUCLIDEAN");
        file.setElementCount(m.getRowCount());
        file.setClusteringTechnique("K-Means");
        file.write(root);

        TreeClusterFile reader = new TreeClusterFile(path);
        // The reader is given the file length as its end before readAll.
        reader.setEnd(new java.io.File(path).length());
        TreeCluster back = reader.readAll();
        assertEquals("points.data", reader.getInputMatrixName());
        assertSameTree(root, back);
        // Reading by the root's id finds the root again with the same number of sub-clusters.
        assertEquals(root.getSubClusterList().size(), reader.read(root.getId()).getSubClusterList().size());
    }

    @Test
    public void clusterFileWrittenOverALongerOneReadsBackWithoutItsEnd() throws Exception {
        String path = tmp.newFile("tree.clus").getPath();
        // The 40-row tree is written to the same path after the 120-row one, and a reader with no
        // end set must still return the 40-row tree.
        for (int n : new int[]{120, 40}) {
            AbstractMatrix m = points(n);
            TreeCluster root = new TreeMultilevelClustering().clusterize(m, new Kmeans(3), new Euclidean(), 15, false, 2);
            TreeClusterFile file = new TreeClusterFile(path);
            file.setElementCount(n);
            file.write(root);
            // a new reader, with no end given, finds the last tree written
            assertSameTree(root, new TreeClusterFile(path).readAll());
        }
    }

    @Test
    public void readingAClusterFileLeavesNoFileOpen() throws Exception {
        AbstractMatrix m = points(40);
        String path = tmp.newFile("tree.clus").getPath();
        TreeClusterFile file = new TreeClusterFile(path);
        file.setElementCount(m.getRowCount());
        file.write(new TreeMultilevelClustering().clusterize(m, new Kmeans(3), new Euclidean(), 15, false, 2));

        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long open = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 30; i++) {
            new TreeClusterFile(path).readAll();
            new TreeClusterFile(path).read(-1);
            new TreeClusterFile(path).getClustersIds();
        }
        // Each of the 30 rounds opens three readers; a margin of 10 allows unrelated descriptors
        // but not one per read.
        assertTrue(os.getOpenFileDescriptorCount() < open + 10);
    }

    /**
     * Compares two cluster trees field by field and recursively in sub-cluster order; item lists
     * are compared only for leaf clusters.
     */
    private static void assertSameTree(TreeCluster expected, TreeCluster actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.type, actual.type);
        assertEquals(expected.getSize(), actual.getSize());
        assertEquals(expected.getLevelHeight(), actual.getLevelHeight());
        assertEquals(expected.getParentId(), actual.getParentId());
        assertEquals(expected.getMedoidList(), actual.getMedoidList());
        assertEquals(expected.getNewick(), actual.getNewick());
        if (expected.type == TreeCluster.ClusterType.LEAF) {
            assertEquals(expected.getItemList(), actual.getItemList());
        }
        assertEquals(expected.getSubClusterList().size(), actual.getSubClusterList().size());
        for (int i = 0; i < expected.getSubClusterList().size(); i++) {
            assertSameTree(expected.getSubClusterList().get(i), actual.getSubClusterList().get(i));
        }
    }

    /**
     * Collects clusters without sub-clusters, depth first, parents before their children.
     */
    private static void leaves(TreeCluster cluster, List<TreeCluster> leaves) {
        if (cluster.getSubClusterList().isEmpty()) {
            leaves.add(cluster);
        }
        for (TreeCluster sub : cluster.getSubClusterList()) {
            leaves(sub, leaves);
        }
    }

    /**
     * The same walk over parsed Newick nodes, collecting the ids of nodes without children.
     */
    private static void newickLeaves(Node node, List<Integer> ids) {
        if (node.children.isEmpty()) {
            ids.add(node.id);
        }
        for (Node child : node.children) {
            newickLeaves(child, ids);
        }
    }
}
