package simpletree.layout.circular;

import java.io.IOException;

import simpletree.basics.SimpleTree;
import simpletree.matrix.AbstractMatrix;
import simpletree.model.SimpleTreeModel;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

@VisComponent(hierarchy = "Simple Tree.Layout",
	name = "Supertree Circular Layout",
	description = "Draw to the plane using the circular approach.",
	howtocite = "Christian Bachmaier, Ulrik Brandes, and Barbara Schlieper.Drawing Phylogenetic Trees. Extended Abstract. 2005.")
public class SupertreeCircularLayoutComp implements AbstractComponent {
	
	/**
	 * the default serial UID.
	 */
	public static final long serialVersionUID = 1L;
	
	/**
	 * The internal tree network intermediate representation
	 */
	private transient SimpleTree tree;
	/**
	 * positions of the simple tree instances
	 */
	private transient AbstractMatrix position;
	/**
	 * The model of the tree.
	 */
	private transient SimpleTreeModel model;
	
	/**
	 * Executes the component's operations
	 * @throws IOException if no tree model was provided.
	 */
	public void execute() throws IOException {
		// A model must be set through input before running; without one an IOException is thrown.
		if (model != null) {
			SupertreeCircularlLayout circular = new SupertreeCircularlLayout();
			// The layout writes positions and wedge angles into the model and returns it.
			model = circular.execute(model);
		} else {
		
			throw new IOException("A tree data should be provided.");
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
	 * Gets a tree parameter editor for the current input and output of the component.
	 * @return null, as this component has no parameters.
	 */
	public AbstractParametersView getParametersEditor() {
		// Returns null, so no parameter editor is offered.
		return null;
	}

	/**
	 * Resets the component.
	 */
	public void reset() {
		// Clears all state so the component can be run again with a fresh input.
		this.tree = null;
		this.position = null;
		this.model = null;
	}

}
