/*
 * Pipeline component that turns a points matrix into a ParallelCoordinatesModel: input stores the
 * matrix, execute builds the model, output hands it on and reset drops both. Each row becomes one
 * instance that carries the row's id, its class and a copy of its values. Adding an instance
 * widens the model's per-attribute and class ranges.
 */
package simpletree.technique.parallelcoordinates.model;

import java.io.IOException;
import java.util.ArrayList;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.technique.parallelcoordinates.model.ParallelCoordinatesModel.ParallelCoordinatesInstance;
import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Pipeline component that makes a parallel coordinates model of a points matrix, one instance per
 * row with the row's id.
 */
@VisComponent(hierarchy = "Parallel Coordinates.Basics",
    name = "Parallel Coordinates Model",
    description = "Create a parallel coordinates model of a points matrix.")
public class ParallelCoordinatesModelComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;

    private transient AbstractMatrix matrix;
    private transient ParallelCoordinatesModel model;

    public void execute() throws IOException {
        // Running before a matrix is given fails with an IOException instead of building an empty
        // model.
        if (matrix == null) {
            throw new IOException("A points matrix should be provided.");
        }
        // Unnamed columns are called "Attribute i", as a MatrixView calls them.
        ArrayList<String> attributes = new ArrayList<String>(matrix.getAttributes());
        // Pads the names up to the matrix dimension, so there is one axis per column; for example,
        // two names for four columns adds "Attribute 2" and "Attribute 3".
        for (int i = attributes.size(); i < matrix.getDimensions(); i++) {
            attributes.add("Attribute " + i);
        }
        model = new ParallelCoordinatesModel(attributes);
        int dimensions = attributes.size();
        for (AbstractVector row : matrix.getRows()) {
            // Each row gets a fresh array sized by the attribute count, so the instance keeps its
            // own values.
            float[] values = new float[dimensions];
            for (int i = 0; i < dimensions; i++) {
                values[i] = row.getValue(i);
            }
            model.addInstance(new ParallelCoordinatesInstance(row.getId(), values, row.getKlass()));
        }
    }

    public void input(@Param(name = "points matrix") AbstractMatrix matrix) {
        this.matrix = matrix;
    }

    public ParallelCoordinatesModel output() {
        return model;
    }

    public AbstractParametersView getParametersEditor() {
        return null;
    }

    public void reset() {
        matrix = null;
        model = null;
    }
}
