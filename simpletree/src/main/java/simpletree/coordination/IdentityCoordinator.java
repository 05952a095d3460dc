package simpletree.coordination;

import java.util.ArrayList;
import java.util.HashSet;

import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;

/**
 * Selects, in every registered model but the one the selection comes from, the instances that
 * have the same ids as the selected ones.
 */
public class IdentityCoordinator extends AbstractCoordinator {

    @Override
    public void coordinate(ArrayList<AbstractInstance> selected, Object arg) {
        HashSet<Integer> ids = new HashSet<Integer>();
        for (AbstractInstance instance : selected) {
            ids.add(instance.getId());
        }
        for (AbstractModel model : models) {
            // The source model is recognised by holding the first selected instance. With an empty
            // selection no model is skipped, so every model's selection is cleared.
            if (!selected.isEmpty() && model.getInstances().contains(selected.get(0))) {
                continue;
            }
            ArrayList<AbstractInstance> same = new ArrayList<AbstractInstance>();
            for (AbstractInstance instance : model.getInstances()) {
                // Instances are matched by id alone, so several instances sharing an id are all
                // selected.
                if (ids.contains(instance.getId())) {
                    same.add(instance);
                }
            }
            model.setSelectedInstances(same);
            model.setChanged();
            model.notifyObservers();
        }
    }
}
