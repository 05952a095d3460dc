package simpletree.view.interaction;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JViewport;
import javax.swing.Timer;

import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.view.ModelViewer;
import simpletree.view.SimpleTreeFrame;
import simpletree.view.tools.TreePartialViewParamView;

/**
 * 
 * This class handles the selection of nodes in the tree paradigm and emphasizes
 * the selected node as well as its parents and children to a desired depth
 *
 */
public class TreePartialViewSelection extends TreeAbstractSelection {
	/**
	 * Nodes already collected in the neighbourhood; rebuilt on each selection and used to avoid
	 * visiting a node twice.
	 */
	private HashSet<SimpleTreeInstance> neighborsSet;
	/**
	 * Nodes lying just outside the collected neighbourhood, one step beyond the depth limit.
	 */
	private HashSet<SimpleTreeInstance> borderSet;
	private Timer animationTimer;
	private SimpleTreeModel model;

	public TreePartialViewSelection(ModelViewer viewer) {
		super(viewer);
	}

	/**
	 * Retrieves a given instance's parents up to defined distance
	 * @param node
	 * 		a reference node
	 * @param levels
	 * 		number of "steps" to discover
	 * @return
	 * 		the list of nodes corresponding to the selected node's parent
	 */
	private List<SimpleTreeInstance> getNodeParents(SimpleTreeInstance node, int levels) {
		List<SimpleTreeInstance> parentList = new LinkedList<SimpleTreeInstance>();

		// Walks up at most levels ancestors and stops early at the root.
		for (int i = 0; i < levels; i++) {
			SimpleTreeInstance parent = model.getInstanceById(node.getParent());
			if(parent == null) {
				break;
			}
			parentList.add(parent);
			node = parent;
		}

		// The ancestor just above the last one collected becomes a border node.
		if (model.getInstanceById(node.getParent()) != null) {
			borderSet.add(model.getInstanceById(node.getParent()));
		}

		return parentList;
	}

	/**
	 * Retrieves an instance's siblings
	 * @param node
	 * 		the reference instance
	 * @return
	 * 		the reference instance's siblings
	 */
	private ArrayList<SimpleTreeInstance> getNodeSiblings(SimpleTreeInstance node) {
		ArrayList<SimpleTreeInstance> nodeSiblings;
		SimpleTreeInstance parentNode;
		if (node != null && model.getInstanceById(node.getParent()) != null) {
			nodeSiblings = new ArrayList<SimpleTreeInstance>();
			parentNode = model.getInstanceById(node.getParent());
			nodeSiblings.addAll(getNodeChildren(parentNode));
			// Removes the node itself from its parent's children. Returns null, not an empty list,
			// for a node with no parent.
			nodeSiblings.remove(node);
			return nodeSiblings;
		}
		return null;
	}

	/**
	 * Retrieves an instance's first-level children
	 * @param node
	 * 		a reference instance
	 * @return
	 * 		the reference instance's children
	 */
	private ArrayList<SimpleTreeInstance> getNodeChildren(SimpleTreeInstance node) {
		ArrayList<SimpleTreeInstance> childrenList = new ArrayList<SimpleTreeInstance>();
		SimpleTreeInstance child;

		for (int i = 0; i < node.getNumChildren(); i++) {
			int childId = node.getChildrenId(i);
			child = model.getInstanceById(childId);
			childrenList.add(child);
		}

		return childrenList;
	}

	/**
	 * Retrieves a instance's children up to a specified distance
	 * @param node
	 * 		a reference instance
	 * @param levels
	 * 		distance (in number of "steps")
	 * @return
	 * 		the list of nodes corresponding to the reference node's children.
	 */
	private ArrayList<SimpleTreeInstance> getNodeChildren(SimpleTreeInstance node, int levels) {
		ArrayList<SimpleTreeInstance> childList = new ArrayList<SimpleTreeInstance>();
		SimpleTreeInstance child;
		int childId;

		// A negative depth stops recursion, so a parent whose remaining depth has gone below zero
		// adds no children.
		if (!node.hasChildren() || levels < 0) {
			return new ArrayList<SimpleTreeInstance>();
		}

		if (levels > 0) {
			for (int i = 0; i < node.getNumChildren(); i++) {
				childId = node.getChildrenId(i);

				if (childId != -1) {
					child = model.getInstanceById(childId);

					// Children already in the set are skipped, which also stops re-descending into
					// the branch the walk came up from.
					if (!neighborsSet.contains(child)) {
						neighborsSet.add(child);
						childList.add(child);
						// Depth is decremented for the recursive call and then restored, so every
						// sibling is explored to the same depth.
						childList.addAll(getNodeChildren(child, --levels));
						levels++;
					}
				}
			}
		}
		
		// At depth exactly 0, the immediate children are recorded as border nodes instead of being
		// collected.
		if (levels == 0) {
			for (int i = 0; i < node.getNumChildren(); i++) {
				childId = node.getChildrenId(i);
				if (childId != -1) {
					child = model.getInstanceById(childId);
					borderSet.add(child);
				}
			}
		}
		return childList;
	}
	
	/**
	 * Retrieves a reference node's neighbors up to a specified distance
	 * @param node
	 * 		a reference instance
	 * @param levels
	 * 		distance (in number of "steps")
	 * @return
	 * 		the list of nodes corresponding to the reference node's neighbors.
	 */
	private ArrayList<AbstractInstance> getNodeNeighbors(SimpleTreeInstance node, int levels){
		List<SimpleTreeInstance> parentList;
		SimpleTreeInstance parent;
		// Each successive ancestor explores one less level of descendants. For example, with
		// levels=6 the first parent uses depth 5, the next 4, and so on.
		int currentLevel = levels-1;
		neighborsSet = new HashSet<SimpleTreeInstance>();
		borderSet = new HashSet<SimpleTreeInstance>();

		//add current node to the set
		neighborsSet.add(node);

		//discover parents
		parentList = getNodeParents(node, levels);
		
		//add parents to the set
		for (int j = 0; j < parentList.size(); j++) {
			parent = parentList.get(j);
			neighborsSet.add(parent);
			//discover this parent's children up to the remaining depth
			neighborsSet.addAll(getNodeChildren(parent, currentLevel--));
		}

		//discover children
		neighborsSet.addAll(getNodeChildren(node, levels));

		// The result includes the node itself, its ancestors, and their descendants within range,
		// with no duplicates.
		return new ArrayList<AbstractInstance>(neighborsSet);
		
	}

	public void selected(int x, int y) { }

	/**
	 * Computes the offset between the visible view's center and an instance
	 * @param refInstance	the reference instance
	 * @return		the Offset (currently always (0,0))
	 */
	private Point getCenterOffset(AbstractInstance refInstance) {
		// Assumes the view sits in a scroll pane, with the JViewport two levels up.
		JViewport comp = (JViewport)((SimpleTreeFrame)viewer).getView().getParent().getParent();
		Rectangle rect = comp.getViewRect();
		int centerX = Math.abs(rect.x - rect.width)/2 + rect.x;
		int centerY = Math.abs(rect.y - rect.height)/2 + rect.y;

		int pointX = (int) ((SimpleTreeInstance) refInstance).getX();
		int pointY = (int) ((SimpleTreeInstance) refInstance).getY();

		int offsetX = centerX - pointX;
		int offsetY = centerY - pointY;

		return new Point(0,0);
	}

	@Override
	public void selected(ArrayList<AbstractInstance> selinst) {
		if(selinst.size() == 1) {
			model = (SimpleTreeModel) viewer.getModel();
			//get neighbor nodes:
			ArrayList<AbstractInstance> nodeNeighbors = getNodeNeighbors((SimpleTreeInstance) selinst.get(0), TreePartialViewParamView.depth);
			viewer.getModel().setSelectedInstances(nodeNeighbors);
			for(int i=0; i<viewer.getCoordinators().size(); i++)
				viewer.getCoordinators().get(i).coordinate(nodeNeighbors,null);

			viewer.getModel().notifyObservers();
		}
	}

	@Override
	public ImageIcon getIcon() {
		return new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/AlignRight16.gif"));
	}

	@Override
	public String toString() {
		return "Partial Tree View Selection";
	}

}
