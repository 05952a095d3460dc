package simpletree.view.interaction;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.WindowConstants;

import simpletree.model.AbstractInstance;
import simpletree.model.Connectivity;
import simpletree.model.Edge;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeConnectivity;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.util.SimpleTreeUtil;
import simpletree.view.ModelViewer;
import simpletree.view.SimpleTreeFrame;

/**
 * Branch of tree zooming
 *
 */
public class TreeBranchZoomSelection extends TreeAbstractSelection {
	
	/**
	 * Shared by all branch zoom selections, so numbering continues across every viewer and only
	 * grows.
	 */
	private static int zoomFrameCount = 1;

	/**
	 * Branch of tree zoom selection constructor
	 * @param viewer viewer
	 */
	public TreeBranchZoomSelection(ModelViewer viewer) {
		super(viewer);
	}
	
	/**
	 * Maps the layout of the child frame's instances onto the matching instances of the parent frame,
	 * then repeats this up the chain of parent frames and updates the highlight areas.
	 * @param parentFrame parent frame to update
	 * @param childFrame child frame whose layout is applied to the parent
	 */
	public static void updateParentInstancePosition(final SimpleTreeFrame parentFrame, final SimpleTreeFrame childFrame) {
		// Ends the upward walk once the root frame has been passed.
		if(parentFrame == null)
			return;
		
		final SimpleTreeModel parentModel = (SimpleTreeModel) parentFrame.getModel();
		final SimpleTreeModel childModel = (SimpleTreeModel) childFrame.getModel();
		
		// Both boxes cover the same instances, measured in the child's and the parent's
		// coordinates.
		final Rectangle thisArea = getInstancesBox(childModel.getInstances(), childModel);
		Rectangle parentArea = getInstancesBox(childModel.getInstances(), parentModel);

		// A child box with zero height divides by zero here, and a zero width or height also makes
		// newX or newY non-finite below.
		final float aspect = ((float) thisArea.width/(float) thisArea.height);
		parentArea = SimpleTreeUtil.TransformRectangle(parentArea, aspect);
		
		for(AbstractInstance ai : childModel.getInstances()) {
			final SimpleTreeInstance inst = (SimpleTreeInstance) ai;
			
			// Normalises each position to the 0..1 range of the child box, e.g. x=150 in a box at
			// x=100 with width 200 gives 0.25.
			final float newX = (inst.getX()-thisArea.x)/thisArea.width;
			final float newY = (inst.getY()-thisArea.y)/thisArea.height;
			
			// Instances are matched by id, and ones with no counterpart in the parent are skipped.
			final SimpleTreeInstance parentInstance = parentModel.getInstanceById(inst.getId());
			
			if(parentInstance != null) {
				parentInstance.setX(parentArea.width*newX+parentArea.x);
				parentInstance.setY(parentArea.height*newY+parentArea.y);
			}
		}
		
		// The parent's new layout is pushed on to its own parent before any highlights are set.
		if(parentFrame.getParentFrame() != null)
			updateParentInstancePosition(parentFrame.getParentFrame(), parentFrame);
			
		setHighlightArea(parentFrame, childFrame);
	}
	
	
	/**
	 * Highlights, in every ancestor from parentFrame up to the root, the box covered by
	 * childFrame's instances, and notifies each ancestor's observers.
	 */
	public static void setHighlightArea(final SimpleTreeFrame parentFrame, final SimpleTreeFrame childFrame) {
		if(parentFrame != null && childFrame != null)
			for(SimpleTreeFrame ancestorFrame = parentFrame; ancestorFrame != null
			; ancestorFrame = ancestorFrame.getParentFrame()) {
				
				// highlight the area covered by the child frame's instances in each ancestor frame
				Rectangle childArea = getInstancesBox(childFrame.getModel().getInstances(), (SimpleTreeModel) ancestorFrame.getModel());
				ancestorFrame.setHighlightShape(childArea);
				SimpleTreeModel parentModel = (SimpleTreeModel) ancestorFrame.getModel();
				parentModel.setChanged();
				parentModel.notifyObservers();
		}
	}
	
	/**
	 * Moves one instance's counterpart in each ancestor frame by offset, scaled from child size to
	 * the parent's box, and recurses upward with the movement actually applied.
	 */
	public static void updateParentInstancePosition(final SimpleTreeFrame parentFrame, final SimpleTreeFrame childFrame, SimpleTreeInstance instance, Point2D.Float offset) {
		if(parentFrame == null)
			return;
		
		final SimpleTreeModel parentModel = (SimpleTreeModel) parentFrame.getModel();
		final SimpleTreeModel childModel = (SimpleTreeModel) childFrame.getModel();
		final Rectangle parentArea = getInstancesBox(childModel.getInstances(), parentModel);
		final Dimension thisArea = childModel.getSize();
	
		// The child size is reduced by 30 on each axis before scaling, so a dimension of exactly
		// 30 divides by zero.
		float xScale = (float)parentArea.width/(thisArea.width-30);
		float yScale = (float)parentArea.height/(thisArea.height-30);
		
		final SimpleTreeInstance parentInstance = parentModel.getInstanceById(instance.getId());
		
		if(parentInstance == null)
			return;
		
		// remember the old position so the movement can be passed on to the next parent
		Point2D.Float newOffset = new Point2D.Float(parentInstance.getX(), parentInstance.getY());
		
		parentInstance.setX(offset.x * xScale + parentInstance.getX());
		parentInstance.setY(offset.y * yScale + parentInstance.getY());
		
		Rectangle2D childArea = getInstancesBox(childModel.getInstances(), parentModel);
		parentFrame.setHighlightShape(childArea);
		
		parentModel.setChanged();
		parentModel.notifyObservers();
		
		// The delta is taken after scaling, so each level passes on its own scaled movement.
		newOffset.x = parentInstance.getX()-newOffset.x;
		newOffset.y = parentInstance.getY()-newOffset.y;
		
		// Recursion stops at the root, where the parent frame is null.
		updateParentInstancePosition(parentFrame.getParentFrame(), parentFrame, parentInstance, newOffset);
	}
	

	/**
	 * This function gives the Rectangle dimension (in World space) of the list of instanceList in treeModel.
	 * The resulting Rectangle is in World Frame coordinates
	 * @param instanceList instance list
	 * @param treeModel tree model
	 * @return instance bounding box
	 */
	public static Rectangle getInstancesBox(ArrayList<AbstractInstance> instanceList, SimpleTreeModel treeModel) {
		// A null list gives null, while an empty list, or one with no instance found in treeModel,
		// gives a box with MAX_VALUE bounds.
		if(instanceList == null) return null;
		float minX = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		float instanceXPosition = 0;
		float instanceYPosition = 0;
		for (AbstractInstance childInstance : instanceList) {
			// Positions are read from treeModel by id, so the same list can be measured in another
			// frame's coordinates.
			SimpleTreeInstance instance = treeModel.getInstanceById(childInstance.getId()); 
			if(instance != null){

				minX = (minX > (instanceXPosition = instance.getX())) ? instanceXPosition : minX;
				maxX = (maxX < (instanceXPosition = instance.getX())) ? instanceXPosition : maxX;
				minY = (minY > (instanceYPosition = instance.getY())) ? instanceYPosition : minY;
				maxY = (maxY < (instanceYPosition = instance.getY())) ? instanceYPosition : maxY;
				
			}
		}

		// Bounds are truncated to int, so fractional positions lose up to one unit.
		return new Rectangle((int)minX, (int)minY, (int)(maxX - minX), (int)(maxY - minY));
	}
	
	/**
	 * This method creates a new model from the selected instances for the new frame.
	 * @param model model
	 * @param instances instances in model
	 * @return model
	 */
	private SimpleTreeModel getNewModel(SimpleTreeModel model, ArrayList<AbstractInstance> instances){
		SimpleTreeModel newModel = new SimpleTreeModel();
		//create new scalars
		ArrayList<Scalar> sc = new ArrayList<Scalar>();
		//for each original scalar, store min and max
		for(int i=0; i< model.getScalars().size();i++){
			Scalar scalar = new Scalar(model.getScalars().get(i).getName());
			scalar.store(model.getScalars().get(i).getMin());
			scalar.store(model.getScalars().get(i).getMax());
			sc.add(scalar);
		}
		newModel.setScalars(sc);
		// scalar comes from first frame, therefore have to create a new one here
		int pos = model.getScalars().indexOf(model.getSelectedScalar());
		// The selected scalar may not be in the model's list, and then it is copied on its own.
		if(pos == -1){
			Scalar scalar = new Scalar(model.getSelectedScalar().getName());
			scalar.store(model.getSelectedScalar().getMin());
			scalar.store(model.getSelectedScalar().getMax());
			newModel.setSelectedScalar(scalar);
		}
		else{
			newModel.setSelectedScalar(sc.get(pos));
		}
		// same labels as first frame
		newModel.setLabels(model.getLabels());
		ArrayList<AbstractInstance> inst = new ArrayList<AbstractInstance>();
		for(int i=0; i<instances.size(); i++){
			// Clones are bound to the new model so changes do not reach the source model.
			SimpleTreeInstance ti = ((SimpleTreeInstance) instances.get(i)).createClone(newModel);
			ti.setModel(newModel);
			inst.add(ti);
		}
		// matrix from viewer
		newModel.setMatrix(((SimpleTreeFrame)viewer).getMatrix());
		// new instances according to selected instances
		newModel.setInstances(inst);
		// new root
		newModel.setRoot(instances.get(0).getId());
		
		// same alpha as first frame
		newModel.setAlpha(model.getAlpha());
		// same colortable and type as first frame
		newModel.setColortable(model.getColorTable());
		newModel.setType(model.getType());
		
		// create new connectivity
		SimpleTreeConnectivity conn = model.getSelectedConnectivity() ;
		ArrayList<Edge> newEdges = new ArrayList<Edge>();
		ArrayList<Edge> edges;
		if(conn != null){
			edges= conn.getEdges();
			
			if(edges!=null){
				for(int i=0; i<edges.size(); i++){
					// Edges with either endpoint outside the selection are dropped.
					if(isInInstances(instances, edges.get(i).getSource()) &&
							isInInstances(instances, edges.get(i).getTarget())){
						newEdges.add(new Edge(edges.get(i).getSource(), edges.get(i).getTarget(), edges.get(i).getWeight()));
					}
				}
			}
		}

		// With no selected connectivity the new model has none selected either.
		SimpleTreeConnectivity newCon = (conn != null) ? new SimpleTreeConnectivity(conn.getName(),newEdges) : null;
		ArrayList<Connectivity> conns = newModel.getConnectivities();
		pos = -1;
		for(int i=0; i<model.getConnectivities().size(); i++){
			// add the not selected connectivities first
			if(!model.getConnectivities().get(i).equals(conn)){
				ArrayList<Edge> edges2 = new ArrayList<Edge>();
				for(int j=0; j<model.getConnectivities().get(i).getEdges().size(); j++){
					// Non-selected connectivities are copied without weights.
					edges2.add(new Edge(model.getConnectivities().get(i).getEdges().get(j).getSource(), model.getConnectivities().get(i).getEdges().get(j).getTarget()));
				}
				conns.add(new SimpleTreeConnectivity(model.getConnectivities().get(i).getName(), edges2));
			}else pos =i;
		}
		// selected at the right position
		if(pos!=-1){
			// The selected connectivity is put back at its original index so the order of
			// connectivities matches the source.
			if(pos == conns.size()){
				conns.add(newCon);
			}
			else {
				conns.add(pos,newCon);
			}
		}
		newModel.setSelectedConnectivity(newCon);
		// other parameters
		newModel.setInstanceSize(model.getInstanceSize());
		newModel.setImageCollectionPath(model.getImageCollectionPath());
		newModel.setClassMap(model.getClassMap());
		newModel.setMultiscaleParams(model.getMultiscaleParams());
		return newModel;
	}	
	/**
	 * this method returns true if the id appears in instances
	 */
	protected boolean isInInstances(ArrayList<AbstractInstance> instances, int id){

		for(int i=0; i<instances.size(); i++){
			if(instances.get(i).getId() == id){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void selected(ArrayList<AbstractInstance> selinst){
		if (viewer.getModel() == null)
			return;
		
		SimpleTreeModel simpleTreeModel = (SimpleTreeModel) viewer.getModel();
		ArrayList<AbstractInstance> instances = new ArrayList<AbstractInstance>();
		// A single selection zooms into the whole branch under that instance.
		if (selinst.size() == 1){
			instances = super.selectHierarchy((SimpleTreeInstance)selinst.get(0));
		}else{
			//if more than one selected, the hierarchy of each instance is not needed
			instances.addAll(selinst);
		}
		
		SimpleTreeModel newModel = getNewModel(simpleTreeModel,instances);

		if(viewer instanceof SimpleTreeFrame) {
		
			//And finally create and show a new frame for the zoomed branch
			SimpleTreeFrame treeFrame = new SimpleTreeFrame();
			treeFrame.setParentFrame((SimpleTreeFrame) viewer);
			treeFrame.setSize(600,600);
			treeFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			treeFrame.setVisible(true);
			treeFrame.setTitle(((SimpleTreeFrame)viewer).getTitle() + " (zoom" + zoomFrameCount + ")");
			zoomFrameCount++;
			// The model is set after the frame is shown.
			treeFrame.setModel(newModel);

			treeFrame.setLabelSize(((SimpleTreeFrame)viewer).getLabelSize());

			((SimpleTreeFrame)viewer).setSubFrameVariables(treeFrame);
			
			//Add the available coordinators
			if (viewer.getCoordinators()!=null)
			{
				for(int i=0;i<viewer.getCoordinators().size();i++)
				{
					treeFrame.addCoordinator(viewer.getCoordinators().get(i));
				}
			}
		}

		// Clearing the caller's list resets the current selection.
		selinst.clear();
	}

	@Override
	public String toString(){
		return "Tree Branch Zoom";
	}
	
	@Override
	public ImageIcon getIcon() {
		return new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Zoom16.gif"));
	}


}
