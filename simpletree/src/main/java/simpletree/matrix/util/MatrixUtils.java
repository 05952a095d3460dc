package simpletree.matrix.util;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;

/**
 * Row look-ups on a matrix.
 */
public class MatrixUtils {

    /**
     * The row whose id is the given one, or null if there is none.
     */
    public static AbstractVector getRowById(int id, AbstractMatrix matrix) {
        // Scans rows in order. With duplicate ids the first matching row wins, and an empty matrix
        // gives null.
        for (AbstractVector v : matrix.getRows()) {
            if (v.getId() == id) {
                return v;
            }
        }
        return null;
    }
}
