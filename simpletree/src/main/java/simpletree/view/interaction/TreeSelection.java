/*
 * Sets the model's selection from a pick, widening a single picked node to the list
 * selectHierarchy returns for it. It then informs each coordinator of the viewer and the model's
 * observers.
 */
package simpletree.view.interaction;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import simpletree.coordination.AbstractCoordinator;
import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.view.ModelViewer;

/**
 * The default tool: selects the picked instances in the model. A single picked node selects its
 * whole subtree.
 */
public class TreeSelection extends TreeAbstractSelection {

    public TreeSelection(ModelViewer viewer) {
        super(viewer);
    }

    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {
        if (selinst == null || selinst.isEmpty()) {
            return;
        }
        ArrayList<AbstractInstance> instances = selinst;
        // Two or more picks are used exactly as given, without subtree expansion; the cast assumes
        // the viewer holds tree instances.
        if (selinst.size() == 1) {
            instances = selectHierarchy((SimpleTreeInstance) selinst.get(0));
        }
        viewer.getModel().setSelectedInstances(instances);
        for (AbstractCoordinator coordinator : viewer.getCoordinators()) {
            // Coordinators receive the selection as stored in the model, not the raw pick.
            coordinator.coordinate(viewer.getModel().getSelectedInstances(), null);
        }
        viewer.getModel().setChanged();
        viewer.getModel().notifyObservers();
    }

    @Override
    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/resources/cursor16.png"));
    }

    @Override
    public String toString() {
        return "Tree Selection";
    }
}
