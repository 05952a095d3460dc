/*
 * Blanks, in every row, the columns whose attribute name is in a stopword list, and returns a new
 * matrix of the same type with the same attributes, labels, row ids and classes. Columns are
 * zeroed rather than dropped, so the number of dimensions and every attribute index stay the same.
 */
package simpletree.io.topic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.VectorFactory;

public class StopwordsMatrixFilter {

    /**
     * Logs and returns null if building the new matrix throws an IOException; names are matched
     * with List.indexOf, so a match must be exactly equal, case included, and each lookup scans
     * the whole list.
     */
    public static AbstractMatrix filter(AbstractMatrix matrix, List<String> stopwords) {
        try {
            ArrayList<String> allAttributes = matrix.getAttributes();

            //Get the indices from attributes to be removed
            int[] indicesToRemove = new int[matrix.getDimensions()];
            for (int i = 0; i < allAttributes.size(); i++) {
                if (stopwords.indexOf(allAttributes.get(i)) != -1) {
                    indicesToRemove[i] = 1;
                } else {
                    indicesToRemove[i] = 0;
                }
            }

            //Create a new matrix based on the indices to be removed
            AbstractMatrix filteredMatrix = MatrixFactory.getInstance(matrix.getClass());
            filteredMatrix.setAttributes(matrix.getAttributes());
            ArrayList<String> filteredLabels = matrix.getLabels();
            filteredMatrix.setLabels(filteredLabels);

            //Filter each vector
            for (int row = 0; row < matrix.getRowCount(); row++) {
                AbstractVector vector = matrix.getRow(row);
                float[] vectorValues = vector.toArray();
                float[] filteredValues = new float[matrix.getDimensions()];
                Arrays.fill(filteredValues, 0.0f);
                for (int column = 0; column < vectorValues.length; column++) {
                    if (indicesToRemove[column] == 1) {
                        filteredValues[column] = 0;
                    } else {
                        filteredValues[column] = vectorValues[column];
                    }
                }
                // Each filtered row keeps its original id and class, so rows still line up with
                // the labels copied above.
                AbstractVector filteredVector = VectorFactory.getInstance(matrix.getClass(), filteredValues, vector.getId(), vector.getKlass());
                filteredMatrix.addRow(filteredVector);
            }
            return filteredMatrix;

        } catch (IOException ex) {
            Logger.getLogger(StopwordsMatrixFilter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

}
