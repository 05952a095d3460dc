/*
 * Clusters rows around medoids: farthest-first seeding, assignment of each row to its nearest
 * medoid, then alternating medoid updates and reassignment. Distances are read only through the
 * Dist given, so either a dissimilarity with a matrix or a bare distance matrix works.
 */
package simpletree.datamining.clustering;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * K-medoids: farthest-first medoids, then rows go to the nearest medoid and each medoid moves to
 * the member with the least summed distance to its cluster, until the medoids stop changing.
 */
public class Kmedoids extends Clustering {

    private static final int MAX_ITERATIONS = 100;

    public Kmedoids(int nrclusters) {
        super(nrclusters);
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        return withCentroids(matrix, cluster(matrix.getRowCount(), dist(diss, matrix)));
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        centroids = null;
        return cluster(dmat.getElementCount(), dist(dmat));
    }

    private ArrayList<ArrayList<Integer>> cluster(int n, Dist d) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(i);
        }
        List<Integer> medoids = seeds(rows, nrclusters, d);
        // The lambda reads the medoids list itself, so the reassignments below see later set
        // calls.
        ArrayList<ArrayList<Integer>> clusters = assign(rows, medoids.size(), (row, c) -> d.between(row, medoids.get(c)));
        for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
            boolean changed = false;
            for (int c = 0; c < medoids.size(); c++) {
                int best = medoids.get(c);
                float bestCost = Float.POSITIVE_INFINITY;
                for (int i : clusters.get(c)) {
                    float cost = 0;
                    for (int j : clusters.get(c)) {
                        cost += d.between(i, j);
                    }
                    // The strict comparison keeps the earliest member on ties, and an empty
                    // cluster leaves its medoid as it was. Example: members at 0, 1 and 5 on a
                    // line cost 6, 5 and 9, so the one at 1 wins.
                    if (cost < bestCost) {
                        bestCost = cost;
                        best = i;
                    }
                }
                // set returns the medoid it replaced, so changed records whether any medoid moved
                // in this pass.
                changed |= best != medoids.set(c, best);
            }
            if (!changed) {
                break;
            }
            // Reassignment follows each change, so the returned lists match the final medoids even
            // when the iteration cap is reached.
            clusters = assign(rows, medoids.size(), (row, c) -> d.between(row, medoids.get(c)));
        }
        clusters.removeIf(List::isEmpty);
        return clusters;
    }
}
