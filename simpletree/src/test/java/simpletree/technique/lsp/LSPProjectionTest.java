/*
 * Builds 180 five-dimensional rows in three well-separated clusters and checks the projections
 * built from them. The 2-D LSP projection must keep ids and labels and mostly keep each row's
 * nearest neighbour in its own cluster. A 60-row input must still give finite positions, and the
 * IDMAP projection and sampling must keep ids and classes. A small 1-D example checks ANN's
 * nearest-neighbour lists and the reverse neighbours CreateNNG adds.
 */
package simpletree.technique.lsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import org.junit.Test;
import simpletree.datamining.neighbors.ANN;
import simpletree.datamining.neighbors.Pair;
import simpletree.datamining.sampling.Sampling;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.projection.technique.idmap.IDMAPProjection;
import simpletree.technique.lsp.iterative.LSPProjectionIterative2D;

public class LSPProjectionTest {

    /**
     * 3 well-separated clusters of 60 rows in 5-D; row i has id 100 + i and class i % 3.
     */
    private static AbstractMatrix clusters() {
        Random random = new Random(1);
        AbstractMatrix m = new DenseMatrix();
        for (int i = 0; i < 180; i++) {
            float[] v = new float[5];
            for (int d = 0; d < v.length; d++) {
                // The row in cluster c gets 10 on dimension c plus unit Gaussian noise. Dimensions
                // 3 and 4 are noise only.
                v[d] = 10 * (i % 3 == d ? 1 : 0) + (float) random.nextGaussian();
            }
            m.addRow(new DenseVector(v, 100 + i, i % 3), "r" + i);
        }
        return m;
    }

    @Test
    public void lspKeepsClustersApart() throws Exception {
        AbstractMatrix m = clusters();
        // Projects to 2-D with Euclidean distance; the result's attributes are named x and y.
        AbstractMatrix proj = new LSPProjectionIterative2D().project(m, new Euclidean());
        assertEquals(Arrays.asList("x", "y"), proj.getAttributes());
        assertEquals(m.getIds(), proj.getIds());
        assertEquals(m.getLabels(), proj.getLabels());
        int kept = 0;
        Euclidean euclid = new Euclidean();
        for (int i = 0; i < proj.getRowCount(); i++) {
            // The starting candidate is any row other than i, and the inner loop then finds the
            // true nearest by brute force.
            int nearest = i == 0 ? 1 : 0;
            for (int j = 0; j < proj.getRowCount(); j++) {
                if (j != i && euclid.calculate(proj.getRow(i), proj.getRow(j))
                        < euclid.calculate(proj.getRow(i), proj.getRow(nearest))) {
                    nearest = j;
                }
            }
            // Row index j has class j % 3, so comparing index remainders tells whether two rows
            // share a cluster.
            kept += nearest % 3 == i % 3 ? 1 : 0;
        }
        // At least 171 of the 180 rows must have a nearest neighbour from their own cluster.
        assertTrue("2-D nearest neighbour in the same cluster: " + kept, kept >= 0.95 * proj.getRowCount());
    }

    @Test
    public void lspProjectsFewerRowsThanTenTimesTheNeighbors() throws Exception {
        // 60 rows give a sample of 6, under the 10 neighbours each other row starts from
        AbstractMatrix all = clusters();
        // Copies the first 60 rows, 20 per cluster, keeping their ids 100 to 159.
        AbstractMatrix m = new DenseMatrix();
        for (int i = 0; i < 60; i++) {
            m.addRow(all.getRow(i), all.getLabels().get(i));
        }
        AbstractMatrix proj = new LSPProjectionIterative2D().project(m, new Euclidean());
        assertEquals(m.getIds(), proj.getIds());
        for (int i = 0; i < proj.getRowCount(); i++) {
            // Every projected coordinate must be finite.
            assertTrue(Float.isFinite(proj.getRow(i).getValue(0)) && Float.isFinite(proj.getRow(i).getValue(1)));
        }
    }

    @Test
    public void idmapAndSamplingKeepRows() throws Exception {
        AbstractMatrix m = clusters();
        AbstractMatrix proj = new IDMAPProjection().project(m, new Euclidean());
        assertEquals(m.getIds(), proj.getIds());
        assertArrayEquals(m.getClassData(), proj.getClassData(), 0);
        assertEquals(2, proj.getDimensions());

        // A random sample of 18 must give 18 distinct ids, all taken from m.
        AbstractMatrix random = new Sampling(Sampling.SampleType.RANDOM, 18).execute(m, new Euclidean());
        assertEquals(18, new HashSet<>(random.getIds()).size());
        assertTrue(m.getIds().containsAll(random.getIds()));

        // Three medoids must come one from each class.
        AbstractMatrix medoids = new Sampling(Sampling.SampleType.CLUSTERING_MEDOID, 3).execute(m, new Euclidean());
        assertEquals(3, medoids.getRowCount());
        assertTrue(m.getIds().containsAll(medoids.getIds()));
        assertEquals(new HashSet<>(Arrays.asList(0f, 1f, 2f)),
                new HashSet<>(Arrays.asList(medoids.getRow(0).getKlass(), medoids.getRow(1).getKlass(), medoids.getRow(2).getKlass())));
    }

    @Test
    public void annFindsNearestRowsAndNngAddsReverseOnes() {
        AbstractMatrix m = new DenseMatrix();
        // Rows are the 1-D points 0, 1, 3, 7 and 15, at indices 0 to 4.
        for (float x : new float[]{0, 1, 3, 7, 15}) {
            m.addRow(new DenseVector(new float[]{x}));
        }
        // Row 0's neighbours are 1 (distance 1), then 2 (distance 3). Row 2, at 3, has 1 (distance
        // 2), then 0 (distance 3). Row 4, at 15, has 3 (distance 8), then 2 (distance 12).
        Pair[][] nn = new ANN(2).execute(m, new Euclidean());
        assertEquals(1, nn[0][0].index);
        assertEquals(2, nn[0][1].index);
        assertEquals(3f, nn[0][1].value, 0);
        assertEquals(1, nn[2][0].index);
        assertEquals(0, nn[2][1].index);
        assertEquals(2, nn[4][1].index);

        // With one neighbour each, the nearest rows are 0→1, 1→0, 2→1, 3→2 and 4→3.
        Pair[][] graph = new ANN(1).execute(m, new Euclidean());
        // CreateNNG extends the graph array in place with reverse links. Row 1 gains 2 because 2's
        // nearest is 1, while no row points to 4, so row 4 keeps one entry.
        new CreateNNG().execute(graph, m, new Euclidean());
        assertEquals(2, graph[1].length);
        assertEquals(2, graph[1][1].index);
        assertEquals(1, graph[4].length);
    }
}
