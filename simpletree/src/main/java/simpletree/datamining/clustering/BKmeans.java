package simpletree.datamining.clustering;

import java.io.IOException;
import java.util.ArrayList;

import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * Bisecting k-means: starting from one cluster of all rows, the largest cluster is split in two
 * with 2-means until there are k clusters (or the largest cannot be split).
 */
public class BKmeans extends Clustering {

    public BKmeans(int nrclusters) {
        super(nrclusters);
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        clusters.add(new ArrayList<>());
        for (int i = 0; i < matrix.getRowCount(); i++) {
            clusters.get(0).add(i);
        }
        while (clusters.size() < nrclusters) {
            // Among clusters of equal size, the earliest in the list is split.
            ArrayList<Integer> largest = clusters.get(0);
            for (ArrayList<Integer> cluster : clusters) {
                if (cluster.size() > largest.size()) {
                    largest = cluster;
                }
            }
            // Example: 10 rows with k = 3 might split into 6 + 4, and the 6 is then split again.
            ArrayList<ArrayList<Integer>> halves = Kmeans.cluster(diss, matrix, largest, 2);
            // When 2-means cannot produce two parts the loop stops, and fewer than nrclusters
            // clusters are returned.
            if (halves.size() < 2) {
                break;
            }
            clusters.remove(largest);
            clusters.addAll(halves);
        }
        return withCentroids(matrix, clusters);
    }
}
