/*
 * Turns a single picked instance into a selection of every instance reachable from it through
 * edges of the model's selected connectivity, as long as the summed edge weights stay under a
 * distance budget, and publishes that set as the selection. selected stores the model in treeModel
 * before the depth-first search runs, because the search reads that field to resolve neighbour
 * ids.
 */
package simpletree.view.interaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

import simpletree.model.AbstractInstance;
import simpletree.model.Edge;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.view.ModelViewer;

/**
 * This class selects the instances within a given graph distance of the selected instance.
 *
 */
public class TreeDistanceSelection extends TreeAbstractSelection {

	/**
	 * Total edge-weight budget for one search; each edge that is followed subtracts its weight
	 * from what remains.
	 */
	private double distance = 0.30f;
	private SimpleTreeModel treeModel;

	public TreeDistanceSelection(ModelViewer viewer) {
		super(viewer);
	}

	@Override
	public void selected(ArrayList<AbstractInstance> selinst) {

		if (viewer.getModel() == null)
			return;
		
		this.treeModel = (SimpleTreeModel) viewer.getModel();
		// Selections of zero or several instances pass through unchanged; only a single pick
		// triggers the search.
		if (selinst.size() == 1) {
			selinst = selectInDistance((SimpleTreeInstance) selinst.get(0));
		}

		// The list is set as the model's selection and passed to each coordinator before observers
		// are notified.
		viewer.getModel().setSelectedInstances(selinst);
		for (int i = 0; i < viewer.getCoordinators().size(); i++)
			viewer.getCoordinators().get(i).coordinate(selinst,null);

		viewer.getModel().notifyObservers();
	}

	private ArrayList<AbstractInstance> selectInDistance(
			AbstractInstance instance) {
		SimpleTreeModel model = (SimpleTreeModel) viewer.getModel();
		SimpleTreeInstance treeInst = model.getInstanceById(instance.getId());

		List<Edge> allEdges = model.getSelectedConnectivity().getEdges();
		Set<AbstractInstance> visitedVertices = new HashSet<AbstractInstance>();
		visitedVertices.add(instance);
		
		Set<AbstractInstance> toSelect = distanceDepthSearch(allEdges,treeInst,visitedVertices,distance);
		// The picked instance is added explicitly because the search returns only neighbours.
		toSelect.add(instance);

		return new ArrayList<AbstractInstance>(toSelect);
	}

	/**
	 * Follows an edge only if its weight is strictly below the remaining budget. With distance
	 * 0.30, an edge of 0.10 and then one of 0.15 are both taken (0.15 < 0.20), leaving 0.05 for
	 * further hops. Marking each vertex as visited before recursing keeps cycles from revisiting
	 * it.
	 */
	private Set<AbstractInstance> distanceDepthSearch(List<Edge> allEdges,AbstractInstance v, Set<AbstractInstance> visitedVertices, double currDistance) {

		Set<AbstractInstance> neighborsToSelect = new HashSet<AbstractInstance>();
		List<Edge> vertexEdges = getNodeEdges(v, allEdges);
		
		for (Edge e: vertexEdges) {		
			AbstractInstance neighbor = null;
			
			// The neighbour is whichever endpoint's id differs from v's.
			if(e.getSource() != v.getId())
				neighbor = treeModel.getInstanceById(e.getSource());
			else if (e.getTarget() != v.getId())
				neighbor = treeModel.getInstanceById(e.getTarget());
			
			if (visitedVertices.contains(neighbor))
				continue;
			
			// follow the edge only while the remaining distance allows it
			if (e.getWeight() < currDistance) {
				neighborsToSelect.add(neighbor);
				visitedVertices.add(neighbor);
				neighborsToSelect.addAll(distanceDepthSearch(allEdges,neighbor,visitedVertices,currDistance - e.getWeight()));
			}
		}

		return neighborsToSelect;
	}
	
	/**
	 * Linear scan that returns every edge with the instance's id at either end.
	 */
	public List<Edge> getNodeEdges(AbstractInstance instance, List<Edge> edges) {
		List<Edge> validEdges = new ArrayList<Edge>();
		for (Edge e: edges) {
			if (e.getSource() == instance.getId() || e.getTarget() == instance.getId())
				validEdges.add(e);
		}
		return validEdges;
	}
	
	@Override
	public ImageIcon getIcon() {
		return new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/AlignRight16.gif"));
	}
	
	@Override
	public String toString() {
		return "Graph Distance Select";
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

}
