package simpletree.distance.dissimilarity;

import simpletree.matrix.AbstractVector;

/**
 * A distance between two rows.
 */
public abstract class AbstractDissimilarity {

    /**
     * This is called once per row pair by the distance table, ANN and sampling.
     */
    public abstract float calculate(AbstractVector v1, AbstractVector v2);
}
