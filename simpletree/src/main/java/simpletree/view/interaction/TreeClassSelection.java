/*
 * Widens a mouse pick to whole classes. It gathers the class values of the valid picked instances,
 * then selects every valid model instance that shares one of them. It then stores that selection
 * in the model, passes the stored selection to each coordinator of the viewer, and notifies the
 * model's observers so the views update.
 */
package simpletree.view.interaction;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.ImageIcon;

import simpletree.coordination.AbstractCoordinator;
import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.view.ModelViewer;
import simpletree.view.selection.AbstractSelection;

/**
 * Selects every valid instance whose class (the "cdata" scalar) is the class of a picked valid
 * instance. Without a cdata scalar the picked instances alone are selected.
 */
public class TreeClassSelection extends AbstractSelection {

    public TreeClassSelection(ModelViewer viewer) {
        super(viewer);
    }

    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {
        // A null or empty pick leaves the current selection as it is.
        if (selinst == null || selinst.isEmpty()) {
            return;
        }
        SimpleTreeModel model = (SimpleTreeModel) viewer.getModel();
        Scalar cdata = model.getScalarByName("cdata");
        ArrayList<AbstractInstance> instances = selinst;
        if (cdata != null) {
            // Classes are matched by exact Float value. For example, picking one valid instance of
            // class 2.0 selects every valid instance whose cdata is 2.0. If every picked instance
            // is invalid, the set stays empty and the selection becomes empty.
            HashSet<Float> classes = new HashSet<Float>();
            for (AbstractInstance ai : selinst) {
                if (((SimpleTreeInstance) ai).isValid()) {
                    classes.add(((SimpleTreeInstance) ai).getScalarValue(cdata));
                }
            }
            instances = new ArrayList<AbstractInstance>();
            for (AbstractInstance ai : model.getValidInstances()) {
                if (classes.contains(((SimpleTreeInstance) ai).getScalarValue(cdata))) {
                    instances.add(ai);
                }
            }
        }
        model.setSelectedInstances(instances);
        for (AbstractCoordinator coordinator : viewer.getCoordinators()) {
            // Coordinators get the selection read back from the model, not the list built here.
            coordinator.coordinate(model.getSelectedInstances(), null);
        }
        // setChanged marks the model so that the notifyObservers call after it reaches the
        // observers.
        model.setChanged();
        model.notifyObservers();
    }

    @Override
    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Bookmarks16.gif"));
    }

    @Override
    public String toString() {
        return "Class Selection";
    }
}
