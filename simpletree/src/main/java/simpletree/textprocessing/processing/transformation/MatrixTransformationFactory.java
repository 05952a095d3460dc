package simpletree.textprocessing.processing.transformation;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.matrix.sparse.SparseMatrix;

/**
 * Gives the matrix transformation of each type.
 */
public class MatrixTransformationFactory {

    public static enum MatrixTransformationType {
        TF_IDF
    }

    public static MatrixTransformation getInstance(MatrixTransformationType type) {
        // type is not read. Every call gives a new TfIdf.
        return new TfIdf();
    }

    /**
     * Term frequency times inverse document frequency: each value is multiplied by
     * ln(N / df), N being the number of rows and df the number of rows where the column is not
     * zero.
     */
    private static class TfIdf extends MatrixTransformation {

        @Override
        public AbstractMatrix tranform(AbstractMatrix matrix, Object param) {
            float[][] values = matrix.toMatrix();
            int ncols = matrix.getDimensions();
            float[] idf = new float[ncols];
            for (int j = 0; j < ncols; j++) {
                int df = 0;
                for (float[] row : values) {
                    if (row[j] != 0) {
                        df++;
                    }
                }
                // With 4 rows and a column non-zero in 1 row, idf is ln 4, about 1.386. A column
                // non-zero in every row gets ln 1 = 0 and is zeroed. An all-zero column gets 0
                // rather than dividing by zero.
                idf[j] = (df == 0) ? 0 : (float) Math.log((double) values.length / df);
            }

            AbstractMatrix result = new SparseMatrix();
            result.setAttributes(matrix.getAttributes());
            for (int i = 0; i < values.length; i++) {
                for (int j = 0; j < ncols; j++) {
                    values[i][j] *= idf[j];
                }
                // Each result row keeps the id and class of its source row, so the rows line up
                // with the input.
                DenseVector row = new DenseVector(values[i], matrix.getRow(i).getId(), matrix.getRow(i).getKlass());
                result.addRow(row, matrix.getLabel(i));
            }
            return result;
        }
    }
}
