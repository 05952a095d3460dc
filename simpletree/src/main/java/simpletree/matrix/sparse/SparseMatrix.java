package simpletree.matrix.sparse;

import simpletree.matrix.AbstractMatrix;

/**
 * The sparse counterpart of DenseMatrix: its rows are held in full in memory, but it is saved
 * in the sparse .data layout (only the non-zero values).
 */
public class SparseMatrix extends AbstractMatrix {

    @Override
    protected boolean isSparse() {
        // This changes only how save writes rows; in memory they stay dense.
        return true;
    }
}
