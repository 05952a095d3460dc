/*
 * Turns two rows into 1 minus their cosine similarity, and gives 1 when either row has zero
 * length, which avoids dividing by zero.
 */
package simpletree.distance.dissimilarity;

import simpletree.matrix.AbstractVector;

/**
 * 1 - cosine similarity of two rows (0 for the same direction); a zero row gives 1.
 */
public class CosineBased extends AbstractDissimilarity {

    @Override
    public float calculate(AbstractVector v1, AbstractVector v2) {
        float[] a = v1.getValues();
        float[] b = v2.getValues();
        double dot = 0, na = 0, nb = 0;
        // The loop runs over a's length, so b must have at least that many values. For example,
        // (1,0) and (0,2) give dot 0, na 1 and nb 4, so the result is 1.
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        if (na == 0 || nb == 0) {
            return 1;
        }
        return (float) (1 - dot / Math.sqrt(na * nb));
    }

    @Override
    public String toString() {
        return "Cosine based";
    }
}
