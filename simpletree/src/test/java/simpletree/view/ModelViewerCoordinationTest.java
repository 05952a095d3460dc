/*
 * Checks two links between models without a frame fixture: a JFrameModelViewer reacts only to the
 * model it is currently set to, and an IdentityCoordinator copies a selection to other models by
 * instance id. The model helper builds bare models from anonymous subclasses of AbstractModel and
 * AbstractInstance.
 */
package simpletree.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;

import org.junit.Test;

import simpletree.coordination.IdentityCoordinator;
import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;

public class ModelViewerCoordinationTest {

    /**
     * Counts the calls to the viewer's update override in the first test.
     */
    private int updates = 0;

    private static AbstractModel model(int... ids) {
        AbstractModel model = new AbstractModel() {
        };
        for (int id : ids) {
            model.addInstance(new AbstractInstance(id) {
            });
        }
        return model;
    }

    @Test
    public void viewerUpdatesOnlyForItsCurrentModel() {
        JFrameModelViewer viewer = new JFrameModelViewer() {
            @Override
            public void update(Observable o, Object arg) {
                updates++;
                super.update(o, arg);
            }
        };
        AbstractModel first = model(1);
        // Both models hold id 1, so the only difference between them is which one the viewer
        // observes.
        AbstractModel second = model(1);
        viewer.setModel(first);
        // Observable.notifyObservers does nothing unless setChanged has been called first, so each
        // notification is preceded by setChanged.
        first.setChanged();
        first.notifyObservers();
        assertEquals(1, updates);

        // After the switch, the first model's notification must not reach the viewer and the
        // second's must, which raises the count from 1 to 2.
        viewer.setModel(second);
        first.setChanged();
        first.notifyObservers();
        second.setChanged();
        second.notifyObservers();
        assertEquals(2, updates);
        viewer.dispose();
    }

    @Test
    public void identityCoordinatorSelectsSameIdsInOtherModels() {
        AbstractModel source = model(1, 2, 3);
        // The other model lists the ids in a different order and adds id 4, so a match by position
        // would select the wrong instances.
        AbstractModel other = model(3, 2, 1, 4);
        IdentityCoordinator coordinator = new IdentityCoordinator();
        coordinator.addModel(source);
        coordinator.addModel(other);

        source.setSelectedInstances(new ArrayList<AbstractInstance>(Arrays.asList(
                source.getInstances().get(0), source.getInstances().get(2))));
        coordinator.coordinate(source.getSelectedInstances(), null);

        assertEquals(2, source.getSelectedInstances().size());
        assertEquals(2, other.getSelectedInstances().size());
        for (AbstractInstance instance : other.getInstances()) {
            assertEquals(instance.getId() == 1 || instance.getId() == 3, instance.isSelected());
        }
    }
}
