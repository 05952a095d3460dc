package simpletree.datamining.dimreduction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.VectorFactory;

/**
 * Reduces a matrix to its heaviest columns (at most maxDims), heaviest first, with their attribute
 * names; the rows keep their ids, classes and labels.
 */
public class DimWeightReduction {

    private final int maxDims;

    public DimWeightReduction(int maxDims) {
        this.maxDims = maxDims;
    }

    /**
     * @param weights the weight of each column; null weighs each column by the sum of its values
     */
    public AbstractMatrix reduce(AbstractMatrix matrix, float[] weights) throws IOException {
        // Without weights, each column is weighed by its sum over all rows, so a column of
        // negative values ranks below an all-zero one.
        float[] w = weights != null ? weights : new float[matrix.getDimensions()];
        if (weights == null) {
            for (AbstractVector row : matrix.getRows()) {
                for (int j = 0; j < row.size(); j++) {
                    w[j] += row.getValue(j);
                }
            }
        }
        Integer[] order = new Integer[w.length];
        for (int j = 0; j < order.length; j++) {
            order[j] = j;
        }
        // Heaviest first. Arrays.sort on objects is stable, so equal weights keep their column
        // order: weights {2, 5, 5} give order {1, 2, 0}.
        Arrays.sort(order, Comparator.comparingDouble(j -> -w[j]));
        // A maxDims above the column count keeps every column.
        int[] kept = new int[Math.min(maxDims, order.length)];
        for (int j = 0; j < kept.length; j++) {
            kept[j] = order[j];
        }

        AbstractMatrix reduced = MatrixFactory.getInstance(matrix.getClass());
        ArrayList<String> attributes = new ArrayList<>();
        for (int j : kept) {
            attributes.add(matrix.getAttributes().get(j));
        }
        reduced.setAttributes(attributes);
        for (AbstractVector row : matrix.getRows()) {
            float[] values = new float[kept.length];
            for (int j = 0; j < kept.length; j++) {
                // A row shorter than a kept column index gets 0 in that place.
                values[j] = kept[j] < row.size() ? row.getValue(kept[j]) : 0;
            }
            reduced.addRow(VectorFactory.getInstance(matrix.getClass(), values, row.getId(), row.getKlass()));
        }
        // The labels are copied into a new list rather than handing over the source matrix's list.
        reduced.setLabels(new ArrayList<>(matrix.getLabels()));
        return reduced;
    }
}
