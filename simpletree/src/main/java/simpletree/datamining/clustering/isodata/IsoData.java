package simpletree.datamining.clustering.isodata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import simpletree.datamining.clustering.Clustering;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseVector;

/**
 * ISODATA: k-means-like iterations from the initial groups, where groups with fewer than
 * minNumThres rows are dropped, groups whose largest per-attribute standard deviation exceeds
 * stdDeviationThres are split in two, and up to maxMergeNumsThres pairs of groups whose means are
 * closer than minDistanceThres are merged (split or merge as the group count stands against k).
 */
public class IsoData extends Clustering {

    private final Group[] initialGroups;
    private final int minNumThres;
    private final float stdDeviationThres;
    private final float minDistanceThres;
    private final int maxMergeNumsThres;
    private final int maxIters;

    /**
     * The matrix and dissimilarity that execute receives are the ones clustered; m and diss
     * here only come with the seeding of the initial groups.
     */
    public IsoData(Group[] initialGroups, AbstractMatrix m, int k, int minNumThres, float stdDeviationThres,
            float minDistanceThres, int maxMergeNumsThres, int maxIters, AbstractDissimilarity diss) {
        super(k);
        this.initialGroups = initialGroups;
        this.minNumThres = minNumThres;
        this.stdDeviationThres = stdDeviationThres;
        this.minDistanceThres = minDistanceThres;
        this.maxMergeNumsThres = maxMergeNumsThres;
        this.maxIters = maxIters;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {
        List<Group> groups = new ArrayList<>();
        for (Group g : initialGroups) {
            // Each initial mean is wrapped in a new group, so the Group objects in initialGroups
            // are not changed here. IDs are renumbered 0, 1, 2 in array order.
            groups.add(newGroup(groups.size(), g.meanPoint.getValues()));
        }
        // The only exit is the maxIters check. With maxIters of 1 or less, one assignment pass
        // runs and nothing is split or merged.
        for (int iter = 1; ; iter++) {
            assign(groups, diss, matrix);
            List<Group> kept = new ArrayList<>(groups);
            // Small groups are dropped only if at least one group survives. Their rows are then
            // reassigned to the remaining groups.
            kept.removeIf(g -> g.members.size() < minNumThres);
            if (!kept.isEmpty() && kept.size() < groups.size()) {
                groups = kept;
                assign(groups, diss, matrix);
            }
            // Empty groups are dropped before the exit check, so the returned lists are never
            // empty.
            groups.removeIf(g -> g.members.isEmpty());
            if (iter >= maxIters) {
                break;
            }
            for (Group g : groups) {
                // Means are recomputed from the members before split and merge, so both work on
                // current means. Groups made by a split get their first members at the next
                // assign.
                g.meanPoint = new DenseVector(mean(matrix, g.members));
            }
            // The decision uses integer division. With k=10, 5 groups always split, 12 groups
            // split on odd iterations and merge on even ones, and 20 groups always merge.
            if (groups.size() <= nrclusters / 2 || (iter % 2 == 1 && groups.size() < 2 * nrclusters)) {
                groups = split(groups, matrix);
            } else {
                groups = merge(groups, diss);
            }
        }
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();
        for (Group g : groups) {
            clusters.add(g.members);
        }
        return withCentroids(matrix, clusters);
    }

    private static Group newGroup(int id, float[] mean) {
        Group g = new Group(id);
        g.setMeanPoint(new DenseVector(mean));
        return g;
    }

    private void assign(List<Group> groups, AbstractDissimilarity diss, AbstractMatrix matrix) {
        ArrayList<Integer> rows = new ArrayList<>();
        for (int i = 0; i < matrix.getRowCount(); i++) {
            rows.add(i);
        }
        // Every row of the matrix is reassigned, and each group's members list is replaced rather
        // than extended.
        ArrayList<ArrayList<Integer>> lists = assign(rows, groups.size(), (row, c) -> diss.calculate(matrix.getRow(row), groups.get(c).meanPoint));
        for (int c = 0; c < groups.size(); c++) {
            groups.get(c).members = lists.get(c);
        }
    }

    /**
     * Splits each group whose largest standard deviation exceeds the threshold into two groups,
     * their means moved half that deviation apart along that attribute.
     */
    private List<Group> split(List<Group> groups, AbstractMatrix matrix) {
        List<Group> result = new ArrayList<>();
        for (Group g : groups) {
            float[] mean = g.meanPoint.getValues();
            float[] var = new float[mean.length];
            for (int row : g.members) {
                for (int j = 0; j < matrix.getRow(row).size(); j++) {
                    float diff = matrix.getRow(row).getValue(j) - mean[j];
                    // This is the population variance, divided by the member count. For example,
                    // values 1 and 3 with mean 2 give (1+1)/2=1, so sigma is 1.
                    var[j] += diff * diff / g.members.size();
                }
            }
            int jmax = 0;
            for (int j = 1; j < var.length; j++) {
                if (var[j] > var[jmax]) {
                    jmax = j;
                }
            }
            // Only the attribute with the largest variance is considered. A zero-length mean gives
            // sigma 0, so that group never splits.
            float sigma = var.length > 0 ? (float) Math.sqrt(var[jmax]) : 0;
            // The group also needs more than 2*(minNumThres+1) members. With minNumThres 5, that
            // means at least 13 rows.
            if (sigma > stdDeviationThres && g.members.size() > 2 * (minNumThres + 1)) {
                float[] plus = Arrays.copyOf(mean, mean.length);
                float[] minus = Arrays.copyOf(mean, mean.length);
                plus[jmax] += sigma / 2;
                minus[jmax] -= sigma / 2;
                // The original group is replaced by two empty groups whose IDs are their positions
                // in result. Groups that are not split keep their old IDs.
                result.add(newGroup(result.size(), plus));
                result.add(newGroup(result.size(), minus));
            } else {
                result.add(g);
            }
        }
        return result;
    }

    /**
     * Merges the closest pairs of groups closer than the threshold (a group merges once per
     * step, at most maxMergeNumsThres merges), the new mean weighted by the group sizes.
     */
    private List<Group> merge(List<Group> groups, AbstractDissimilarity diss) {
        List<int[]> pairs = new ArrayList<>();
        for (int a = 0; a < groups.size(); a++) {
            for (int b = a + 1; b < groups.size(); b++) {
                if (diss.calculate(groups.get(a).meanPoint, groups.get(b).meanPoint) < minDistanceThres) {
                    pairs.add(new int[]{a, b});
                }
            }
        }
        // Pairs are sorted by ascending distance, so the closest pairs merge first. The distance
        // is recomputed on each comparison.
        pairs.sort((p, q) -> Float.compare(diss.calculate(groups.get(p[0]).meanPoint, groups.get(p[1]).meanPoint),
                diss.calculate(groups.get(q[0]).meanPoint, groups.get(q[1]).meanPoint)));
        boolean[] merged = new boolean[groups.size()];
        List<Group> result = new ArrayList<>();
        for (int[] p : pairs) {
            // Merged groups are the only ones added to result inside this loop, so result.size()
            // counts the merges made so far. A group already merged is skipped.
            if (result.size() < maxMergeNumsThres && !merged[p[0]] && !merged[p[1]]) {
                merged[p[0]] = merged[p[1]] = true;
                Group a = groups.get(p[0]);
                Group b = groups.get(p[1]);
                float[] mean = new float[a.meanPoint.size()];
                for (int j = 0; j < mean.length; j++) {
                    // Sizes are at least 1 because empty groups were removed earlier. For example,
                    // 3 members at 0 and 1 member at 4 give (0+4)/4=1.
                    mean[j] = (a.members.size() * a.meanPoint.getValue(j) + b.members.size() * b.meanPoint.getValue(j))
                            / (a.members.size() + b.members.size());
                }
                result.add(newGroup(result.size(), mean));
            }
        }
        for (int c = 0; c < groups.size(); c++) {
            if (!merged[c]) {
                result.add(groups.get(c));
            }
        }
        return result;
    }
}
