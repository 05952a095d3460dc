/*
 * Selects the tree neighborhood of one clicked node and passes it to every coordinator, then
 * notifies observers. The neighborhood holds every node reachable within `neighborsToSelect` edges
 * by climbing to an ancestor and then descending. The ancestor at distance d is expanded down
 * through levels - d generations, and the node itself through the full count. The shared sets
 * `neighborsSet` and `borderSet` are rebuilt at the start of each query. The recursive helpers
 * fill them, so they must be called only through `getNodeNeighbors`. Selections of more than one
 * node are ignored.
 */
package simpletree.view.interaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.view.ModelViewer;

public class NodeNeighborsSelection extends TreeAbstractSelection {

    /**
     * Nodes already in the neighborhood for the current query; the helpers check it to avoid
     * descending into a subtree twice.
     */
    private HashSet<SimpleTreeInstance> neighborsSet;
    /**
     * Nodes just outside the neighborhood: the parent above the highest climbed ancestor, and the
     * children of nodes reached at the depth limit.
     */
    private HashSet<SimpleTreeInstance> borderSet;
    private SimpleTreeModel model;

    /**
     * Used as the number of tree levels to climb and descend, not as a count of nodes.
     */
    private int neighborsToSelect = 12;

    public NodeNeighborsSelection(ModelViewer viewer) {
        super(viewer);
    }

    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {

        //Single instance selected -> Select its neighborhood
        if(selinst.size() == 1){
            // The model must be set before the helpers run, since each of them looks nodes up
            // through this field.
            model = (SimpleTreeModel)viewer.getModel();

            SimpleTreeInstance treeInstance = (SimpleTreeInstance)selinst.get(0);

            ArrayList<AbstractInstance> nodeNeighbors = getNodeNeighbors(treeInstance, getNeighborsToSelect());
            viewer.getModel().setSelectedInstances(nodeNeighbors);

            // Each coordinator receives the same neighborhood list, so linked views show the same
            // selection.
            for (int i = 0; i < viewer.getCoordinators().size(); i++) {
                viewer.getCoordinators().get(i).coordinate(nodeNeighbors, null);
            }
            viewer.getModel().notifyObservers();

        }
        
    }


    /**
     * Returns up to `levels` ancestors, nearest first, stopping early at the root. With levels 2
     * and a chain root → a → b → node, it returns [b, a] and adds root to the border set.
     */
    private List<SimpleTreeInstance> getNodeParents(SimpleTreeInstance node, int levels){
         List<SimpleTreeInstance> parentList = new LinkedList<SimpleTreeInstance>();

         for(int i = 0; i < levels; i++){
            SimpleTreeInstance parent = model.getInstanceById(node.getParent());
            if (parent == null)
                break;
            parentList.add(parent);
            node = parent;
         }
         
         //If the last node has parent, then put it also in the border set
         if (model.getInstanceById(node.getParent()) != null )
             borderSet.add(model.getInstanceById(node.getParent()));
         
         return parentList;
    }

    private ArrayList<SimpleTreeInstance> getNodeChildren(SimpleTreeInstance node, int levels){
        ArrayList<SimpleTreeInstance> childList = new ArrayList<SimpleTreeInstance>();
        // A leaf or a negative depth yields an empty list; ancestors that run past the depth
        // budget reach this case.
        if (node.hasChildren() == false || levels < 0)
            return new ArrayList<SimpleTreeInstance>();

        int childId;
        SimpleTreeInstance child;
        // Each unseen child is added to the set and its own children are collected with one level
        // less. The set check skips the branch already covered from a closer starting node, such
        // as the clicked node when its parent is expanded.
        if (levels > 0 )
        {
            for (int i = 0; i < node.getNumChildren(); i++ ){
                childId = node.getChildrenId(i);

                if (childId != -1){
                    child = model.getInstanceById(childId);

                    if(neighborsSet.contains(child) == false) {
                        neighborsSet.add(child);

                        childList.add(child);
                        childList.addAll(getNodeChildren(child, levels -1));
                    }
                }
            }
        }
        // At depth zero the children are not included but recorded as border nodes; child ids of
        // -1 mean an empty slot and are skipped.
        if (levels == 0)
        {
            for (int i = 0; i < node.getNumChildren(); i++ ){
                childId = node.getChildrenId(i);

                if (childId != -1){
                    child = model.getInstanceById(childId);
                    //If the last node has child, then put it also in the border set
                    borderSet.add(child);
                }
            }
        }

        return childList;
    }
    
    /**
     * Resets the shared sets, then expands the ancestors with shrinking depth and finally the node
     * itself. With levels 2, the parent's other children are kept, but not their children.
     */
    private ArrayList<AbstractInstance> getNodeNeighbors(SimpleTreeInstance node, int levels){
        neighborsSet = new HashSet<SimpleTreeInstance>();
        borderSet=new HashSet<SimpleTreeInstance>();

        neighborsSet.add(node);

        List<SimpleTreeInstance> parentList = getNodeParents(node, levels);
        int currentLevel = levels - 1;

        for (SimpleTreeInstance parent: parentList ){
            neighborsSet.add(parent);

            neighborsSet.addAll(getNodeChildren(parent, currentLevel--));
        }

        neighborsSet.addAll(getNodeChildren(node, levels ));
        // The result comes from a HashSet, so its order is not the tree order.
        return new ArrayList<>(neighborsSet);
    }
    
    /**
     * 
     * @return the icon for this component
     */
    @Override
    public ImageIcon getIcon(){
        return new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/AlignRight16.gif"));
    }

    @Override
    public String toString(){
        return "Node Neighbors Selection";
    }

    /**
     * @return the neighborsToSelect
     */
    public int getNeighborsToSelect() {
        return neighborsToSelect;
    }

    /**
     * @param neighborsToSelect the neighborsToSelect to set
     */
    public void setNeighborsToSelect(int neighborsToSelect) {
        this.neighborsToSelect = neighborsToSelect;
    }

}
