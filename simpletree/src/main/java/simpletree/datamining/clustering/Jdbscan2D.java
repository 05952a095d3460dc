/*
 * Groups rows by density, visiting them in index order. An unseen row whose eps-region holds at
 * least MIN_POINTS rows starts a cluster, which grows breadth-first through the regions of core
 * rows. The label array holds each row's state: unseen, noise, or the index its cluster will take
 * when added. Rows still marked noise at the end are appended as one-row clusters after all dense
 * ones.
 */
package simpletree.datamining.clustering;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * DBSCAN: a row with at least MIN_POINTS rows (itself included) within eps is a core row; the
 * rows reachable through core rows form a cluster. Each noise row is a cluster of its own, so
 * every row is in exactly one list.
 */
public class Jdbscan2D extends Clustering {

    private static final int MIN_POINTS = 4;
    private static final int UNSEEN = -1;
    private static final int NOISE = -2;
    private final float eps;

    public Jdbscan2D() {
        this(0.1f);
    }

    public Jdbscan2D(float eps) {
        // The count passed up is not used by this class; the number of clusters comes out of the
        // scan.
        super(0);
        this.eps = eps;
    }

    public float getEps() {
        return eps;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        return withCentroids(matrix, scan(matrix.getRowCount(), dist(diss, matrix)));
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        centroids = null;
        return scan(dmat.getElementCount(), dist(dmat));
    }

    private ArrayList<ArrayList<Integer>> scan(int n, Dist d) {
        int[] label = new int[n];
        Arrays.fill(label, UNSEEN);
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        for (int p = 0; p < n; p++) {
            if (label[p] != UNSEEN) {
                continue;
            }
            ArrayList<Integer> seeds = region(p, n, d);
            if (seeds.size() < MIN_POINTS) {
                label[p] = NOISE;
                continue;
            }
            ArrayList<Integer> cluster = new ArrayList<>();
            Deque<Integer> queue = new ArrayDeque<>(seeds);
            while (!queue.isEmpty()) {
                int q = queue.poll();
                if (label[q] == NOISE) {
                    // A row first marked noise becomes a border row of this cluster. It is not
                    // expanded, because its own region was already found too small.
                    label[q] = clusters.size();
                    cluster.add(q);
                } else if (label[q] == UNSEEN) {
                    // The label is set before the row's region is queued. Rows met again through
                    // other neighbours are therefore skipped, and each row enters only one
                    // cluster.
                    label[q] = clusters.size();
                    cluster.add(q);
                    ArrayList<Integer> neighbors = region(q, n, d);
                    if (neighbors.size() >= MIN_POINTS) {
                        queue.addAll(neighbors);
                    }
                }
            }
            clusters.add(cluster);
        }
        for (int p = 0; p < n; p++) {
            if (label[p] == NOISE) {
                clusters.add(new ArrayList<>(Arrays.asList(p)));
            }
        }
        return clusters;
    }

    private ArrayList<Integer> region(int p, int n, Dist d) {
        ArrayList<Integer> region = new ArrayList<>();
        for (int q = 0; q < n; q++) {
            // The row itself is counted when its distance to itself is within eps.
            if (d.between(p, q) <= eps) {
                region.add(q);
            }
        }
        return region;
    }
}
