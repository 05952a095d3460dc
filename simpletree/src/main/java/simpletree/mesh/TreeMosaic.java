/*
 * Shows one image per cell of the Voronoi mesh over the tree layout, chosen from the instances
 * inside the cell, and lets the user step through them. build records each cell's instance ids and
 * sets its background. On a cell's first build it loads the first instance's image, and afterwards
 * it reuses the cached image. scrollUp and scrollDown move the cell's index with wrap-around, then
 * load and cache that image. Without image content in the model, only the base mesh is built.
 */
package simpletree.mesh;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mesh2d.basic.Cell;
import mesh2d.graph.Graph;

import simpletree.model.SimpleTreeModel;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.ImageContent;
import simpletree.view.ProgressDialog;

public class TreeMosaic extends TreeVoronoi
{
    /**
     * Instance ids per cell id, replaced on every build.
     */
    private final Map<Integer,List<Integer>> cellsIdsMap = new HashMap<Integer,List<Integer>>();
    /**
     * Shown position in the cell's cellsIdsMap list; set to 0 only on a cell's first build.
     */
    private final Map<Integer,Integer> activeIndexMap = new HashMap<Integer,Integer>();
    /**
     * Image last shown per cell id; a cell with an entry keeps it on later builds instead of
     * reloading.
     */
    private final Map<Integer,Image> imageMap = new HashMap<Integer,Image>();
    private ProgressDialog progressDialog;

    public TreeMosaic(SimpleTreeModel model)
    {
        super(model);
    }

    public TreeMosaic(SimpleTreeModel model, Graph g)
    {
        super(model, g);
    }

    @Override
    public void build(Rectangle boundingBox)
    {
        super.build(boundingBox);

        if( model.getContent(AbstractContent.Type.IMAGE) == null ) return;

        for(Cell cell:cellList)
        {
            int cellId = cell.getId();
            List<Integer> instancesInCell = instancesInCell(cell);
            cellsIdsMap.put(cellId, instancesInCell);

            if (!imageMap.containsKey(cellId))
            {
                activeIndexMap.put(cellId,0);
                ImageContent imageContent = (ImageContent)model.getContent(AbstractContent.Type.IMAGE);
                try
                {
                    // Loads the first instance's image. Any exception, including one from a cell
                    // with no instances, is printed and leaves no cached image, so the next build
                    // tries again.
                    Image im = imageContent.get(instancesInCell.get(0));
                    imageMap.put(cellId, im);
                    cell.setBackground(im);
                }
                catch (Exception ex)
                {
                    System.out.println("Error building Tree Mosaic!");
                    ex.printStackTrace();
                }
            }
            else
            {
                Image im = imageMap.get(cellId);
                cell.setBackground(im);
            }
        }
    }

    @Override
    public void paint(Graphics2D g2,boolean highQualityRender)
    {
        super.paint(g2, highQualityRender);
    }
    
    @Override
    public void scrollUp(Cell cell)
    {
        int cellId = cell.getId();
        // Expects build to have filled the maps for this cell. Stepping wraps: with four ids,
        // index 3 becomes 0.
        int idIndex = activeIndexMap.get(cellId);
        List<Integer> cellIds = cellsIdsMap.get(cellId);

        idIndex++;
        idIndex %= cellIds.size();

        activeIndexMap.put(cellId, idIndex);

        ImageContent imageContent = (ImageContent)model.getContent(AbstractContent.Type.IMAGE);
        try
        {
            Image activeImage = imageContent.get( cellIds.get(activeIndexMap.get(cellId)) );
            cell.setBackground(activeImage);
            imageMap.put(cell.getId(),activeImage);
        }
        catch (Exception ex)
        {
            System.err.printf("Error loading image for cell %d!\n", cell.getId() );
            ex.printStackTrace();
        }
    }
    
    @Override
    public void scrollDown(Cell cell)
    {
        int cellId = cell.getId();
        int idIndex = activeIndexMap.get(cellId);
        List<Integer> cellIds = cellsIdsMap.get(cellId);

        idIndex--;
        // Stepping back from 0 goes to the last id, 3 for a list of four.
        if( idIndex<0 ) idIndex = cellIds.size()-1;

        activeIndexMap.put(cellId, idIndex);

        try
        {
            ImageContent imageContent = (ImageContent)model.getContent(AbstractContent.Type.IMAGE);
            Image activeImage = imageContent.get( cellIds.get(activeIndexMap.get(cellId)) );
            cell.setBackground(activeImage);
            imageMap.put(cell.getId(),activeImage);
        }
        catch (Exception ex)
        {
            System.err.printf("Error loading image for cell %d!\n", cell.getId() );
            ex.printStackTrace();
        }
    }
}
