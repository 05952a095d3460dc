package simpletree.coordination;

import java.io.IOException;

import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Pipeline component that makes an identity coordinator.
 */
@VisComponent(hierarchy = "Coordination", name = "Identity Coordination", description = "Selects the instances with the same ids in every coordinated view.")
public class IdentityCoordinatorComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;

    /**
     * The coordinator is not serialised. After deserialisation, output() gives null until execute
     * runs.
     */
    private transient IdentityCoordinator coordinator;

    public void execute() throws IOException {
        // Each execute makes a new coordinator, so models registered with the previous one are not
        // carried over.
        coordinator = new IdentityCoordinator();
    }

    /**
     * The coordinator made by the last execute(), the same one on every call.
     */
    public IdentityCoordinator output() {
        return coordinator;
    }

    public AbstractParametersView getParametersEditor() {
        return null;
    }

    public void reset() {
        // After a reset, output() gives null until the next execute.
        coordinator = null;
    }
}
