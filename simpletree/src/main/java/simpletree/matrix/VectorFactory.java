package simpletree.matrix;

import simpletree.matrix.dense.DenseVector;

/**
 * Creates the kind of vector a matrix class holds (every matrix class holds dense vectors).
 */
public class VectorFactory {

    public static AbstractVector getInstance(Class<? extends AbstractMatrix> matrixClass, float[] values, int id, float klass) {
        // matrixClass is not consulted; the result always wraps the given array.
        return new DenseVector(values, id, klass);
    }
}
