package simpletree.projection.technique;

import java.io.IOException;

import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * Maps high-dimensional data (rows, or the elements of a distance matrix) to 2-D positions: a
 * matrix with the columns "x" and "y", row i for input row i.
 */
public interface Projection {

    /**
     * Rows of matrix are compared with diss.
     */
    AbstractMatrix project(AbstractMatrix matrix, AbstractDissimilarity diss) throws IOException;

    /**
     * Row i of the result belongs to element i of dmat.
     */
    AbstractMatrix project(DistanceMatrix dmat) throws IOException;
}
