package simpletree.view;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;

import simpletree.coordination.AbstractCoordinator;
import simpletree.model.AbstractModel;

/**
 * A frame that shows a model: it observes the model and repaints when the model notifies.
 */
public class JFrameModelViewer extends JFrame implements ModelViewer, Observer {

    protected AbstractModel model;
    protected ArrayList<AbstractCoordinator> coordinators = new ArrayList<AbstractCoordinator>();

    /**
     * Observes the new model instead of the old one.
     */
    public void setModel(AbstractModel model) {
        if (this.model != null) {
            this.model.deleteObserver(this);
        }
        this.model = model;
        if (model != null) {
            // Only one model is observed at a time; a replaced model no longer repaints this
            // frame.
            model.addObserver(this);
        }
    }

    public AbstractModel getModel() {
        return model;
    }

    /**
     * Adds the coordinator and registers the current model with it.
     */
    public void addCoordinator(AbstractCoordinator coordinator) {
        // Coordinators get only the model current when they are added; a later setModel does not
        // register it with them.
        coordinators.add(coordinator);
        if (model != null) {
            coordinator.addModel(model);
        }
    }

    public ArrayList<AbstractCoordinator> getCoordinators() {
        return coordinators;
    }

    public Component getContainer() {
        return this;
    }

    public void update(Observable o, Object arg) {
        // Every notification repaints; the argument is ignored.
        repaint();
    }
}
