package simpletree.datamining.neighbors;

import java.util.Arrays;
import java.util.Comparator;

import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * The k nearest neighbours of each row among the other rows, found by comparing every pair.
 */
public class ANN {

    private final int k;

    public ANN(int k) {
        this.k = k;
    }

    /**
     * For each row, its (at most) k nearest other rows as (row index, distance), nearest first.
     */
    public Pair[][] execute(AbstractMatrix matrix, AbstractDissimilarity diss) {
        int n = matrix.getRowCount();
        Pair[][] neighbors = new Pair[n][];
        for (int i = 0; i < n; i++) {
            // Every row but i is compared, so each row costs n - 1 distance calls and the whole
            // run n(n - 1).
            Pair[] others = new Pair[n - 1];
            for (int j = 0, o = 0; j < n; j++) {
                if (j != i) {
                    others[o++] = new Pair(j, diss.calculate(matrix.getRow(i), matrix.getRow(j)));
                }
            }
            // The sort is stable, so at equal distance the lower row index comes first.
            Arrays.sort(others, Comparator.comparingDouble((Pair p) -> p.value));
            // A k above n - 1 keeps all other rows, and a single-row matrix gives an empty array.
            neighbors[i] = Arrays.copyOf(others, Math.min(k, n - 1));
        }
        return neighbors;
    }
}
