/*
 * Runs a multilevel clustering over an input matrix and writes the result, with optional scalar,
 * label and topic sections, to one binary file. The pipeline hands over the matrix through input,
 * and the setters or the parameter view fill in the clustering options. execute then checks that
 * both the matrix and the output path are present, builds the dissimilarity and clustering
 * technique, clusters, and saves each section in turn through a SupertreeFile. Scalars and labels
 * are written only when the matrix yields any, and topics only when the labels name .txt files.
 * The main method drives the same path from seven command-line arguments.
 */
package simpletree.io.file.component;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import simpletree.datamining.clustering.Clustering;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.cluster.TreeMultilevelClustering;
import simpletree.io.file.SupertreeFile;
import simpletree.io.label.TreeLabel;
import simpletree.io.scalar.TreeScalar;
import simpletree.io.topic.TreeTopic;
import simpletree.io.topic.TreeTopicExtractor;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

@VisComponent(hierarchy = "Simple Tree.Disk",
        name = "Binary SuperTree Writer",
        description = "Write a Super Tree to a binary file.")
public class BinaryWriterComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;
    //cluster
    private String filename;
    /**
     * Passed as a string to the clustering technique factory; main fills it with the number of
     * clusters, and it is also stored verbatim in the file metadata.
     */
    private String clusteringParams = "10";
    /**
     * Index handed to TreeMultilevelClustering.getClusteringTechnique; main always sets it to 0.
     */
    private int clusteringTechnique = 0;
    private int numMedoids = 10;
    private boolean useClassesAsClusters = false;
    private int maxClusterSize = 50;
    /**
     * No default is assigned, so it stays null until setDissType is called; execute passes it to
     * DissimilarityFactory.getInstance as it stands.
     */
    private DissimilarityFactory.DissimilarityType dissType;
    //viewer
    private transient BinaryWriterParamView paramview;
    //input and output
    private transient AbstractMatrix matrix;

    public BinaryWriterComp() {
    }

    /**
     * Prints a message and returns false when no matrix has been supplied or no output path is
     * set; execute then returns without writing anything and without throwing.
     */
    private boolean checkErrors() {
        if (matrix == null) {
            System.out.println("An input matrix is required!");
            return false;
        }
        if (filename == null || filename.isEmpty()) {
            System.out.println("It is required to select a path to store the output binary file");
            return false;
        }
        return true;
    }

    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    public void execute() throws IOException {
        if (!checkErrors()) {
            return;
        }

        //perform the clusterization
        TreeMultilevelClustering clus = new TreeMultilevelClustering();
        // The same dissimilarity object feeds both the clustering technique and clusterize, and
        // its toString is later recorded as the dissimilarity name in the metadata.
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(dissType);
        Clustering technique = TreeMultilevelClustering.getClusteringTechnique(clusteringTechnique, clusteringParams, diss, matrix);
        TreeCluster rootCluster = clus.clusterize(matrix,
                technique,
                diss,
                maxClusterSize,
                useClassesAsClusters,
                numMedoids);

        //delete the file to override if exist
        File file = new File(filename);
        // RandomAccessFile in rw mode does not truncate an existing file, so deleting it first
        // keeps bytes from an older, longer file from lingering after the new sections.
        if (file.exists()) {
            file.delete();
        }
        SupertreeFile stFile = new SupertreeFile(filename);
        //metadata
        stFile.Cluster.Metadata.clusParams = clusteringParams;
        stFile.Cluster.Metadata.dimensionality = matrix.getDimensions();
        stFile.Cluster.Metadata.dissName = diss.toString();
        stFile.Cluster.Metadata.inputMatrixName = "";
        stFile.Cluster.Metadata.inputMatrixSize = matrix.getRowCount();
        stFile.Cluster.Metadata.clusTechnique = "K-Means";
        //cluster
        stFile.Cluster.save(rootCluster);

        //extract scalars
        TreeScalar scalar = new TreeScalar();
        scalar.extract(matrix);
        //is there scalar data?
        if (!scalar.getValues().isEmpty()) {
            stFile.Scalar.save(scalar);
        }

        //extract labels
        TreeLabel labels = new TreeLabel();
        labels.extract(matrix);
        //is there label data?
        if (!labels.getLabels().isEmpty()) {
            stFile.Label.save(labels);
        }

        //extract topics
        ArrayList<String> labelList = matrix.getLabels();
        // Only the first label is checked for the .txt ending, and an empty label list skips the
        // topic section entirely.
        if (!labelList.isEmpty() && labelList.get(0).endsWith(".txt")) {
            List<TreeTopic> topics = new ArrayList<>();
            TreeTopicExtractor topicExtractor = new TreeTopicExtractor(30, matrix);
            // Topics are gathered from each direct subcluster of the root and its hierarchy,
            // collected into one list, and saved in a single call.
            for (TreeCluster subCluster : rootCluster.getSubClusterList()) {
                topics.addAll(topicExtractor.extractFromHierarchy(subCluster));
            }
            stFile.Topic.save(topics);
        }
    }

    /**
     * Stores the matrix for the next execute; the field is transient, so Java serialization leaves
     * it out and it must be supplied again after deserialization.
     */
    public void input(@Param(name = "points matrix") AbstractMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Creates the view on the first request and returns that same instance afterwards.
     */
    public AbstractParametersView getParametersEditor() {
        if (paramview == null) {
            paramview = new BinaryWriterParamView(this);
        }
        return paramview;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Clears only the input matrix; all clustering options and the output path are kept.
     */
    public void reset() {
        matrix = null;
    }

    public String getClusteringParams() {
        return clusteringParams;
    }

    public void setClusteringParams(String clusteringParams) {
        this.clusteringParams = clusteringParams;
    }

    public int getClusteringTechnique() {
        return clusteringTechnique;
    }

    public void setClusteringTechnique(int clusteringTechnique) {
        this.clusteringTechnique = clusteringTechnique;
    }

    public int getNumMedoids() {
        return numMedoids;
    }

    public void setNumMedoids(int numMedoids) {
        this.numMedoids = numMedoids;
    }

    public boolean isUseClassesAsClusters() {
        return useClassesAsClusters;
    }

    public void setUseClassesAsClusters(boolean useClassesAsClusters) {
        this.useClassesAsClusters = useClassesAsClusters;
    }

    public int getMaxClusterSize() {
        return maxClusterSize;
    }

    public void setMaxClusterSize(int maxClusterSize) {
        this.maxClusterSize = maxClusterSize;
    }

    public DissimilarityFactory.DissimilarityType getDissType() {
        return dissType;
    }

    public void setDissType(DissimilarityFactory.DissimilarityType dissType) {
        this.dissType = dissType;
    }

    public static void main(String[] args) throws IOException {
        // With the wrong argument count, the usage text is printed and the program exits with
        // status 0 before reading any input.
        if (args.length != 7) {
            System.out.println("Usage: java -jar program.jar [inputMatrix.data] [dissimilarity = e | c] [classes as clusters = 0 | 1] [number of clusters] [max clus size] [num of medoids] [output.stree]");
            System.exit(0);
        }

        //input matrix
        AbstractMatrix mat = MatrixFactory.getInstance(args[0]);

        //process
        BinaryWriterComp comp = new BinaryWriterComp();
        comp.input(mat);
        // Any value other than c, in either case, selects Euclidean dissimilarity.
        if (args[1].toLowerCase().equals("c")) {
            comp.setDissType(DissimilarityFactory.DissimilarityType.COSINE_BASED);
        } else {
            comp.setDissType(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        }
        //clustering technique {KMeans, etc...}
        comp.setClusteringTechnique(0);
        //use classes as clusters?
        if (args[2].equals("0")) {
            comp.setUseClassesAsClusters(false);
        } else {
            // Any third argument other than exactly 0 turns on classes as clusters.
            comp.setUseClassesAsClusters(true);
        }
        //number of clusters
        comp.setClusteringParams(args[3]);
        //max cluster size
        comp.setMaxClusterSize(Integer.valueOf(args[4]));
        //number of medoids 
        comp.setNumMedoids(Integer.valueOf(args[5]));
        //output file
        comp.setFilename(args[6]);
        // Non-numeric size or medoid arguments have already thrown NumberFormatException by this
        // point; execute itself propagates any IOException raised while writing.
        comp.execute();
    }
}
