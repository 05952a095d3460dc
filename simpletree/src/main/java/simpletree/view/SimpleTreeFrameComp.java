/*
 * Pipeline component that takes a tree model and optional inputs, prepares the model, and opens a
 * new SimpleTreeFrame to display it. Inputs arrive through the input, attach and setter methods
 * before execute runs. execute first builds label content from the model's supertree file and sets
 * the range of the "cdata" scalar. If a data matrix was given, it derives that range again from
 * the matrix class data. It then creates the frame, links it to any parent frame, attaches
 * coordinators and fills the report panel. reset clears most of those inputs for the next run.
 */
package simpletree.view;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import simpletree.coordination.AbstractCoordinator;
import simpletree.coordination.SimpleTreeClassMatchCoordination;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.distance.DistanceMatrix;
import simpletree.io.file.SupertreeFile;
import simpletree.matrix.AbstractMatrix;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.LabelContent;
import simpletree.textprocessing.corpus.folder.FolderCorpus;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

@VisComponent(hierarchy = "Simple Tree.View", name = "Simple Tree View Frame", description = "Display a simple tree model.")
public class SimpleTreeFrameComp implements AbstractComponent {

	/**
	 * Static, so it is shared by every instance: only the first execute in the JVM registers the
	 * shutdown hook.
	 */
	static boolean isHookSet = false;
	public static final long serialVersionUID = 1L;

	@Override
	public void execute() throws IOException {

		// Every later step reads the model, so a missing model stops the run before any window
		// opens.
		if (this.model == null)
			throw new IOException("A tree model should be provided.");

		if (this.model.getSupertreeFile() != null) {
			SupertreeFile stFile = this.model.getSupertreeFile();
			if (stFile.Label.hasLabels()) {
				LabelContent labelContent = new LabelContent();
				Map<Integer, String> labelMap = new HashMap<Integer, String>();

				for (AbstractInstance inst : this.model.getInstances()) {

					// The casts assume every instance is a SimpleTreeInstance. A valid plain
					// instance gets its own label by id. A valid cluster instance gets its first
					// medoid's label under its own id, and each medoid's label under that medoid's
					// id. For example, cluster 10 with medoids [3, 7] yields 10→label(3),
					// 3→label(3) and 7→label(7).
					if (((SimpleTreeInstance) inst).isValid()
							&& !(inst instanceof ClusterSimpleTreeInstance)) {

						String instanceLabel = stFile.Label.getById(inst
								.getId());
						if (instanceLabel != null)
							labelMap.put(inst.getId(), instanceLabel);

					} else if (((SimpleTreeInstance) inst).isValid()
							&& inst instanceof ClusterSimpleTreeInstance) {

						// get(0) requires each valid cluster to have at least one medoid.
						int firstMedoidId = ((ClusterSimpleTreeInstance) inst)
								.getTreeCluster().getMedoidList().get(0);
						String firstMedoidLabel = stFile.Label
								.getById(firstMedoidId);
						if (firstMedoidLabel != null)
							labelMap.put(inst.getId(), firstMedoidLabel);

						for (Integer medoidId : ((ClusterSimpleTreeInstance) inst)
								.getTreeCluster().getMedoidList()) {

							String medoidLabel = stFile.Label
									.getById(medoidId);
							if (medoidLabel != null)
								labelMap.put(medoidId, medoidLabel);
						}
					}
				}

				labelContent.setMap(labelMap);
				// The label content is added to the model, and passed to a FolderCorpus, only when
				// at least one label was found.
				if (!labelMap.isEmpty())
					this.model.addContent(labelContent);

				if (this.model.getCorpus() != null
						&& this.model.getCorpus() instanceof FolderCorpus) {

					FolderCorpus folderCorpus = (FolderCorpus) this.model
							.getCorpus();

					if (!labelMap.isEmpty())
						folderCorpus.setLabels(labelContent);
				}

			}

			// The range comes from the scalar statistics stored in the supertree file.
			Scalar cdata = this.model.getScalarByName("cdata");
			float minCdata = stFile.Scalar.getMin();
			float maxCdata = stFile.Scalar.getMax();
			cdata.setMin(minCdata);
			cdata.setMax(maxCdata);
		}

		if (this.matrix != null) {

			// An existing model matrix is kept; the input matrix only fills an empty slot.
			if (model.getMatrix() == null) {

				model.setMatrix(matrix);
			}

			Scalar cdata = this.model.getScalarByName("cdata");

			if (cdata != null) {

				// The sentinels let the first value replace both bounds. Class data {2, 5, 1}
				// gives min 1 and max 5. Because this block runs after the supertree block, it
				// overrides that range.
				float minCdata = Float.MAX_VALUE;
				float maxCdata = -Float.MAX_VALUE;
				for (float cdataValue : matrix.getClassData()) {
					if (cdataValue > maxCdata)
						maxCdata = cdataValue;
					if (cdataValue < minCdata)
						minCdata = cdataValue;
				}
				cdata.setMax(maxCdata);
				cdata.setMin(minCdata);
			}
		}

		// Show Frame
		SimpleTreeFrame newFrame = new SimpleTreeFrame();
		newFrame.setClusterData(this.clusterData);

		newFrame.setSize(600, 600);

		// Closing this window disposes only this frame, not the whole application.
		newFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		newFrame.setVisible(true);

		newFrame.setTitle(this.title);

		newFrame.setMatrix(matrix);

		newFrame.setParentFrame(parentFrame);
		newFrame.setModel(model);

		// parentClusterId stays -1 unless setParentClusterId was called.
		newFrame.setParentHighlightInstance(parentClusterId);

		// A child frame takes its Voronoi transparency settings from its parent. The parent model
		// is told to highlight the same cluster. setChanged must come before notifyObservers,
		// because Observable notifies observers only while its changed flag is set.
		if (parentFrame != null) {

			newFrame.setVoronoiColorAlpha(parentFrame.getVoronoiColorAlpha());
			newFrame.setVoronoiBackgroudAlpha(parentFrame
					.getVoronoiBackgroundAlpha());
			newFrame.setVoronoiEdgesAlpha(parentFrame.getVoronoiEdgesAlpha());

			SimpleTreeModel parentModel = (SimpleTreeModel) parentFrame
					.getModel();
			parentModel.setHighLightInstanceId(parentClusterId);
			parentModel.setChanged();
			parentModel.notifyObservers();
		}

		if (this.coordinators != null) {

			for (AbstractCoordinator coordinator : coordinators) {

				newFrame.addCoordinator(coordinator);

				// Class-match coordinators run their matching as soon as they are attached to the
				// new frame.
				if (coordinator instanceof SimpleTreeClassMatchCoordination) {

					((SimpleTreeClassMatchCoordination) coordinator).match();
				}
			}
		}

		((SimpleTreeReportView) newFrame.getReportPanel()).clean();

		((SimpleTreeReportView) newFrame.getReportPanel())
				.setObjects(this.model.getValidInstances().size());

		((SimpleTreeReportView) newFrame.getReportPanel()).setVirtualObjects(
				this.model.getInstances().size()
						- this.model.getValidInstances().size());

		((SimpleTreeReportView) newFrame.getReportPanel()).setType(this.model
				.getType());

		// The frame is kept so getCurrentFrame can return it after execute.
		this.frame = newFrame;

		if(!isHookSet){
			
			isHookSet = true;
			Runtime.getRuntime().addShutdownHook(new Thread() {
			    @Override
			    public void run() { System.out.println("Exiting application...");}
			});
			
		}
	}

	/**
	 * The distance matrix is only stored here; execute does not read it.
	 */
	public void input(@Param(name = "Original Distance Matrix") DistanceMatrix dmat) {
		this.dmat = dmat;
	}

	public void input(@Param(name = "Original Data Matrix") AbstractMatrix matrix) {
		this.matrix = matrix;
	}

	public void input(@Param(name = "tree model") SimpleTreeModel model) {
		this.model = model;
	}

	public void input(@Param(name = "Cluster Data") MultiscaleData clusterData) {
		this.clusterData = clusterData;
	}

	/**
	 * The list is created on the first attach. Null coordinators are skipped, and the same
	 * coordinator can be added more than once.
	 */
	public void attach(@Param(name = "Coordinator") AbstractCoordinator coordinator) {
		if (this.coordinators == null)
			this.coordinators = new ArrayList<AbstractCoordinator>();
		if (coordinator != null)
			this.coordinators.add(coordinator);
	}

	@Override
	public AbstractParametersView getParametersEditor() {
		// The parameter view is created on first request and reused afterwards.
		if (this.paramview == null)
			this.paramview = new TreeFrameParamView(this);

		return this.paramview;
	}

	@Override
	public void reset() {
		// title, parentClusterId and paramview are not cleared, so they carry over into the next
		// execute.
		this.model = null;
		this.coordinators = null;
		this.matrix = null;
		this.dmat = null;
		this.clusterData = null;
		this.parentFrame = null;
		this.frame = null;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setParentFrame(SimpleTreeFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	public void setParentClusterId(int clusterId) {
		this.parentClusterId = clusterId;
	}


	private String title = "";

	/**
	 * Transient fields are skipped by Java serialization. title, parentClusterId and coordinators
	 * are not transient.
	 */
	private transient SimpleTreeFrame parentFrame;
	private int parentClusterId = -1;

	private transient SimpleTreeModel model;
	private transient TreeFrameParamView paramview;
	private ArrayList<AbstractCoordinator> coordinators;
	private transient AbstractMatrix matrix;
	private transient DistanceMatrix dmat;
	private transient MultiscaleData clusterData;

	private transient SimpleTreeFrame frame;
	
	/**
	 * Returns null before the first execute and after reset.
	 */
	public SimpleTreeFrame getCurrentFrame(){
		return this.frame;
	}
}
