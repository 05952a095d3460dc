package simpletree.view;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JPanel;
import javax.swing.JSlider;

import mesh2d.basic.Cell;
import simpletree.matrix.AbstractMatrix;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.GraphInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.util.ImageCollection;
import simpletree.view.interaction.TreeBranchZoomSelection;

/**
 * Frame that shows a SimpleTreeModel, optionally over a Voronoi background, and can move a parent
 * frame's cluster when instances are dragged here.
 */
public class SimpleTreeFrame extends JFrameModelViewer {

    protected ImageCollection imageCollection;
    protected String textlevel = "";
    public TreeVoronoi treeVoronoi;
    private SimpleTreeFrame parentFrame;
    /**
     * -1 means no parent instance is highlighted.
     */
    private int parentHighlightInstance = -1;
    private AbstractMatrix matrix;
    protected boolean showInstanceLabelAsImages = false;
    protected ViewPanel view;
    private JSlider voronoiBackgroundAlphaSlider;
    private JSlider voronoiColorAlphaSlider;
    private JSlider voronoiEdgeAlphaSlider;
    private JSlider voronoiScaleSlider;

    public class ViewPanel extends JPanel {

        public boolean mouseDragged = false;
        private SimpleTreeInstance selinstance;
        private Polygon selpolygon;
        private Point selsource;
        private Point seltarget;
        private String labelText;
        private boolean showClassOnLabel = false;
        private Image labelImage;
        private Point labelpos;

        class MouseMotionListener extends MouseMotionAdapter {

            @Override
            public void mouseMoved(MouseEvent evt) {
                super.mouseMoved(evt);
                // With no model there is nothing to look up, so the label and tooltip are left as
                // they are.
                if (model == null) {
                    return;
                }
                AbstractInstance instance = ((SimpleTreeModel) model).getInstanceByPosition(evt.getPoint());
                String toolTipText = null;
                if (instance != null) {
                    if (instance instanceof ClusterSimpleTreeInstance) {
                        toolTipText = "<html>";
                        toolTipText += "<font size=4><b> NodeId: " + instance.getId() + "</b></font><hr>";
                        if (((ClusterSimpleTreeInstance) instance).getCluster() != null) {
                            toolTipText += "<b>Size:</b> " + ((ClusterSimpleTreeInstance) instance).getCluster().getSize() + "<br/>";
                        } else if (((ClusterSimpleTreeInstance) instance).getTreeCluster() != null) {
                            toolTipText += "<b>Size:</b> " + ((ClusterSimpleTreeInstance) instance).getTreeCluster().getSize() + "<br/>";
                        }
                        // Plural for more than one level below, singular for exactly one. A height
                        // of 0 leaves textlevel unchanged.
                        if (((ClusterSimpleTreeInstance) instance).getLevelHeight() > 1) {
                            textlevel = " (" + ((ClusterSimpleTreeInstance) instance).getLevelHeight() + " levels below)";
                        }
                        if (((ClusterSimpleTreeInstance) instance).getLevelHeight() == 1) {
                            textlevel = " (" + ((ClusterSimpleTreeInstance) instance).getLevelHeight() + " level below)";
                        }
                    } else {
                        textlevel = "";
                        toolTipText = "<html>";
                        toolTipText += "<font size=4><b> NodeId: " + instance.getId() + "</b></font>";
                    }
                    setToolTipText(toolTipText);

                    //update the instance label
                    if (!showInstanceLabelAsImages) {
                        if (((SimpleTreeModel) model).getLabels() != null) {
                            String text;
                            if (instance instanceof ClusterSimpleTreeInstance) {
                                // A cluster is labelled by its medoid's label, not by its own id.
                                int id = ((ClusterSimpleTreeInstance) instance).getMedoidId();
                                text = ((SimpleTreeModel) model).getLabels().get(id);
                            } else {
                                text = ((SimpleTreeModel) model).getLabels().get(instance.getId());
                            }
                            if (showClassOnLabel && ((SimpleTreeModel) model).getSelectedScalar() != null) {
                                text = "(" + ((SimpleTreeInstance) instance).getScalarValue(((SimpleTreeModel) model).getSelectedScalar()) + ") " + text;
                            }
                            // A missing or empty label falls back to the instance id.
                            if (text != null && !text.isEmpty()) {
                                labelText = text.trim();
                            } else {
                                labelText = Integer.toString(instance.getId());
                            }
                        } else if (showClassOnLabel && ((SimpleTreeModel) model).getSelectedScalar() != null) {
                            labelText = "(" + ((SimpleTreeInstance) instance).getScalarValue(((SimpleTreeModel) model).getSelectedScalar()) + ") " + Integer.toString(instance.getId());
                        } else if (matrix != null) {
                            int row = searchMatrixByID(matrix, instance.getId());
                            if (row != instance.getId()) {
                                labelText = matrix.getLabel(row);
                            } else {
                                labelText = Integer.toString(instance.getId());
                            }
                        } else {
                            labelText = Integer.toString(instance.getId());
                        }

                        // Labels longer than 100 characters are cut to their first 96 plus "...",
                        // so a 150-character label shows as 99 characters.
                        if (labelText.trim().length() > 0 && labelText.length() > 100) {
                            labelText = labelText.substring(0, 96) + "...";
                        }
                    } else {
                        if (((SimpleTreeModel) model).getImages() != null) {
                            Image img = ((SimpleTreeModel) model).getImages().get(instance.getId());
                            // A missing image keeps the last label image shown.
                            if (img != null) {
                                labelImage = img;
                            }
                        } else if ((imageCollection != null
                                || ((SimpleTreeModel) model).getImageCollectionPath() != null
                                && !((SimpleTreeModel) model).getImageCollectionPath().isEmpty())) {
                            ImageCollection im = imageCollection;
                            if (im != null) {
                                try {
                                    String imagename = null;
                                    imagename = ((SimpleTreeModel) model).getLabels().get(instance.getId());
                                    Image img = im.getImage(imagename);
                                    labelImage = img;
                                } catch (IOException ex) {
                                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                    }
                    labelpos = evt.getPoint();
                    repaint();
                } else {
                    labelImage = null;
                    labelText = null;
                    labelpos = null;
                    view.setToolTipText(null);
                    repaint();
                }
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                if (selinstance != null) {
                    if (model.hasSelectedInstances()) {
                        // Every selected instance moves by the pointer's offset from the grabbed
                        // instance, so the selection keeps its shape. With the grabbed instance at
                        // (100,50) and the pointer at (104,47), each one shifts by (4,-3). Once
                        // the grabbed instance has moved, the next drag event measures from its
                        // new place.
                        float x = evt.getX() - selinstance.getX();
                        float y = evt.getY() - selinstance.getY();
                        for (AbstractInstance ai : model.getSelectedInstances()) {
                            GraphInstance gi = (GraphInstance) ai;
                            gi.setX(x + gi.getX());
                            gi.setY(y + gi.getY());
                            // Update Parent's Cluster position
                            if (((SimpleTreeFrame) parentFrame) != null) {
                                // The parent frame's cluster is moved only while no parent
                                // instance is highlighted (-1).
                                if (parentHighlightInstance == -1) {
                                    TreeBranchZoomSelection.updateParentInstancePosition((SimpleTreeFrame) parentFrame, SimpleTreeFrame.this, (SimpleTreeInstance) gi, new Point2D.Float(x, y));
                                }
                            }
                        }
                        adjustPanel();
                        ViewPanel.this.mouseDragged = true;
                        // The Voronoi is rebuilt from scratch on every drag event, so cells follow
                        // the moved instances. The slider values are divided by 100, so 75 gives
                        // an alpha of 0.75.
                        if (treeVoronoi != null) {
                            treeVoronoi = new TreeVoronoi((SimpleTreeModel) model);
                            treeVoronoi.setAlpha(voronoiColorAlphaSlider.getValue() / 100f);
                            treeVoronoi.setBackgroundAlpha(voronoiBackgroundAlphaSlider.getValue() / 100f);
                            treeVoronoi.setEdgeAlpha(voronoiEdgeAlphaSlider.getValue() / 100f);
                            treeVoronoi.scaleEuclidian(voronoiScaleSlider.getValue());
                            treeVoronoi.build(new Rectangle(((SimpleTreeModel) model).getSize()));
                        }
                    }
                } else if (selsource != null) {
                    seltarget = evt.getPoint();
                } else {
                    if (selpolygon != null) {
                        selpolygon.addPoint(evt.getX(), evt.getY());
                    }
                }
                repaint();
            }
        }

        class MouseScrollListener implements MouseWheelListener {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The wheel does nothing until a Voronoi has been built.
                if (model == null || treeVoronoi == null) {
                    return;
                }
                Cell c = treeVoronoi.getCell(e.getX(), e.getY());
                // A positive rotation, toward the user, scrolls the cell up and any other value
                // scrolls it down. A cell under the pointer is looked up even when the wheel turns
                // at zero.
                if (e.getWheelRotation() > 0) {
                    treeVoronoi.scrollUp(c);
                } else {
                    treeVoronoi.scrollDown(c);
                }
                // The model is marked changed before notifying, so the observers redraw after the
                // scroll.
                model.setChanged();
                model.notifyObservers();
            }
        }
    }
}
