/*
 * Makes the single selected tree node the new root of the tree model. The frame and its model are
 * read each time `selected` runs; an empty selection or a selection of more than one node changes
 * nothing.
 */
package simpletree.view.interaction;

import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.view.ModelViewer;
import simpletree.view.SimpleTreeFrame;

/**
 * Alter the tree root to a select node
 */
public class ChangeRootSelection extends TreeAbstractSelection {
    
    public SimpleTreeInstance subtreeRoot = null;
    public SimpleTreeFrame frame;


    public ChangeRootSelection(ModelViewer viewer) {
        super(viewer);
        // The viewer must be a SimpleTreeFrame, because `selected` reads the tree model through
        // this frame; any other viewer fails here with a ClassCastException.
        frame = (SimpleTreeFrame) viewer;
        subtreeRoot = null;
    }

    /**
     * The selected operation for this component
     * @param selinst selected insatnces of the component
     */
    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {

        if(selinst == null || selinst.isEmpty())
            return;
        // Only one node can become the root, so a multi-node selection is ignored rather than
        // reduced to its first element.
        if(selinst.size() != 1)
            return;

        SimpleTreeModel stModel = (SimpleTreeModel) frame.getModel();



        AbstractInstance ai  =  selinst.get(0);
        // The root is changed by id through the model.
        stModel.changeRoot(ai.getId());

       
    }


    /**
     *
     * @return the icon for this component
     */
    @Override
    public ImageIcon getIcon(){

        URL ic = null;

        // Falls back to a general toolbar graphic when the project icon is not on the classpath.
        ic = getClass().getResource("/resources/root16.png");
        if(ic==null)
            ic = getClass().getResource("/toolbarButtonGraphics/general/AlignRight16.gif");

        return new ImageIcon(ic);
    }
    @Override
    public String toString(){
        return "Change Tree Root";
    }


}
