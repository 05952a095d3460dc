/*
 * Places the elements of a distance matrix in 2-D with the Force Scheme. Positions start at random
 * in the unit square from a fixed seed, so repeated runs on one matrix start from the same layout.
 * Each pass then moves every other element j along the line from element i by a share of the gap
 * between the target distance and the current 2-D distance. Output rows keep each element's id,
 * class and label.
 */
package simpletree.projection.technique.idmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.projection.technique.Projection;

/**
 * IDMAP: the elements start at random 2-D positions, then the Force Scheme moves every element,
 * for each other one, along the line between them by (distance - current 2-D distance) /
 * fractionDelta, for numberIterations passes. Row i of the result keeps the id, class and label
 * of element i.
 */
public class IDMAPProjection implements Projection {

    private static final float EPSILON = 1.0e-6f;

    private float fractionDelta = 8;
    private int numberIterations = 50;

    @Override
    public AbstractMatrix project(AbstractMatrix matrix, AbstractDissimilarity diss) throws IOException {
        return project(new DistanceMatrix(matrix, diss));
    }

    @Override
    public AbstractMatrix project(DistanceMatrix dmat) throws IOException {
        int n = dmat.getElementCount();
        Random random = new Random(0);
        float[][] pos = new float[n][2];
        for (float[] p : pos) {
            p[0] = random.nextFloat();
            p[1] = random.nextFloat();
        }

        for (int iter = 0; iter < numberIterations; iter++) {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    if (i == j) {
                        continue;
                    }
                    float vx = pos[j][0] - pos[i][0];
                    float vy = pos[j][1] - pos[i][1];
                    // The floor keeps two coinciding points from dividing by zero; their direction
                    // vector is zero, so they stay together in that step.
                    float dist2d = Math.max((float) Math.sqrt(vx * vx + vy * vy), EPSILON);
                    // With fractionDelta 8, a target distance of 1.0 at a 2-D distance of 0.2
                    // gives delta 0.1, pushing j 0.1 further from i; a negative delta pulls j
                    // closer.
                    float delta = (dmat.getDistance(i, j) - dist2d) / fractionDelta;
                    pos[j][0] += delta * vx / dist2d;
                    pos[j][1] += delta * vy / dist2d;
                }
            }
        }

        AbstractMatrix projection = new DenseMatrix();
        ArrayList<String> attributes = new ArrayList<>();
        attributes.add("x");
        attributes.add("y");
        projection.setAttributes(attributes);
        float[] cdata = dmat.getClassData();
        for (int i = 0; i < n; i++) {
            DenseVector vector = new DenseVector(pos[i], dmat.getIds().get(i), cdata[i]);
            // With no labels every row is added without one; otherwise the labels are read by
            // element position.
            if (dmat.getLabels().isEmpty()) {
                projection.addRow(vector);
            } else {
                projection.addRow(vector, dmat.getLabels().get(i));
            }
        }
        return projection;
    }

    public void setFractionDelta(float fractionDelta) {
        this.fractionDelta = fractionDelta;
    }

    public void setNumberIterations(int numberIterations) {
        this.numberIterations = numberIterations;
    }
}
