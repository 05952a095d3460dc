/*
 * Runs the clustering techniques on small point sets whose groups are known. Every technique
 * chosen by index and parameter string through TreeMultilevelClustering must recover three
 * well-separated groups; the Java-ML K-Medoids wrapper must drop empty clusters and throw without
 * a matching measure; multiscale clustering must split a single cluster; and reading clusters and
 * building MultiScaleNJ trees from a binary cluster file must keep labels and ids and not pile up
 * open files. Clusters are compared as sets of row sets, so neither cluster order nor item order
 * matters.
 */
package simpletree.datamining.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.management.UnixOperatingSystemMXBean;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import simpletree.basics.ClusterContentSimpleTree;
import simpletree.basics.ContentSimpleTree;
import simpletree.basics.SimpleTree;
import simpletree.datamining.clustering.javaml.KmedoidsJavaML;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.datamining.clustering.multiscale.ClusterIO;
import simpletree.datamining.clustering.multiscale.MultiscaleClustering;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.io.cluster.TreeMultilevelClustering;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.technique.msnj.MultiScaleNJ;
import simpletree.technique.packagenj.PackageNJ;

public class ClusteringTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyTechniqueFindsThreeSeparatedGroups() throws Exception {
        // rows interleave the groups: row i is in group i % 3, around (0,0), (10,0) or (0,10)
        AbstractMatrix m = new DenseMatrix();
        float[][] centers = {{0, 0}, {10, 0}, {0, 10}};
        ArrayList<Set<Integer>> groups = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            float[] c = centers[i % 3];
            // Offsets stay within 0.09 in x and 0.08 in y, far below the gap of 10 between
            // centres, and row i has id i, so results are row numbers.
            m.addRow(new DenseVector(new float[]{c[0] + 0.03f * (i % 4), c[1] + 0.02f * (i % 5)}, i), "p" + i);
            // Each group's set is created on the first row of that remainder, rows 0, 1 and 2.
            if (i < 3) {
                groups.add(new HashSet<>());
            }
            groups.get(i % 3).add(i);
        }
        // The expected groups are {0,3,...,21}, {1,4,...,22} and {2,5,...,23}.
        Set<Set<Integer>> expected = new HashSet<>(groups);

        Euclidean diss = new Euclidean();
        // Each pair is a technique index and its semicolon-separated parameter string; index 3
        // appears with three linkage names, index 6 takes no parameters, and index 7 takes six
        // numbers.
        String[][] techniques = {{"0", "3"}, {"1", "3"}, {"2", "3"}, {"3", "3;Single Link"}, {"3", "3;Complete Link"},
            {"3", "3;Average Link"}, {"6", ""}, {"7", "3;2;0.5;1;1;10"}};
        for (String[] t : techniques) {
            Clustering c = TreeMultilevelClustering.getClusteringTechnique(Integer.parseInt(t[0]), t[1], diss, m);
            // The message names the technique class and its parameters, so a failure shows which
            // entry broke.
            assertEquals(c.getClass().getSimpleName() + " " + t[1], expected, asSets(c.execute(diss, m)));
        }
        // KmedoidsJavaML is built directly with K = 3 rather than through an index.
        assertEquals(expected, asSets(new KmedoidsJavaML(3).execute(diss, m)));
    }

    @Test
    public void kmedoidsJavaMLDropsEmptyClustersAndPassesOnFailures() throws Exception {
        // three medoids for two distinct points: one cluster is left empty
        AbstractMatrix m = new DenseMatrix();
        float[][] rows = {{0, 0}, {0, 0}, {1, 1}};
        for (int i = 0; i < rows.length; i++) {
            m.addRow(new DenseVector(rows[i], i), "p" + i);
        }
        KmedoidsJavaML kmedoids = new KmedoidsJavaML(3);
        Set<Set<Integer>> expected = new HashSet<>(Arrays.asList(
            new HashSet<>(Arrays.asList(0, 1)), new HashSet<>(Arrays.asList(2))));
        assertEquals(expected, asSets(kmedoids.execute(new Euclidean(), m)));
        // Centroids are counted after empty clusters are dropped: 2 rows, not 3.
        assertEquals(2, kmedoids.getCentroids().getRowCount());

        // a dissimilarity with no Java-ML measure
        AbstractDissimilarity cityBlock = new AbstractDissimilarity() {
            @Override
            public float calculate(AbstractVector v1, AbstractVector v2) {
                // City-block distance over the first two coordinates, so (0,0) to (1,1) gives 2.
                return Math.abs(v1.getValue(0) - v2.getValue(0)) + Math.abs(v1.getValue(1) - v2.getValue(1));
            }
        };
        // The expected outcome is an IOException; fail runs only if execute returns normally, and
        // the empty catch lets the test pass.
        try {
            new KmedoidsJavaML(2).execute(cityBlock, m);
            fail("no clusters without a measure");
        } catch (IOException ex) {
        }
    }

    @Test
    public void multiscaleClusteringSplitsASingleIsodataCluster() throws Exception {
        // two groups of 10 rows; ISODATA merges groups closer than 1000, so it gives one cluster
        // and the K-Medoids fallback takes K from the first of the parameters
        AbstractMatrix m = new DenseMatrix();
        for (int i = 0; i < 20; i++) {
            // Even rows sit near x = 0 and odd rows near x = 10, each within 0.2 in x and 0.3 in
            // y, giving groups {0,2,...,18} and {1,3,...,19}.
            m.addRow(new DenseVector(new float[]{(i % 2) * 10 + 0.1f * (i % 3), 0.1f * (i % 4)}, i), "p" + i);
        }
        Euclidean diss = new Euclidean();
        Clustering isodata = MultiscaleClustering.getClusteringTechnique(7, "2;1;1000;1000;1;4", diss, m);
        assertEquals(1, isodata.execute(diss, m).size());

        // verbose is a static flag, so setting it affects every later use in the same JVM.
        MultiscaleClustering.verbose = false;
        // The arguments 15, false and 2 are passed as given; with 20 rows the expected split is
        // two clusters of 10, one per group.
        List<Cluster> clusters = new MultiscaleClustering().clusterize(m, isodata, diss, 15, false, 2);
        assertEquals(2, clusters.size());
        for (Cluster c : clusters) {
            assertEquals(10, c.getSize());
        }
    }

    @Test
    public void readingOneClusterFromAFileLeavesNoFileOpen() throws Exception {
        AbstractMatrix m = new DenseMatrix();
        for (int i = 0; i < 40; i++) {
            // Four groups of 10 rows near x = 0, 10, 20 and 30.
            m.addRow(new DenseVector(new float[]{(i % 4) * 10 + 0.1f * (i % 3), 0.1f * (i % 5)}, i), "p" + i);
        }
        Euclidean diss = new Euclidean();
        MultiscaleClustering.verbose = false;
        MultiscaleData data = new MultiscaleData();
        data.setDissimilarityName("EUCLIDEAN");
        // Kmeans(2) drives the multiscale clustering whose clusters are written; the dissimilarity
        // name stored with them matches diss.
        data.setClusters(new MultiscaleClustering().clusterize(m, new Kmeans(2), diss, 15, false, 2));
        String path = tmp.newFile("points.clus").getPath();
        ClusterIO.writeBinaryFile(data, path);
        Cluster first = data.getClusters().get(0);
        // The value stored under the first cluster's id in the data map is passed as the read
        // offset.
        long offset = data.getMap().get(first.getId());

        // The cast needs a JVM whose OS bean is the Unix one; 30 reads that each left a file open
        // would add 30 descriptors, so a margin of 10 allows unrelated ones but not one per read.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long open = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 30; i++) {
            assertEquals(first.getSize(), ClusterIO.readBinaryCluster(path, offset, true).getSize());
        }
        assertTrue(os.getOpenFileDescriptorCount() < open + 10);
    }

    /**
     * Duplicate items inside one cluster collapse into a single set entry.
     */
    private static Set<Set<Integer>> asSets(ArrayList<ArrayList<Integer>> clusters) {
        Set<Set<Integer>> sets = new HashSet<>();
        for (ArrayList<Integer> cluster : clusters) {
            sets.add(new HashSet<>(cluster));
        }
        return sets;
    }

    /** Rows 0..6 on a line, each labelled "p" + row. */
    private static AbstractMatrix line() {
        AbstractMatrix m = new DenseMatrix();
        for (int i = 0; i < 7; i++) {
            // x is i squared, so gaps widen along the line: 0, 1, 4, 9, 16, 25, 36; row i has id
            // i.
            m.addRow(new DenseVector(new float[]{i * i, 0}, i), "p" + i);
        }
        return m;
    }

    /**
     * Builds a cluster by hand: its items as given, its first item as the only medoid (row 0 when
     * no item is given, as for a parent), a size that may differ from the item count, and the
     * medoid row's values as centroid.
     */
    private static Cluster cluster(int id, AbstractMatrix m, int size, Integer... items) {
        Cluster c = new Cluster(id);
        c.getItemList().addAll(Arrays.asList(items));
        c.getMedoidList().add(items.length > 0 ? items[0] : 0);
        c.setSize(size);
        // The medoid is used as a row index into m, so it must be below m's row count.
        c.setCentroidVector(new DenseVector(m.getRow(c.getMedoidList().get(0)).toArray()));
        return c;
    }

    private static MultiScaleNJ msnj() {
        // Each call gives a fresh MultiScaleNJ with the rapid neighbour-joining variant and
        // Euclidean dissimilarity; false and 100 are passed as given.
        return new MultiScaleNJ(false, PackageNJ.NJAlgorithmType.RAPID, DissimilarityFactory.DissimilarityType.EUCLIDEAN, 100);
    }

    @Test
    public void multiScaleNJLeafTreesKeepLabelsAndTakeNewIds() throws Exception {
        AbstractMatrix m = line();
        // One cluster of rows 0 to 2 gives a tree whose label map covers exactly those rows with
        // their matrix labels.
        SimpleTree leafTree = msnj().execute(cluster(90, m, 3, 0, 1, 2), m, false, null);
        HashMap<Integer, String> labels = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            labels.put(i, "p" + i);
        }
        assertEquals(labels, leafTree.getLabelMap());

        // two clusters of two rows: the join of the clusters and each cluster's own join make one
        // internal node each
        SimpleTree tree = msnj().execute(new MultiscaleData(null, Arrays.asList(cluster(90, m, 2, 0, 1),
                cluster(91, m, 2, 2, 3))), m, true, 1);
        // The set is as large as the tree only when no two nodes share an id, and the leaf ids
        // must still be row numbers 0 to 3.
        Set<Integer> ids = new HashSet<>();
        for (ContentSimpleTree node : tree.getNodes()) {
            ids.add(node.getId());
        }
        assertEquals(tree.getSize(), ids.size());
        assertTrue(ids.containsAll(Arrays.asList(0, 1, 2, 3)));
    }

    @Test
    public void multiScaleNJExpandsClustersReadFromTheClusterFile() throws Exception {
        // cluster 90 holds 91 (rows 0-2) and 92 (rows 3-4); cluster 93 holds rows 5-6
        AbstractMatrix m = line();
        // The parent has no items of its own and size 5, the sum of its sub-clusters of 3 and 2;
        // its medoid falls back to row 0.
        Cluster top = cluster(90, m, 5);
        top.getSubClusterList().addAll(Arrays.asList(cluster(91, m, 3, 0, 1, 2), cluster(92, m, 2, 3, 4)));
        MultiscaleData data = new MultiscaleData();
        data.setDissimilarityName("EUCLIDEAN");
        data.setClusters(Arrays.asList(top, cluster(93, m, 2, 5, 6)));
        String path = new File(tmp.getRoot(), "data.clus").getPath();
        ClusterIO.writeBinaryFile(data, path);

        MultiscaleData back = ClusterIO.readBinaryFile(path, true);
        // The data read back is pointed at the file, from which MultiScaleNJ expands clusters into
        // their sub-clusters.
        back.setFilename(path);
        SimpleTree tree = msnj().execute(back, m, true, 2);
        // With the last argument 2, rows 3 to 6 end as valid nodes while 91 stays a cluster node
        // holding rows 0 to 2.
        for (int row = 3; row < 7; row++) {
            assertTrue(tree.getNodeById(row).isValid());
        }
        assertEquals(Arrays.asList(0, 1, 2), ((ClusterContentSimpleTree) tree.getNodeById(91)).getCluster().getItemList());

        // the sub-clusters' file is gone: the expansion fails with no tree
        back = ClusterIO.readBinaryFile(path, true);
        back.setFilename(new File(tmp.getRoot(), "missing.clus").getPath());
        // A missing file makes execute return null instead of throwing.
        assertNull(msnj().execute(back, m, true, 2));
    }
}
