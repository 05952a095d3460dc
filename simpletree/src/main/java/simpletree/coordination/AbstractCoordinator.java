package simpletree.coordination;

import java.util.ArrayList;

import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;

/**
 * Passes a selection made in one view on to the other models registered with it.
 */
public abstract class AbstractCoordinator {

    protected ArrayList<AbstractModel> models = new ArrayList<AbstractModel>();

    /**
     * Registers a model once; adding it again does nothing.
     */
    public void addModel(AbstractModel model) {
        // Without this check, a model added twice would be updated twice for every selection.
        if (!models.contains(model)) {
            models.add(model);
        }
    }

    public abstract void coordinate(ArrayList<AbstractInstance> selected, Object arg);
}
