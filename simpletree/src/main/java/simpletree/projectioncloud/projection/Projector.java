package simpletree.projectioncloud.projection;

import java.util.ArrayList;
import java.util.Arrays;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

/**
 * Projects the rows of a matrix onto a plane: the first two principal components of the rows
 * scaled to unit length (so rows are compared by direction, as documents are), found by power
 * iteration.
 */
public class Projector {

    private static final int ITERATIONS = 200;

    /**
     * Returns a two-column matrix (x, y) with the rows in the same order and with the same ids,
     * classes and labels.
     */
    public AbstractMatrix execute(AbstractMatrix matrix) {
        // The rows of x are normalised and centred in place below.
        float[][] x = matrix.toMatrix();
        int d = matrix.getDimensions();

        // unit rows, then centred columns
        double[] mean = new double[d];
        for (float[] row : x) {
            double norm = 0;
            for (float v : row) {
                norm += v * v;
            }
            norm = Math.sqrt(norm);
            for (int j = 0; j < d; j++) {
                // A zero row stays zero; after centring it sits at minus the mean.
                row[j] = (norm > 0) ? (float) (row[j] / norm) : 0;
                mean[j] += row[j] / x.length;
            }
        }
        for (float[] row : x) {
            for (int j = 0; j < d; j++) {
                row[j] -= mean[j];
            }
        }

        double[][] axes = new double[2][];
        for (int c = 0; c < 2; c++) {
            double[] v = new double[d];
            for (int j = 0; j < d; j++) {
                // Fixed start values from 1 to 11 make the result repeat from run to run. Example:
                // j 2 and c 1 give 1 + 15 % 11 = 5.
                v[j] = 1 + (j * 7 + c) % 11;
            }
            for (int it = 0; it < ITERATIONS; it++) {
                double[] w = new double[d];
                // This computes w = XᵀX v one row at a time, without building the d by d
                // covariance matrix.
                for (float[] row : x) {
                    double p = dot(row, v);
                    for (int j = 0; j < d; j++) {
                        w[j] += p * row[j];
                    }
                }
                // keep the second axis orthogonal to the first
                for (int k = 0; k < c; k++) {
                    double p = 0;
                    for (int j = 0; j < d; j++) {
                        p += w[j] * axes[k][j];
                    }
                    for (int j = 0; j < d; j++) {
                        w[j] -= p * axes[k][j];
                    }
                }
                double norm = Math.sqrt(Arrays.stream(w).map(a -> a * a).sum());
                // A zero result leaves v as it is and ends the iteration for this axis.
                if (norm == 0) {
                    break;
                }
                for (int j = 0; j < d; j++) {
                    v[j] = w[j] / norm;
                }
            }
            // The sign of each axis comes from the start vector, so the layout may be mirrored in
            // x or y.
            axes[c] = v;
        }

        AbstractMatrix projection = new DenseMatrix();
        ArrayList<String> attributes = new ArrayList<String>(Arrays.asList("x", "y"));
        projection.setAttributes(attributes);
        for (int i = 0; i < x.length; i++) {
            float[] point = {(float) dot(x[i], axes[0]), (float) dot(x[i], axes[1])};
            projection.addRow(new DenseVector(point, matrix.getRow(i).getId(), matrix.getRow(i).getKlass()), matrix.getLabel(i));
        }
        return projection;
    }

    private static double dot(float[] row, double[] v) {
        double p = 0;
        for (int j = 0; j < row.length; j++) {
            // The row length drives the loop, so v needs at least as many entries.
            p += row[j] * v[j];
        }
        return p;
    }
}
