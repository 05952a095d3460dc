package simpletree.projectioncloud.topic;

import java.util.ArrayList;

import simpletree.matrix.AbstractMatrix;

/**
 * Picks the most relevant terms (columns) of a group of rows of a term matrix.
 */
public class GraphTopic {

    private final AbstractMatrix matrix;

    public GraphTopic(AbstractMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * The weight of a term is its sum over the rows times the fraction of the rows where it
     * occurs, so terms that are both frequent and spread over the group come first. Returns at
     * most nTerms terms with a positive weight, heaviest first.
     */
    public ArrayList<Term> create(ArrayList<Integer> rows, int nTerms) {
        float[] weight = new float[matrix.getDimensions()];
        int[] count = new int[weight.length];
        for (int row : rows) {
            // A row may not have more values than the matrix has dimensions.
            float[] values = matrix.getRow(row).getValues();
            for (int j = 0; j < values.length; j++) {
                weight[j] += values[j];
                if (values[j] != 0) {
                    count[j]++;
                }
            }
        }
        ArrayList<Integer> order = new ArrayList<Integer>();
        for (int j = 0; j < weight.length; j++) {
            // Example: a term summing to 6 over 4 rows and occurring in 3 weighs 6 * 3 / 4 = 4.5.
            // With no rows, 0 / 0 is NaN, nothing is positive and the result is empty.
            weight[j] *= (float) count[j] / rows.size();
            if (weight[j] > 0) {
                order.add(j);
            }
        }
        // Heaviest first; List.sort is stable, so equal weights keep column order.
        order.sort((a, b) -> Float.compare(weight[b], weight[a]));

        ArrayList<Term> terms = new ArrayList<Term>();
        // nTerms must not be negative, since subList rejects an end below 0.
        for (int j : order.subList(0, Math.min(nTerms, order.size()))) {
            terms.add(new Term(matrix.getAttributes().get(j), weight[j]));
        }
        return terms;
    }

    /**
     * A column index and its frequency; sorting puts the highest frequency first.
     */
    public static class Pair implements Comparable<Pair> {

        public int index;
        public int freq;

        public Pair(int index, int freq) {
            this.index = index;
            this.freq = freq;
        }

        @Override
        public int compareTo(Pair other) {
            // other before this, so the higher freq sorts first.
            return Integer.compare(other.freq, freq);
        }
    }
}
