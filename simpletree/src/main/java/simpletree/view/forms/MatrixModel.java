package simpletree.view.forms;

import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;

/**
 * The model behind a MatrixView: one instance per table row, keyed by the row's id.
 */
public class MatrixModel extends AbstractModel {

    /**
     * Returns the instance with that id, or null when no row has it.
     */
    public AbstractInstance getInstanceById(int id) {
        // A linear scan. If two rows share an id, the first instance added wins.
        for (AbstractInstance instance : instances) {
            if (instance.getId() == id) {
                return instance;
            }
        }
        return null;
    }
}
