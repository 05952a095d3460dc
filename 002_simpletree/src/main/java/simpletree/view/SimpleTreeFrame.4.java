package simpletree.view;

import de.erichseifert.vectorgraphics2d.PDFGraphics2D;
import de.erichseifert.vectorgraphics2d.SVGGraphics2D;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import norritor.Outline;

import simpletree.basics.SimpleTree;
import simpletree.datamining.clustering.Clustering;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.datamining.clustering.multiscale.MultiscaleClustering;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.file.SupertreeFile;
import simpletree.io.topic.TreeTopic;
import simpletree.layout.circular.SupertreeCircularLayoutComp;
import simpletree.layout.radial.SupertreeRadialLayoutComp;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.mesh.TreeCloud;
import simpletree.mesh.TreeMosaic;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.ImageContent;
import simpletree.model.content.LabelContent;
import simpletree.technique.msnj.MultiScaleNJConnectionComp;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.folder.FolderCorpus;
import simpletree.topic.TopicOutline;
import simpletree.util.SaveDialog;
import simpletree.util.filter.DATAFilter;
import simpletree.util.filter.ImageFilter;
import simpletree.util.filter.PDFFilter;
import simpletree.util.filter.SVGFilter;
import simpletree.view.interaction.TreeMultiscaleExpandSelection;
import simpletree.view.interaction.TreeMultiscaleLocalExpandSelection;

public class SimpleTreeFrame extends JFrameModelViewer {

    private TreeRadialPie treeRadialPie = null;

    private Outline treeOutline = null;

    protected HashMap<Integer, String> labels;

    private static Color outlineColor = Color.GREEN;
    private static float outlineColorOpacity = 0.1F;
    private static float outlineLabelOpacity = 0.7F;

    public TreeVoronoi treeVoronoi;

    private TopicOutline outlineTopic;

    public List<TreeTopic> treeTopics = null;

    protected ViewPanel view;

    /**
     * Global graphic options
     */
    protected boolean highqualityrender = true;

    private JLabel outlineColorLabel;
    private JSlider outlineLabelOpacitySlider;
    private JSlider outlineOpacitySlider;
    private JPopupMenu outlineTopicPopupMenu;
    private JCheckBox showInstances;
    private JCheckBox showOutlineCheckBox;
    private JCheckBoxMenuItem showRadialPieMenuItem;
    private JSlider voronoiBackgroundAlphaSlider;
    private JSlider voronoiColorAlphaSlider;
    private JSlider voronoiEdgeAlphaSlider;
    private JSlider voronoiScaleSlider;
    private JRadioButton voronoiTypeMesh;
    private JRadioButton voronoiTypeMosaic;
    private JRadioButton voronoiTypeNone;
    private JRadioButton voronoiTypeWordCloud;

    private void fileExportToSvgActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            simpletree.util.PropertiesManager spm = null;
            spm = simpletree.util.PropertiesManager.getInstance("basics.properties");

            // Any result other than 0 from the save dialog ends the export before anything is
            // written.
            if (!(0 == SaveDialog.showSaveDialog(spm, new SVGFilter(), this, "image.svg"))) {
                return;
            }
            String filename = SaveDialog.getFilename();

            // The SVG canvas takes the view's current on-screen size, not the model's size as the
            // PDF export does.
            final SVGGraphics2D svgGraphics = new SVGGraphics2D(0, 0, view.getWidth(), view.getHeight());

            // The whole canvas is filled with the view background first, so the layers drawn after
            // it land on an opaque page.
            svgGraphics.setColor(view.getBackground());
            svgGraphics.fillRect(0, 0, view.getWidth(), view.getHeight());

            // Layers are painted back to front: Voronoi, then radial pie, then the tree, so the
            // tree ends up on top.
            if (treeVoronoi != null) {
                treeVoronoi.paint(svgGraphics, highqualityrender);
            }

            if (treeRadialPie != null) {
                treeRadialPie.draw(svgGraphics);
            }

            ((SimpleTreeModel)model).draw(svgGraphics, highqualityrender);

            FileOutputStream file = new FileOutputStream(filename);
            file.write(svgGraphics.getBytes());
            file.close();

        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void fileExportToPdfActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            simpletree.util.PropertiesManager spm;
            spm = simpletree.util.PropertiesManager.getInstance("basics.properties");

            if (!(0 == SaveDialog.showSaveDialog(spm, new PDFFilter(), this, "image.pdf"))) {
                return;
            }
            String filename = SaveDialog.getFilename();

            Dimension size = ((SimpleTreeModel)model).getSize();
            // The PDF page is the model size plus a 10 unit margin in each direction, e.g. a
            // 500x300 model gives a 510x310 page.
            Rectangle boundingBox = new Rectangle(size.width + 10, size.height + 10);

            PDFGraphics2D pdfGraphics = new PDFGraphics2D(0, 0, boundingBox.width, boundingBox.height);

            pdfGraphics.setColor(view.getBackground());

            if (treeVoronoi != null) {
                treeVoronoi.paint(pdfGraphics, highqualityrender);
            }

            if (treeRadialPie != null) {
                treeRadialPie.draw(pdfGraphics);
            }

            if (treeOutline != null) {

                // The outline opacity in 0..1 becomes an alpha in 0..255, truncated by the cast,
                // e.g. 0.1 * 255 = 25.5 gives 25.
                Color colorAux = new Color(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), (int) (outlineColorOpacity * 255));
                pdfGraphics.setColor(colorAux);
                pdfGraphics.fillPolygon(treeOutline.getPolygon());
            }
            // Unlike the SVG export, the PDF export draws the tree instances only while the
            // showInstances box is ticked.
            if(showInstances.isSelected())
                ((SimpleTreeModel)model).draw(pdfGraphics, highqualityrender);

            FileOutputStream file = new FileOutputStream(filename);
            file.write(pdfGraphics.getBytes());
            file.close();

        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_fileExportToPdfActionPerformed

    private void voronoiColorAlphaSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_voronoiColorAlphaSliderStateChanged
        // The handler acts only once the slider is released, so intermediate drag values cause no
        // repaint. Slider values are percentages, e.g. 50 becomes 0.5f.
        if (voronoiColorAlphaSlider.getValueIsAdjusting() == false) {
            if (treeVoronoi != null) {
                treeVoronoi.setAlpha(voronoiColorAlphaSlider.getValue() / 100f);
                model.setChanged();
                model.notifyObservers();
            }
        }
    }//GEN-LAST:event_voronoiColorAlphaSliderStateChanged

    private void voronoiBackgroundAlphaSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_voronoiBackgroundAlphaSliderStateChanged
        if (voronoiBackgroundAlphaSlider.getValueIsAdjusting() == false) {
            if (treeVoronoi != null) {
                treeVoronoi.setBackgroundAlpha(voronoiBackgroundAlphaSlider.getValue() / 100f);
                model.setChanged();
                model.notifyObservers();
            }
        }
    }//GEN-LAST:event_voronoiBackgroundAlphaSliderStateChanged

    private void voronoiEdgeAlphaSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_voronoiEdgeAlphaSliderStateChanged
        if (voronoiEdgeAlphaSlider.getValueIsAdjusting() == false) {
            if (treeVoronoi != null) {
                treeVoronoi.setEdgeAlpha(voronoiEdgeAlphaSlider.getValue() / 100f);
                model.setChanged();
                model.notifyObservers();
            }
        }
    }//GEN-LAST:event_voronoiEdgeAlphaSliderStateChanged

    private void voronoiScaleSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_voronoiScaleSliderStateChanged
        if (voronoiScaleSlider.getValueIsAdjusting() == false) {
            if (treeVoronoi != null) {
                // The old graph is dropped and rebuilt from the current model before the new scale
                // is applied. The mesh is then built in a rectangle of the model's size.
                treeVoronoi.setGraph(null);
                treeVoronoi.updateGraph((SimpleTreeModel)model);
                treeVoronoi.scaleEuclidian(voronoiScaleSlider.getValue());
                treeVoronoi.build(new Rectangle(((SimpleTreeModel)model).getSize()));
                model.setChanged();
                model.notifyObservers();
            }
        }
    }//GEN-LAST:event_voronoiScaleSliderStateChanged

    /**
     * Removes any existing image content first, so it is gone even when the dialog is cancelled.
     * Returns true only when new image content was added; returns false on cancel, on an I/O
     * error, or when the supertree file has no labels.
     */
    public boolean loadImageContent() {
        AbstractContent imageContent = model.getContent(AbstractContent.Type.IMAGE);
        if (imageContent != null) {
            model.removeContent(imageContent);
        }

        try {
            simpletree.util.PropertiesManager spm;
            spm = simpletree.util.PropertiesManager.getInstance("graph.properties");

            int r = simpletree.util.OpenDialog.showOpenDialog(spm, new ImageFilter(), getContainer());
            if (r == JFileChooser.APPROVE_OPTION) {

                LabelContent labelContent = (LabelContent) model.getContent(AbstractContent.Type.LABEL);
                SupertreeFile stF = ((SimpleTreeModel)model).getSupertreeFile();

                //Create a label content from the supertree file labels, if there is no label content yet
                if (labelContent == null && stF != null) {
                    // Without labels there is nothing for the image content to be keyed by, so
                    // loading stops here.
                    if (!stF.Label.hasLabels()) {
                        return false;
                    } else {
                        labelContent = new LabelContent();
                        List<String> labels = stF.Label.getLabels();
                        HashMap<Integer, String> labelMap = new HashMap<>();
                        // Labels are keyed by their position in the supertree file's list,
                        // starting at 0.
                        for (int i = 0; i < labels.size(); i++) {
                            labelMap.put(i, labels.get(i));
                        }
                        labelContent.setMap(labelMap);

                        model.addContent(labelContent);
                    }
                }

                // If there is neither label content nor a supertree file, the image content is
                // created with a null label content.
                model.addContent(new ImageContent(labelContent, simpletree.util.OpenDialog.getFilename()));
            } else {
                return false;
            }
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

        return true;
    }

    /**
     * Replaces treeVoronoi according to the selected type radio button. A new instance takes the
     * current slider settings and is built in the view's size. It does not notify observers;
     * callers do that.
     */
    public void createTreeVoronoi() {

        if (voronoiTypeNone.isSelected()) {
            treeVoronoi = null;
        } else if (voronoiTypeMesh.isSelected()) {
            treeVoronoi = new TreeVoronoi(((SimpleTreeModel)model));
        } else if (voronoiTypeMosaic.isSelected()) {
            // A mosaic needs image content. If loading it fails or is cancelled, treeVoronoi is
            // left as it was.
            if (model.getContent(AbstractContent.Type.IMAGE) == null) {
                if (loadImageContent()) {
                    treeVoronoi = new TreeMosaic(((SimpleTreeModel)model));
                }
            } else {
                treeVoronoi = new TreeMosaic(((SimpleTreeModel)model));
            }
        } else if (voronoiTypeWordCloud.isSelected()) {
            // Topics from the supertree file take precedence. The treeTopics list is used only
            // when the model has no supertree file.
            if (((SimpleTreeModel)model).getSupertreeFile() != null) {
                if (((SimpleTreeModel)model).getSupertreeFile().Topic.hasTopics()) {
                    treeVoronoi = new TreeCloud(((SimpleTreeModel)model));
                } else {
                    JOptionPane.showMessageDialog(null, "This dataset has no topics", "Error", JOptionPane.ERROR_MESSAGE);
                    treeVoronoi = null;
                }
            } else if (treeTopics != null && !treeTopics.isEmpty()) {
                treeVoronoi = new TreeCloud(((SimpleTreeModel)model));
                ((TreeCloud) treeVoronoi).treeTopics = treeTopics;
            } else {
                JOptionPane.showMessageDialog(null, "This dataset has no topics", "Error", JOptionPane.ERROR_MESSAGE);
                treeVoronoi = null;
            }
        }

        if (treeVoronoi != null) {
            treeVoronoi.setAlpha(voronoiColorAlphaSlider.getValue() / 100f);
            treeVoronoi.setBackgroundAlpha(voronoiBackgroundAlphaSlider.getValue() / 100f);
            treeVoronoi.setEdgeAlpha(voronoiEdgeAlphaSlider.getValue() / 100f);
            treeVoronoi.scaleEuclidian(voronoiScaleSlider.getValue());
            treeVoronoi.build(new Rectangle(view.getSize()));
        }
    }

    /**
     * Resets the type selection and drops the mesh without notifying observers.
     */
    public void clearVoronoi() {
        voronoiTypeNone.setSelected(true);
        treeVoronoi = null;
    }

    private void voronoiTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_voronoiTypeActionPerformed
        createTreeVoronoi();
        model.setChanged();
        model.notifyObservers();
    }//GEN-LAST:event_voronoiTypeActionPerformed

    private void loadDatasourceMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadDatasourceMenuItemActionPerformed
        SimpleTreeModel treeModel = (SimpleTreeModel) model;
        LabelContent labels = (LabelContent) treeModel.getContent(AbstractContent.Type.LABEL);
        SupertreeFile stFile = treeModel.getSupertreeFile();

        // Labels may come from the label content or from the supertree file. Without either, only
        // the error message below is shown.
        if ((labels != null && !labels.isEmpty()) || (stFile != null && stFile.Label.hasLabels())) {
            boolean isText = false;
            if (labels != null && !labels.isEmpty()) {
                // The data is treated as text when the first label names a .txt file. When a
                // supertree file exists, its label with id 0 decides instead.
                isText = labels.getMap().values().iterator().next().contains(".txt");
            }
            if (stFile != null) {
                try {
                    isText = stFile.Label.getById(0).contains(".txt");
                } catch (IOException ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (isText) {
                try {
                    simpletree.util.PropertiesManager spm = simpletree.util.PropertiesManager.getInstance("projection.properties");

                    Corpus corpus = simpletree.textprocessing.processing.view.TextOpenDialog.openCorpus(spm, new simpletree.util.filter.ZIPFilter(), getContainer());
                    // Only a folder corpus is given the label content, so its documents can be
                    // matched to the labels.
                    if (corpus instanceof FolderCorpus) {
                        ((FolderCorpus) corpus).setLabels((LabelContent) treeModel.getContent(AbstractContent.Type.LABEL));
                    }
                    treeModel.setCorpus(corpus);
                } catch (IOException ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }

            } else {
                AbstractContent imageContent = model.getContent(AbstractContent.Type.IMAGE);
                if (imageContent != null) {
                    model.removeContent(imageContent);
                }

                try {
                    simpletree.util.PropertiesManager spm;
                    spm = simpletree.util.PropertiesManager.getInstance("graph.properties");

                    int r = simpletree.util.OpenDialog.showOpenDialog(spm, new ImageFilter(), getContainer());
                    if (r == JFileChooser.APPROVE_OPTION) {

                        LabelContent labelContent = (LabelContent) model.getContent(AbstractContent.Type.LABEL);
                        model.addContent(new ImageContent(labelContent, simpletree.util.OpenDialog.getFilename()));
                    }
                } catch (IOException ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            return;
        }
        JOptionPane.showMessageDialog(null, "This projection does not contains labels.", "Error", JOptionPane.ERROR_MESSAGE);
    }//GEN-LAST:event_loadDatasourceMenuItemActionPerformed

    private void vMosaicLoadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_vMosaicLoadButtonActionPerformed
        loadImageContent();
    }//GEN-LAST:event_vMosaicLoadButtonActionPerformed

    private void showOutlineCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showOutlineCheckBoxActionPerformed
        model.setChanged();
        model.notifyObservers();
    }//GEN-LAST:event_showOutlineCheckBoxActionPerformed

    private void newWindowExpansionRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newWindowExpansionRadioButtonActionPerformed
        // The selection changes only when the other expansion mode is active, so repeated clicks
        // keep the current selection. The outline checkbox is enabled only in same-window mode.
        if (view != null && view.selection instanceof TreeMultiscaleLocalExpandSelection) {
            view.setSelection(new TreeMultiscaleExpandSelection(this));
            this.showOutlineCheckBox.setEnabled(false);
        }
    }//GEN-LAST:event_newWindowExpansionRadioButtonActionPerformed

    private void sameWindowExpansionRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sameWindowExpansionRadioButtonActionPerformed
        if (view != null && view.selection instanceof TreeMultiscaleExpandSelection) {
            view.setSelection(new TreeMultiscaleLocalExpandSelection(this));
            this.showOutlineCheckBox.setEnabled(true);
        }
    }//GEN-LAST:event_sameWindowExpansionRadioButtonActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Dropping the mesh lets it be released with the closed window.
        treeVoronoi = null;
        System.out.println("Window closed");
    }//GEN-LAST:event_formWindowClosed

    private void findTextFieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_findTextFieldKeyPressed

        // Enter in the find field does the same as the find button, passing no event.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            findButtonActionPerformed(null);
        }
    }//GEN-LAST:event_findTextFieldKeyPressed

    private void fileExportToJSONActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fileExportToJSONActionPerformed
    }//GEN-LAST:event_fileExportToJSONActionPerformed

    private void outlineSelectColorButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_outlineSelectColorButtonActionPerformed
        Color newColor = JColorChooser.showDialog(this, "Choose Outline Color", outlineColor);
        if (newColor != null) {
            // The chosen colour is shown as a 20x20 swatch next to the button.
            BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = img.createGraphics();
            g2d.setColor(newColor);
            g2d.fillRect(0, 0, 20, 20);
            Icon icon = new ImageIcon(img);
            outlineColorLabel.setIcon(icon);
            // outlineColor and both opacities are static, so a change here applies to every frame
            // of this class.
            outlineColor = newColor;

            model.setChanged();
            model.notifyObservers();
        }
    }//GEN-LAST:event_outlineSelectColorButtonActionPerformed

    private void outlineOpacitySliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_outlineOpacitySliderStateChanged
        if (!outlineOpacitySlider.getValueIsAdjusting()) {
            // Slider percentage to opacity, e.g. 70 becomes 0.7f; the value is used as the
            // outline's alpha in the PDF export.
            outlineColorOpacity = outlineOpacitySlider.getValue() / 100.0f;
            model.setChanged();
            model.notifyObservers();
        }
    }//GEN-LAST:event_outlineOpacitySliderStateChanged

    private void outlineLabelOpacitySliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_outlineLabelOpacitySliderStateChanged
        if (!outlineLabelOpacitySlider.getValueIsAdjusting()) {
            outlineLabelOpacity = outlineLabelOpacitySlider.getValue() / 100.0f;
            model.setChanged();
            model.notifyObservers();
        }
    }//GEN-LAST:event_outlineLabelOpacitySliderStateChanged

    private void clearOutlineTopicButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearOutlineTopicButtonActionPerformed

        outlineTopic = null;
        model.setChanged();
        model.notifyObservers();
        // The popup is hidden only after observers have been notified of the cleared topic.
        outlineTopicPopupMenu.setVisible(false);
    }//GEN-LAST:event_clearOutlineTopicButtonActionPerformed

    /**
     * The view is resized to the pie's bounding box plus a 30 unit margin, e.g. 400x400 becomes
     * 430x430. The model is centred in it before the pie is built, so the pie is built from the
     * centred positions.
     */
    public void createTreeRadialPie() {
        Rectangle pieBB = TreeRadialPie.computeBoundingBox(((SimpleTreeModel)model));
        view.setSize(new Dimension(pieBB.width + 30, pieBB.height + 30));
        view.setPreferredSize(new Dimension(pieBB.width + 30, pieBB.height + 30));
        view.centerModel(((SimpleTreeModel)model));
        treeRadialPie = new TreeRadialPie(((SimpleTreeModel)model));
        treeRadialPie.build();
    }

    private void showRadialPieMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showRadialPieMenuItemActionPerformed
        if (showRadialPieMenuItem.isSelected()) {
            createTreeRadialPie();
        } else {
            treeRadialPie = null;
        }
        model.setChanged();
        model.notifyObservers();
    }//GEN-LAST:event_showRadialPieMenuItemActionPerformed

    private void fileOpenDataProjectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fileOpenDataProjectionActionPerformed

        try {
            simpletree.util.PropertiesManager spm = simpletree.util.PropertiesManager.getInstance("basics.properties");

            int result = simpletree.util.OpenDialog.showOpenDialog(spm, new DATAFilter(), this);
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = simpletree.util.OpenDialog.getFilename();
                try {

                    AbstractMatrix mat = MatrixFactory.getInstance(filename);
                    AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);

                    Clustering clusTechnique = MultiscaleClustering.getClusteringTechnique(0, "10", diss, mat);

                    //Create the multiscale clustering
                    MultiscaleClustering.verbose = true;
                    MultiscaleClustering msClustering = new MultiscaleClustering();
                    List<Cluster> clusterList = msClustering.clusterize(mat, clusTechnique, diss, 100, false, 10);
                    MultiscaleData msd = new MultiscaleData();
                    msd.setClusters(clusterList);

                    //create the connection component
                    MultiScaleNJConnectionComp njComp = new MultiScaleNJConnectionComp();
                    njComp.input(mat, msd);
                    // The maximum id is twice the row count plus one, e.g. 100 rows give 201.
                    njComp.setMaxId(2 * mat.getRowCount() + 1);
                    njComp.setLevelsExpanded(1);
                    njComp.execute();
                    SimpleTree newMultiLevelTree = njComp.output();

                    SimpleTreeModel newTreeModel = new SimpleTreeModel(newMultiLevelTree);
                    newTreeModel.setMatrix(mat);

                    newTreeModel.setLabels(new HashMap<Integer, String>());
                    newTreeModel.setClassMap(new HashMap<Integer, Integer>());

                } catch (IOException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, e);
                    JOptionPane.showMessageDialog(this, e.getMessage(), "Problems opening the file", JOptionPane.ERROR_MESSAGE);
                }catch (Exception ex) {
                    Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_fileOpenDataProjectionActionPerformed

    private void radialLayoutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radialLayoutButtonActionPerformed
        SimpleTreeModel stModel = (SimpleTreeModel) getModel();

        if (stModel == null) {
            return;
        }

        // The Voronoi mesh and the radial pie were built for the old layout, so both are dropped,
        // and their controls reset, before the new model is set.
        treeVoronoi = null;
        voronoiTypeNone.setSelected(true);
        treeRadialPie = null;
        showRadialPieMenuItem.setSelected(false);

        SupertreeRadialLayoutComp layoutComp = new SupertreeRadialLayoutComp();
        layoutComp.input(stModel);
        layoutComp.execute();
        setModel(layoutComp.output());
    }//GEN-LAST:event_radialLayoutButtonActionPerformed

    private void circularLayoutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_circularLayoutButtonActionPerformed

        // Here the mesh is cleared even when there is no model to lay out.
        treeVoronoi = null;
        voronoiTypeNone.setSelected(true);
        SimpleTreeModel stModel = (SimpleTreeModel) getModel();

        if (stModel == null) {
            return;
        }

        SupertreeCircularLayoutComp layoutComp = new SupertreeCircularLayoutComp();
        layoutComp.input(stModel);
        try {
            layoutComp.execute();
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        stModel = layoutComp.output();
        setModel(stModel
        );
        // An existing pie is rebuilt after setModel, so it is computed from the new circular
        // layout.
        if (this.treeRadialPie != null) {
            createTreeRadialPie();
        }
    }//GEN-LAST:event_circularLayoutButtonActionPerformed

}
