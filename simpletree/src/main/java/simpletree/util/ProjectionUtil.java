package simpletree.util;

import java.util.ArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * Helpers of the projection tools: exporting a tree's 2D points and switching the log output.
 */
public class ProjectionUtil {

    /**
     * The valid instances' positions as an n x 2 matrix ("x", "y"), each row keeping the
     * instance's id and taking its value of scalar as class.
     */
    public static AbstractMatrix modelToMatrix(SimpleTreeModel model, Scalar scalar) {
        DenseMatrix matrix = new DenseMatrix();
        for (AbstractInstance ai : model.getValidInstances()) {
            SimpleTreeInstance instance = (SimpleTreeInstance) ai;
            float[] point = {instance.getX(), instance.getY()};
            // Rows follow the order of getValidInstances, so a row's index is its position in that
            // list, not the instance id.
            matrix.addRow(new DenseVector(point, instance.getId(), instance.getScalarValue(scalar)));
        }
        ArrayList<String> attributes = new ArrayList<>();
        attributes.add("x");
        attributes.add("y");
        matrix.setAttributes(attributes);
        return matrix;
    }

    /**
     * Turns the log output on (the INFO messages, such as the projection timings) or off, and
     * with verbose also the FINE ones.
     */
    public static void log(boolean on, boolean verbose) {
        // verbose takes precedence over on, so log(false, true) still turns on FINE output.
        Level level = verbose ? Level.FINE : (on ? Level.INFO : Level.OFF);
        Logger root = Logger.getLogger("");
        root.setLevel(level);
        // Each handler filters by its own level as well as the logger's, so setting only the root
        // level would not let FINE records through the console handler.
        for (Handler handler : root.getHandlers()) {
            handler.setLevel(level);
        }
    }
}
