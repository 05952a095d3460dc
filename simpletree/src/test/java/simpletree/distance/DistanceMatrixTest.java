/*
 * Checks the Euclidean and cosine-based dissimilarities on vectors whose results can be worked by
 * hand, then a DistanceMatrix over three rows for its ids, labels, class values and symmetric
 * distances with a zero diagonal.
 */
package simpletree.distance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.distance.dissimilarity.DissimilarityFactory.DissimilarityType;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

public class DistanceMatrixTest {

    @Test
    public void dissimilaritiesAndSymmetricTable() throws Exception {
        DenseVector a = new DenseVector(new float[]{3, 0});
        DenseVector b = new DenseVector(new float[]{0, 4});
        DenseVector c = new DenseVector(new float[]{1, 1});
        AbstractDissimilarity euclid = DissimilarityFactory.getInstance(DissimilarityType.EUCLIDEAN);
        AbstractDissimilarity cosine = DissimilarityFactory.getInstance(DissimilarityType.COSINE_BASED);
        // For a = (3,0) and b = (0,4) the Euclidean distance is sqrt(9 + 16) = 5; they are
        // orthogonal, so cosine-based gives 1 - 0 = 1, while for c = (1,1) the cosine with a is 3
        // / (3 sqrt 2) = sqrt 0.5.
        assertEquals(5f, euclid.calculate(a, b), 1e-6);
        assertEquals(1f, cosine.calculate(a, b), 1e-6);
        assertEquals(1 - Math.sqrt(0.5), cosine.calculate(a, c), 1e-6);

        AbstractMatrix m = new DenseMatrix();
        // Each row carries an id and a class value after its values, read back through getIds and
        // getClassData.
        m.addRow(new DenseVector(new float[]{3, 0}, 10, 1), "a");
        m.addRow(new DenseVector(new float[]{0, 4}, 20, 2), "b");
        m.addRow(new DenseVector(new float[]{1, 1}, 30, 3), "c");
        DistanceMatrix dm = new DistanceMatrix(m, euclid);
        assertEquals(3, dm.getElementCount());
        assertEquals(Arrays.asList(10, 20, 30), dm.getIds());
        assertEquals(Arrays.asList("a", "b", "c"), dm.getLabels());
        assertArrayEquals(new float[]{1, 2, 3}, dm.getClassData(), 0);
        assertEquals(5f, dm.getDistance(0, 1), 1e-6);
        assertEquals(5f, dm.getDistance(1, 0), 1e-6);
        // Row 2 (1,1) to row 1 (0,4) gives sqrt(1 + 9) = sqrt 10.
        assertEquals((float) Math.sqrt(10), dm.getDistance(2, 1), 1e-6);
        assertEquals(dm.getDistance(0, 2), dm.getDistance(2, 0), 0);
        assertEquals(0f, dm.getDistance(1, 1), 0);
    }
}
