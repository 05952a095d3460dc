package simpletree.view;

import java.awt.Component;
import java.util.ArrayList;

import simpletree.coordination.AbstractCoordinator;
import simpletree.model.AbstractModel;

/**
 * A window that shows a model and shares its selections through coordinators.
 */
public interface ModelViewer {

    AbstractModel getModel();

    ArrayList<AbstractCoordinator> getCoordinators();

    /**
     * The window itself, as a parent for dialogs.
     */
    Component getContainer();
}
