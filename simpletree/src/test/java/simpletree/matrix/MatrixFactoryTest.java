/*
 * Saves a two-row matrix to a data file and reloads it through MatrixFactory, once dense and once
 * sparse. The reloaded matrix must have the same class, ids, labels, attributes, class data and
 * values, and the sparse file must have the exact expected text. The tests also look up rows by id
 * through MatrixMap, including an unknown id and ids shared by many rows.
 */
package simpletree.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.matrix.sparse.SparseMatrix;
import simpletree.matrix.util.MatrixMap;

public class MatrixFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fills the given matrix, saves it to m.data, reloads it and compares every part, then returns
     * the reloaded copy. Every call writes the same path, so each call overwrites the previous
     * file.
     */
    private AbstractMatrix roundTrip(AbstractMatrix m) throws Exception {
        m.setAttributes(new ArrayList<>(Arrays.asList("x", "y", "z")));
        // Row 0 has id 7, label "7" and class 1. Row 1's id is its label's hash, with class 2.
        m.addRow(new DenseVector(new float[]{1.5f, 0, -2}, 7, 1), "7");
        m.addRow(new DenseVector(new float[]{0, 0, 3.25f}, "doc1.txt".hashCode(), 2), "doc1.txt");
        assertEquals(3, m.getDimensions());
        String path = new File(tmp.getRoot(), "m.data").getPath();
        m.save(path);
        AbstractMatrix r = MatrixFactory.getInstance(path);
        assertEquals(m.getClass(), r.getClass());
        assertEquals(m.getIds(), r.getIds());
        assertEquals(m.getLabels(), r.getLabels());
        assertEquals(m.getAttributes(), r.getAttributes());
        assertArrayEquals(m.getClassData(), r.getClassData(), 0);
        assertEquals(3, r.getDimensions());
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(m.getRow(i).getValues(), r.getRow(i).getValues(), 0);
        }
        return r;
    }

    @Test
    public void denseAndSparseDataFilesRoundTrip() throws Exception {
        roundTrip(new DenseMatrix());
        roundTrip(MatrixFactory.getInstance(SparseMatrix.class));
        // By now the file holds the sparse save, which overwrote the dense one.
        String sparse = new String(Files.readAllBytes(new File(tmp.getRoot(), "m.data").toPath()));
        // The sparse text has "SY", the row count, the dimensions and the attribute names. Each
        // row follows as its label, then index:value for nonzero entries only, then the class. For
        // example, row 0 skips its zero in column 1.
        assertTrue(sparse.startsWith("SY\n2\n3\nx;y;z\n7;0:1.5;2:-2.0;1.0\ndoc1.txt;2:3.25;2.0"));
    }

    @Test
    public void matrixMapFindsRowById() throws Exception {
        AbstractMatrix r = roundTrip(new DenseMatrix());
        MatrixMap map = new MatrixMap(r);
        // Ids map to row positions, and an unknown id gives -1.
        assertEquals(1, map.getRowIndex("doc1.txt".hashCode()));
        assertEquals(0, map.getRowIndex(7));
        assertEquals(-1, map.getRowIndex(8));
    }

    @Test
    public void matrixMapTakesRowsSharingAnId() throws Exception {
        // 100 rows, seven ids, each shared by several rows
        AbstractMatrix m = new DenseMatrix();
        for (int i = 0; i < 100; i++) {
            // Ids are i % 7, so id 3 appears in rows 3, 10, 17 and so on.
            m.addRow(new DenseVector(new float[]{i}, i % 7), "r" + i);
        }
        MatrixMap map = new MatrixMap(m);
        // The test only checks that the returned row has id 3, not which of those rows it is.
        assertEquals(3, m.getRow(map.getRowIndex(3)).getId());
    }
}
