package simpletree.view.selection;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import simpletree.model.AbstractInstance;
import simpletree.view.ModelViewer;

/**
 * A selection tool of a viewer: it acts on the instances picked with the mouse. Its toString() is
 * the tooltip of its toolbar button.
 */
public abstract class AbstractSelection {

    /**
     * Set only by the constructor; subclasses reach the viewer they act on through it.
     */
    protected ModelViewer viewer;

    public AbstractSelection(ModelViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Receives the instances picked with the mouse in that viewer.
     */
    public abstract void selected(ArrayList<AbstractInstance> selinst);

    public abstract ImageIcon getIcon();

    @Override
    public abstract String toString();
}
