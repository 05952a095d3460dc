// Stand-in for Java-ML's net.sf.javaml.clustering.KMedoids, which no registry serves: only the members this project calls.
package net.sf.javaml.clustering;

import java.util.Arrays;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.DistanceMeasure;

/**
 * K-medoids clustering: starting from k medoids picked farthest-first (the first instance, then
 * each time the instance farthest from the medoids already picked), it alternates
 * assigning every instance to its nearest medoid and moving each medoid to the member with the
 * least summed distance to the other members, until the medoids stop changing or the iteration
 * limit is reached.
 */
public class KMedoids {

    private final int k;
    private final int maxIterations;
    private final DistanceMeasure dm;

    public KMedoids(int k, int maxIterations, DistanceMeasure dm) {
        this.k = k;
        this.maxIterations = maxIterations;
        this.dm = dm;
    }

    /**
     * @param data the instances to partition
     * @return k datasets, each holding its members in data order (a cluster may be empty)
     */
    public Dataset[] cluster(Dataset data) {
        int n = data.size();
        int[] medoids = new int[k];
        double[] nearest = new double[n];
        Arrays.fill(nearest, Double.POSITIVE_INFINITY);
        // Initial medoids are picked farthest-first from instance 0, so runs repeat exactly;
        // Java-ML's KMedoids picks them at random.
        for (int c = 1; c < k; c++) {
            for (int i = 0; i < n; i++) {
                nearest[i] = Math.min(nearest[i], dm.measure(data.get(i), data.get(medoids[c - 1])));
                if (nearest[i] > nearest[medoids[c]]) {
                    medoids[c] = i;
                }
            }
        }
        int[] assignment = new int[n];
        for (int iter = 0; iter < maxIterations; iter++) {
            assign(data, medoids, assignment);
            boolean changed = false;
            for (int c = 0; c < k; c++) {
                int best = medoids[c];
                double bestCost = Double.POSITIVE_INFINITY;
                for (int i = 0; i < n; i++) {
                    if (assignment[i] != c) {
                        continue;
                    }
                    double cost = 0;
                    for (int j = 0; j < n; j++) {
                        if (assignment[j] == c) {
                            cost += dm.measure(data.get(i), data.get(j));
                        }
                    }
                    if (cost < bestCost) {
                        bestCost = cost;
                        best = i;
                    }
                }
                if (best != medoids[c]) {
                    medoids[c] = best;
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        assign(data, medoids, assignment);

        DefaultDataset[] clusters = new DefaultDataset[k];
        for (int c = 0; c < k; c++) {
            clusters[c] = new DefaultDataset();
        }
        for (int i = 0; i < n; i++) {
            clusters[assignment[i]].add(data.get(i));
        }
        return clusters;
    }

    /** Gives each instance the index of its nearest medoid; a medoid is its own cluster. */
    private void assign(Dataset data, int[] medoids, int[] assignment) {
        for (int i = 0; i < data.size(); i++) {
            Instance x = data.get(i);
            int nearest = 0;
            double nearestDist = Double.POSITIVE_INFINITY;
            for (int c = 0; c < k; c++) {
                if (medoids[c] == i) {
                    nearest = c;
                    break;
                }
                double d = dm.measure(x, data.get(medoids[c]));
                if (d < nearestDist) {
                    nearestDist = d;
                    nearest = c;
                }
            }
            assignment[i] = nearest;
        }
    }
}
