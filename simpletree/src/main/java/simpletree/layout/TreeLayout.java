package simpletree.layout;

import simpletree.basics.SimpleTree;
import simpletree.matrix.AbstractMatrix;
import simpletree.model.SimpleTreeModel;

/**
 * A layout that places the nodes of a tree on the plane.
 *
 */
public interface TreeLayout {
	
	/**
	 * The execute method to layout the {@link SimpleTree}. This method returns a set of positions for the nodes in the
	 * {@link SimpleTree} tree.
	 * @param tree the abstract representation of the tree.
	 * @return the positions as a matrix where each row represent a vector of positions.
	 */
	public AbstractMatrix execute(SimpleTree tree);
	
	/**
	 * The execute method to layout the {@link SimpleTreeModel}. This method sets the positions of the simple tree instances
	 *  of the model.
	 * @param tree the {@link SimpleTreeModel} with the abstract tree representation and its simple tree instances.
	 * @return the model with the positions set for its simple trees instances.
	 */
	public SimpleTreeModel execute(SimpleTreeModel tree);
}
