package simpletree.view;

import java.io.IOException;

import javax.swing.JFrame;

import simpletree.projectioncloud.projection.ProjectionPolygonModel;
import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Shows a projection model in a ProjectionFrame.
 */
@VisComponent(hierarchy = "Projection.View",
    name = "Projection View Frame",
    description = "Display a projection model.")
public class ProjectionFrameComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;

    private String title = "";
    private transient ProjectionPolygonModel model;

    /**
     * Opens the window on the model.
     * @throws IOException if no model was provided.
     */
    public void execute() throws IOException {
        if (model == null) {
            throw new IOException("A projection model should be provided.");
        }
        ProjectionFrame frame = new ProjectionFrame();
        frame.setTitle(title);
        frame.setSize(800, 800);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setModel(model);
        frame.setVisible(true);
    }

    public void input(@Param(name = "projection model") ProjectionPolygonModel model) {
        this.model = model;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return null, as this component has no parameters.
     */
    public AbstractParametersView getParametersEditor() {
        return null;
    }

    public void reset() {
        model = null;
    }
}
