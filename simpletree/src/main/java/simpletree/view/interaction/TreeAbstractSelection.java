/*
 * Base class for tree selections that adds the static helper `selectHierarchy`. The helper gathers
 * a node and all of its descendants in depth-first pre-order by looking each child id up in the
 * node's own model.
 */
package simpletree.view.interaction;

import java.util.ArrayList;

import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.view.ModelViewer;
import simpletree.view.selection.AbstractSelection;

public abstract class TreeAbstractSelection extends AbstractSelection{

    public TreeAbstractSelection( ModelViewer viewer){
        super(viewer);
    }

    /**
     * Returns null for a null node; otherwise returns a new list starting with `node`.
     */
    public static ArrayList<AbstractInstance> selectHierarchy(SimpleTreeInstance node){
        if(node!=null){

            ArrayList<AbstractInstance> result = new ArrayList<AbstractInstance>();
            addNode(result, node);

            return result;
        }
        return null;
    }

    /**
     * Appends `node`, then recurses into each child in child-slot order, so a parent always comes
     * before its descendants. Child ids the model cannot resolve are skipped.
     */
    public static void addNode(ArrayList<AbstractInstance> vertices, SimpleTreeInstance node){
        
        if(node!=null){
               vertices.add(node);

               if(node.hasChildren()){
                   for(int i=0;i<node.getNumChildren(); i++){
                             // Children are resolved through the node's own model, so the helper
                             // needs no viewer.
                             SimpleTreeInstance son = ((SimpleTreeModel)node.getModel()).getInstanceById(node.getChildrenId(i));
                             if(son != null)
                                addNode(vertices, son);
                   }
               }


        }

    }
    

}
