/*
 * Builds an outline polygon around a selection of tree nodes and labels it with topic terms taken
 * from the documents of its valid nodes. A single clicked node is widened to its whole subtree,
 * and nothing is drawn unless at least two nodes result. The polygon points are node positions
 * plus midpoints of edges inside the selection, computed against the model's size. The terms come
 * from `getTopic`, which builds a text corpus and sets the English stopword list before calling
 * PExTopic.
 */
package simpletree.view.interaction;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import simpletree.model.AbstractInstance;
import simpletree.model.Edge;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.textprocessing.corpus.buffer.BufferCorpus;
import simpletree.textprocessing.processing.Stopword;
import simpletree.topic.EnglishStopwordsList;
import simpletree.topic.PExTopic;
import simpletree.topic.TopicOutline;
import simpletree.util.SimpleTreeUtil;
import simpletree.view.ModelViewer;
import simpletree.view.SimpleTreeFrame;

public class TopicOutlineSelection extends TreeAbstractSelection {  

    public TopicOutlineSelection(ModelViewer viewer) {
        super(viewer);
    }

    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {

        // Returns quietly when the viewer has no model, before any cast to SimpleTreeModel.
        if( viewer.getModel() == null)
            return;
        SimpleTreeModel stModel = (SimpleTreeModel)viewer.getModel();
        

        //Single instance selected -> Select all hierarchy
        if(selinst.size() == 1){
            // A single node is replaced by its subtree, so a leaf yields a one-item list and is
            // then skipped by the size check below.
            selinst = selectHierarchy( (SimpleTreeInstance) selinst.get(0));
        }

        //2 or more items selected, perform topic analysis
        if(selinst.size() > 1){
                       

            // Padding and sampling distance match SubTreePolygonSelection.
            TopicOutline outline = new TopicOutline();
            outline.setPadding(0.06);                        
            outline.setSamplingDistance(0.01);

            
            List<Point2D> points = new ArrayList<Point2D>();
            List<Integer> nodeIds = new ArrayList<Integer>();
            for(AbstractInstance ai : selinst){
                SimpleTreeInstance stInst = (SimpleTreeInstance)ai;
                points.add(new Point2D.Double(stInst.getX(), stInst.getY()));
                nodeIds.add(stInst.getId());
            }
            //Sample existing edges
            points.addAll( sampleEdges(nodeIds) );                               

            // Unlike SubTreePolygonSelection, the outline here is sized by the model, not by the
            // view component.
            outline.compute(points, stModel.getSize());
            outline.pointsIds = nodeIds;            

            // A failure while reading documents is logged, and the outline is still shown, without
            // terms from this call.
            try {
                //Get topic instance terms
                outline.terms = getTopic(stModel, selinst);
            } catch (IOException ex) {
                Logger.getLogger(TopicOutlineSelection.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // The viewer is cast to SimpleTreeFrame, so this selection only works when attached to
            // that frame.
            SimpleTreeFrame stFrame = (SimpleTreeFrame)viewer;
            stFrame.setOutlineTopic(outline);
     
            
            // Only marks the model as changed; this method does not notify observers.
            viewer.getModel().setChanged();
            
        }


        
    }

    /**
     * Keeps only valid nodes, reads their documents in the same order as their ids, and builds a
     * corpus from both lists. It replaces the stopword list with the English list, then asks
     * PExTopic for a term-to-weight map.
     */
    private Map<String, Float> getTopic(SimpleTreeModel stModel, ArrayList<AbstractInstance> selection) throws IOException{
        ArrayList<AbstractInstance> validInstances = new ArrayList<AbstractInstance>();        
        List<Integer> validIds = new ArrayList<Integer>();

        for( AbstractInstance ai: selection){
            if( ((SimpleTreeInstance)ai).isValid()){
                validInstances.add(ai);
                validIds.add(ai.getId());
            }
        }
        
        List<String> docs = null;
        // `docs` stays null when none of the selection is valid.
        if( !validInstances.isEmpty() )
            docs = SimpleTreeUtil.getDocumentsFromInstances(stModel,  validInstances);
        

        BufferCorpus bcorpus = new BufferCorpus(docs,validIds, 1);
        
        Stopword stp = Stopword.getInstance();
        EnglishStopwordsList engStp = new EnglishStopwordsList();
        // The stopword list is replaced before the topic is created, so the English list is in
        // effect when terms are filtered.
        stp.changeStopwordList(engStp.getStopwords());

        return PExTopic.createTopic(stModel, validInstances, bcorpus);
    }
    
    /**
     * Returns the midpoint of every selected-connectivity edge whose two ends are both selected,
     * e.g. (0,0) and (2,4) give (1,2), so the outline follows internal edges.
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
     * @return the icon for this component
     */    
    @Override
    public ImageIcon getIcon(){
        return new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/About16.gif"));
    }
    @Override
    public String toString(){
        return "On-demand Topic";
    }

}
