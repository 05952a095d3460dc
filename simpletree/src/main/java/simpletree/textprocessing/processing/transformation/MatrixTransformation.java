package simpletree.textprocessing.processing.transformation;

import simpletree.matrix.AbstractMatrix;

/**
 * A weighting of a term matrix that gives a new matrix with the same rows and columns.
 */
public abstract class MatrixTransformation {

    /**
     * param carries the transformation's settings; the ones that take none ignore it.
     */
    public abstract AbstractMatrix tranform(AbstractMatrix matrix, Object param);
}
