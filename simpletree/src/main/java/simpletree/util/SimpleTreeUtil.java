package simpletree.util;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.EigenvalueDecomposition;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import simpletree.basics.ClusterContentSimpleTree;
import simpletree.basics.ContentSimpleTree;
import simpletree.basics.SimpleTree;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.io.scalar.TreeScalar;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.util.MatrixUtils;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.Connectivity;
import simpletree.model.Edge;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.model.content.AbstractContent;
import simpletree.model.content.LabelContent;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.folder.FolderCorpus;
import simpletree.textprocessing.processing.view.TextOpenDialog;
import simpletree.util.filter.AbstractFilter;
import simpletree.util.filter.ZIPFilter;
import simpletree.view.SimpleTreeFrame;

/**
 * Static helpers for trees, clusters, scalars and matrices; everything except the save methods is
 * static, so callers share the static fields below.
 */
public class SimpleTreeUtil extends ProjectionUtil {

    /**
     * Mutable static shared by every caller; nothing in this file reads or writes it.
     */
    public static int maxNodeId = 0;

    /**
     * Get the orientation of an irregular polygon.
     *
     * @param pol, the irregular polygon.
     *
     */
    public static List<Double> getPolygonMainAngles(Polygon pol) {
        // Copied to floats because the covariance helper centers the points in place; the
        // polygon's own coordinate arrays are left untouched.
        float[][] pointsMatrix = new float[pol.npoints][2];
        for (int i = 0; i < pol.npoints; i++) {
            pointsMatrix[i][0] = pol.xpoints[i];
            pointsMatrix[i][1] = pol.ypoints[i];
        }
        double covMatrixAux[][] = createCovarianceMatrix(pointsMatrix); // eig(cov(X)).
        DoubleMatrix2D covmatrix = new DenseDoubleMatrix2D(covMatrixAux);
        EigenvalueDecomposition dec = new EigenvalueDecomposition(covmatrix);
        DoubleMatrix2D eigenvectors = dec.getV();
        // Eigenvalues are stored in reverse order of Colt's result, but the angle loop below reads
        // only the eigenvector matrix, so this array does not affect the output.
        float[] eigenvalues = new float[covMatrixAux.length];
        DoubleMatrix1D eigenvalues_aux = dec.getRealEigenvalues();
        for (int i = 0; i < covMatrixAux.length; i++) {
            eigenvalues[i] = (float) eigenvalues_aux.get(covMatrixAux.length - i - 1);
        }
        ArrayList<Double> mainAngles = new ArrayList<Double>();
        // Only two columns are read, so this assumes the covariance matrix is 2x2, which holds
        // because every point has exactly x and y.
        for (int i = 0; i <= 1; i++) {
            // Column i of V is the i-th eigenvector.
            float x1 = (float) eigenvectors.getQuick(0, i);
            float y1 = (float) eigenvectors.getQuick(1, i);
            float x2 = 1, y2 = 0;
            double dot = x1 * x2 + y1 * y2;      // dot product
            double det = x1 * y2 - y1 * x2;      // determinant
            // The constant converts radians to degrees; against the unit vector (1, 0) the
            // determinant is -y1 and the dot is x1, so theta is the clockwise angle of (x1, y1).
            double theta = 57.29577791868205 * Math.atan2(det, dot);  // atan2(x) in [-Pi, Pi]
            if (theta < 0) {
                theta += 360;
            } // theta in [0, 360]
            // Folds angles in (90, 270] so a line and its opposite direction map together; for
            // example 135 becomes -45 and 200 becomes 20. Angles in (270, 360) are left as they
            // are.
            if (90 < theta && theta <= 270) {
                theta = theta - 180;
            }
            mainAngles.add(theta);
        }
        return mainAngles;
    }

    /**
     * Creates the covariance matrix of a set of points (vectors), centering
     * the points on their mean in place.
     *
     * @param points (matrix of points).
     */
    private static double[][] createCovarianceMatrix(float points[][]) {
        // Vector of means (center):
        double mean[] = new double[points[0].length];
        // New Java double arrays are already zero, so this fill is redundant but harmless.
        Arrays.fill(mean, 0.0);
        // An empty point array fails earlier, at points[0], so callers need at least one point.
        for (int i = 0; i < points.length; ++i) {
            for (int j = 0; j < points[i].length; ++j) {
                mean[j] += points[i][j];
            }
        }
        for (int i = 0; i < mean.length; ++i) {
            // Dividing by the point count gives the mean of each column, for example x values 0, 2
            // and 4 give a mean of 2.
            mean[i] /= points.length;
        }
        // Now we subtract all points from the central coordinates (mean):
        for (int i = 0; i < points.length; ++i) {
            for (int j = 0; j < points[i].length; ++j) {
                // This changes the caller's array; after it returns, every column sums to about
                // zero.
                points[i][j] -= mean[j];
            }
        }
        // The result is then multiplied with its transpose
        double covmatrix[][] = new double[points[0].length][];
        for (int i = 0; i < covmatrix.length; ++i) {
            covmatrix[i] = new double[points[0].length];
        }
        for (int i = 0; i < covmatrix.length; ++i) {
            for (int j = 0; j < covmatrix.length; ++j) {
                // Each entry is computed separately, so symmetric pairs (i, j) and (j, i) are
                // computed twice but come out equal.
                covmatrix[i][j] = covariance(points, i, j);
            }
        }
        return covmatrix;
    }

    /**
     * Covariance calculation for two columns.
     *
     * @param points : points.
     * @param column1 : column 1.
     * @param column2 : column 2.
     */
    private static float covariance(float points[][], int column1, int column2) {
        // Assumes the columns are already centered, because no mean is subtracted here.
        float covariance = 0;
        for (int i = 0; i < points.length; i++) {
            covariance += (points[i][column1] * points[i][column2]);
        }
        // Sample covariance with an n-1 denominator: one point divides by zero and gives Infinity
        // or NaN, and then the eigen decomposition gets non-finite input.
        covariance /= (points.length - 1);
        return covariance;
    }

    /**
     * Return an object with the distances of each node to a specific node.
     */
    public static Map<Integer, Float> distanceToNodes(SimpleTreeModel stModel, int instanceId) {
        // Edge weights are summed along the single path from the start instance, which gives exact
        // distances only when the connectivity is a tree.
        Map<Integer, Float> distancesMap = new HashMap<Integer, Float>();
        Stack<Integer> instancesToVisit = new Stack<Integer>();
        Set<Integer> instancesVisited = new HashSet<Integer>();
        // Depth-first traversal over the tree edges, accumulating weights:
        instancesToVisit.add(instanceId);
        // The connectivity is looked up by this exact spelling; if no connectivity has that name,
        // conn is null and the edge loop fails.
        Connectivity conn = stModel.getConnectivityByName("Neighbor-Joinning");
        distancesMap.put(instanceId, 0.f);
        // Each pop scans every edge, so the cost grows as the number of nodes times the number of
        // edges.
        while (!instancesToVisit.empty()) {
            int currentInstance = instancesToVisit.pop();
            instancesVisited.add(currentInstance);
            for (Edge e : conn.getEdges()) {
                // An instance that is pushed but not yet visited can be reached again through
                // another edge, so in a graph with cycles its distance is overwritten by the last
                // path found.
                if (e.getTarget() == currentInstance && !instancesVisited.contains(e.getSource())) {
                    instancesToVisit.add(e.getSource());
                    distancesMap.put(e.getSource(), e.getWeight() + distancesMap.get(currentInstance));
                }//if
                else if (e.getSource() == currentInstance && !instancesVisited.contains(e.getTarget())) {
                    instancesToVisit.add(e.getTarget());
                    distancesMap.put(e.getTarget(), e.getWeight() + distancesMap.get(currentInstance));
                }//elseif
            }//for
        }//while
        return distancesMap;
    }

    /**
     * Maps the selected instances to corpus ids and returns their full text. It returns null when
     * an IOException is logged.
     */
    public static List<String> getDocumentsFromInstances(SimpleTreeModel stModel, ArrayList<AbstractInstance> instances) {
        Corpus corpus = stModel.getCorpus();
        try {
            // With no corpus loaded, the user is asked to open one, and the result is kept on the
            // model for later calls. If the dialog returns null, the code fails further down.
            if (corpus == null) {
                PropertiesManager spm = PropertiesManager.getInstance("projection.properties");
                corpus = TextOpenDialog.openCorpus(spm, new ZIPFilter(), null);
                if (corpus instanceof FolderCorpus) {
                    ((FolderCorpus) corpus).setLabels((LabelContent) stModel.getContent(AbstractContent.Type.LABEL));
                }
                stModel.setCorpus(corpus);
            }//if corpus is null

            // For a folder corpus, the ids are the instance ids themselves; for other corpora,
            // they are Util.convertToInt of the instance label.
            List<Integer> ids = new ArrayList<Integer>();

            for (int i = 0; i < instances.size(); i++) {
                AbstractInstance inst = instances.get(i);
                if (inst instanceof ClusterSimpleTreeInstance) {
                    // Multiscale cluster:
                    Cluster cluster = ((ClusterSimpleTreeInstance) inst).getCluster();
                    if (cluster != null) {
                        List<Integer> newIds = new ArrayList<Integer>();
                        // Medoids represent a cluster when it has any; otherwise every item of the
                        // cluster is used.
                        if (!cluster.getMedoidList().isEmpty()) {
                            newIds.addAll(cluster.getMedoidList());
                        } else {
                            newIds.addAll(cluster.getItemList());
                        }//if-else
                        LabelContent labels = (LabelContent) stModel.getContent(AbstractContent.Type.LABEL);
                        for (Iterator<Integer> it = newIds.iterator(); it.hasNext();) {
                            int id = it.next();
                            if (corpus instanceof FolderCorpus) {
                                ids.add(id);
                            } else {
                                String label = labels.get(id);
                                int hashId = Util.convertToInt(label); // or MurmurHash,...
                                ids.add(hashId);
                            }//if-else                            
                        }//for
                    }//if not null
                    // Lollipop:
                    TreeCluster treeCluster = ((ClusterSimpleTreeInstance) inst).getTreeCluster();
                    if (treeCluster != null) {
                        SupertreeFile stFile = stModel.getSupertreeFile();
                        List<Integer> newIds = new ArrayList<Integer>();
                        // A single medoid standing for several items means the cluster is collapsed:
                        if (treeCluster.getMedoidList().size() == 1 && treeCluster.getSize() > 1) {
                            // Collapsed sub-clusters need to be deserialized:
                            TreeCluster loadedCluster = stFile.Cluster.load(treeCluster.getId());
                            ((ClusterSimpleTreeInstance) inst).setTreeCluster(loadedCluster);
                            treeCluster = loadedCluster;
                            if (stModel.getContent(AbstractContent.Type.LABEL) != null) {
                                LabelContent labelContent = (LabelContent) stModel.getContent(AbstractContent.Type.LABEL);
                                Map<Integer, String> labelsMap = labelContent.getMap();
                                List<String> allLabels = stFile.Label.getLabels();
                                for (Integer medoidId : treeCluster.getMedoidList()) {
                                    // Medoid labels are added to the model's label map before
                                    // label lookup, so that the folder corpus can resolve them.
                                    labelsMap.put(medoidId, allLabels.get(medoidId));
                                } // for
                                if (corpus instanceof FolderCorpus) {
                                    ((FolderCorpus) corpus).setLabels(labelContent);
                                }
                            }//if
                        }//if
                        if (!treeCluster.getMedoidList().isEmpty()) {
                            newIds.addAll(treeCluster.getMedoidList());
                        } else {
                            newIds.addAll(treeCluster.getItemList());
                        }//if-else
                        for (Iterator<Integer> it = newIds.iterator(); it.hasNext();) {
                            int newId = it.next();
                            if (corpus instanceof FolderCorpus) {
                                ids.add(newId);
                            } else {
                                String label = stFile.Label.getById(newId);
                                int hashId = Util.convertToInt(label); // or MurmurHash,...
                                ids.add(hashId);
                            }//if-else                            
                        }//for
                    }//if not null
                } else {
                    SupertreeFile stFile = stModel.getSupertreeFile();
                    // Without a supertree file there is no label table, so the raw instance id is
                    // used.
                    if (stFile == null || corpus instanceof FolderCorpus) {
                        ids.add(inst.getId());
                    } else if (stFile != null) {
                        String label = stFile.Label.getById(inst.getId());
                        ids.add(Util.convertToInt(label));
                    }//if supertree file              
                }//if-else
            }//for
            // Select the documents:
            List<String> docs = new ArrayList<String>();
            for (int i = 0; i < ids.size(); i++) {
                int id = ids.get(i);
                // The ids list can contain duplicates, and then the same document appears more
                // than once in the result.
                docs.add(corpus.getFullContent(id));
            }//for
            return docs;
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeUtil.class.getName()).log(Level.SEVERE, null, ex);
        }//catch
        return null;
    }

    /**
     * Returns row positions in the matrix, not ids; tree nodes with no matching row are skipped.
     */
    public static List<Integer> getMedoidList(SimpleTree simpleTree, AbstractMatrix matrix) {
        List<Integer> medoidList = new ArrayList<Integer>();
        for (ContentSimpleTree node : simpleTree.getNodes()) {
            AbstractVector matrixRow = MatrixUtils.getRowById(node.getId(), matrix);
            if (matrixRow != null) {
                // indexOf uses equals on the vector, so it returns the first row equal to the
                // match.
                int matrixRowIndex = matrix.getRows().indexOf(matrixRow);
                medoidList.add(matrixRowIndex);
            }
        }
        return medoidList;
    }

    /**
     * Import scalar values from a CSV file into the instances.
     *
     * @param model Model to add the scalars.
     * @param filename File filename.
     * @throws IOException
     */
    public static void importScalars(SimpleTreeModel model, String filename) throws IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(filename));
            // 1) Process head:
            ArrayList<String> scalars = new ArrayList<String>();
            int linenumber = 0;
            String line = null;
            while ((line = in.readLine()) != null) {
                linenumber++;
                if (line.trim().length() > 0
                        && line.lastIndexOf('#') == -1) {
                    StringTokenizer t = new StringTokenizer(line, ";");
                    while (t.hasMoreTokens()) {
                        scalars.add(t.nextToken().trim());
                    }//while
                    break;
                }//if
            }//while
            // 1.1) Add scalars to model:
            //Create distinct scalar names:
            int indexScalar = 1;
            for (int i = 0; i < scalars.size(); i++) {
                if (model.getScalarByName(scalars.get(i)) != null) {
                    // A name that already exists gets a numeric suffix, for example "size" becomes
                    // "size_1". A name equal to "..." is skipped and reuses the existing scalar.
                    if (!scalars.get(i).equalsIgnoreCase("...")) {
                        while (model.getScalarByName(scalars.get(i) + '_' + indexScalar) != null) {
                            // indexScalar is not reset between columns, so suffixes only ever grow
                            // within one import.
                            indexScalar++;
                        }//while
                        model.addScalar(scalars.get(i) + '_' + indexScalar);
                        scalars.set(i, scalars.get(i) + '_' + indexScalar);
                    }//if != "..."
                } else {
                    model.addScalar(scalars.get(i));
                }//if-else                
            }//for
            // 2) Import values:
            int instancesProcessed = 0;
            while ((line = in.readLine()) != null) {
                linenumber++;
                ArrayList<Float> values = new ArrayList<Float>();
                if (line.trim().length() > 0
                        && line.lastIndexOf('#') == -1) {
                    StringTokenizer t = new StringTokenizer(line, ";", false);
                    // Process instance name:
                    String fname = t.nextToken().trim();
                    // Process values:
                    while (t.hasMoreTokens()) {
                        float value = Float.parseFloat(t.nextToken().trim());
                        values.add(value);
                    }//while
                    // The instance name token is not counted, so each data line must have exactly
                    // one more field than the header.
                    if (scalars.size() != values.size()) {
                        throw new IOException("The number of values for one scalar does not match with the number of declared scalars.\r\n"
                                + "Check line " + linenumber + " of the file.");
                    }//if
                    // Get instance by id            
                    int id = Util.isParsableToInt(fname) ? Integer.parseInt(fname) : Util.convertToInt(fname);
                    SimpleTreeInstance pi = model.getInstanceById(id);
                    // Rows for unknown instances are skipped without error and do not count toward
                    // the stop condition.
                    if (pi != null) {
                        //Assign values:
                        for (int i = 0; i < scalars.size(); i++) {
                            if (model.getScalarByName(scalars.get(i)) != null) {
                                pi.setScalarValue(model.getScalarByName(scalars.get(i)), values.get(i));
                            }//if                        
                        }//for
                        instancesProcessed++;
                        // Reading stops once the number of matched rows reaches the number of
                        // valid instances. Rows that match the same instance twice count twice, so
                        // later rows can be ignored.
                        if (instancesProcessed >= model.getValidInstances().size()) {
                            break;
                        }//if 
                    }//if
                }//if
            }//while
        } catch (FileNotFoundException ex) {
            // A missing file is rethrown as a plain IOException with the same message.
            throw new IOException(ex.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger.getLogger(ProjectionUtil.class.getName()).log(Level.SEVERE, null, ex);
                }//catch
            }//if
        }//finally
    }

    /**
     * Shared static cache of clusters built at runtime, used when the supertree file has no stored
     * cluster for an id.
     */
    public static HashMap<Integer, TreeCluster> memoryTreeClusters = new HashMap<Integer, TreeCluster>();

    /**
     * Converts a Lollipop file (supertree), to a String-compatible SimpleTree.
     * Assiging the main medoid as label for quick exports and tooltips. Each
     * sub-cluster is a placeholder to an entire expanded supertree
     * (ClusterContentSimpleTree).
     *
     * @param tree the root node.
     * @param cluster supertree to convert.
     * @param stFile supertree file providing sub-clusters and scalars.
     * @throws IOException exception
     */
    public static void convertToSuperTree(SimpleTree tree, TreeCluster cluster, SupertreeFile stFile) throws IOException {
        // Every sub-cluster node is swapped in place for a collapsed cluster node at the same
        // position.
        for (TreeCluster lightSubCluster : cluster.getSubClusterList()) {
            ContentSimpleTree treeNode = tree.getNodeById(lightSubCluster.getId());
            int treeNodePosition = tree.getNodePosition(treeNode);
            TreeCluster subCluster = stFile.Cluster.load(lightSubCluster.getId());
            ClusterContentSimpleTree clusterNode;
            if (subCluster == null) {
                // See if it's in memory:
                subCluster = memoryTreeClusters.get(lightSubCluster.getId());
                clusterNode = new ClusterContentSimpleTree(lightSubCluster.getId(), subCluster);
                clusterNode.manuallyCreated = true;
            } else {
                clusterNode = new ClusterContentSimpleTree(lightSubCluster.getId(), subCluster);
            }//if-else
            clusterNode.setParent(treeNode.getParent());

            List<Integer> medoids = subCluster.getMedoidList();
            // The class of the node is the scalar of its first medoid, so the medoid list must not
            // be empty.
            clusterNode.setKlass(stFile.Scalar.getById(medoids.get(0)));

            clusterNode.setLevel(treeNode.getLevel());
            clusterNode.setValid(treeNode.isValid());
            clusterNode.setRecursiveChildCount(subCluster.getSize());
            clusterNode.setLevelHeight(subCluster.getLevelHeight());
            tree.removeNode(treeNode);
            tree.insertNodeAt(treeNodePosition, clusterNode);
        }//for
        // Update klasses:
        for (ContentSimpleTree treeNode : tree.getNodes()) {
            // Cluster nodes already got a class from their medoid; only plain valid leaves are
            // given their own scalar here.
            if (treeNode.isValid() && !(treeNode instanceof ClusterContentSimpleTree)) {
                treeNode.setKlass(stFile.Scalar.getById(treeNode.getId()));
            }//if
        }//for
    }

    /**
     * Converts a Lollipop tree, to a String-compatible SimpleTree. Assiging the
     * main medoid as label for quick exports and tooltips.
     *
     * @param tree the root node.
     * @param cluster supertree to convert.
     * @param levels number of levels to expand before collapsing sub-clusters.
     * @param minClusterSize sub-clusters larger than this are collapsed.
     * @param stFile supertree file providing sub-clusters and scalars.
     * @throws IOException exception
     */
    public static void convertToSuperTree(SimpleTree tree, TreeCluster cluster,
            int levels, int minClusterSize, SupertreeFile stFile) throws IOException {
        for (TreeCluster lightSubCluster : cluster.getSubClusterList()) {
            ContentSimpleTree treeNode = tree.getNodeById(lightSubCluster.getId());
            int treeNodePosition = tree.getNodePosition(treeNode);
            // Collapse?
            if ((levels <= 1 && lightSubCluster.getSize() > minClusterSize)) {
                // Instantiate the sub-cluster:
                TreeCluster fullNodeCluster = stFile.Cluster.load(lightSubCluster.getId());
                ClusterContentSimpleTree clusterNode = new ClusterContentSimpleTree(lightSubCluster.getId(), fullNodeCluster);
                List<Integer> medoids = lightSubCluster.getMedoidList();
                clusterNode.setParent(treeNode.getParent());
                clusterNode.setKlass(stFile.Scalar.getById(medoids.get(0)));
                clusterNode.setLevel(treeNode.getLevel());
                clusterNode.setValid(treeNode.isValid());
                clusterNode.setRecursiveChildCount(lightSubCluster.getSize());
                clusterNode.setLevelHeight(lightSubCluster.getLevelHeight());
                tree.removeNode(treeNode);
                tree.insertNodeAt(treeNodePosition, clusterNode);
            } else {
                if (lightSubCluster.getSize() == 0) {
                    // Empty sub-clusters are reported and left as plain nodes.
                    System.err.println("Error! Zero-sized sub-cluster " + lightSubCluster.getId());
                } else {
                    // Get the cluster associated to this node:
                    TreeCluster subCluster = stFile.Cluster.load(lightSubCluster.getId());
                    // Expand:
                    String subClusterNewick = subCluster.getNewick();
                    SimpleTree subClusterTree = new SimpleTree(subClusterNewick);
                    // Recursion uses one less level, so a levels value of n expands down to depth
                    // n before collapsing.
                    convertToSuperTree(subClusterTree, subCluster, levels - 1, minClusterSize, stFile);
                    // The expanded subtree is attached under the node that has the same id.
                    tree.appendTree(subClusterTree, treeNode.getId(), false);
                }//if
            }//if-else
        }//for
    }

    /**
     * Converts a Lollipop tree, to a String-compatible SimpleTree. Assiging the
     * main medoid as label for quick exports and tooltips.
     *
     * @param tree the root node.
     * @param cluster supertree to convert.
     * @param levels number of levels to expand before collapsing sub-clusters.
     * @param minClusterSize sub-clusters larger than this are collapsed.
     * @param treeScalars target scalars.
     * @throws IOException exception
     */
    public static void convertToSuperTree(SimpleTree tree, TreeCluster cluster,
            int levels, int minClusterSize, TreeScalar treeScalars) throws IOException {
        for (TreeCluster subCluster : cluster.getSubClusterList()) {
            ContentSimpleTree treeNode = tree.getNodeById(subCluster.getId());
            int treeNodePosition = tree.getNodePosition(treeNode);
            // Collapse?

            if ((levels <= 1 && subCluster.getSize() > minClusterSize)) {

                // This version has no file to load from, so the in-memory sub-cluster object
                // itself becomes the node's cluster.
                ClusterContentSimpleTree clusterNode = new ClusterContentSimpleTree(subCluster.getId(), subCluster);
                clusterNode.setParent(treeNode.getParent());
                List<Integer> medoids = subCluster.getMedoidList();
                clusterNode.setKlass(treeScalars.get(medoids.get(0)));
                clusterNode.setLevel(treeNode.getLevel());
                clusterNode.setValid(treeNode.isValid());
                clusterNode.setRecursiveChildCount(subCluster.getSize());
                clusterNode.setLevelHeight(subCluster.getLevelHeight());
                tree.removeNode(treeNode);
                tree.insertNodeAt(treeNodePosition, clusterNode);
            } else {
                if (subCluster.getSize() == 0) {
                    System.err.println("Error! Zero-sized sub-cluster " + subCluster.getId());
                } else {
                    String subClusterNewick = subCluster.getNewick();
                    SimpleTree subClusterTree = new SimpleTree(subClusterNewick);
                    convertToSuperTree(subClusterTree, subCluster, levels - 1, minClusterSize, treeScalars);
                    tree.appendTree(subClusterTree, treeNode.getId(), false);
                }//if
            }//if-else
        }//for
    }

    /**
     * Export scalar values into a CSV file.
     *
     * @param model Simple-Tree model that contains the instances
     * @param filename Filename for the CSV file
     * @throws IOException I/O exception
     */
    public static void exportScalars(SimpleTreeModel model, String filename) throws IOException {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(filename));

            // Instance columns line:
            for (int i = 0; i < model.getScalars().size(); i++) {
                // Header row of scalar names; a ';' in a name becomes '_' so that the column count
                // still matches the import format.
                out.write(model.getScalars().get(i).getName().replaceAll(";", "_"));
                if (i < model.getScalars().size() - 1) {
                    out.write(";");
                }//if
            }//for
            out.write("\r\n");

            // Export scalar values:
            for (AbstractInstance pi : model.getValidInstances()) {
                // A row is keyed by its label when one exists, otherwise by its id. Import turns
                // non-numeric names back into ids with Util.convertToInt, so labels only
                // round-trip when the ids came from that conversion.
                if (model.getLabels() != null
                        && !model.getLabels().isEmpty()
                        && model.getLabels().containsKey(pi.getId())) {
                    out.write(model.getLabels().get(pi.getId()) + ";");
                } else {
                    out.write(pi.getId() + ";");
                }//if-else
                for (int i = 0; i < model.getScalars().size(); i++) {
                    // The cast assumes every valid instance is a SimpleTreeInstance.
                    float scalar = ((SimpleTreeInstance) pi).getScalarValue(model.getScalars().get(i));
                    out.write(Float.toString(scalar).replaceAll(";", "_"));
                    if (i < model.getScalars().size() - 1) {
                        out.write(";");
                    }//if
                }//for
                out.write("\r\n");
            }//for
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ex) {
                    Logger.getLogger(ProjectionUtil.class.getName()).log(Level.SEVERE, null, ex);
                }//catch
            }//if
        }//finally
    }

    /**
     * Grows the shorter side to match the aspect ratio, for example 200x100 with ratio 1.0 becomes
     * 200x200. A square is returned at its original size, and fractions are truncated.
     */
    public static Rectangle TransformRectangle(Shape rectangle, float aspectRatio) {
        Rectangle boundingRectangle = (Rectangle) rectangle.getBounds().clone();
        float newHeight = boundingRectangle.height;
        float newWidth = boundingRectangle.width;
        if (boundingRectangle.width > boundingRectangle.height) {
            newWidth = boundingRectangle.width;
            newHeight = boundingRectangle.width / aspectRatio;
        } else if (boundingRectangle.width < boundingRectangle.height) {
            newHeight = boundingRectangle.height;
            newWidth = boundingRectangle.height * aspectRatio;
        }//if-else
        boundingRectangle.setSize((int) newWidth, (int) newHeight);
        return boundingRectangle;
    }

    public void saveMatrix(SimpleTreeFrame frame, AbstractMatrix mat) {
        try {
            if (mat == null || mat.getRowCount() == 0) {
                System.err.println("simpletree.util.SimpleTreeUtil->saveMatrix(): ERROR{<matrix> is empty or not instantiated}");
                return;
            }
            //getting file to save points
            PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
            int result = SaveDialog.showSaveDialog(spm, new DataFilter(), frame, "filename.data");
            if (result == JFileChooser.APPROVE_OPTION) {
                String filename = SaveDialog.getFilename();
                mat.save(filename);
                System.out.println("[SAVED]: " + filename);
            }//if            
        }//try
        catch (IOException ex) {
            Logger.getLogger(SimpleTreeFrame.class.getName()).log(Level.SEVERE, null, ex);
        }//catch
    }

    public void saveSelectedInstancesToMatrix(SimpleTreeFrame frame, ArrayList<SimpleTreeInstance> instances,
            AbstractMatrix originalmatrix) {
        AbstractMatrix nMatrix = null;
        try {
            // If the factory throws, nMatrix stays null and addRow below fails.
            nMatrix = MatrixFactory.getInstance(originalmatrix.getClass());
        } catch (IOException ex) {
            Logger.getLogger(SimpleTreeUtil.class.getName()).log(Level.SEVERE, null, ex);
        }//catch
        for (SimpleTreeInstance instance : instances) {
            int id;
            if (instance instanceof ClusterSimpleTreeInstance) {
                // A cluster instance is represented by its first medoid's row.
                id = ((ClusterSimpleTreeInstance) instance).getCluster().getMedoidList().get(0);
            } else {
                id = instance.getId();
            }//if-else
            // An id missing from the matrix gives -1, which is then passed to getRow.
            int pos = originalmatrix.getIds().indexOf(id);
            nMatrix.addRow(originalmatrix.getRow(pos));
        }//foreach
        saveMatrix(frame, nMatrix);
    }

    /**
     * Filter class to the data text files
     *
     */
    private class DataFilter extends AbstractFilter {

        /**
         * Gets the description of the file that the filter accepts.
         *
         * @return the description of the file that the filter accepts.
         */
        @Override
        public String getDescription() {
            return "Data Points File (*.data)";
        }

        /**
         * Gets the property necessary to find the folder in the
         * <b>graph</b><i>.properties</i> file.
         *
         * @return the property.
         */
        @Override
        public String getProperty() {
            return "DATA.DIR";
        }

        /**
         * Gets the file extension of the file that the filter accepts.
         *
         * @return the file extension.
         */
        @Override
        public String getFileExtension() {
            return "data";
        }
    }//end of class
}//end of class
