/*
 * Clusters rows by agglomerative merging over an n-by-n distance table that is filled once. Each
 * row starts as its own cluster at its own index. Each step merges the active pair with the
 * smallest nearest-neighbour distance into slot a and nulls slot b. It then rewrites a's distances
 * by the linkage rule and repairs the nearest-neighbour table. Every agglomerate call rewrites the
 * heights array, which getPointsHeight reads back.
 */
package simpletree.datamining.clustering;

import java.io.IOException;
import java.util.ArrayList;

import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * Agglomerative clustering: starting from one cluster per row, the two nearest clusters are
 * merged (single, complete or average link) until k clusters remain.
 */
public class HierarchicalClustering extends Clustering {

    /**
     * The linkage: single (nearest members), complete (farthest members) or average link.
     */
    public enum HierarchicalClusteringType {
        SLINK, CLINK, ALINK
    }

    private final HierarchicalClusteringType type;
    private float[] heights;

    public HierarchicalClustering(int nrclusters, HierarchicalClusteringType type) {
        super(nrclusters);
        this.type = type;
    }

    public HierarchicalClustering(HierarchicalClusteringType type) {
        // With one cluster left, the full dendrogram is built and every row ends in a single list.
        this(1, type);
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        return withCentroids(matrix, agglomerate(matrix.getRowCount(), dist(diss, matrix), nrclusters));
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
        // Distances alone give no row vectors, so no means are kept, and the means from an earlier
        // matrix-based run are dropped.
        centroids = null;
        return agglomerate(dmat.getElementCount(), dist(dmat), nrclusters);
    }

    /**
     * The height of each row in the full dendrogram: the linkage distance at which the row
     * first joins other rows.
     */
    public float[] getPointsHeight(AbstractMatrix matrix, AbstractDissimilarity diss) {
        agglomerate(matrix.getRowCount(), dist(diss, matrix), 1);
        return heights;
    }

    private ArrayList<ArrayList<Integer>> agglomerate(int n, Dist dist, int k) {
        float[][] d = new float[n][n];
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            clusters.add(new ArrayList<>());
            clusters.get(i).add(i);
            for (int j = 0; j < i; j++) {
                // Only the lower triangle is computed and mirrored. The diagonal stays 0, and
                // nearest skips it.
                d[i][j] = d[j][i] = dist.between(i, j);
            }
        }
        // nearest active cluster of each active cluster
        int[] nn = new int[n];
        for (int i = 0; i < n; i++) {
            nn[i] = nearest(i, d, clusters);
        }
        heights = new float[n];
        for (int left = n; left > k; left--) {
            int a = -1;
            for (int i = 0; i < n; i++) {
                // Null slots are clusters already merged away. The strict comparison keeps the
                // lowest index on ties.
                if (clusters.get(i) != null && (a < 0 || d[i][nn[i]] < d[a][nn[a]])) {
                    a = i;
                }
            }
            int b = nn[a];
            for (int i : new int[]{a, b}) {
                if (clusters.get(i).size() == 1) {
                    // Only a singleton records a height, so each row keeps the distance of its
                    // first merge. Rows that are never merged keep 0.
                    heights[clusters.get(i).get(0)] = d[a][b];
                }
            }
            // Sizes are read before addAll because average link weights the old distances by the
            // old sizes: sa 1, sb 3, da 2 and db 6 give (2 + 18) / 4 = 5.
            int sa = clusters.get(a).size();
            int sb = clusters.get(b).size();
            clusters.get(a).addAll(clusters.get(b));
            clusters.set(b, null);
            for (int x = 0; x < n; x++) {
                if (clusters.get(x) != null && x != a) {
                    // d[b][x] still holds b's old distances, because row b of the table is never
                    // rewritten after its slot is nulled.
                    d[a][x] = d[x][a] = linkage(d[a][x], d[b][x], sa, sb);
                }
            }
            for (int x = 0; x < n; x++) {
                if (clusters.get(x) == null) {
                    continue;
                }
                // Clusters whose neighbour was a or b must rescan, since b is gone and a's
                // distances changed. For the rest, only a's new distance can beat the stored
                // neighbour.
                if (x == a || nn[x] == a || nn[x] == b) {
                    nn[x] = nearest(x, d, clusters);
                } else if (d[x][a] < d[x][nn[x]]) {
                    nn[x] = a;
                }
            }
        }
        clusters.removeIf(c -> c == null);
        return clusters;
    }

    private float linkage(float da, float db, int sa, int sb) {
        switch (type) {
            case SLINK:
                return Math.min(da, db);
            case CLINK:
                return Math.max(da, db);
            default:
                return (sa * da + sb * db) / (sa + sb);
        }
    }

    private static int nearest(int i, float[][] d, ArrayList<ArrayList<Integer>> clusters) {
        int nearest = -1;
        for (int j = 0; j < d.length; j++) {
            if (j != i && clusters.get(j) != null && (nearest < 0 || d[i][j] < d[i][nearest])) {
                nearest = j;
            }
        }
        return nearest;
    }
}
