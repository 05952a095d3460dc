package simpletree.matrix.dense;

import simpletree.matrix.AbstractMatrix;

/**
 * A matrix whose rows are stored in full, saved in the dense .data layout.
 */
public class DenseMatrix extends AbstractMatrix {
}
