/*
 * Opens a table window showing the matrix rows of the selected tree nodes, then makes those nodes
 * the model's selection. `selected` first checks that the frame has both a model and a matrix. It
 * widens a single selected node to that node and all its descendants. It then builds a new matrix
 * of the same type holding cloned rows for every selected id found in the source matrix. That
 * matrix is handed to a new MatrixView. Clone and I/O failures are logged, and no window is shown.
 */
package simpletree.view.interaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.model.AbstractInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.view.ModelViewer;
import simpletree.view.SimpleTreeFrame;
import simpletree.view.forms.MatrixView;

public class MatrixViewSelection extends TreeAbstractSelection {

    private SimpleTreeFrame frame;

    public MatrixViewSelection(ModelViewer viewer) {
        super(viewer);
        frame = (SimpleTreeFrame)viewer;
    }

    @Override
    public void selected(ArrayList<AbstractInstance> selinst) {

        // Without a matrix there is nothing to show, so the user gets an error dialog and the
        // action stops.
        if(frame.getModel() == null || frame.getMatrix() == null ){
            JOptionPane.showMessageDialog(frame,
                        "You must first provide a matrix to the view componet",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if( viewer.getModel() == null)
            return;

        //Single instance selected -> Select all hierarchy
        if(selinst.size() == 1){
            // A single clicked node stands for its whole subtree, e.g. a node with two leaf
            // children yields a list of three instances.
            selinst = selectHierarchy( (SimpleTreeInstance) selinst.get(0));
        }
        
        AbstractMatrix matrix = frame.getMatrix();

        try {
            // Any exception thrown while building the sub-matrix skips both the window and the
            // change of selection below.
            AbstractMatrix newMatrix = this.getSubMatrix(matrix, selinst);
            MatrixView sMatrix = new MatrixView(frame);

            sMatrix.refreshTableData(newMatrix);
            
            sMatrix.setVisible(true);
            
            //Change to all selected instances
            frame.getModel().setSelectedInstances(selinst);

        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(MatrixViewSelection.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MatrixViewSelection.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        

    }

    /**
     * Builds a matrix of the same class as `matrix` holding one cloned row per selected instance
     * whose id is in the matrix. Rows keep the order of `selinst`, and ids not in the matrix are
     * skipped without error. For example, selecting ids 7 and 3 where the matrix ids are [3, 5, 7]
     * gives rows 2 and 0 in that order, with labels taken from the same indexes.
     */
    private AbstractMatrix getSubMatrix(AbstractMatrix matrix, ArrayList<AbstractInstance> selinst)
            throws CloneNotSupportedException, IOException {
        ArrayList<String> labels  = new ArrayList<String>();

        AbstractMatrix newMatrix = MatrixFactory.getInstance(matrix.getClass());
        
        String label;
        AbstractVector vector;

        for (AbstractInstance instance : selinst) {
            int id = instance.getId();
            
            // The matrix ids list maps an instance id to its row index; tree nodes with no matrix
            // row, such as internal nodes, give -1.
            int instanceIndex = matrix.getIds().indexOf(id);
            
            if(instanceIndex != -1){
                label = matrix.getLabels().get(instanceIndex);
                labels.add(label);

                // Rows are cloned so the sub-matrix cannot change the frame's matrix through
                // shared vectors.
                vector = (AbstractVector) matrix.getRow(instanceIndex).clone();
                newMatrix.addRow(vector);
            }

        }

        // Labels are set after all rows are added so they line up one-to-one with the rows; the
        // column attributes are reused from the source matrix.
        newMatrix.setLabels(labels);
        newMatrix.setAttributes(matrix.getAttributes());

        return newMatrix;
    }

    /**
     * 
     * @return the icon for this component
     */
    @Override
    public ImageIcon getIcon(){
        return new ImageIcon(getClass().getResource("/resources/Table16.png"));
    }

    @Override
    public String toString(){
        return "Attributes Visualization";
    }

    
}
