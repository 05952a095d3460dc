package simpletree.view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import norritor.Outline;

import mesh2d.basic.Cell;
import simpletree.basics.color.ColorScalePanel;
import simpletree.coordination.AbstractCoordinator;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.Connectivity;
import simpletree.model.Edge;
import simpletree.model.GraphInstance;
import simpletree.model.ProjectionInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.projectioncloud.fill.Group;
import simpletree.projectioncloud.topic.Term;
import simpletree.topic.TopicOutline;
import simpletree.view.selection.AbstractSelection;

public class SimpleTreeFrame extends JFrameModelViewer {

    public Arc2D.Float subTreePolygon = null;
    private TreeRadialPie treeRadialPie = null;
    private Outline treeOutline = null;
    /**
     * These static settings are shared by every frame. The opacities run from 0 to 1.
     */
    private static Color outlineColor = Color.GREEN;
    private static float outlineColorOpacity = 0.1F;
    private static float outlineLabelOpacity = 0.7F;
    public TreeVoronoi treeVoronoi;

    private TopicOutline outlineTopic;

    public class ViewPanel extends JPanel {
        private Polygon selpolygon;
        private Point selsource;
        private Point seltarget;
        private Color selcolor;
        private BufferedImage image;
        private ColorScalePanel colorscale;
        private AbstractSelection selection;

        /**
         * The offscreen image is rebuilt only when a model exists and either no image is cached or
         * the model changed. A resize alone reuses the old image until cleanImage is called.
         * Highlight and selection overlays are drawn straight onto g on every repaint, so moving
         * them never needs a rebuild.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2=(Graphics2D)g;

            // Image buffering
            if (model != null && (image == null || model.hasChanged())) {
                SimpleTreeModel stModel = (SimpleTreeModel) model;

                Dimension size = getSize();
                // Width and height must be positive, because BufferedImage rejects zero.
                image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2Buffer = image.createGraphics();
                   
                /*
                 * Fill in background
                 */
                g2Buffer.setColor(getBackground());
                // TYPE_INT_RGB has no alpha and starts black, so the background must be filled
                // before anything is drawn.
                g2Buffer.fillRect(0, 0, size.width, size.height);

                if (highqualityrender) {
                    g2Buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                } else {
                    g2Buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                }

                /*
                 *  Draw a particular voronoi image
                 */
                if (treeVoronoi != null) {
                    treeVoronoi.paint(g2Buffer, highqualityrender);
                }

                /*
                 * if set to show outline, draw it
                 */
                if (showOutlineCheckBox.isSelected() && !((SimpleTreeModel)model).getSubTreeIds().isEmpty()) {
                    treeOutline = new Outline();
                    List<Point2D> points = new ArrayList<>();
                    for (Integer subTreeNodeId : ((SimpleTreeModel)model).getSubTreeIds()) {
                        SimpleTreeInstance subtreeInst =  ((SimpleTreeModel)model).getInstanceById(subTreeNodeId);
                        
                        points.add(new Point2D.Double(subtreeInst.getX(), subtreeInst.getY()));
                    }
                
                    // Edge midpoints are added so the outline follows edges between subtree nodes,
                    // not only the nodes themselves.
                    points.addAll(sampleEdges(((SimpleTreeModel)model).getSubTreeIds()));

                    treeOutline.compute(points, getSize());

                    // 0.1 * 255 = 25.5, which truncates to an alpha of 25.
                    Color colorAux = new Color(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), (int) (outlineColorOpacity * 255));
                    g2Buffer.setColor(colorAux);
                    g2Buffer.fillPolygon(treeOutline.getPolygon());
                } 

                // The topic outline is skipped while the force layout runs.
                if (outlineTopic != null && !forceRunning) {
                    List<Point2D> points = new ArrayList<>();
                    for (Integer nodeId : outlineTopic.pointsIds) {
                        SimpleTreeInstance stInst =  ((SimpleTreeModel)model).getInstanceById(nodeId);
                        points.add(new Point2D.Double(stInst.getX(), stInst.getY()));
                    }
                    points.addAll(sampleEdges(outlineTopic.pointsIds));

                    outlineTopic.compute(points, size);

                    // White at 10% lightens the area first, and outlineColor at the same 10% then
                    // tints it.
                    g2Buffer.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outlineColorOpacity));
                    g2Buffer.setColor(Color.WHITE);
                    g2Buffer.fillPolygon(outlineTopic.getPolygon());

                    g2Buffer.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outlineColorOpacity));
                    g2Buffer.setColor(outlineColor);
                    g2Buffer.fillPolygon(outlineTopic.getPolygon());

                    Group group = new Group(null);
                    ArrayList<Term> termList = new ArrayList<>();
                    for (Map.Entry<String, Float> entry : outlineTopic.terms.entrySet()) {
                        termList.add(new Term(entry.getKey(), entry.getValue()));
                    }
                    group.setTerms(termList);
                    group.setPolygon(outlineTopic.getPolygon());

                    // The composite is left at 0.7, so the radial pie below is drawn at this
                    // opacity whenever a topic outline is present.
                    g2Buffer.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outlineLabelOpacity));
                    group.fillPolygon();
                    group.draw(g2Buffer, highqualityrender);
                }

                if (showInstances.isSelected()) {
                    stModel.draw(image, highqualityrender);
                }

                if (treeRadialPie != null) {
                    treeRadialPie.draw(g2Buffer);
                }

                g2Buffer.dispose();
            }
            if (image != null) {
                g2.drawImage(image, 0, 0, null);
            }

            if (highlightShape != null) {
                g2.setColor(Color.GREEN);
                g2.draw(highlightShape);
            }
			
            // Normalizes the drag so drawRect gets non-negative sizes. For example, source (50,40)
            // and target (10,70) give x=10, width=40, y=40, height=30.
            if (selsource != null && seltarget != null) {
                int x = selsource.x;
                int width = seltarget.x - selsource.x;
                int y = selsource.y;
                int height = seltarget.y - selsource.y;
                if (selsource.x > seltarget.x) {
                    x = seltarget.x;
                    width = selsource.x - seltarget.x;
                }
                if (selsource.y > seltarget.y) {
                    y = seltarget.y;
                    height = selsource.y - seltarget.y;
                }

                g2.setColor(selcolor);
                g2.drawRect(x, y, width, height);
                // The composite is not reset, so the selection polygon and the subtree arc below
                // are also drawn at 45% opacity when a rectangle is shown.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                g2.fillRect(x, y, width, height);
            }
            if (selpolygon != null) {
                g2.setColor(selcolor);
                g2.drawPolygon(selpolygon);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                g2.fillPolygon(selpolygon);
            }
            if(subTreePolygon != null) {
                g2.setColor(Color.BLACK);
                g2.draw(subTreePolygon);
            }
        }

        /**
         * Returns one midpoint per edge of the selected connectivity whose two endpoints are both
         * in nodeIds. For example, ends at (0,0) and (10,4) give (5,2). An empty list yields no
         * points. The contains checks scan the list, so the cost grows with edges times ids.
         */
        private List<Point2D> sampleEdges(List<Integer> nodeIds) {
            List<Point2D> points = new ArrayList<>();
            
            SimpleTreeModel stModel = (SimpleTreeModel ) model;
            
            for (Edge e : stModel.getSelectedConnectivity().getEdges()) {
                if (nodeIds.contains(e.getSource()) && nodeIds.contains(e.getTarget())) {
                    SimpleTreeInstance srcInst = stModel.getInstanceById(e.getSource());
                    SimpleTreeInstance tgtInst = stModel.getInstanceById(e.getTarget());
                    points.add(new Point2D.Float(
                            (srcInst.getX() + tgtInst.getX()) / 2.0f,
                            (srcInst.getY() + tgtInst.getY()) / 2.0f
                    ));
                }

            }
            return points;
        }
        

        /**
         * The buffer is 10 px larger in each dimension, and that margin keeps the background
         * colour. Write failures are logged here and never leave the method.
         */
        public void saveToPngImageFile(String filename) throws IOException {
            try {
                Dimension size = getSize();
                BufferedImage buffer = new BufferedImage(size.width + 10, size.height + 10, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = (Graphics2D) buffer.getGraphics();
                g2.setColor(view.getBackground());
                g2.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
                // paint reaches paintComponent, which reuses the cached image when the model is
                // unchanged.
                paint(g2);
                ImageIO.write(buffer, "png", new File(filename));
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }

        public void cleanImage() {
            image = null;
        }

        public void setModel(SimpleTreeModel model) {
            Dimension size = model.getSize();
            // The panel is 10% larger than the model, so 500x400 becomes 550x440.
            setPreferredSize(new Dimension((int)(size.width*1.1), (int)(size.height*1.1)));
            setSize(new Dimension((int)(size.width*1.1), (int)(size.height*1.1)));
            // This must follow setSize, because centerModel reads getSize.
            centerModel(model);
            cleanImage();
            repaint();
        }

        /**
         * Shifts every instance so the bounding-box centre meets the panel centre. Offsets use
         * integer division. For example, a panel 600 wide and a box at x=100 with width 200 give a
         * shift of 300 - 200 = 100.
         */
        public void centerModel(SimpleTreeModel model) {
            Dimension panelSize = getSize();
            Rectangle modelBB = model.getBoundingBox();

            // A model larger than the panel is left where it is
            if(modelBB.getWidth()>panelSize.getWidth() || modelBB.getHeight()>panelSize.getHeight()){
                return ;
            }
            // Offsets are computed once, before any instance moves, so every instance gets the
            // same shift.
            int heightOffset = (panelSize.height / 2) - (modelBB.y + modelBB.height / 2);
            int widthOffset = (panelSize.width / 2) - (modelBB.x + modelBB.width / 2);
            for (AbstractInstance ab : model.getInstances()) {
                float x = ((SimpleTreeInstance) ab).getX();
                float y = ((SimpleTreeInstance) ab).getY();
                x += widthOffset;
                y += heightOffset;
                ((SimpleTreeInstance) ab).setX(x);
                ((SimpleTreeInstance) ab).setY(y);
            }

        }

        public void setSelection(AbstractSelection selection) {
            this.selection = selection;
        }

        public void colorAs(Scalar scalar) {
            if (model != null) {
                ((SimpleTreeModel) model).setSelectedScalar(scalar);
                model.notifyObservers();
            }
        }

        public void drawEdges(Connectivity conn) {
            if (model != null) {
                ((SimpleTreeModel) model).setSelectedConnectivity(conn);
                model.notifyObservers();
            }
        }

        public void zoomIn() {
            if (model != null) {
                ((SimpleTreeModel) model).zoom(1.1f);
                Dimension size = ((SimpleTreeModel) model).getSize();;
                // The panel is kept 5% larger than the zoomed model.
                setPreferredSize(new Dimension((int)(size.width*1.05), (int)(size.height*1.05)));
                setSize(new Dimension((int)(size.width*1.05), (int)(size.height*1.05)));
                centerModel((SimpleTreeModel) model);
                model.notifyObservers();
            }
        }

        public void zoomOut() {
            if (model != null) {
                ((SimpleTreeModel) model).zoom(0.9091f);
                Dimension size = ((SimpleTreeModel) model).getSize();;
                setPreferredSize(new Dimension((int)(size.width*1.05), (int)(size.height*1.05)));
                setSize(new Dimension((int)(size.width*1.05), (int)(size.height*1.05)));
                size = getSize();
                centerModel((SimpleTreeModel) model);
                model.notifyObservers();
            }
        }

        /**
         * Requires at least one instance, and every instance must be a GraphInstance. Moves the
         * smallest x and y to 30 px from the origin, then resizes the panel and notifies this
         * model and every ancestor frame's model.
         */
        public void adjustPanel(){
            
            float iniX = ((GraphInstance) model.getInstances().get(0)).getX();
            float iniY = ((GraphInstance) model.getInstances().get(0)).getY();
            
            float max_x = iniX;
            float max_y = iniY;
            
            float min_x = iniX;
            float min_y = iniY;
            int zero = 30;
            
            for(int i = 0; i< model.getInstances().size(); i++){
                float x = ((GraphInstance) model.getInstances().get(i)).getX();
                if(max_x < x){
                    max_x = x;
                }
                else{
                    if(min_x > x)
                        min_x = x;
                }
                float y = ((GraphInstance) model.getInstances().get(i)).getY();
                if(max_y < y){
                    max_y = y;
                }
                else{
                    if(min_y > y)
                        min_y = y;
                }
            }
            for(AbstractInstance ai: model.getInstances()){
                GraphInstance pi = (GraphInstance) ai;
                pi.setX(pi.getX() + zero - min_x);
                pi.setY(pi.getY() + zero - min_y);
            }
            
            Dimension d = getSize();
            // These use max_x and max_y as measured before the shift above.
            d.width = (int) max_x + zero;
            d.height = (int) max_y + zero;
            setSize(d);
            setPreferredSize(d);
            model.notifyObservers();
            
            if (parentFrame != null ){
                SimpleTreeFrame parentFrameAux = parentFrame;
                // Walks up the parent chain until a frame has no parent.
                while (parentFrameAux != null){
                    parentFrameAux.getModel().notifyObservers();
                    parentFrameAux = parentFrameAux.getParentFrame();
                }
            }            
        }
        
        public void cleanSelectedInstances() {
            if (model != null) {
                model.cleanSelectedInstances();
                if (treeVoronoi  != null) {
                    // Voronoi cells keep their own selection flag and cached image, so both are
                    // cleared along with the model's selection.
                    for (Cell cell : treeVoronoi.getCells()) {
                        cell.setSelected(false);
                    }
                    treeVoronoi.clearImage();
                }
                model.notifyObservers();
            }
            // Every coordinator receives the model's selection as it stands after clearing.
            for (int i = 0; i < getCoordinators().size(); i++) {
                ((AbstractCoordinator) getCoordinators().get(i)).coordinate(model.getSelectedInstances(), null);
            }
        }

        public void removeSelectedInstances() {
            if (model != null) {
                model.removeSelectedInstances();
                model.notifyObservers();
            }
        }

        /**
         * Only GraphInstance hits are kept. Other instance types inside the polygon are dropped.
         */
        public ArrayList<AbstractInstance> getSelectedInstances(Polygon polygon) {
            ArrayList<AbstractInstance> selected = new ArrayList<AbstractInstance>();
            if (model != null) {
                ArrayList<ProjectionInstance> selaux = ((SimpleTreeModel) model).getInstancesByPosition(polygon);
                for (ProjectionInstance pi : selaux) {
                    if (pi instanceof GraphInstance) {
                        selected.add((GraphInstance) pi);
                    }
                }
            }
            return selected;
        }

        public ArrayList<AbstractInstance> getSelectedInstances(Point source, Point target) {
            ArrayList<AbstractInstance> selinstances = new ArrayList<AbstractInstance>();
            if (model != null) {
                // Min and abs make the rectangle independent of drag direction.
                int x = Math.min(source.x, target.x);
                int width = Math.abs(source.x - target.x);
                int y = Math.min(source.y, target.y);
                int height = Math.abs(source.y - target.y);

                java.awt.Rectangle rect = new java.awt.Rectangle(x, y, width, height);
                ArrayList<ProjectionInstance> selaux = ((SimpleTreeModel) model).getInstancesByPosition(rect);
                for (ProjectionInstance pi : selaux) {
                    if (pi instanceof GraphInstance) {
                        selinstances.add((GraphInstance) pi);
                    }
                }
            }

            return selinstances;
        }

        /**
         * Returns null for null input. Every element must be a GraphInstance, or the cast fails.
         */
        public ArrayList<AbstractInstance> getValidSelectedInstances(ArrayList<AbstractInstance> insts) {
            ArrayList<AbstractInstance> selinsts = null;
            if (insts != null) {
                selinsts = new ArrayList<AbstractInstance>();
                for (int i = 0; i < insts.size(); i++) {
                    if (((GraphInstance) insts.get(i)).isValid()) {
                        selinsts.add(insts.get(i));
                    }
                }
            }
            return selinsts;
        }

        public void setBackground(Color bg) {
            super.setBackground(bg);
            if (colorscale != null) {
                colorscale.setBackground(bg);
            }
        }

        public void removeInstancesWithScalar(float val) {
            if (model != null) {
                ArrayList<AbstractInstance> insts = new ArrayList<AbstractInstance>();
                // The "cdata" scalar is taken from the model, and instances whose value equals val
                // exactly, by float ==, are removed.
                Scalar scalar = ((SimpleTreeModel) model).addScalar("cdata");
                Iterator itr = model.getInstances().iterator();
                while (itr.hasNext()) {
                    GraphInstance gi = (GraphInstance) itr.next();
                    if (gi.getScalarValue(scalar) == val) {
                        insts.add(gi);
                    }
                }
                model.removeInstances(insts);
                model.notifyObservers();
            }
        }
    }

    private Shape highlightShape;

    /**
     * Switches antialiasing on or off when the offscreen image is rebuilt.
     */
    protected boolean highqualityrender = true;

    protected ViewPanel view;
    private SimpleTreeFrame parentFrame;

    /**
     * While true, the topic outline is not drawn.
     */
    protected boolean forceRunning = false;

    private JCheckBox showInstances;

    private JCheckBox showOutlineCheckBox;
}
