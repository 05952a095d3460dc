/*
 * Creates matrices either by reflection from a matrix class or by parsing a .data text file. The
 * parser reads four header lines (layout flag, row count, column count, attributes), then one line
 * per row, and every row becomes a DenseVector labelled with its name, whichever layout the file
 * uses.
 */
package simpletree.matrix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.matrix.sparse.SparseMatrix;
import simpletree.util.Util;

/**
 * Creates matrices: empty ones of a given class, or loaded from a .data file (see AbstractMatrix.save).
 */
public class MatrixFactory {

    public static AbstractMatrix getInstance(Class<? extends AbstractMatrix> type) throws IOException {
        try {
            // The class needs a no-argument constructor; any reflective failure is rethrown as an
            // IOException.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Loads a .data file: a first line starting with "S" gives a SparseMatrix, otherwise a DenseMatrix.
     */
    public static AbstractMatrix getInstance(String filename) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
            String line = in.readLine();
            if (line == null) {
                throw new IOException("Empty matrix file: " + filename);
            }
            boolean sparse = line.startsWith("S");
            AbstractMatrix matrix = sparse ? new SparseMatrix() : new DenseMatrix();
            int nrows = Integer.parseInt(in.readLine().trim());
            int ncols = Integer.parseInt(in.readLine().trim());
            line = in.readLine();
            matrix.setAttributes(line == null || line.isEmpty()
                    ? new ArrayList<>() : new ArrayList<>(Arrays.asList(line.split(";"))));
            // Set directly, because addRow only raises dimensions to the longest row seen.
            matrix.dimensions = ncols;

            // Reading stops after nrows rows or at the end of the file, whichever comes first.
            for (int i = 0; i < nrows && (line = in.readLine()) != null; i++) {
                String[] tokens = line.split(";");
                String name = tokens[0];
                int id = Util.isParsableToInt(name) ? Integer.parseInt(name) : Util.convertToInt(name);
                float klass = Float.parseFloat(tokens[tokens.length - 1]);
                // Example: the dense line "7;1.5;2.0;1" gives id 7, class 1 and values {1.5, 2.0},
                // since the name and class tokens are left out.
                float[] values = new float[sparse ? ncols : tokens.length - 2];
                for (int j = 1; j < tokens.length - 1; j++) {
                    if (sparse) {
                        int sep = tokens[j].indexOf(':');
                        // A sparse token "3:0.5" puts 0.5 at column 3; columns not listed stay 0.
                        values[Integer.parseInt(tokens[j].substring(0, sep))] = Float.parseFloat(tokens[j].substring(sep + 1));
                    } else {
                        values[j - 1] = Float.parseFloat(tokens[j]);
                    }
                }
                matrix.addRow(new DenseVector(values, id, klass), name);
            }
            return matrix;
        }
    }
}
