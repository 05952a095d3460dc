/*
 * Checks that MatrixWriterComp saves its input matrix to its filename. The filename and input are
 * set before execute, and the file is read back through MatrixFactory to compare attributes,
 * labels, values and class data.
 */
package simpletree.matrix.writer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

public class MatrixWriterCompTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheInputMatrixToItsFile() throws Exception {
        AbstractMatrix m = new DenseMatrix();
        m.setAttributes(new ArrayList<>(Arrays.asList("x", "y")));
        m.addRow(new DenseVector(new float[]{1, 2}, 1, 0), "1");
        m.addRow(new DenseVector(new float[]{3, 4.5f}, 2, 1), "2");

        MatrixWriterComp comp = new MatrixWriterComp();
        String filename = tmp.getRoot().getPath() + "/out.data";
        comp.setFilename(filename);
        comp.input(m);
        comp.execute();

        AbstractMatrix read = MatrixFactory.getInstance(filename);
        assertEquals(Arrays.asList("x", "y"), read.getAttributes());
        assertEquals(Arrays.asList("1", "2"), read.getLabels());
        assertArrayEquals(new float[]{3, 4.5f}, read.getRow(1).getValues(), 0);
        // Class data is taken from each row's class: 0 for the first row and 1 for the second.
        assertArrayEquals(new float[]{0, 1}, read.getClassData(), 0);
    }
}
