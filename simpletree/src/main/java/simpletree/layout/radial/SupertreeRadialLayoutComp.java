package simpletree.layout.radial;

import simpletree.model.SimpleTreeModel;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Radial layout of a supertree: as RadialLayoutComp, but a cluster leaf weighs its cluster size
 * + 1, so bigger clusters get wider wedges.
 */
@VisComponent(hierarchy = "Simple Tree.Layout",
    name = "Supertree Radial Layout",
    description = "Draw to the plane using the radial approach.")
public class SupertreeRadialLayoutComp implements AbstractComponent {

    /**
     * the default serial UID.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The model of the tree.
     */
    private transient SimpleTreeModel model;

    /**
     * Executes the component's operations; does nothing without a model.
     */
    public void execute() {
        // Unlike RadialLayoutComp, a missing model is ignored rather than reported as an
        // IOException.
        if (model != null) {
            // true turns on the cluster-size weights, which is the only difference from
            // RadialLayoutComp.
            RadialLayoutComp.layout(model, true);
        }
    }

    /**
     * Defines the input data of this component.
     * @param model the tree model.
     */
    public void input(@Param(name = "tree model") SimpleTreeModel model) {
        this.model = model;
    }

    /**
     * Gets the output of the component's execution.
     * @return the model with positions for all simple trees instances.
     */
    public SimpleTreeModel output() {
        return model;
    }

    /**
     * @return null, as this component has no parameters.
     */
    public AbstractParametersView getParametersEditor() {
        return null;
    }

    /**
     * Resets the component.
     */
    public void reset() {
        this.model = null;
    }
}
