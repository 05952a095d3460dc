package simpletree.view;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;

import mesh2d.basic.Cell;

import net.coobird.thumbnailator.Thumbnails;
import simpletree.basics.color.ColorScalePanel;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.io.file.SupertreeFile;
import simpletree.matrix.AbstractMatrix;
import simpletree.mesh.TreeVoronoi;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.util.ImageCollection;
import simpletree.util.SimpleTreeUtil;
import simpletree.view.interaction.TreeClassSelection;
import simpletree.view.selection.AbstractSelection;

public class SimpleTreeFrame extends JFrameModelViewer{

    protected int showImageVoronoiType =0;
    protected ImageCollection imageCollection;
    protected boolean showViewImages=false;
    protected int valuegroupcells= 7;
    protected float alphacells =0.4f;
    public TreeVoronoi treeVoronoi;
    private AbstractMatrix matrix;
    private MultiscaleData clusterData;
    private SupertreeFile stFile;
    protected boolean showInstanceLabelAsImages=false;
    protected boolean moveinstances=true;
    protected ViewPanel view;
    private JPanel contentPanel;
    private JCheckBox showInstances;
    private JCheckBox showOutlineCheckBox;
    private JSlider voronoiBackgroundAlphaSlider;
    private JSlider voronoiColorAlphaSlider;
    private JSlider voronoiEdgeAlphaSlider;
	private JSlider voronoiScaleSlider;

    public class ViewPanel extends JPanel{
    	public boolean mouseDragged = false;
    	private SimpleTreeInstance selinstance;
    	private Polygon selpolygon;
    	private Point selsource;
    	private Point seltarget;
    	/**
    	 * Left click selects or ctrl-toggles an instance, or selects a Voronoi cell's instances.
    	 * Right click clears everything.
    	 */
    	class MouseClickedListener extends MouseAdapter{

    	
    	@Override
    	public void mouseClicked(MouseEvent evt){
    		super.mouseClicked(evt);
    		if(evt.getButton() == MouseEvent.BUTTON1){
    			if(model == null){
    				return;
    			}
    			AbstractInstance instance = ((SimpleTreeModel)model).getInstanceByPosition(evt.getPoint());
    			if(instance != null){
    				changeStatus("Number of Instances in Selection: 1");
    				if(evt.isControlDown()){
    					// toggle the clicked instance in the current selection
    					ArrayList<AbstractInstance> instances = new ArrayList<AbstractInstance>();
    					// The selection is copied before clearing, so that whatever
    					// selection.selected() chooses can be read on its own and then merged with
    					// the copy.
    					instances.addAll(model.getSelectedInstances());
    					model.cleanSelectedInstances();
    					ArrayList<AbstractInstance> inst = new ArrayList<AbstractInstance>();
    					inst.add(instance);
    					if(selection != null){
    						selection.selected(inst);
    					}
    					
    					if(model.getSelectedInstances() != null){
    						for(int i=0; i<model.getSelectedInstances().size(); i++){
    							// Toggle step: each instance selected by the handler is removed
    							// from the saved copy if it was there and added if not. A
    							// ctrl-click on a selected instance therefore deselects it. If
    							// selection is null, nothing is toggled and the old selection
    							// comes back unchanged.
    							if(instances.contains(model.getSelectedInstances().get(i))){
    								instances.remove(model.getSelectedInstances().get(i));
    							}else{
    								instances.add(model.getSelectedInstances().get(i));	
    							}
    						}
    					}
    					model.setSelectedInstances(instances);
    					model.setChanged();
    					// Float division, so an empty valid-instance list gives NaN or Infinity in
    					// the status text rather than an exception.
    					float perc = 100*((float)((SimpleTreeModel)model).getValidSelectedInstances().size()/((SimpleTreeModel)model).getValidInstances().size());
    					DecimalFormat df = new DecimalFormat("0.##");
    					changeStatus("Number of Instances in Selection: " +((SimpleTreeModel)model).getValidSelectedInstances().size() + "(" + df.format(perc) + "%)");
						if(treeVoronoi != null){
							for(Cell cell: treeVoronoi.getCells()){
								cell.setSelected(false);
							}
							for(AbstractInstance ae: model.getSelectedInstances()){
								SimpleTreeInstance stInstance = (SimpleTreeInstance)ae;
								if(!stInstance.isValid()){
									continue;
								}
									for(Cell cell: treeVoronoi.getCells()){
										// Instance coordinates are truncated to int before the hit
										// test against the cell shape.
										if(cell.contains((int)stInstance.getX(),(int)stInstance.getY())){
											cell.setSelected(true);
										}
									}
							}
							// Both cached images are dropped so the next paint shows the new cell
							// selection states.
							treeVoronoi.clearImage();
							view.cleanImage();
						}

    					}else{
    						// The click is ignored when the model's selected list is null.
    						if(model.getSelectedInstances() != null){
    							model.setSelectedInstance(instance);
    							if(selection != null){
	    							ArrayList<AbstractInstance> instances = new ArrayList<AbstractInstance>();
	    							instances.add(instance);
	    							if(selection instanceof TreeClassSelection){
	    								
	    							}
	    							selection.selected(instances);
    							}

								// Defaults to 1, the clicked instance, when the model reports no
								// valid selection list.
								int numSelInst = 1;

								if(((SimpleTreeModel) model).getValidSelectedInstances() != null){
									numSelInst = ((SimpleTreeModel) model).getValidSelectedInstances().size();
								}

								float perc = 100*((float)numSelInst /((SimpleTreeModel)model).getValidInstances().size());
    							DecimalFormat df = new DecimalFormat("0.##");
    							changeStatus("Number of Instances in Selection: " + numSelInst + " (" + df.format(perc) + "%)");
								if(treeVoronoi != null){
									for(Cell cell: treeVoronoi.getCells()){
										cell.setSelected(false);
									}
									for(AbstractInstance ae: model.getSelectedInstances()){
										SimpleTreeInstance stInstance = (SimpleTreeInstance)ae;
										if(!stInstance.isValid()){
											continue;
										}
											for(Cell cell: treeVoronoi.getCells()){
												if(cell.contains((int)stInstance.getX(),(int)stInstance.getY())){
													cell.setSelected(true);
												}
											}
									}
									treeVoronoi.clearImage();
									view.cleanImage();
								}

    						}

    					}
    			
    				model.notifyObservers();
    				
    			}else{
    				if(treeVoronoi != null){
    					Cell selectedCell = null;
						// Every cell is visited: cells containing the click are selected and all
						// others are cleared. If several cells contain the point, all stay
						// selected and selectedCell is the last one.
						for(Cell cell: treeVoronoi.getCells()){
							if(cell.contains(evt.getX(), evt.getY())){
								selectedCell = cell;
								cell.setSelected(true);
								// The return value is discarded.
								SimpleTreeUtil.getPolygonMainAngles(cell.getShape());
							}else{
								cell.setSelected(false);
							}
						}
						if(selectedCell != null){
							model.cleanSelectedInstances();
							ArrayList<AbstractInstance> instances = new ArrayList<AbstractInstance>();
							for(AbstractInstance inst: model.getInstances()){
								 SimpleTreeInstance treeInstance = (SimpleTreeInstance)inst;
				                 if(!treeInstance.isValid()){
				                     continue;
				                 }
								if(selectedCell.contains((int)treeInstance.getX(), (int)treeInstance.getY())){
									instances.add(inst);
								}
							}
							selection.selected(instances);
							model.setChanged();
						}
	    				if(treeVoronoi != null){
							treeVoronoi.clearImage();
	    				}
	    				view.cleanImage();
    				}
    			
	    	        	
	    			// Observers are notified only when something above marked the model changed.
	    			if(model.hasChanged()){
	    				if(treeVoronoi != null){
	    				}
	    				model.notifyObservers();
	    			}
    			}
    		}else if( evt.getButton() == MouseEvent.BUTTON3){
    			if(treeVoronoi != null){
    				for(Cell cell: treeVoronoi.getCells()){
    					cell.setSelected(false);
    				}
    				
    				treeVoronoi.clearImage();
    			}
    			cleanSelectedInstances();
    			changeStatus("Number of Instances in Selection: 0");
    		}
    	}
    	@Override
    	public void mousePressed(MouseEvent evt){
    		super.mousePressed(evt);
    		if(evt.getButton() == MouseEvent.BUTTON1){
    			if(model != null){
	    			AbstractInstance instance = ((SimpleTreeModel)model).getInstanceByPosition(evt.getPoint());
	            	if(instance != null){
		            	if(moveinstances){
			        		// A drag can start only from an instance that is already selected. A
			        		// press on empty space instead records the rectangle's first corner.
			        		if(model.getSelectedInstances().contains(instance)){
			        			selinstance = (SimpleTreeInstance)instance;
			        		}
		            	}
	            	}else{
	                    selsource = evt.getPoint();
	            	}
    			}
    		}else if(evt.getButton() == MouseEvent.BUTTON3){
    			// A right press starts a new lasso polygon with its first vertex.
    			selpolygon  = new Polygon();
    			selpolygon.addPoint(evt.getX(),evt.getY());
    		}
    	}

        @Override
        public void mouseReleased(MouseEvent evt){
            super.mouseReleased(evt);

            if(model != null){
            	
	            // && binds tighter than ||, so this means a finished rectangle or any polygon.
	            // When both exist, the polygon wins below.
	            if(selsource != null && seltarget != null || selpolygon != null){
	            	ArrayList<AbstractInstance> instances=null;
	            	if(selpolygon !=null){
	            		instances = getSelectedInstances(selpolygon);
	            	}else{
	            		instances = getSelectedInstances(selsource,seltarget);
	            	}
	            	            	
	                if(instances!= null && !instances.isEmpty()){
	                    // The percentage counts only valid instances, while the handler below
	                    // receives the full list.
	                    ArrayList<AbstractInstance> selinsts = getValidSelectedInstances(instances);
		    			float perc = 100*((float)selinsts.size()/((SimpleTreeModel)model).getValidInstances().size());
		    			DecimalFormat df = new DecimalFormat("0.##");
		    			changeStatus("Number of Instances in Selection: " + selinsts.size()+ "(" +df.format(perc) +"%)");
	                	if(selection != null){
	                		selection.selected(instances);
	                		if(treeVoronoi != null){
	                			// Each cell is cleared and then reselected if it holds any
	                			// selected instance. Unlike the click path, invalid instances are
	                			// not skipped here.
	                			for(Cell cell: treeVoronoi.getCells()){
	                				cell.setSelected(false);
	                				for(AbstractInstance selInst:instances){
	                					SimpleTreeInstance selectedNode = (SimpleTreeInstance)selInst;
	                					if(cell.contains((int)selectedNode.getX(),(int)selectedNode.getY())){
	                						cell.setSelected(true);
	                					}
	                				}
	                			}
	    	        			treeVoronoi.clearImage();
	    	        			view.cleanImage();
			        			model.setChanged();
	                		}
	        			}
	                	
	                }else{
	                	repaint();
	                }
	                
                	// Gesture state is reset so the next release does not reuse a stale rectangle
                	// or polygon.
                	selpolygon =null;
	                selinstance = null;
	                selsource = null;
	                seltarget = null;
                	model.notifyObservers();
	            }
            }
	            
	        if(mouseDragged){
	           	if(treeVoronoi != null){
	           		createTreeVoronoi();
	           	}
	           	mouseDragged = false;
	           	model.setChanged();
               	selpolygon =null;
	            selinstance = null;
	            selsource = null;
	            seltarget = null;
               	model.notifyObservers();
           	}
        	
        }
        
    	}
    	private boolean labelBold = false;
        private int labelSize = 12;
        private boolean showClassOnLabel=false;
        private Image labelImage;
        private Point labelpos;
        private BufferedImage image;
        private ColorScalePanel colorscale;
        private AbstractSelection selection;



    }
    
    public void setLabelSize(int size) {
    	view.labelSize = size;
    }

    
    public BufferedImage getSnapshot(){
    	
		// Returns null until the view has rendered an image.
		if(view.image == null){
        	return null;
		}


        BufferedImage vewBI = view.image;
        ColorModel cm = vewBI.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        // copyData(null) allocates a new raster, so later drawing into view.image does not change
        // the snapshot.
        WritableRaster raster = vewBI.copyData(null);
        // The same color model and premultiplication flag keep the copied pixels interpreted
        // exactly as the source.
        BufferedImage snapshotBI = new BufferedImage(cm, raster, isAlphaPremultiplied, null);
		return snapshotBI;
	}
	public void addThumbnail(BufferedImage bi, SimpleTreeFrame parentFrame) {
		// Either argument null only logs a warning.
		if (bi == null || parentFrame == null) {
			Logger.getLogger("SimpleTreeFrame").log(Level.WARNING, "Error. Could not add thumbnail");
			return;
		}
		ThumbnailPanel thumbnailPanel = new ThumbnailPanel(parentFrame);

		// get the image and compute an appropriate image size for
		// ThumbnailPanel
		float aspect = 0;
		float thumbnailWidth, thumbnailHeight;
		if (bi.getHeight() >= bi.getWidth()) {
			aspect = (float) bi.getWidth() / (float) bi.getHeight();
			thumbnailWidth = 300.0f * aspect;
			thumbnailHeight = 330.0f;
		} else {
			aspect = (float) bi.getHeight() / (float) bi.getWidth();
			thumbnailWidth = 300.0f;
			thumbnailHeight = 330.0f * aspect;
		}
		BufferedImage thumbnailImage;
		try {
			thumbnailImage = Thumbnails.of(bi).size((int) thumbnailWidth, (int) thumbnailHeight).asBufferedImage();
		} catch (IOException ex) {
			// On failure the error is logged and no panel is added.
			Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
			thumbnailImage = null;
		}
		if (thumbnailImage != null) {
			thumbnailPanel.setImage(thumbnailImage);
			this.contentPanel.add(thumbnailPanel);
			this.contentPanel.revalidate();
		}
	}
	
    
    public void setLabelBold(boolean o){
    	this.view.labelBold = o;
    }
    
    public int getLabelSize() {
    	return this.view.labelSize;
    }
    
	public boolean isLabelBold() {
		return this.view.labelBold;
	}
	public void setShowClassOnLabel(boolean o) {
		this.view.showClassOnLabel = o;
		
	}
	
	
	/**
	 * The cached image is dropped before repainting so the labels are drawn in the new mode.
	 */
	public void setShowInstanceLabel(boolean b) {
		showInstanceLabelAsImages=b;
		view.cleanImage();
		view.repaint();
	}
	
	 public void setHighlightInstance(int highlightInstance){
	    	SimpleTreeModel streeModel = (SimpleTreeModel)model;
	    	streeModel.setHighLightInstanceId(highlightInstance);
	    }
	public MultiscaleData getClusterData() {
		return clusterData;
	}

	public void setClusterData(MultiscaleData clusterData) {
		this.clusterData = clusterData;
	}

	public void setSupertreeFile(SupertreeFile stFile) {
		this.stFile = stFile;
	}

	public SupertreeFile getSupertreeFile() {
		return this.stFile;
	}

	public void setShowInstances(boolean selected) {
		this.showInstances.setSelected(selected);
	}
	
	public void setShowInstanceLabelAsImages(boolean selected) {
		this.showInstanceLabelAsImages=selected;
		
	}
	
	public void setShowViewImages(boolean showViewImages){
		this.showViewImages = showViewImages;
	}
	
	/**
	 * With no argument, this overload flips the current flag.
	 */
	public void setShowViewImages(){
		this.showViewImages = !this.showViewImages;
	}
	
	public boolean getShowViewImages(){
		return showViewImages;
	}
	
	public ImageCollection getImageCollection(){
		return imageCollection;
	}
	
	public void setImageCollection(ImageCollection imageCollection){
		this.imageCollection = imageCollection;
	}
	
	public void setShowImageVoronoiType(int showImageVoronoiType){
		this.showImageVoronoiType = showImageVoronoiType;
	}
	
	public int getShowImageVoronoiType(){
		return showImageVoronoiType;
	}
	
	public void setValueGroupCells(int valuegroupcells){
		this.valuegroupcells = valuegroupcells;
	}
	
	public int getValueGroupCells(){
		return valuegroupcells;
	}
	
	public float getValueAlphaCells(){
		return alphacells;
	}
	
	public void setValueAlphaCells(float alphacells){
		this.alphacells = alphacells;
	}
	
	public int getVoronoiColorAlpha() {
		return voronoiColorAlphaSlider.getValue();
	}

	/**
	 * Slider units 0..100 map to alpha 0.0..1.0, so 40 becomes 0.4. The slider is updated even
	 * without a Voronoi, so the value is kept for later.
	 */
	public void setVoronoiColorAlpha(int value) {
		voronoiColorAlphaSlider.setValue(value);

		if (treeVoronoi != null) {
			treeVoronoi.setAlpha(value / 100.0f);
			model.setChanged();
			model.notifyObservers();
		}
	}
	
	public int getVoronoiBackgroundAlpha() {
		return voronoiBackgroundAlphaSlider.getValue();
	}
	public void setVoronoiBackgroudAlpha(int value) {
		voronoiBackgroundAlphaSlider.setValue(value);
		if (treeVoronoi != null) {
			treeVoronoi.setBackgroundAlpha(value / 100.0f);
			model.setChanged();
			model.notifyObservers();
		}
	}
	
	
	public int getVoronoiEdgesAlpha() {
		return voronoiEdgeAlphaSlider.getValue();
	}

	public void setVoronoiEdgesAlpha(int value) {
		voronoiEdgeAlphaSlider.setValue(value);
		if (treeVoronoi != null) {
			treeVoronoi.setEdgeAlpha(value / 100.0f);
			model.setChanged();
			model.notifyObservers();
		}
	}
	/**
	 * The field and the slider position are set independently; neither is derived from the other
	 * here.
	 */
	public void setJSAlphaCells(int jsPos, float alphacells){
		this.alphacells = alphacells;
		this.voronoiColorAlphaSlider.setValue(jsPos);
	}
	
	public void setJSGroups(int jsPos, int valuegroupcells){
		this.valuegroupcells = valuegroupcells;
		this.voronoiScaleSlider.setValue(jsPos);
	}
	/**
	 * Copies display settings into a child frame. The image collection path is copied only when
	 * the child already has a model.
	 */
	public void setSubFrameVariables(SimpleTreeFrame nframe){
		// The child receives this frame's collection object, not a copy.
		nframe.setImageCollection(imageCollection);
		SimpleTreeModel mo =(SimpleTreeModel)nframe.getModel(); 
		if( mo != null){
			mo.setImageCollectionPath(((SimpleTreeModel)this.model).getImageCollectionPath());
		}
		nframe.setShowInstances(showInstances.isSelected());
		nframe.setShowImageVoronoiType(this.showImageVoronoiType);
		nframe.setShowInstanceLabelAsImages(this.showInstanceLabelAsImages);
		nframe.setSelection(getSelection());
		nframe.setJSGroups(this.voronoiScaleSlider.getValue(),this.valuegroupcells);
		nframe.setJSAlphaCells(this.voronoiColorAlphaSlider.getValue(), this.alphacells);
		nframe.setMatrix(matrix);
	}
	
	 /**
	  * True as soon as any instance is a cluster instance; an empty model gives false.
	  */
	 private boolean isMultiscale(){
	    	ArrayList<AbstractInstance> instances = this.model.getInstances();
	    	for(AbstractInstance in:instances){
	    		if(in instanceof ClusterSimpleTreeInstance){
	    			return true;
	    		}
	    	}
	    	return false;
	    }
	    
	    /**
	     * Returns one inner list per input instance, in input order. A cluster instance gives its
	     * medoid ids and a valid plain instance gives its matrix position. An invalid instance
	     * gives an empty list, kept so indexes still line up with the input.
	     */
	    public ArrayList<ArrayList<Integer>> getClustersIDs(ArrayList<AbstractInstance> instances) {
	    	  ArrayList<ArrayList<Integer>> list = new ArrayList<ArrayList<Integer>>();
	    	  
	    	  for (AbstractInstance inst : instances) {
	    		  ArrayList<Integer> ids = new ArrayList<Integer>();

				if(inst instanceof ClusterSimpleTreeInstance){
	
					List<Integer> listIDs = ((ClusterSimpleTreeInstance)inst).getCluster().getMedoidList();
	                for(int i=0;i  < listIDs.size() ;i++){
	                	ids.add(listIDs.get(i));
	                }
					

				}else{
					if(((SimpleTreeInstance)inst).isValid()){
						int id = searchMatrixByID(this.matrix, ((SimpleTreeInstance)inst).getId());
						ids.add(id);
					}
				}
				list.add(ids);
			}
			return list;
		}
		
	    /**
	     * Returns the position of ID in mat.getIds(), or ID itself when it is absent, so a miss
	     * cannot be told from a hit. With ids [5, 9, 12], ID 9 gives 1 and ID 7 gives 7. A
	     * duplicate ID resolves to its first position.
	     */
	    public int searchMatrixByID(AbstractMatrix mat,int ID){
	    	ArrayList<Integer> list = mat.getIds();
	    	int pos = list.indexOf(ID);
	    	if(pos >=0){
	    		return pos;
	    	}
	    	return ID;
	 }
	    
		public boolean isShowOutline() {
			return this.showOutlineCheckBox.isSelected();
		}
		
		public void setShowOutline(boolean showOutline){
			this.showOutlineCheckBox.setSelected(showOutline);
		}
}
