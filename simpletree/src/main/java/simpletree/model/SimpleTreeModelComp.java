package simpletree.model;

import java.io.IOException;
import java.util.HashMap;

import simpletree.basics.SimpleTree;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Converts a SimpleTree into a SimpleTreeModel that also carries the tree's class map, labels
 * and label content.
 */
@VisComponent(hierarchy = "Simple Tree.Basics",
    name = "Simple Tree Model",
    description = "Create a simple tree model from a simple tree.")
public class SimpleTreeModelComp implements AbstractComponent {

    /**
     * the default serial UID.
     */
    public static final long serialVersionUID = 1L;

    private transient SimpleTree tree;
    private transient SimpleTreeModel model;

    /**
     * Executes the component's operations
     * @throws IOException if no tree was provided.
     */
    public void execute() throws IOException {
        // execute needs input to have been called since the last reset; otherwise it fails.
        if (tree == null) {
            throw new IOException("A simple tree should be provided.");
        }
        model = new SimpleTreeModel(tree);
        // The maps are copied, so later edits to the model's class map or labels leave the tree's
        // maps unchanged.
        model.setClassMap(new HashMap<Integer, Float>(tree.getClassMap()));
        // An empty label map leaves the model's labels as the constructor set them.
        if (!tree.getLabelMap().isEmpty()) {
            model.setLabels(new HashMap<Integer, String>(tree.getLabelMap()));
        }
        if (tree.getLabelContent() != null) {
            model.addContent(tree.getLabelContent());
        }
        model.setSupertreeFile(tree.getSupertreeFile());
    }

    /**
     * Defines the input data of this component.
     * @param tree the simple tree.
     */
    public void input(@Param(name = "simple tree") SimpleTree tree) {
        this.tree = tree;
    }

    /**
     * Gets the output of the component's execution.
     * @return the tree model.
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
        // After reset, output returns null until execute runs again.
        tree = null;
        model = null;
    }
}
