/*
 * Writes the labels and class values of a three-row matrix to a label file and a scalar file, then
 * reads them back whole and by index.
 */
package simpletree.io;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import simpletree.io.label.TreeLabel;
import simpletree.io.scalar.TreeScalar;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

public class LabelScalarFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void labelsAndClassesGoToTheirFilesAndBack() throws Exception {
        AbstractMatrix m = new DenseMatrix();
        m.addRow(new DenseVector(new float[]{1}, 1, 4), "one.jpg");
        // A label with a non-ASCII letter checks that the label file keeps it, and the negative
        // class value becomes the minimum.
        m.addRow(new DenseVector(new float[]{2}, 2, -1), "twö.jpg");
        m.addRow(new DenseVector(new float[]{3}, 3, 2.5f), "three.jpg");

        String labelFile = tmp.newFile("m.blabels").getPath();
        TreeLabel labels = new TreeLabel();
        labels.extract(m);
        labels.save(labelFile);
        TreeLabel loaded = new TreeLabel();
        loaded.load(labelFile);
        assertEquals(Arrays.asList("one.jpg", "twö.jpg", "three.jpg"), loaded.getLabels());
        // A new reader fetches the label at index 2, the third row, straight from the file with no
        // load call.
        assertEquals("three.jpg", new TreeLabel().read(2, labelFile));

        String scalarFile = tmp.newFile("m.bscalar").getPath();
        TreeScalar scalar = new TreeScalar();
        scalar.extract(m);
        scalar.save(scalarFile);
        TreeScalar reader = new TreeScalar();
        // After reading only index 1, the same reader reports min and max over all three stored
        // values: -1 and 4.
        assertEquals(-1f, reader.read(1, scalarFile), 0);
        assertEquals(-1f, reader.getMin(), 0);
        assertEquals(4f, reader.getMax(), 0);
    }
}
