/*
 * Builds a topic for each node of a cluster tree. extract takes one cluster's rows from the shared
 * matrix, blanks stopword columns when a list was given, and passes the result to CovarianceTopic
 * for weighted terms. extractFromHierarchy applies extract to a cluster and all its descendants.
 * main clusters a matrix, extracts the topics, saves them with TreeTopicFile and reads them back.
 */
package simpletree.io.topic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import simpletree.datamining.clustering.Clustering;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.cluster.TreeMultilevelClustering;
import simpletree.io.util.Pair;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

public class TreeTopicExtractor {

    private int numTerms;
    private AbstractMatrix mat;
    private List<String> stopwords;

    public TreeTopicExtractor(int numTerms, AbstractMatrix mat) {
        this.numTerms = numTerms;
        this.mat = mat;
        // An empty list makes extract skip the stopword filter.
        this.stopwords = new ArrayList<String>();
    }

    public TreeTopicExtractor(int numTerms, AbstractMatrix mat, List<String> stopwords) {
        this.numTerms = numTerms;
        this.mat = mat;
        // The caller's list is kept as given, so later changes to it change which columns are
        // filtered.
        this.stopwords = stopwords;
    }

    public TreeTopic extract(TreeCluster treeCluster) throws IOException {
        TreeTopic treeTopic = new TreeTopic();
        treeTopic.id = treeCluster.getId();
        // Clusters of one or two items get a topic with only the id set and no words, so every
        // node still yields an entry.
        if (treeCluster.getSize() <= 2) {
            return treeTopic;
        }
        System.out.println("#####");
        System.out.println("Extracting topic from ClusterId " + treeCluster.getId());
        System.out.println("- Size: " + treeCluster.getSize());
        System.out.println("- Elements: ");
        for (Integer index : treeCluster.getItemList()) {
            System.out.print(index+", ");
        }
        System.out.println();
        //Retrieve sub matrix
        AbstractMatrix clusterMatrix = treeCluster.getSubMatrix(mat);

        //Filter stopwords      
        if (!stopwords.isEmpty()) {
            clusterMatrix = StopwordsMatrixFilter.filter(clusterMatrix, stopwords);
        }

        CovarianceTopic covAlgorithm = new CovarianceTopic(numTerms);
        ArrayList<Pair<String, Float>> terms = covAlgorithm.getTerms(clusterMatrix);
        //Get weighted terms
        treeTopic.words = terms;
        return treeTopic;
    }

    public List<TreeTopic> extractFromHierarchy(TreeCluster treeCluster) throws IOException {
        List<TreeTopic> topics = new ArrayList<TreeTopic>();
        // Each parent is added before its subtrees, in depth-first pre-order: a root R with
        // children A and B, where A has child C, yields R, A, C, B.
        topics.add(extract(treeCluster));
        if (!treeCluster.getSubClusterList().isEmpty()) {
            for (TreeCluster subCluster : treeCluster.getSubClusterList()) {
                topics.addAll(extractFromHierarchy(subCluster));
            }
        }
        return topics;
    }

    /**
     * Builds the cluster tree, saves its topics to a fresh file, then reads them back both all at
     * once and by a single id.
     */
    public static void main(String args[]) throws IOException {
        AbstractMatrix mat = MatrixFactory.getInstance("/home/user/AP_BBC_CNN_Reuters_nosource_nodate_novo.data");
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.COSINE_BASED);

        //Cluster
        TreeMultilevelClustering clus = new TreeMultilevelClustering();
        Clustering technique = TreeMultilevelClustering.getClusteringTechnique(0, "20", diss, mat);
        TreeCluster rootCluster = clus.clusterize(mat, technique, diss, 50, false, 10);

        //Extract topics
        TreeTopicExtractor topicExtractor = new TreeTopicExtractor(20, mat);
        List<TreeTopic> topics = topicExtractor.extractFromHierarchy(rootCluster);

        //Save topics to file
        File f = new File("/home/user/corel1000Topics.bin");
        // Starts from a new file.
        if (f.exists()) {
            f.delete();
        }

        TreeTopicFile file = new TreeTopicFile("/home/user/corel1000Topics.bin");
        file.setParameters("Max dimensions = 2000, num words = 20");
        file.setTechnique("Covariance");
        file.save(topics);
        topics = null;

        //Load file
        file = new TreeTopicFile("/home/user/corel1000Topics.bin");
        topics = file.loadAll();
        // This id is served from the cache that loadAll just filled; an id that is not in the file
        // gives null.
        file.load(2912);
        System.out.println("END!");
    }

}
