/*
 * Pipeline component that takes a parallel coordinates model through input and an optional
 * coordinator through attach, and on execute opens an 800x600 window showing that model. input
 * must be called before execute, or execute throws IOException and opens nothing. The coordinator
 * is added only when one was attached. reset clears both so that the next run needs fresh inputs.
 */
package simpletree.technique.parallelcoordinates.model.view;

import java.io.IOException;

import javax.swing.JFrame;

import simpletree.coordination.AbstractCoordinator;
import simpletree.technique.parallelcoordinates.model.ParallelCoordinatesModel;
import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Pipeline component that shows a parallel coordinates model in a ParallelCoordinatesFrame, with
 * its selection shared through the attached coordinator.
 */
@VisComponent(hierarchy = "Parallel Coordinates.View",
    name = "Parallel Coordinates View Frame",
    description = "Display a parallel coordinates model.")
public class ParallelCoordinatesFrameComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;

    private String title = "";
    /**
     * Being transient, the model and coordinator are not serialized, so a deserialized component
     * has neither until input and attach are called again.
     */
    private transient ParallelCoordinatesModel model;
    private transient AbstractCoordinator coordinator;

    /**
     * Opens the window on the model.
     * @throws IOException if no model was provided.
     */
    public void execute() throws IOException {
        if (model == null) {
            throw new IOException("A parallel coordinates model should be provided.");
        }
        ParallelCoordinatesFrame frame = new ParallelCoordinatesFrame();
        frame.setTitle(title);
        frame.setSize(800, 600);
        // DISPOSE_ON_CLOSE releases only this window when it is closed, so the rest of the
        // application keeps running.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setModel(model);
        if (coordinator != null) {
            frame.addCoordinator(coordinator);
        }
        frame.setVisible(true);
    }

    public void input(@Param(name = "parallel coordinates model") ParallelCoordinatesModel model) {
        this.model = model;
    }

    public void attach(@Param(name = "coordinator") AbstractCoordinator coordinator) {
        this.coordinator = coordinator;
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
        coordinator = null;
    }
}
