package simpletree.datamining.sampling;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import simpletree.datamining.clustering.Kmedoids;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

/**
 * Picks a sample of the rows of a matrix: random rows, or the medoids of a k-medoids clustering
 * into sampleSize clusters. The sample holds the same rows (ids, classes, labels kept).
 */
public class Sampling {

    /**
     * How the sample rows are chosen.
     */
    public enum SampleType {
        RANDOM, CLUSTERING_MEDOID
    }

    private final SampleType type;
    private final int sampleSize;

    public Sampling(SampleType type, int sampleSize) {
        this.type = type;
        this.sampleSize = sampleSize;
    }

    public AbstractMatrix execute(AbstractMatrix matrix, AbstractDissimilarity diss) throws IOException {
        List<Integer> rows = new ArrayList<>();
        if (type == SampleType.RANDOM) {
            for (int i = 0; i < matrix.getRowCount(); i++) {
                rows.add(i);
            }
            // This uses the default random source, so each call can pick a different sample.
            Collections.shuffle(rows);
            // sampleSize must not exceed the row count, or subList throws. The result is a view of
            // the shuffled list.
            rows = rows.subList(0, sampleSize);
        } else {
            // There is one sample row per cluster that Kmedoids returns, in its cluster order.
            for (ArrayList<Integer> cluster : new Kmedoids(sampleSize).execute(diss, matrix)) {
                rows.add(medoid(cluster, matrix, diss));
            }
        }

        AbstractMatrix sample = MatrixFactory.getInstance(matrix.getClass());
        sample.setAttributes(matrix.getAttributes());
        for (int row : rows) {
            // A matrix without labels adds bare rows. Otherwise each row keeps its label by index.
            if (matrix.getLabels().isEmpty()) {
                sample.addRow(matrix.getRow(row));
            } else {
                sample.addRow(matrix.getRow(row), matrix.getLabel(row));
            }
        }
        return sample;
    }

    /**
     * The member with the least summed distance to the other members.
     */
    private static int medoid(List<Integer> cluster, AbstractMatrix matrix, AbstractDissimilarity diss) {
        // An empty cluster makes get(0) throw. Each cost includes the member's distance to itself,
        // and ties keep the earlier member because the comparison is strict. For example, with
        // zero self-distance, distances a-b 1, a-c 2 and b-c 2 give costs a 3, b 3 and c 4, so a
        // wins.
        int medoid = cluster.get(0);
        float best = Float.POSITIVE_INFINITY;
        for (int i : cluster) {
            float cost = 0;
            for (int j : cluster) {
                cost += diss.calculate(matrix.getRow(i), matrix.getRow(j));
            }
            if (cost < best) {
                best = cost;
                medoid = i;
            }
        }
        return medoid;
    }
}
