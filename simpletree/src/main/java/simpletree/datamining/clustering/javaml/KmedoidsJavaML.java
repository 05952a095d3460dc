package simpletree.datamining.clustering.javaml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.javaml.clustering.KMedoids;
import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.CosineDistance;
import net.sf.javaml.distance.DistanceMeasure;
import net.sf.javaml.distance.EuclideanDistance;

import simpletree.datamining.clustering.Clustering;
import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.CosineBased;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

/**
 * Adapts Java-ML's KMedoids to the Clustering interface. Clusters are returned as lists of
 * row indices, and centroids are kept as the per-cluster mean of the members.
 */
public class KmedoidsJavaML extends Clustering {

    private KMedoids kmedoids;
    private final int nrClusters;
    private AbstractMatrix centroids;
    private List<Integer> medoids;

    public KmedoidsJavaML(int nrClusters) throws Exception {
        super(nrClusters);
        this.nrClusters = nrClusters;
    }

    /**
     * Copies each row into a new DenseInstance in row order. execute later turns the dataset IDs
     * back into the row indices it reports as cluster members.
     */
    private Dataset transformAbstractMatrixInstances(AbstractMatrix matrix) {
        DefaultDataset dataset = new DefaultDataset();
        for (int i = 0; i < matrix.getRowCount(); i++) {
            float[] rowValues = matrix.getRow(i).getValues();
            double[] instanceValues = new double[rowValues.length];
            // Loops over getDimensions() but indexes rowValues, so every row must hold at least
            // that many values.
            for (int j = 0; j < matrix.getDimensions(); j++) {
                instanceValues[j] = rowValues[j];
            }
            dataset.add(new DenseInstance(instanceValues));
        }
        return dataset;
    }

    // only Euclidean and cosine dissimilarities are mapped; others yield null
    private DistanceMeasure getDistanceFunction(AbstractDissimilarity diss) {
        if (diss instanceof Euclidean) {
            return new EuclideanDistance();
        } else if (diss instanceof CosineBased) {
            return new CosineDistance();
        }
        return null;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(AbstractDissimilarity diss, AbstractMatrix matrix) throws IOException {

        ArrayList<ArrayList<Integer>> list = new ArrayList<>();

        //transform matrix rows into dense instances
        Dataset dataset = transformAbstractMatrixInstances(matrix);

        try {
            // Caps the run at 100 iterations. An unmapped dissimilarity passes a null measure
            // here, and whatever that causes is caught and rethrown below.
            kmedoids = new KMedoids(this.nrClusters, 100, getDistanceFunction(diss));

            Dataset[] clusters = kmedoids.cluster(dataset);
            // Clusters left empty are dropped, as the other techniques do.
            clusters = Arrays.stream(clusters).filter(c -> c.size() > 0).toArray(Dataset[]::new);
            
            // Runs before the ID lists are built. If it throws, the exception reaches the caller.
            centroids = computeCentroids(clusters);
            
            for (Dataset cluster : clusters) {
                ArrayList<Integer> clusterElements = new ArrayList<>();
                for (int i = 0; i < cluster.size(); i++) {
                    // Java-ML IDs need not start at 0 (they may come from a counter shared by the
                    // whole process), so the row index is the ID less the ID of the first row.
                    clusterElements.add(cluster.get(i).getID() - dataset.get(0).getID());
                }
                list.add(clusterElements);
            }
        } catch (Exception ex) {
            // Any failure is logged and passed on, so callers never take a partial list for a result.
            Logger.getLogger(KmedoidsJavaML.class.getName()).log(Level.SEVERE, null, ex);
            throw new IOException(ex);
        }

        return list;

    }

    /**
     * Builds one row per cluster, in cluster order. Each entry is the arithmetic mean of that
     * attribute over the members. For example, members (1,2) and (3,6) give (2,4).
     */
    private AbstractMatrix computeCentroids(Dataset[] clusters) {
        AbstractMatrix centroidsMatrix = new DenseMatrix();
        for (int i = 0; i < clusters.length; i++) {
            // Takes the width from the first member; execute drops empty clusters before this.
            float[] clusterCentroid = new float[clusters[i].instance(0).noAttributes()];
            Arrays.fill(clusterCentroid, 0);
            for(int j = 0; j < clusters[i].size(); j++){
                Instance instance = clusters[i].get(j);
                int t = 0;
                while(t < clusterCentroid.length){
                    clusterCentroid[t] += instance.value(t);
                    t++;
                }
            }
            for(int t = 0; t < clusterCentroid.length; t++){
                clusterCentroid[t] = clusterCentroid[t] / clusters[i].size();
            }
            // The row is tagged with the cluster's position i.
            centroidsMatrix.addRow(new DenseVector(clusterCentroid, i));
        }
        return centroidsMatrix;
    }

    @Override
    public ArrayList<ArrayList<Integer>> execute(DistanceMatrix dmat) throws IOException {
      throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public AbstractMatrix getCentroids() {
        return centroids;
    }

}
