/*
 * Runs BinaryWriterComp on a small document matrix with cosine-based dissimilarity and reads its
 * output file back through SupertreeFile: the cluster header and tree, the class values, the
 * labels, and topics whose ids match the clusters below the root.
 */
package simpletree.io.file.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.io.topic.TreeTopic;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

public class BinaryWriterCompTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Adds the id of every cluster below c and, at clusters with no sub-clusters, their items; the
     * root's own id is never added.
     */
    private static void collect(TreeCluster c, Set<Integer> ids, Set<Integer> items) {
        for (TreeCluster s : c.getSubClusterList()) {
            ids.add(s.getId());
            collect(s, ids, items);
        }
        if (c.getSubClusterList().isEmpty()) {
            items.addAll(c.getItemList());
        }
    }

    @Test
    public void writesClustersScalarsLabelsAndTopicsOfADocumentMatrix() throws Exception {
        AbstractMatrix m = new DenseMatrix();
        m.setAttributes(new ArrayList<>(Arrays.asList("ball", "goal", "bank", "stock", "gene", "cell", "news")));
        for (int i = 0; i < 30; i++) {
            float[] v = new float[7];
            // Row i weighs only the word pair of group i % 3 (ball/goal, bank/stock, gene/cell),
            // plus news on odd rows, so the three groups point in different directions.
            v[2 * (i % 3)] = 1 + i % 4;
            v[2 * (i % 3) + 1] = 2 + i % 5;
            v[6] = i % 2;
            m.addRow(new DenseVector(v, i, i % 3), "doc" + i + ".txt");
        }
        String filename = tmp.getRoot().getPath() + "/out.stree";

        BinaryWriterComp comp = new BinaryWriterComp();
        comp.input(m);
        comp.setDissType(DissimilarityFactory.DissimilarityType.COSINE_BASED);
        comp.setClusteringParams("3");
        comp.setMaxClusterSize(5);
        comp.setNumMedoids(3);
        comp.setFilename(filename);
        // Every setting is made before execute, which writes all parts to the one file.
        comp.execute();

        SupertreeFile st = new SupertreeFile(filename);
        // loadHeader reads the metadata before loadAll reads the tree.
        st.Cluster.loadHeader();
        assertEquals(30, st.Cluster.Metadata.inputMatrixSize);
        assertEquals(7, st.Cluster.Metadata.dimensionality);
        assertEquals("3", st.Cluster.Metadata.clusParams);
        TreeCluster root = st.Cluster.loadAll();
        assertEquals(30, root.getSize());
        Set<Integer> ids = new HashSet<>();
        Set<Integer> items = new HashSet<>();
        collect(root, ids, items);
        // The leaves together must hold exactly the matrix's row ids, no more and no fewer.
        assertEquals(new HashSet<>(m.getIds()), items);

        assertArrayEquals(m.getClassData(), st.Scalar.getAllValues(), 0);
        assertEquals(m.getLabels(), st.Label.getLabels());

        Set<Integer> topicIds = new HashSet<>();
        for (TreeTopic t : st.Topic.getTopics()) {
            topicIds.add(t.id);
        }
        assertEquals(ids, topicIds);
    }
}
