/*
 * Draws a word cloud in each cell of a Voronoi mesh built over the tree layout. build computes the
 * cells from valid vertices, then gives each cell a Group of terms. The terms are either
 * calculated from the matrix rows of the items in the cell or, when a supertree file or topic list
 * is present, taken from topics gathered from the cell's cluster instances, one at a time.
 * Gathered topics are cached per cell id in topicMap, with the shown one's index in
 * activeTopicMap, which scrollUp and scrollDown move. paint draws the mesh and groups into an
 * image kept until a setter, a scroll or build clears it.
 */
package simpletree.mesh;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import mesh2d.basic.Cell;
import mesh2d.graph.Vertex;

import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.io.topic.TreeTopic;
import simpletree.io.util.Pair;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.projectioncloud.fill.Group;
import simpletree.projectioncloud.topic.Term;

public class TreeCloud extends TreeVoronoi
{
    /**
     * Filled term group per cell id, cleared and refilled by each build and drawn by paint.
     */
    private Map<Integer,Group> cloudMap = new HashMap<Integer,Group>();
    /**
     * Index into the same cell's topicMap list; starts at 0 and is kept inside the list's size by
     * the scroll methods.
     */
    private Map<Integer,Integer> activeTopicMap = new HashMap<Integer,Integer>();
    /**
     * Topics gathered per cell id; build does not clear it, so a cell id keeps its topics and
     * active index across rebuilds.
     */
    private Map<Integer,ArrayList<CellTopic>> topicMap = new HashMap<Integer,ArrayList<CellTopic>>();
    /**
     * Upper limit on how many of a cluster's heaviest words become terms.
     */
    public int maxWordsPerCell = 10;
    /**
     * Topics looked up by id when the model has no supertree file; the supertree file's topics
     * take precedence when present.
     */
    public List<TreeTopic> treeTopics = null;

    public TreeCloud(SimpleTreeModel model)
    {
        super(model);
    }

    /**
     * Linear scan returning the first topic with the id, or null; it is reached only when
     * treeTopics is set, since build uses it only without a supertree file.
     */
    private TreeTopic getTopicById(int id)
    {
        TreeTopic topic = null;
        for(TreeTopic t : treeTopics)
        {
            if(t.id == id)
            {
                topic = t;
                break;
            }
        }
        return topic;
    }
    
    @Override
    public void build(Rectangle boundingBox)
    {
        // Dropping the cached image makes the next paint redraw with the new cells and groups.
        image = null;
        cloudMap.clear();
        this.boundingBox = boundingBox;
        List<Vertex> allVertices = graph.getVertices();
        List<Vertex> validVertices = new ArrayList<Vertex>();

        for(Vertex v : allVertices)
        {
            if( v.isValid() )
                validVertices.add(v);
        }

        // The cells are computed from valid vertices only; the full vertex list is restored
        // afterwards so the graph keeps all its vertices.
        graph.setVertices(validVertices);
        super.build(boundingBox);
        graph.setVertices(allVertices);
            
        for(int i=0; i<cellList.size(); ++i)
        {
            Cell cell = cellList.get(i);
            Group group = null;

            // Without a supertree file or topic list, terms come from the matrix rows of the ids
            // in the cell; a cell with no ids, or whose terms fail to compute, gets no group.
            if(model.getSupertreeFile() == null && treeTopics == null)
            {
                ArrayList<Integer> instancesInCell = instancesInCell(cell);
                if( instancesInCell.isEmpty() ) continue;
                group = new Group( instancesInCell );
                try
                {
                    group.calculateTerms(model.getMatrix());
                }
                catch(IOException ex)
                {
                    Logger.getLogger(TreeCloud.class.getName()).log(Level.SEVERE, null, ex);
                    continue;
                }
            }
            else
            {
                try
                {
                    ArrayList<ClusterSimpleTreeInstance> instancesInCell =
                        clusterInstancesInCell(cell);

                    if( instancesInCell.isEmpty() ) continue;

                    group = new Group(null);

                    // A cell seen before reuses its cached topics and shows the one at its active
                    // index; an empty cached list means the cell is skipped.
                    if (topicMap.containsKey(cell.getId()))
                    {
                        if (topicMap.get(cell.getId()).isEmpty()) continue;
                        int activeTopic = activeTopicMap.get(cell.getId());
                        CellTopic topic = topicMap.get(cell.getId()).get(activeTopic);
                        group.setTerms(topic.terms);
                    }
                    else
                    {
                        // First visit to this cell id: gather topics for each cluster instance in
                        // it, from the supertree file when present and from treeTopics otherwise.
                        ArrayList<CellTopic> cellTopicList = new ArrayList<CellTopic>();
                        SupertreeFile stFile = model.getSupertreeFile();

                        for(ClusterSimpleTreeInstance clusterInstance : instancesInCell)
                        {
                            ArrayList<Term> topicTerms = new ArrayList<Term>();
                            TreeTopic clusterTopic = null;
                            if( stFile != null )
                                clusterTopic = stFile.Topic.getById(clusterInstance.getId());
                            else
                                clusterTopic = getTopicById(clusterInstance.getId());
                            
                            // A cluster without a topic or a tree cluster has no words.
                            if (clusterTopic == null && clusterInstance.getTreeCluster() == null) continue;

                            List<Pair<String,Float>> clusterWords;
                            // A cluster without its own topic falls back to the words of all its
                            // subclusters merged; a subcluster without a topic adds nothing.
                            if (clusterTopic == null)
                            {
                                clusterWords = new ArrayList<Pair<String,Float>>();
                                for (TreeCluster subCluster : clusterInstance.getTreeCluster().getSubClusterList())
                                {
                                    TreeTopic subclusterTopic;
                                    if( stFile != null )
                                        subclusterTopic = stFile.Topic.getById(subCluster.getId());
                                    else
                                        subclusterTopic = getTopicById(subCluster.getId());

                                    if (subclusterTopic != null && subclusterTopic.words != null) {
                                        clusterWords.addAll(subclusterTopic.words);
                                    }
                                }
                            }
                            else
                            {
                                clusterWords = clusterTopic.words;
                            }

                            if (clusterWords != null && !clusterWords.isEmpty())
                            {
                                // Sorts by weight, highest first, in place, so when the list is
                                // the topic's own its order changes too. With maxWordsPerCell 10,
                                // a topic of 15 words gives its 10 heaviest and one of 4 gives all
                                // 4.
                                Collections.sort(clusterWords, new Comparator()
                                {
                                    @Override
                                    public int compare(Object o1, Object o2)
                                    {
                                        Pair<String,Float> p1 = (Pair<String,Float>)o1;
                                        Pair<String,Float> p2 = (Pair<String,Float>)o2;
                                        return Float.compare(p2.second,p1.second);
                                    }
                                });
                                if (clusterWords.size() > maxWordsPerCell)
                                {
                                    for (int j=0; j<maxWordsPerCell; j++)
                                    {
                                        topicTerms.add(new Term(clusterWords.get(j).first, clusterWords.get(j).second));
                                    }
                                }
                                else
                                {
                                    for (int j=0; j<clusterWords.size(); j++)
                                    {
                                        topicTerms.add(new Term(clusterWords.get(j).first, clusterWords.get(j).second));
                                    }
                                }
                                // Each cluster adds its own trimmed topic first, then one topic
                                // per subcluster with a topic. Subcluster topics are not sorted or
                                // trimmed.
                                cellTopicList.add(new CellTopic(topicTerms));

                                if (clusterInstance.getTreeCluster() != null && !clusterInstance.getTreeCluster().getSubClusterList().isEmpty())
                                {
                                    for (TreeCluster subCluster : clusterInstance.getTreeCluster().getSubClusterList())
                                    {
                                        topicTerms = new ArrayList<Term>();
                                        TreeTopic subclusterTopic = null;

                                        if( stFile != null )
                                            subclusterTopic = stFile.Topic.getById(subCluster.getId());
                                        else
                                            subclusterTopic = getTopicById(subCluster.getId());

                                        if (subclusterTopic == null) continue;
                                        for(Pair<String,Float> word : subclusterTopic.words)
                                            topicTerms.add(new Term(word.first, word.second));
                                        cellTopicList.add(new CellTopic(topicTerms));
                                    }
                                }
                            }
                        }

                        // The cell starts on its first topic; the list is cached even when empty,
                        // so later builds skip the cell without gathering again.
                        activeTopicMap.put(cell.getId(),0);
                        topicMap.put(cell.getId(), cellTopicList);

                        if (cellTopicList.isEmpty()) continue;

                        group.setTerms(cellTopicList.get(0).terms);
                    }
                }
                catch(IOException ex)
                {
                    Logger.getLogger(TreeCloud.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // Only groups with at least one term are laid out in the cell's shape and kept for
            // painting.
            if( !(group == null || group.getTerms().isEmpty()) )
            {
                group.setPolygon( cell.getShape() );
                group.fillPolygon();
                cloudMap.put(cell.getId(),group);
            }
        }
    }

    //Collects the item and medoid ids of the cluster instances inside the cell
    @Override
    protected ArrayList<Integer> instancesInCell(Cell cell)
    {
        // Invalid instances and non-cluster instances add nothing. A cluster adds its item ids and
        // then its medoid ids, so an id in both lists appears twice.
        ArrayList<Integer> intoCellList = new ArrayList<Integer>();
        for(AbstractInstance inst : model.getInstances() )
        {
            SimpleTreeInstance treeInst = (SimpleTreeInstance)inst;
            if( treeInst.isValid() )
            {
                // Positions are truncated to whole pixels before the containment test.
                if( cell.contains( (int)treeInst.getX(), (int)treeInst.getY() ) )
                {
                    if( treeInst instanceof ClusterSimpleTreeInstance)
                    {
                        Cluster nodeCluster = ((ClusterSimpleTreeInstance)treeInst).getCluster();
                        intoCellList.addAll( nodeCluster.getItemList() );
                        intoCellList.addAll( nodeCluster.getMedoidList() );
                    }
                }
            }
        }

        return intoCellList;
    }

    //Collects the cluster instances inside the cell
    protected ArrayList<ClusterSimpleTreeInstance> clusterInstancesInCell(Cell cell)
    {
        // Same filters as instancesInCell, but it keeps the cluster instances themselves instead
        // of their ids.
        ArrayList<ClusterSimpleTreeInstance> intoCellList = new ArrayList<ClusterSimpleTreeInstance>();

        for(AbstractInstance inst : model.getInstances() )
        {
            SimpleTreeInstance treeInst = (SimpleTreeInstance)inst;
            if( treeInst.isValid() )
            {
                if( cell.contains( (int)treeInst.getX(), (int)treeInst.getY() ) )
                {
                    if( treeInst instanceof ClusterSimpleTreeInstance)
                    {
                        intoCellList.add((ClusterSimpleTreeInstance)treeInst);
                    }
                }
            }
        }

        return intoCellList;
    }

    @Override
    public void setAlpha(float alpha)
    {
        // Each alpha setter clears the image so the next paint redraws with the new value.
        this.alpha = alpha;
        image = null;
    }

    @Override
    public void setBackgroundAlpha(float backgroundAlpha)
    {
        this.backgroundAlpha = backgroundAlpha;
        image = null;
    }

    @Override
    public void setEdgeAlpha(float edgeAlpha)
    {
        this.edgeAlpha = edgeAlpha;
        image = null;
    }

    @Override
    public void paint(Graphics2D g2,boolean highQualityRender)
    {
        if( image == null )
        {
            // The image takes the bounding box size from the last build, so build must run before
            // the first paint.
            image = new BufferedImage(boundingBox.width, boundingBox.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D imageGraphics = image.createGraphics();
            super.paint(imageGraphics,true);

            for(Cell cell : cellList)
            {
                Group group = cloudMap.get( cell.getId() );

                if( group != null )
                {
                    // Words in a selected cell are drawn fully opaque; all others use
                    // backgroundAlpha.
                    if( cell.isSelected() )
                        imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)1.0));
                    else
                        imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, backgroundAlpha));

                    group.draw(imageGraphics,highQualityRender);
                }
            }
        }

        g2.drawImage(image,0,0,null);
    }

    @Override
    public void scrollUp(Cell cell)
    {
        // Steps forward with wrap-around: with three topics, index 2 becomes 0. The new topic
        // reaches the cell's group on the next build, since paint only draws groups already built.
        int cellId = cell.getId();
        // A cell without gathered topics has nothing to scroll.
        if (!topicMap.containsKey(cellId) || topicMap.get(cellId).isEmpty()) return;
        int topicIndex = activeTopicMap.get(cellId);
        topicIndex++;
        topicIndex %= topicMap.get(cellId).size();
        activeTopicMap.put(cellId, topicIndex);
        image = null;
    }

    @Override
    public void scrollDown(Cell cell)
    {
        int cellId = cell.getId();
        if (!topicMap.containsKey(cellId) || topicMap.get(cellId).isEmpty()) return;
        int topicIndex = activeTopicMap.get(cellId);
        topicIndex--;
        // Steps back with wrap-around: index 0 becomes the last, 2 for three topics.
        if (topicIndex < 0) topicIndex = topicMap.get(cellId).size()-1;
        activeTopicMap.put(cellId, topicIndex);
        image = null;
    }
}
