package simpletree.distance;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * A symmetric n x n distance table with an id, a label and a class per element. It keeps the
 * lower triangle only: row i holds the distances of element i+1 to elements 0..i.
 */
public class DistanceMatrix {

    private float[][] distmatrix = new float[0][];
    private int nrElements;
    private ArrayList<Integer> ids = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private float[] classData = new float[0];
    /**
     * These start at the infinities, so before any setDistance the minimum is +infinity and the
     * maximum -infinity.
     */
    private float minDistance = Float.POSITIVE_INFINITY;
    private float maxDistance = Float.NEGATIVE_INFINITY;

    public DistanceMatrix() {
    }

    public DistanceMatrix(int nrElements) {
        setElementCount(nrElements);
    }

    /**
     * The distances between all rows of the matrix, with its ids, labels and classes.
     */
    public DistanceMatrix(AbstractMatrix matrix, AbstractDissimilarity diss) throws IOException {
        // Only pairs with i < j are computed, n(n - 1)/2 calls in all, and setDistance stores each
        // one in the lower triangle.
        this(matrix.getRowCount());
        for (int i = 0; i < nrElements; i++) {
            for (int j = i + 1; j < nrElements; j++) {
                setDistance(i, j, diss.calculate(matrix.getRow(i), matrix.getRow(j)));
            }
        }
        // Labels are copied into a new list. ids and classData are kept as getIds and getClassData
        // return them.
        ids = matrix.getIds();
        labels = new ArrayList<>(matrix.getLabels());
        classData = matrix.getClassData();
    }

    public float getDistance(int i, int j) {
        if (i == j) {
            return 0;
        }
        // The larger index picks the row, so (3, 1) and (1, 3) both read distmatrix[2][1].
        return i > j ? distmatrix[i - 1][j] : distmatrix[j - 1][i];
    }

    public void setDistance(int i, int j, float distance) {
        if (i > j) {
            distmatrix[i - 1][j] = distance;
        } else {
            distmatrix[j - 1][i] = distance;
        }
        // The bounds only widen. Overwriting a distance never narrows them, and setElementCount
        // does not reset them.
        minDistance = Math.min(minDistance, distance);
        maxDistance = Math.max(maxDistance, distance);
    }

    public int getElementCount() {
        return nrElements;
    }

    /**
     * Sets the number of elements and starts an empty (all zero) table for them.
     */
    public void setElementCount(int nrElements) {
        this.nrElements = nrElements;
        // n elements need n - 1 rows, with row r holding r + 1 cells. For example, 4 elements give
        // rows of 1, 2 and 3 cells, which are the 6 distinct pairs. Math.max keeps 0 elements from
        // asking for a negative length.
        distmatrix = new float[Math.max(nrElements - 1, 0)][];
        for (int i = 0; i < distmatrix.length; i++) {
            distmatrix[i] = new float[i + 1];
        }
        // classData is reset to zeros here, while ids and labels are left as they were.
        classData = new float[nrElements];
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public float[] getClassData() {
        return classData;
    }

    public void setClassData(float[] classData) {
        this.classData = classData;
    }

    /**
     * The array is taken as given. The element count and the bounds are not updated to match it.
     */
    public void setDistmatrix(float[][] distmatrix) {
        this.distmatrix = distmatrix;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    /**
     * Writes the table as text: the element count, then the ids, labels and classes (each a line
     * joined by ';'), then the lower triangle, one line per element from the second on.
     */
    public void save(String filename) throws IOException {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(filename))) {
            out.write(Integer.toString(nrElements));
            out.newLine();
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                line.append(i > 0 ? ";" : "").append(ids.get(i));
            }
            out.write(line.toString());
            out.newLine();
            // Labels are joined as they are, so a ';' or a line break inside one adds fields or
            // lines.
            out.write(String.join(";", labels));
            out.newLine();
            line.setLength(0);
            for (int i = 0; i < classData.length; i++) {
                line.append(i > 0 ? ";" : "").append(classData[i]);
            }
            out.write(line.toString());
            out.newLine();
            // n - 1 lines follow, and the k-th line holds k values. 0 or 1 element writes none.
            for (float[] row : distmatrix) {
                line.setLength(0);
                for (int j = 0; j < row.length; j++) {
                    line.append(j > 0 ? ";" : "").append(row[j]);
                }
                out.write(line.toString());
                out.newLine();
            }
        }
    }
}
