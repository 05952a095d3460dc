package simpletree.technique.lsp.iterative;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.datamining.neighbors.ANN;
import simpletree.datamining.neighbors.Pair;
import simpletree.datamining.sampling.Sampling;
import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.CosineBased;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.model.ProjectionModelComp;
import simpletree.projection.technique.Projection;
import simpletree.projection.technique.idmap.IDMAPProjection;
import simpletree.technique.lsp.CreateNNG;
import simpletree.util.ProjectionUtil;
import simpletree.view.ProjectionFrameComp;

/**
 * This class is responsible for creating a 2D projected screen from source (high dimensional data).
 * The projection is based on Least Square Projection. A sample is projected with IDMAP, the
 * remaining points get an initial position from their nearest sample points, and the positions
 * are then refined iteratively using the k-nearest neighbors graph.
 */
public class LSPProjectionIterative2D implements Projection {
	/**
	 * The sample projected sample and the high dimensional matrix
	 */
	private AbstractMatrix sampleproj, sampledata;
	
	/**
	 * The sample selection type
	 */
	private Sampling.SampleType sampletype = Sampling.SampleType.RANDOM;
	
	/**
	 * The number of instances in this sample
	 */
	private int samplesize = -1;
	
	/**
	 * The number of nearest neighbors
	 */
	private int nrneighbors = 10;
	
	/**
	 * Fraction delta used by IDMAP.
	 */
	private float fracdelta = 8;
	
	/**
	 * Number of iterations used by IDMAP.
	 */
	private int nriterations = 50;

	/**
	 * Projects the high dimensional matrix.
	 */
	@Override
	public AbstractMatrix project(AbstractMatrix matrix, AbstractDissimilarity diss) throws IOException {
		// time
		long start = System.currentTimeMillis();
		
		// If it's first level in the multiscale process or if the projection is 
		// called directly
		if (sampledata == null){
			// if the sample size is not defined, let's use a standard value of 10%
			if (samplesize == -1){
				// Integer division, so 1234 rows give a sample of 123 and fewer than 10 rows give
				// 0. The value stays in the field, so later calls on this instance keep it.
				samplesize = matrix.getRowCount() / 10;
			}
			
			// get the sample 
			sampledata = this.getSampleData(matrix, diss, samplesize);
			
			// project the sample using IDMAP
			sampleproj = projectSampleData(sampledata, diss);
			
		}
		// if the source samples were defined by the user but the projection wasn't
		else if (sampleproj == null){
			// project the sample using IDMAP
			sampleproj = projectSampleData(sampledata, diss);
			
			// update the sample size
			samplesize = sampleproj.getRowCount();
		}
		else {
			// update the sample size
			samplesize = sampleproj.getRowCount();
		}
		
		// get the kNNG for reverse k-neighbors calculation
		ANN appknn = new ANN(nrneighbors);
		// The neighbor lists are kept for the refinement passes in projectAll. There, each
		// non-sample point is pulled toward these neighbors.
		Pair[][] neighbors = appknn.execute(matrix, diss);
		CreateNNG nng = new CreateNNG();
		nng.execute(neighbors, matrix, diss);
		
		// project remaining samples
		AbstractMatrix projection = projectAll(matrix, diss, neighbors);
		
		// forces the garbage collector to work, collecting temporary instances
		Runtime.getRuntime().gc();
		
		// end of the time counting
		long finish = System.currentTimeMillis();

		Logger.getLogger(getClass().getName()).log(Level.INFO, "Least Square Projection (LSP) time: {0}s",
				(finish - start) / 1000.0f);
		
		return projection;
	}
	
	@Override
	public AbstractMatrix project(DistanceMatrix dmat) throws IOException {
		// Always throws; only the matrix-based project is usable.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * @return the sampletype
	 */
	public Sampling.SampleType getSampleType() {
		return sampletype;
	}

	/**
	 * @param sampletype the sampletype to set
	 */
	public void setSampleType(Sampling.SampleType sampletype) {
		this.sampletype = sampletype;
	}
	
	/**
	 * @return the samplesize
	 */
	public int getSampleSize() {
		return samplesize;
	}

	/**
	 * @param samplesize the samplesize to set
	 */
	public void setSampleSize(int samplesize) {
		// -1 means project picks 10% of the rows.
		this.samplesize = samplesize;
	}
	
	/**
	 * @param sampleproj the sample projection to set
	 */
	public void setSampleProjection(AbstractMatrix sampleproj) {
		this.sampleproj = sampleproj;
	}
	
	/**
	 * Sets the samplematrix, prevents sample process because samples
	 * were already defined
	 * @param samplematrix the sample matrix to set
	 */
	public void setSampleMatrix(AbstractMatrix samplematrix) {
		// project never resets sampledata or sampleproj. A sample set here, or computed by one
		// call, is reused by every later call on this instance.
		this.sampledata = samplematrix;
	}
	
	/**
	 * Select a subset of samples.
	 * @param matrix: input matrix
	 * @param samplesize: size of the sample
	 * @return: a subset of samples
	 * @throws java.io.IOException
	 */
	protected AbstractMatrix getSampleData(AbstractMatrix matrix, AbstractDissimilarity diss, int samplesize) throws IOException {
		// find samples
		Sampling sampling = new Sampling(sampletype, samplesize);
		return sampling.execute(matrix, diss);
	}
	
	/**
	 * Use the chosen samples and project them using IDMAP
	 * @param sample
	 * @param diss
	 * @return sampled projection
	 * @throws IOException 
	 */
	protected AbstractMatrix projectSampleData(AbstractMatrix sample, AbstractDissimilarity diss) throws IOException{
		// project ctrlsample
		IDMAPProjection idmap = new IDMAPProjection();
		
		// set properties
		idmap.setFractionDelta(fracdelta);
		idmap.setNumberIterations(nriterations);
		
		// project
		sampleproj = idmap.project(sample, diss);
		
		// The result is also stored in the sampleproj field before being returned.
		return sampleproj;
	}
	
	/**
	 * @return the numer of neighbors
	 */
	public int getNumberNeighbors() {
		return nrneighbors;
	}
	
	/**
	 * @param nrneighbors the magnitude of the neighborhood
	 */
	public void setNumberNeighbors(int nrneighbors) {
		this.nrneighbors = nrneighbors;
	}
	
	/**
	 * Perform the projection itself
	 * 
	 * @param matrix: input matrix
	 * @param diss: dissimilarity measure
	 * @param neighbors: nearest neighbors of each point
	 * @return: the new projected matrix
	 */
	private AbstractMatrix projectAll(AbstractMatrix matrix, AbstractDissimilarity diss, Pair[][] neighbors) {
		// starts the timer
		long start = System.currentTimeMillis();
		
		// get matrix information
		ArrayList<Integer> ids = matrix.getIds();
		float[] cdata = matrix.getClassData();
		ArrayList<String> labels = matrix.getLabels();
		
		// get the samples IDs from the original matrix
		int[] sampleRows = getSampleIds(matrix, sampledata);
		HashSet<Integer> sampleids = new HashSet<Integer>();
		
		for (int i = 0; i < sampleRows.length; i++) {
			sampleids.add(sampleRows[i]);
		}
		
		// system dimension
		int size = matrix.getRowCount();
		
		// Number of refinement passes grows with the square root of the row count, e.g. 10000 rows
		// give 100 passes.
		int nr_iterations = (int)Math.sqrt(size);
		
		// the projected high dimensional data
		float[][] proj = new float[size][2];
		
		
		// create projected 2D points 
		for (int i = 0; i < samplesize; i++) {
			// Row i of sampleproj belongs to row sampleRows[i] of the input. This needs
			// sampleproj to be in sampledata order and to have at least samplesize rows.
			proj[ sampleRows[i] ][0] = sampleproj.getRow(i).getValues()[0];
			proj[ sampleRows[i] ][1] = sampleproj.getRow(i).getValues()[1];
		}
		
		// Each non-sample point starts at an inverse-distance weighted average of the projected
		// positions of its nearest sample points.
		for (int i = 0; i < size; i++){
			//to consider only the remaining points
			if (!sampleids.contains(i)){
				// Kept sorted by ascending distance, with the farthest entry last. There are no
				// more entries than samples, so every -1/MAX_VALUE entry is replaced.
				Pair[] neighbors_cp = new Pair[Math.min(nrneighbors, samplesize)];
				
				for(int j = 0; j < neighbors_cp.length; j++){
					neighbors_cp[j] = new Pair(-1, Float.MAX_VALUE);
				}
				
				// compute distances between i-th point to the subset
				for (int j = 0; j < samplesize; j++) {
					float dist = diss.calculate(matrix.getRow(i), sampledata.getRow(j));
					
					// Insertion into the sorted list: entries from k on shift down one slot and
					// the farthest one is dropped.
					if(dist < neighbors_cp[neighbors_cp.length - 1].value){
						for(int k = 0; k < neighbors_cp.length; k++){
							if(neighbors_cp[k].value > dist){
								for(int n = neighbors_cp.length - 1; n > k; n--){
									neighbors_cp[n].index = neighbors_cp[n-1].index;
									neighbors_cp[n].value = neighbors_cp[n-1].value;
								}
								
								neighbors_cp[k].index = j;
								neighbors_cp[k].value = dist;
								break;
							}
						}
					}
				}
				
				float max = Float.NEGATIVE_INFINITY;
				float min = Float.POSITIVE_INFINITY;
				
				for(int j = 0; j < neighbors_cp.length; j++){
					if(max < neighbors_cp[j].value)
						max = neighbors_cp[j].value;
					
					if(min > neighbors_cp[j].value)
						min = neighbors_cp[j].value;
				}
				
				float sum = 0;
				
				for(int j = 0; j < neighbors_cp.length; j++){
					// The max > min guard avoids dividing by zero when all distances are equal. In
					// that case the uniform average below is used instead.
					if(max > min){
						// Distances are rescaled to [0.1, 1.0], so weights 1/dist range from 1 to
						// 10. For example, distances 2, 4, 6 map to 0.1, 0.55, 1.0, giving weights
						// 10, 1.82, 1 and normalized shares 0.78, 0.14, 0.08.
						float dist = ((neighbors_cp[j].value - min)/(max-min)*0.9f) + 0.1f;
						sum+=1.0f/dist;
					}
				}
				
				for(int j = 0; j < neighbors_cp.length; j++){
					if(max > min){
						float dist = ((neighbors_cp[j].value - min)/(max-min)*0.9f) + 0.1f;
						proj[i][0] += sampleproj.getRow(neighbors_cp[j].index).getValues()[0]*((1.0f/dist)/sum);
						proj[i][1] += sampleproj.getRow(neighbors_cp[j].index).getValues()[1]*((1.0f/dist)/sum);
					}
					else{
						proj[i][0] += sampleproj.getRow(neighbors_cp[j].index).getValues()[0]*(1.0f/neighbors_cp.length);
						proj[i][1] += sampleproj.getRow(neighbors_cp[j].index).getValues()[1]*(1.0f/neighbors_cp.length);
					}
				}
			}
		}
		
		// Positions are updated in place, so later points in the same pass already see updated
		// neighbors. Sample points are never changed and act as fixed anchors.
		for(int k = 0; k < nr_iterations; k++){
			for(int i = 0; i < size; i++){
				//to consider only the remaining points
				if (!sampleids.contains(i)){
					float max = Float.NEGATIVE_INFINITY;
					float min = Float.POSITIVE_INFINITY;
					
					for(int j = 0; j < neighbors[i].length; j++){
						if(max < neighbors[i][j].value)
							max = neighbors[i][j].value;
						
						if(min > neighbors[i][j].value)
							min = neighbors[i][j].value;
					}
					
					float sum = 0;
					
					for(int j = 0; j < neighbors[i].length; j++){
						if(max > min){
							float dist = ((neighbors[i][j].value - min)/(max-min)*0.9f) + 0.1f;
							sum+=1.0f/dist;
						}
					}
					
					// Reset because the weighted average below replaces the old position rather
					// than adding to it.
					proj[i][0] = 0;
					proj[i][1] = 0;
					
					for(int j = 0; j < neighbors[i].length; j++){
						if(max > min){
							float dist = ((neighbors[i][j].value - min)/(max-min)*0.9f) + 0.1f;
							proj[i][0] += proj[neighbors[i][j].index][0]*((1.0f/dist)/sum);
							proj[i][1] += proj[neighbors[i][j].index][1]*((1.0f/dist)/sum);
						}
						else{
							proj[i][0] += proj[neighbors[i][j].index][0]*(1.0f/neighbors[i].length);
							proj[i][1] += proj[neighbors[i][j].index][1]*(1.0f/neighbors[i].length);
						}
					}
				}
			}
		}
		
		
		// creates the projected matrix
    	AbstractMatrix projection = new DenseMatrix();
    	    	
    	// creates a list of attributes (x, y)
    	ArrayList<String> attributes = new ArrayList<String>();
    	attributes.add("x");
    	attributes.add("y");
    	projection.setAttributes(attributes);
    	
    	// Output row i keeps the id and class of input row i. A label is attached only when the
    	// input has labels, one per row.
    	for (int i = 0; i < size; i++){
    		// creates a vector of two dimensions
	    	AbstractVector vector = new DenseVector(proj[i], ids.get(i), cdata[i]);
			
	    	// adds the vector in the projected matrix
	    	if (labels.isEmpty())
	    		projection.addRow(vector);
	    	else
	    		projection.addRow(vector, labels.get(i));
    	}
		
    	// ends the counting
		long finish = System.currentTimeMillis();
    	
		Logger.getLogger(getClass().getName()).log(Level.INFO, "Solving the system using Colt time: {0}s", (finish - start) / 1000.0f);
		
		return projection;
		
	}

	/**
	 * Discover the ids of the samples
	 * @param matrix high dimensional matrix
	 * @param sample samples
	 * @return ids of the samples, indexed in the same way as in the sampledata private field
	 */
	private int[] getSampleIds(AbstractMatrix matrix, AbstractMatrix sample) {
		// Maps each sample row to its row index in matrix by id. If an id is duplicated, the last
		// row wins. A sample id missing from matrix makes the unboxing below throw
		// NullPointerException.
		int[] sampleids = new int[sample.getRowCount()]; 
		HashMap<Integer, Integer> mapping = new HashMap<Integer, Integer>();
		
		for (int i = 0; i < matrix.getRowCount(); i++){
			mapping.put(matrix.getRow(i).getId(), i);
		}
		
		for (int i = 0; i < sample.getRowCount(); i++){
			sampleids[i] = mapping.get( sample.getRow(i).getId() );	
		}
		
		return sampleids;
	}
	
	/**
	 * Main
	 * @throws java.io.IOException
	 */
	public static void main(String[] args) throws IOException {
		// test input
		String filename = "/home/analyst/Data/PLP_data/segmentation/segmentation-normcols.data";
		
		// defines the source matrix for visualization
		AbstractMatrix matrix = MatrixFactory.getInstance(filename);
		
		ProjectionUtil.log(true, false);
		
        LSPProjectionIterative2D lsp = new LSPProjectionIterative2D();
        lsp.setNumberNeighbors(12);
        lsp.setSampleType(Sampling.SampleType.CLUSTERING_MEDOID);
        AbstractMatrix projection = lsp.project(matrix, new CosineBased());
 
        // view the projection
 		ProjectionModelComp model = new ProjectionModelComp();
 		model.input(projection);
 		model.execute();
 		
 		ProjectionFrameComp frame = new ProjectionFrameComp();
 		frame.input(model.output());
 		frame.setTitle("LSP Iterative");
 		frame.execute();
	}
}
