package simpletree.model;

import java.io.IOException;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.projectioncloud.projection.ProjectionPolygonModel;
import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Builds a projection model from an n×2 matrix: one ProjectionInstance per row at (column 0,
 * column 1), with the row's class as its "cdata" scalar.
 */
@VisComponent(hierarchy = "Projection.Basics",
    name = "Projection Model",
    description = "Create a projection model from a two-dimensional projection.")
public class ProjectionModelComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;

    /**
     * transient, so the matrix and the built model are left out when the component is serialized.
     */
    private transient AbstractMatrix projection;
    private transient ProjectionPolygonModel model;

    /**
     * @throws IOException if no projection was provided.
     */
    public void execute() throws IOException {
        if (projection == null) {
            throw new IOException("A 2D projection should be provided.");
        }
        model = new ProjectionPolygonModel();
        // The scalar must be in the model before setScalarValue, which ignores scalars the model
        // does not list.
        Scalar cdata = model.addScalar("cdata");
        for (int i = 0; i < projection.getRowCount(); i++) {
            AbstractVector row = projection.getRow(i);
            // Row ids become instance ids; columns past the second are not read.
            ProjectionInstance pi = new ProjectionInstance(row.getId(), row.getValue(0), row.getValue(1));
            // The instance joins the model before its value is set, because setScalarValue reads
            // the instance's model.
            model.addInstance(pi);
            pi.setScalarValue(cdata, row.getKlass());
        }
    }

    public void input(@Param(name = "2D projection") AbstractMatrix projection) {
        this.projection = projection;
    }

    public ProjectionPolygonModel output() {
        return model;
    }

    /**
     * @return null, as this component has no parameters.
     */
    public AbstractParametersView getParametersEditor() {
        return null;
    }

    public void reset() {
        projection = null;
        model = null;
    }
}
