/*
 * Computes the straight-line distance between two rows from their value arrays.
 */
package simpletree.distance.dissimilarity;

import simpletree.matrix.AbstractVector;

/**
 * Euclidean distance.
 */
public class Euclidean extends AbstractDissimilarity {

    @Override
    public float calculate(AbstractVector v1, AbstractVector v2) {
        float[] a = v1.getValues();
        float[] b = v2.getValues();
        double sum = 0;
        // The loop runs over a's length, so b must have at least as many values. For example,
        // (0,0) and (3,4) sum to 25 and give 5.
        for (int i = 0; i < a.length; i++) {
            double d = a[i] - b[i];
            sum += d * d;
        }
        return (float) Math.sqrt(sum);
    }

    @Override
    public String toString() {
        return "Euclidean";
    }
}
