package simpletree.datamining.clustering;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

/**
 * A clustering technique: partitions the rows of a matrix (or the elements of a distance
 * matrix) into lists of row indices, every row in exactly one list.
 */
public abstract class Clustering {

    protected int nrclusters;
    protected AbstractMatrix centroids;

    public Clustering(int nrclusters) {
        this.nrclusters = nrclusters;
    }

    public abstract ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException;

    /**
     * Techniques that need the row vectors (means) do not work from distances alone.
     */
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        // Subclasses that can cluster from distances alone override this.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " needs the row vectors.");
    }

    /**
     * The mean row of each cluster of the last execute, in cluster order (null after a
     * distance-matrix execute).
     */
    public AbstractMatrix getCentroids() {
        // Also null before any execute.
        return centroids;
    }

    /**
     * The distance between two elements, given by their indices.
     */
    protected interface Dist {

        float between(int i, int j);
    }

    protected static Dist dist(AbstractDissimilarity diss, AbstractMatrix matrix) {
        // Distances are computed afresh on every call and are not cached.
        return (i, j) -> diss.calculate(matrix.getRow(i), matrix.getRow(j));
    }

    protected static Dist dist(DistanceMatrix dmat) {
        return dmat::getDistance;
    }

    /**
     * Farthest-first seeds: the first of the rows, then repeatedly the row farthest from the
     * seeds chosen so far; at most k, fewer when the remaining rows coincide with seeds.
     */
    protected static ArrayList<Integer> seeds(List<Integer> rows, int k, Dist d) {
        ArrayList<Integer> seeds = new ArrayList<>();
        // nearest[i] is row i's distance to its closest seed so far. Starting at infinity makes
        // rows.get(0) the first seed.
        float[] nearest = new float[rows.size()];
        Arrays.fill(nearest, Float.POSITIVE_INFINITY);
        int next = 0;
        // rows must not be empty when k > 0, or nearest[0] is read past the end. Seeding stops
        // early once the farthest row is at distance 0 from a seed.
        while (seeds.size() < k && nearest[next] > 0) {
            int seed = rows.get(next);
            seeds.add(seed);
            for (int i = 0; i < rows.size(); i++) {
                nearest[i] = Math.min(nearest[i], d.between(rows.get(i), seed));
            }
            for (int i = 0; i < rows.size(); i++) {
                // The strict > keeps the lowest index among ties. Example on a line with rows at
                // 0, 1 and 10 and k = 2: the seeds are 0 and then 10.
                if (nearest[i] > nearest[next]) {
                    next = i;
                }
            }
        }
        return seeds;
    }

    /**
     * Puts each row in the list of its nearest center (rowToCenter gives the distance from a row
     * to center c); a list may stay empty.
     */
    protected static ArrayList<ArrayList<Integer>> assign(List<Integer> rows, int nrCenters, Dist rowToCenter) {
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        for (int c = 0; c < nrCenters; c++) {
            clusters.add(new ArrayList<>());
        }
        for (int row : rows) {
            int nearest = 0;
            for (int c = 1; c < nrCenters; c++) {
                // c is a center index (0..nrCenters-1), not a row. Ties go to the lower center.
                if (rowToCenter.between(row, c) < rowToCenter.between(row, nearest)) {
                    nearest = c;
                }
            }
            clusters.get(nearest).add(row);
        }
        return clusters;
    }

    /**
     * The mean of the given rows.
     */
    protected static float[] mean(AbstractMatrix matrix, List<Integer> rows) {
        float[] mean = new float[matrix.getDimensions()];
        for (int row : rows) {
            AbstractVector v = matrix.getRow(row);
            for (int k = 0; k < v.size(); k++) {
                // Each value is divided by the count as it is added. An empty list yields a zero
                // vector, not a division by zero.
                mean[k] += v.getValue(k) / rows.size();
            }
        }
        return mean;
    }

    /**
     * Keeps the mean of each cluster as the centroids and returns the clusters.
     */
    protected ArrayList<ArrayList<Integer>> withCentroids(AbstractMatrix matrix, ArrayList<ArrayList<Integer>> clusters) {
        // Replaced on every call, so it always matches the clusters just returned.
        centroids = new DenseMatrix();
        for (int c = 0; c < clusters.size(); c++) {
            // Centroid row c gets id c, matching the cluster's index.
            centroids.addRow(new DenseVector(mean(matrix, clusters.get(c)), c));
        }
        return clusters;
    }
}
