package simpletree.datamining.clustering;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.dense.DenseVector;

/**
 * K-means (Lloyd): farthest-first seeds, then rows go to the nearest mean and the means are
 * recomputed until the partition stops changing. Clusters left empty are dropped.
 */
public class Kmeans extends Clustering {

    private static final int MAX_ITERATIONS = 100;

    public Kmeans(int nrclusters) {
        super(nrclusters);
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        ArrayList<Integer> rows = new ArrayList<>();
        for (int i = 0; i < matrix.getRowCount(); i++) {
            rows.add(i);
        }
        return withCentroids(matrix, cluster(diss, matrix, rows, nrclusters));
    }

    /**
     * K-means over some rows of the matrix; the lists hold those row indices.
     */
    static ArrayList<ArrayList<Integer>> cluster(AbstractDissimilarity diss, AbstractMatrix matrix, List<Integer> rows, int k) {
        List<AbstractVector> means = new ArrayList<>();
        for (int seed : seeds(rows, k, dist(diss, matrix))) {
            means.add(matrix.getRow(seed));
        }
        ArrayList<ArrayList<Integer>> clusters = null;
        for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
            ArrayList<ArrayList<Integer>> previous = clusters;
            clusters = assign(rows, means.size(), (row, c) -> diss.calculate(matrix.getRow(row), means.get(c)));
            // The first pass always continues, because previous is null then. Later, ArrayList
            // equality compares the lists element by element and in order, so it holds only when
            // every row kept its cluster.
            if (clusters.equals(previous)) {
                break;
            }
            for (int c = 0; c < means.size(); c++) {
                // An empty cluster keeps its old mean, so it can still attract rows on the next
                // pass.
                if (!clusters.get(c).isEmpty()) {
                    means.set(c, new DenseVector(mean(matrix, clusters.get(c))));
                }
            }
        }
        // Empty clusters are removed only here, so index c lines up with means inside the loop.
        // The result may hold fewer than k lists.
        clusters.removeIf(List::isEmpty);
        return clusters;
    }
}
