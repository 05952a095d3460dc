/*
 * Draws an outline polygon around the selected nodes, or around the whole subtree of a single
 * clicked node, and hands it to the frame. Each node's position, plus the midpoint of every edge
 * joining two selected nodes, feeds TopicOutline.compute with the view's size. The outline keeps
 * the node ids, and the nodes are flagged as selected.
 */
package simpletree.view.interaction;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import simpletree.model.AbstractInstance;
import simpletree.model.Edge;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.topic.TopicOutline;
import simpletree.view.ModelViewer;
import simpletree.view.SimpleTreeFrame;

/**
 * Highlight a subtree with an outline polygon
 */
public class SubTreePolygonSelection extends TreeAbstractSelection {

    public SimpleTreeInstance subtreeRoot = null;
    public SimpleTreeFrame frame;


    public SubTreePolygonSelection(ModelViewer viewer) {
        super(viewer);
        frame = (SimpleTreeFrame) viewer;
        subtreeRoot = null;
    }

    /**
     * The selected operation for this component
     * @param selinst selected insatnces of the component
     */
    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {

        // Padding and sampling distance are the same values TopicOutlineSelection uses, so both
        // kinds of outline look alike.
        TopicOutline outline = new TopicOutline();
        outline.setPadding(0.06);
        outline.setSamplingDistance(0.01);

        // A single node expands to itself and all its descendants; larger selections are used as
        // given.
        if (selinst.size() == 1) {
            selinst = selectHierarchy((SimpleTreeInstance) selinst.get(0));
        }

        List<Point2D> points = new ArrayList<Point2D>();
        List<Integer> nodeIds = new ArrayList<Integer>();
        
        for (AbstractInstance ai : selinst) {
            SimpleTreeInstance stInst = (SimpleTreeInstance) ai;
            // Each node used for the polygon is also marked selected, so the subtree shows
            // highlighted.
            stInst.setSelected(true);
            points.add(new Point2D.Double(stInst.getX(), stInst.getY()));
            nodeIds.add(stInst.getId());
        }

        //Sample existing edges
        points.addAll(sampleEdges(nodeIds));

        // The outline is computed against the view component's size.
        outline.compute(points, frame.getView().getSize());
        outline.pointsIds = nodeIds;

        SimpleTreeFrame stFrame = (SimpleTreeFrame) viewer;
        stFrame.setOutlineTopic(outline);

        // Only marks the model as changed; this method does not call notifyObservers itself.
        viewer.getModel().setChanged();
    }

    /**
     * Returns one midpoint for every edge of the selected connectivity whose two ends are both in
     * `nodeIds`, e.g. nodes at (0,0) and (2,4) give (1,2). These extra points keep the polygon
     * around the drawn edges and not just the node positions.
     */
    private List<Point2D> sampleEdges(List<Integer> nodeIds){
        List<Point2D> points = new ArrayList<Point2D>();

        SimpleTreeModel stModel = (SimpleTreeModel) viewer.getModel();
        for (Edge e : stModel.getSelectedConnectivity().getEdges()) {

            if (nodeIds.contains(e.getSource()) && nodeIds.contains(e.getTarget())) {

                SimpleTreeInstance srcInst = stModel.getInstanceById(e.getSource());
                SimpleTreeInstance tgtInst = stModel.getInstanceById(e.getTarget());

                points.add(new Point2D.Float(
                        (srcInst.getX() + tgtInst.getX()) / 2,
                        (srcInst.getY() + tgtInst.getY()) / 2));
            }

        }
        
        return points;
    }

    /**
     *
     * @return the icon for this component
     */
    @Override
    public ImageIcon getIcon(){
        return new ImageIcon(getClass().getResource("/resources/pie16.png"));
    }

    @Override
    public String toString(){
        return "SubTree polygon";
    }

   
}
