/*
 * Builds and maintains a Voronoi mesh over the instances of a tree model. modelToGraph turns the
 * model's instances into graph vertices and its selected connectivity into weighted edges.
 * updateGraph later syncs positions and selection by id and drops vertices whose instances are
 * gone, along with their edges. build hands only valid vertices to the inherited mesh builder,
 * then colors each resulting cell from the model's selected scalar and color table.
 * instancesInCell maps a cell back to instance ids and expands cluster instances into their
 * medoids.
 */
package simpletree.mesh;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import mesh2d.basic.Cell;
import mesh2d.graph.Edge;
import mesh2d.graph.Graph;
import mesh2d.graph.Vertex;
import mesh2d.graph.util.GraphFilter;
import mesh2d.voronoi.VoronoiMesh;

import simpletree.basics.color.ColorTable;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.io.cluster.TreeCluster;
import simpletree.matrix.AbstractMatrix;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.LabelContent;

public class TreeVoronoi extends VoronoiMesh
{

    /**
     * Source of instances, scalars, the color table and labels; build and instancesInCell read
     * from it, and instancesInCell may add label content to it.
     */
    protected SimpleTreeModel model;
    /**
     * Set to null by clearImage and by each of the three alpha setters.
     */
    protected BufferedImage image;
    /**
     * Records the rectangle last passed to build.
     */
    protected Rectangle boundingBox;

    public TreeVoronoi(SimpleTreeModel model)
    {
        this.model = model;
        // The graph field is inherited from the mesh base class; here it is filled from the
        // model's instances and its selected connectivity.
        graph = modelToGraph(model);
    }

    public TreeVoronoi(SimpleTreeModel model, Graph g)
    {
        this.model = model;
        // The given graph is used as is, so its vertex ids are expected to match instance ids,
        // since updateGraph looks instances up by vertex id.
        this.graph = g;
    }

    public void scaleEuclidian(int distance)
    {
        // Replaces the graph with the result of the Euclidean filter at the given distance; the
        // model is not consulted.
        graph = GraphFilter.euclidianFilter(graph , distance );
    }

    /**
     * Incremental update: vertices are matched to instances by id, so ids must stay stable between
     * the old and new model.
     */
    public void updateGraph(SimpleTreeModel treeModel)
    {
        // With no graph yet, a full rebuild is done and the new model is adopted.
        if(graph == null)
        {
            graph = modelToGraph(treeModel);
            model = treeModel;
            return;
        }

        // Vertices are collected first and removed after the loop, because removing from the
        // vertex list while iterating it can throw a ConcurrentModificationException.
        Set<Vertex> toRemove = new HashSet<Vertex>();
        for(Vertex v : graph.getVertices())
        {
            SimpleTreeInstance inst = treeModel.getInstanceById(v.getId());
            if(inst != null)
            {
                v.setX(inst.getX());
                v.setY(inst.getY());
                // Only position and selection are copied; the valid flag set by modelToGraph is
                // kept.
                v.setSelected(inst.isSelected());
            }
            else
            {
                toRemove.add(v);
            }
        }
        if(!toRemove.isEmpty())
        {
            // Edges touching a removed vertex are also dropped so no edge points outside the
            // graph. Example: removing vertex 4 drops edges 2-4 and 4-9 but keeps 2-9.
            graph.getVertices().removeAll(toRemove);
            Set<Edge> toRemoveEdge = new HashSet<Edge>();
            for(Edge e : this.graph.getEdges())
            {
                if(toRemove.contains(e.getSource()) || toRemove.contains(e.getTarget()))
                {
                    toRemoveEdge.add(e);
                }
            }
            graph.getEdges().removeAll(toRemoveEdge);
        }
    }

    public void clearImage()
    {
        image = null;
    }

    /**
     * Each instance becomes a vertex with the same id, position, valid and selected flags, and
     * each edge of the selected connectivity becomes a graph edge with the same weight. Every
     * instance must be a SimpleTreeInstance, or the cast throws.
     */
    public static final Graph modelToGraph(SimpleTreeModel treeModel)
    {
        List<Vertex> pointList = new ArrayList<Vertex>();

        for(AbstractInstance abInstance : treeModel.getInstances())
        {
//          cast to process same instance type
            SimpleTreeInstance treeInstance = (SimpleTreeInstance) abInstance;
            Vertex v = new Vertex(treeInstance.getId(), treeInstance.getX(), treeInstance.getY());
            v.setValid(treeInstance.isValid());
            v.setSelected(treeInstance.isSelected());
            pointList.add(v);
        }

        Graph newGraph = new Graph();
        newGraph.setVertices(pointList);

        float maxEdgeWeight = Float.MIN_VALUE;

//      Puts Model edges into graph
        for(simpletree.model.Edge e : treeModel.getSelectedConnectivity().getEdges())
        {
            // Endpoints are found by instance id, so the connectivity's edge ids must refer to
            // instances of the same model.
            Vertex src = newGraph.getVertexById(e.getSource());
            Vertex tgt = newGraph.getVertexById(e.getTarget());

            Edge newEdge = new Edge(src, tgt, e.getWeight());
            newGraph.addEdge(newEdge);

            if(e.getWeight() > maxEdgeWeight)
            {
                maxEdgeWeight = e.getWeight();
            }
        }

        return newGraph;
    }

    /**
     * Gets a list with instances from a given cell
     */
    protected ArrayList<Integer> instancesInCell(Cell cell)
    {
        ArrayList<Integer> intoCellList = new ArrayList<Integer>();

        // Only valid instances whose position, truncated to int, falls inside the cell count.
        // Plain instances add their own id, while cluster instances add their medoids' ids
        // instead, so one cell can yield more ids than it holds instances.
        for(AbstractInstance inst: model.getInstances())
        {
            SimpleTreeInstance treeInst = (SimpleTreeInstance) inst;

            if(treeInst.isValid() && cell.contains((int) treeInst.getX(), (int) treeInst.getY()))
            {
                if(treeInst instanceof ClusterSimpleTreeInstance)
                {
                    // A multiscale cluster stores its medoids as matrix row indices, which
                    // getInstanceIds turns into instance ids.
                    AbstractMatrix matrix = model.getMatrix();
                    Cluster nodeCluster = ( (ClusterSimpleTreeInstance) treeInst).getCluster();
                    if(nodeCluster != null)
                    {
                        intoCellList.addAll(getInstanceIds(nodeCluster.getMedoidList(), matrix));
                    }
                    else
                    {
                        // Without a multiscale cluster, the tree cluster's medoid list is used,
                        // and its entries are added directly with no matrix lookup.
                        TreeCluster treeCluster = ( (ClusterSimpleTreeInstance) treeInst).getTreeCluster();
                        
                        //Single-medoid cluster of a supertree file: load the instance's own cluster and its labels
                        if(treeCluster.getMedoidList().size() == 1 && model.getSupertreeFile() != null)
                        {
                            TreeCluster instanceCluster = null;
                            try
                            {
                                // Loads the cluster stored for this instance's id. On an
                                // IOException the error is logged and the instance's own tree
                                // cluster is kept.
                                instanceCluster = model.getSupertreeFile().Cluster.load(treeInst.getId());
                            }
                            catch(IOException ex)
                            {
                                Logger.getLogger(TreeVoronoi.class.getName()).log(Level.SEVERE, null, ex);
                            }

                            if(instanceCluster != null)
                            {
                                // From here on, the loaded cluster replaces the instance's
                                // cluster, so its medoids are the ones labelled and added.
                                treeCluster = instanceCluster;

                                LabelContent modelLabels = (LabelContent) model.getContent(AbstractContent.Type.LABEL);
                                //Create a label content from the supertree file labels, if there is no label content yet
                                if(modelLabels == null && model.getSupertreeFile().Label.hasLabels())
                                {
                                    // If the label file cannot be read, the label content starts
                                    // empty and the medoids' ids are still added below.
                                    List<String> labels = new ArrayList<String>();
                                    try
                                    {
                                        labels = model.getSupertreeFile().Label.getLabels();
                                    }
                                    catch(IOException ex)
                                    {
                                        Logger.getLogger(TreeVoronoi.class.getName()).log(Level.SEVERE, null, ex);
                                    }

                                    // Labels are keyed by list position: a list of "a" and "b"
                                    // gives 0 for "a" and 1 for "b".
                                    HashMap<Integer,String> labelMap = new HashMap<Integer,String>();
                                    for(int i = 0; i < labels.size(); i++)
                                        labelMap.put(i, labels.get(i));

                                    modelLabels = new LabelContent();
                                    modelLabels.setMap(labelMap);
                                    model.addContent(modelLabels);
                                }

                                for (int medoidValue : treeCluster.getMedoidList())
                                {
                                    try
                                    {
                                        // Each medoid's label is written into the model's map by
                                        // medoid id, so the image content finds the medoid's image.
                                        // A failed read is logged and that medoid is skipped.
                                        // Without label content there is no map to write to.
                                        if(modelLabels != null)
                                            modelLabels.getMap().put(medoidValue, model.getSupertreeFile().Label.getById(medoidValue));
                                    }
                                    catch (IOException ex)
                                    {
                                        Logger.getLogger(TreeVoronoi.class.getName()).log(Level.SEVERE, null, ex);
                                    }
                                }
                            }
                        }
                        // Runs whether or not the supertree branch replaced treeCluster.
                        intoCellList.addAll(treeCluster.getMedoidList());
                    }
                }
                else
                {
                    intoCellList.add(treeInst.getId());
                }
            }
        }

        return intoCellList;
    }

    /**
     * Maps each matrix row index to the id of that row, keeping order. For rows 3 and 7 it returns
     * the ids of rows 3 and 7.
     */
    protected List<Integer> getInstanceIds(List<Integer> elements, AbstractMatrix matrix)
    {
        List<Integer> elementsIds = new ArrayList<Integer>();
        for(Integer medoidRow: elements)
        {
            elementsIds.add(matrix.getRow(medoidRow).getId());
        }
        return elementsIds;
    }

    @Override
    public void build(Rectangle boundingBox)
    {
        // Only valid vertices reach the base build, because the graph's vertex list is swapped
        // around the call. The full list is restored afterwards, so invalid vertices stay in the
        // graph for updateGraph.
        List<Vertex> allVertices = graph.getVertices();
        List<Vertex> validVertices = new ArrayList<Vertex>(); 
        this.boundingBox = boundingBox;

        for (Vertex v : allVertices)
        {
            if (v.isValid())
            {
                validVertices.add(v);
            }
        }

        graph.setVertices(validVertices);
        super.build(boundingBox);
        graph.setVertices(allVertices);
        
        // Cell Colors 
        ColorTable colorTable = model.getColorTable();
        Scalar scalar = model.getSelectedScalar();
        
        // Each cell's id is used to look up its instance, so cell ids must equal instance ids in
        // the model. The cell takes its color from the selected scalar and copies the instance's
        // selection.
        for (Cell cell : cellList)
        {
            SimpleTreeInstance instance = model.getInstanceById(cell.getId());
            Color cellColor = getCellColor(instance.getScalarValue(scalar), scalar, colorTable);
            cell.setColor(cellColor);
            
            cell.setSelected(instance.isSelected());
        }
    }

    public void setAlpha(float alpha)
    {
        // Writes the inherited alpha field and clears image, as the two setters below also do for
        // their fields.
        this.alpha = alpha;
        image = null;
    }

    public void setBackgroundAlpha(float backgroundAlpha)
    {
        this.backgroundAlpha = backgroundAlpha;
        image = null;
    }

    public void setEdgeAlpha(float edgeAlpha)
    {
        this.edgeAlpha = edgeAlpha;
        image = null;
    }

    @Override
    public void paint(Graphics2D g2, boolean highQualityRender)
    {
        super.paint(g2, highQualityRender);
    }

    /**
     * Values are brought into 0..1 before the lookup. If the scalar's range already lies inside
     * [0, 1] the raw value is used; otherwise it is normalized by min and max. Example: min 2, max
     * 10 and value 6 give (6 - 2) / 8 = 0.5. With a null scalar the lookup uses 0.
     */
    protected Color getCellColor(float scalarValue, Scalar scalar, ColorTable colortable)
    {
        float value = 0.0f;
        if (scalar != null)
        {
            if((scalar.getMin() >= 0.0f) && (scalar.getMax() <= 1.0f))
            {
                value = scalarValue;
            }
            else
            {
                value = (scalarValue - scalar.getMin()) / (scalar.getMax() - scalar.getMin());
            }
        }
        return colortable.getColor(value);
    }

    /**
     * Scroll hooks that do nothing in this mesh.
     */
    public void scrollUp(Cell cell)
    {
    }

    public void scrollDown(Cell cell)
    {
    }    
}
