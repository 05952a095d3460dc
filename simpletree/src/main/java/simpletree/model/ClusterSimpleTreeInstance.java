/*
 * Represents a tree model instance that stands for a cluster. Depending on the constructor used,
 * it holds a SimpleTree, a multiscale Cluster or a TreeCluster, plus a level height and a
 * manual-creation flag. In the model's image mode, draw renders the image of the medoid found
 * through getMedoidId. Otherwise it draws a filled circle whose look depends on validity,
 * selection and manual creation. isInside hit-tests with the valid circle's radius, and
 * createClone copies position, flags and cluster references into a new instance of the given
 * model.
 */
package simpletree.model;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import simpletree.basics.ClusterContentSimpleTree;
import simpletree.basics.ContentSimpleTree;
import simpletree.basics.SimpleTree;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.io.cluster.TreeCluster;

public class ClusterSimpleTreeInstance extends SimpleTreeInstance
{
    private SimpleTree clusterTree;
    private Cluster cluster;
    private TreeCluster treeCluster;
    
    /**
     * Only the selected scalar's value is set explicitly; the scalars list is shallow-copied.
     */
    @Override
    public ClusterSimpleTreeInstance createClone(SimpleTreeModel model)
    {
      Scalar selscalar = model.getSelectedScalar();  
      // The clone starts at the origin with this id and valid flag, and the setters below copy the
      // rest. Cluster, tree and fdata references are shared, not copied.
      ClusterSimpleTreeInstance ins = new ClusterSimpleTreeInstance(model, id, isValid());
        ins.setColor(getColor());
        ins.setParent(getParent());
        ins.setScalarValue(selscalar, getScalarValue(selscalar));
        ins.setSelected(isSelected());
        ins.setShowLabel(isShowLabel());
        ins.setSizeFactor(getSizeFactor());
        ins.setX(getX());
        ins.setY(getY());

       
        ins.fdata = fdata;
        // A new list holding the same Scalar objects, so adding to one instance's list leaves the
        // other's alone.
        ins.scalars = new ArrayList<Scalar>();
        for (int i=0; i<scalars.size(); i++)
          ins.scalars.add(scalars.get(i));
        
        ins.setChildren(copyChildren());
        ins.setParent(getParent());
        ins.setClusterTree(clusterTree);
        ins.setCluster(cluster);
        ins.setTreeCluster(treeCluster);
        ins.setLevelHeight(levelHeight);
        ins.manuallyCreated = manuallyCreated;
        return ins;
    }

    
    /**
     * When true, a valid instance is filled white in circle mode instead of with its color.
     */
    public boolean manuallyCreated = false;
    /**
     * Copied by createClone; read and written here only through its accessors.
     */
    private int levelHeight = 0;

    /**
     * Each of the three cluster kinds has its own constructor, and the other two stay null.
     */
    public ClusterSimpleTreeInstance(SimpleTreeModel model, int id, float x, float y, boolean valid, SimpleTree clusterTree)
    {
        super(model, id, x, y, valid);
        this.clusterTree = clusterTree;
    }

    public ClusterSimpleTreeInstance(SimpleTreeModel model, Cluster cluster, int id, float x, float y, boolean valid)
    {
        super(model, id, x, y, valid);
        this.cluster = cluster;
    }
    public ClusterSimpleTreeInstance(SimpleTreeModel model, TreeCluster treeCluster, int id, float x, float y, boolean valid)
    {
        super(model, id, x, y, valid);
        this.treeCluster = treeCluster;
    }

    public ClusterSimpleTreeInstance(SimpleTreeModel model, int id, boolean valid)
    {
        // Places the instance at the origin with no cluster tree.
        this(model, id, 0.0f, 0.0f, valid, null);
    }

    public ClusterSimpleTreeInstance(SimpleTreeModel model, int id)
    {
        // Like the constructor above but always invalid, so in circle mode draw shows it as the
        // small white circle.
        this(model, id, 0.0f, 0.0f, false, null);
    }

    @Override
    public String toString()
    {
        return "Node Id: " + Integer.toString(id);
    }

    @Override
    public boolean isInside(int x, int y)
    {
        SimpleTreeModel tmodel = (SimpleTreeModel) this.model;
        // Hit test on a circle whose radius is twice the model's instance size, matching the
        // circle draw paints for valid instances. Example: size 3 gives radius 6, so a click at
        // (14, 14) hits an instance at (10, 10), about 5.66 away.
        return (Math.sqrt(Math.pow(x - this.x, 2) + Math.pow(y - this.y, 2)) <= tmodel.getInstanceSize() * 2 );
    }

    @Override
    public void draw(Graphics2D g2, boolean highquality)
    {
        SimpleTreeModel tmodel = (SimpleTreeModel) this.model;
        Rectangle boundingBox = new Rectangle(tmodel.getSize());
        
        if (highquality)
        {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        // Clamps the draw position into the model's area. A coordinate at or below 0 becomes 1,
        // and one at or past the width becomes width - 1. With width 800, x = -5 gives 1, x = 900
        // gives 799 and x = 400 stays 400.
        int clampedX = ((int) this.x <= 0 ? 1 : ((int) this.x < (int) boundingBox.getWidth() ? (int) this.x : (int) boundingBox.getWidth() - 1));
        int clampedY = ((int) this.y <= 0 ? 1 : ((int) this.y < (int) boundingBox.getHeight() ? (int) this.y : (int) boundingBox.getHeight() - 1));        
        
        int inssize = tmodel.getInstanceSize() * 2;
        
        float alpha = tmodel.getAlpha();
        // Model transparency applies only while some instance is selected and noAlpha is off;
        // otherwise everything is drawn opaque.
        if(tmodel.getSelectedInstances() == null || tmodel.getSelectedInstances().isEmpty() || tmodel.isNoAlpha())
        {
            alpha = 1.0f;
        }
        
        if(tmodel.isDrawAsImage())
        {
            if(tmodel.getImages() != null)
            {
                // Images are looked up by medoid id, and when no image is stored under that id
                // nothing is drawn.
                Image rimg = tmodel.getImages().get(getMedoidId());
                if(rimg != null)
                {
                    int imgSize = tmodel.getImagesSize();
                    // Scaled to a square ten times the model's image size setting, then centered
                    // on the clamped position.
                    Image img = rimg.getScaledInstance(imgSize * 10, imgSize * 10, Image.SCALE_DEFAULT);
                    int w = img.getWidth(null);
                    int h = img.getHeight(null);

                    g2.drawImage(img, clampedX - w / 2, clampedY - h / 2, null);

                    if(tmodel.isDrawImageFrame())
                    {
                        //Draw an indicative color frame around the image
                        g2.setStroke(new BasicStroke(3.0f));

                        g2.setColor(getColor());
                        g2.drawRect(clampedX - w / 2 - 2, clampedY - h / 2 - 2, w + 3, h + 3);                        
                        g2.setStroke(new BasicStroke(1.0f));
                    }
                    
                    if(selected)
                    {
                        g2.setStroke(new BasicStroke(2.0f));
                        
                        g2.setColor(Color.RED);
                        // The selection box uses the unclamped position.
                        g2.drawRect((int)x - w / 2, (int)y - h / 2, w, h);
                        
                        g2.setStroke(new BasicStroke(1.0f));

                    }
                }
            }
        }
        else
        {
            // Selected and invalid instances are always drawn opaque.
            if (selected || !isValid())
            {
                alpha = 1.0f;
            }

            if (isValid())
            {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                if (manuallyCreated)
                {
                    g2.setColor(Color.WHITE);
                }
                else
                {
                    g2.setColor(this.color);
                }
                g2.fillOval(clampedX - inssize, clampedY - inssize,
                        inssize * 2, inssize * 2);
                g2.setColor(Color.BLACK);
                g2.drawOval(clampedX - inssize, clampedY - inssize,
                        inssize * 2, inssize * 2);
            }
            else
            {
                // Invalid instances get half the radius and are white with a gray outline: with
                // instance size 3 the circle is 6 wide instead of 12.
                inssize = inssize / 2;
                g2.setColor(Color.WHITE);
                g2.fillOval(clampedX - inssize, clampedY - inssize,
                        inssize * 2, inssize * 2);
                g2.setColor(Color.GRAY);
                g2.drawOval(clampedX - inssize, clampedY - inssize,
                        inssize * 2, inssize * 2);
            }

            g2.setStroke(new BasicStroke(1.0f));
            // Restores a thin stroke and an opaque composite so later drawing on the same
            // Graphics2D is not faded.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }
    }

    @Override
    public void draw(BufferedImage image, boolean highquality)
    {
        // Draws through a new Graphics2D for the image and disposes it afterwards.
        Graphics2D g2 = (Graphics2D) image.getGraphics();
        draw(g2, highquality);
        g2.dispose();
    }

    public SimpleTree getClusterTree()
    {
        return clusterTree;
    }
    
    public Cluster getCluster()
    {
        return cluster;
    }

    public int getLevelHeight()
    {
        return levelHeight;
    }

    public void setLevelHeight(int levelHeight)
    {
        this.levelHeight = levelHeight;
    }
    
    private int searchMedoidId(ContentSimpleTree node, SimpleTree nodeClusterTree)
    {
        if(node instanceof ClusterContentSimpleTree)
        {
            SimpleTree newClusterTree = ((ClusterContentSimpleTree) node).getTree();
            return searchMedoidId(newClusterTree.getNodeById(newClusterTree.getRootId()), newClusterTree);
        }
        else if(!node.isValid())
        {
            return searchMedoidId(nodeClusterTree.getNodeById(node.getChildrenId(0)), nodeClusterTree);
        }
        else
        {
            return node.getId();
        }
    }
    
    public int getMedoidId()
    {
        // medoidId is assigned only when a multiscale cluster and a matrix exist, taking the id of
        // the first medoid's matrix row. In every other case -1 is returned.
        int medoidId = -1;

        if(cluster != null && ((SimpleTreeModel)model).getMatrix() != null)
        {
            int matrixRow = cluster.getMedoidList().get(0);
            medoidId = ((SimpleTreeModel)model).getMatrix().getRow(matrixRow).getId();
        }
        else if(treeCluster != null)
        {
            int medoid = treeCluster.getMedoidList().get(0);
        }

        return medoidId; 
    }

    /**
     * Variant without a model argument; otherwise it is like the first constructor.
     */
    public ClusterSimpleTreeInstance(int id, float x, float y, boolean valid, SimpleTree clusterTree)
    {
        super(id, x, y, valid);
        this.clusterTree = clusterTree;
    }    

    public void setCluster(Cluster cluster)
    {
        this.cluster = cluster;
    }

    public void setClusterTree(SimpleTree clusterTree)
    {
        this.clusterTree = clusterTree;
    }

    public TreeCluster getTreeCluster()
    {
        return treeCluster;
    }

    public void setTreeCluster(TreeCluster treeCluster)
    {
        this.treeCluster = treeCluster;
    }
    
}
