/*
 * Ranks the term columns of a document-by-term matrix by how strongly they vary together, to label
 * a cluster. getTerms reduces the matrix and picks a pivot term from sample covariances between
 * columns. It then builds a covariance graph over terms, makes the graph connected, turns it into
 * a Laplacian and takes one singular vector of it. Each term's score mixes its covariance with the
 * pivot and how near its vector entry is to the pivot's, and the best scores are returned. The
 * private covariance method serves the pivot search, the neighbour graph and the connectivity
 * step.
 */
package simpletree.io.topic;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.SingularValueDecomposition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import simpletree.datamining.dimreduction.DimWeightReduction;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.util.Pair;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

public class CovarianceTopic {

    /**
     * Upper bound on how many terms getTerms returns; fewer come back when the score threshold
     * drops weak ones or there are fewer columns.
     */
    private final int numTerms;

    public CovarianceTopic(int numTerms) {
        this.numTerms = numTerms;
    }

    /**
     * Rows of the reduced matrix are the observations and columns are the terms, so every
     * covariance here is between two terms; the returned list is ordered by score, highest first.
     */
    public ArrayList<Pair<String, Float>> getTerms(AbstractMatrix matrix) throws IOException {
        /**
         * Reduce the matrix size
         */
        DimWeightReduction red = new DimWeightReduction(200);
        // Values and attribute names both come from the reduced matrix, so a column index into
        // points and an index into newAttributes name the same term.
        AbstractMatrix reducedMatrix = red.reduce(matrix, null);
        float[][] points = reducedMatrix.toMatrix();
        ArrayList<String> newAttributes = reducedMatrix.getAttributes();

        int dimSize = points[0].length;
        int pivot1 = 0;
        int pivot2 = 0;
        float max = Float.NEGATIVE_INFINITY;
        //Select pivot
        for (int i = 0; i < dimSize; i++) {
            for (int j = 0; j < dimSize; j++) {
                if (i != j) {
                    float cov = covariance(points, i, j);
                    // The strict comparison keeps the first pair found on ties, so for the
                    // symmetric pair (i, j) and (j, i) the one with the smaller i wins.
                    if (max < cov) {
                        max = cov;
                        pivot1 = i;
                        pivot2 = j;
                    }
                }
            }
        }

        // Of the two columns in the most covarying pair, the one with the larger covariance summed
        // over all columns (its own variance included) becomes the pivot; sums of 4.1 and 3.7 pick
        // pivot1.
        float covt1 = 0;
        float covt2 = 0;
        for (int i = 0; i < dimSize; i++) {
            covt1 += covariance(points, pivot1, i);
            covt2 += covariance(points, pivot2, i);
        }
        int pivot = covt1 > covt2 ? pivot1 : pivot2;
        System.out.println("- PIVOT= " + newAttributes.get(pivot));

        //Create Laplacian Matrix        
        DoubleMatrix2D covmat = new LaplacianMatrix().create(points);
        if (covmat == null) {   //Return empty if the first row is all zeros
            return new ArrayList<Pair<String, Float>>();
        }

        //Decomposite matrix into eigenvectores and eigenvalues
        SingularValueDecomposition svd = new SingularValueDecomposition(covmat);
        // Colt orders singular values from largest to smallest, so this column of U pairs with the
        // second-smallest one; it needs at least two columns.
        double[] eignvect = svd.getU().viewColumn(points[0].length - 2).toArray();

        //Make a sequence sorted by eigenvector        
        ArrayList<Pair<Integer, Float>> seq = new ArrayList<Pair<Integer, Float>>();
        for (int i = 0; i < eignvect.length; i++) {
            // Signs are ignored because only absolute entries are compared: a pivot entry of 0.30
            // and a term entry of -0.25 give diff 0.05 and a factor of 1/1.05, about 0.95. A
            // covariance of 2.0 with the pivot then scores about 1.90, and the pivot itself scores
            // its own variance.
            float diff = (float) Math.abs(Math.abs(eignvect[pivot]) - Math.abs(eignvect[i]));
            seq.add(new Pair<Integer, Float>(i, 1f / (1f + diff) * covariance(points, pivot, i)));
        }
        // Sorts by score, highest first; the comparator returns the sign of the float difference
        // so gaps below 1 are not cast to a zero that would read as a tie.
        Collections.sort(seq, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                Pair<Integer, Float> p1 = (Pair<Integer, Float>) o1;
                Pair<Integer, Float> p2 = (Pair<Integer, Float>) o2;
                float diff = p2.second - p1.second;
                return (diff == 0 ? 0 : (diff > 0 ? 1 : -1));
            }
        });

        /**
         * Select top most related terms
         */
        ArrayList<Pair<String, Float>> terms = new ArrayList<Pair<String, Float>>();
        for (int i = 0; i < Math.min(numTerms, seq.size()); i++) {
            // Only the first numTerms entries are looked at, and each must reach one thousandth of
            // the top score; with a top score of 5.0, entries below 0.005 are skipped.
            if (seq.get(i).second >= seq.get(0).second * 1e-3f) {
                terms.add(new Pair<String, Float>(newAttributes.get(seq.get(i).first), seq.get(i).second));
            }
        }
        /**
         * return terms
         */
        System.out.println("- Number documents: " + points.length);
        for (Pair<String, Float> t : terms) {
            System.out.print(t.first + "<>" + t.second + ";");
        }
        System.out.println();
        return terms;
    }

    /**
     * Sample covariance of columns a and b over all rows, divided by n - 1; with a single row the
     * result is 0/0 in float arithmetic, which is NaN rather than an exception.
     */
    private float covariance(float[][] points, int a, int b) {
        float amean = 0;
        float bmean = 0;
        for (int i = 0; i < points.length; i++) {
            amean += points[i][a];
            bmean += points[i][b];
        }
        amean /= points.length;
        bmean /= points.length;

        float covariance = 0;
        for (int i = 0; i < points.length; i++) {
            covariance += (points[i][a] - amean) * (points[i][b] - bmean);
        }
        covariance /= points.length - 1;
        return covariance;
    }

    /**
     * Builds a square weighted graph over the term columns and turns it into a Laplacian-style
     * matrix.
     */
    private class LaplacianMatrix {

        private DoubleMatrix2D create(float[][] points) {
            int dimSize = points[0].length;
            DenseDoubleMatrix2D mat = new DenseDoubleMatrix2D(dimSize, dimSize);

            //Constraint k - nearest neighboor graph
            int nrNeighbors = 10;
            // Row i gets edges to its ten other columns with the highest covariance, each weighted
            // by that covariance; the graph is directed, since j can be among i's neighbours
            // without i being among j's.
            for (int i = 0; i < dimSize; i++) {
                ArrayList<Pair<Integer, Float>> covs = new ArrayList<Pair<Integer, Float>>();
                for (int j = 0; j < dimSize; j++) {
                    if (i != j) {
                        float cov = covariance(points, i, j);
                        covs.add(new Pair<Integer, Float>(j, cov));
                    }
                }
                Collections.sort(covs, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        Pair<Integer, Float> p1 = (Pair<Integer, Float>) o1;
                        Pair<Integer, Float> p2 = (Pair<Integer, Float>) o2;
                        float diff = p2.second - p1.second;
                        return (diff == 0 ? 0 : (diff > 0 ? 1 : -1));
                    }
                });

                for (int j = 0; j < Math.min(nrNeighbors, covs.size()); j++) {
                    mat.setQuick(i, covs.get(j).first, covs.get(j).second);
                }
            }
            // Only row 0 is tested because the connectivity search starts from column 0; entries
            // at or below 1e-6, negative ones included, count as absent.
            boolean isZeroRow = true;
            for (int j = 0; j < dimSize; j++) {
                if (mat.get(0, j) > 0.000001f) {
                    isZeroRow = false;
                }
            }
            if (isZeroRow) {
                return null;
            }

            //fullconnectivity            
            fullconnect(points, mat);

            //fit diagonal to be graph laplacian
            for (int i = 0; i < dimSize; i++) {
                // The diagonal becomes minus the row sum taken before the write; the neighbour
                // step never writes to (i, i), so rows left with an empty diagonal then sum to
                // zero.
                float diag = 0;
                for (int j = 0; j < dimSize; j++) {
                    diag += mat.getQuick(i, j);
                }
                mat.setQuick(i, i, -diag);
            }
            return mat;
        }

        /**
         * Joins the graph into one component. It first marks what is reachable from column 0, then
         * repeatedly adds one symmetric edge for the highest-covariance pair of an unreached and a
         * reached node. After each edge it marks everything newly reachable, and it stops when no
         * node is unreached.
         */
        private void fullconnect(float[][] points, DenseDoubleMatrix2D mat) {
            // indexes holds the nodes not yet expanded; removed collects the nodes reached through
            // some edge.
            HashSet<Integer> indexes = new HashSet<Integer>();
            for (int i = 0; i < mat.rows(); i++) {
                indexes.add(i);
            }
            HashSet<Integer> removed = new HashSet<Integer>();
            fullconnect_aux(mat, 0, removed, indexes);
            while(!indexes.isEmpty()){
                Iterator<Integer> it1 = indexes.iterator();
                int index1=0;
                int index2=0;
                float max = Float.NEGATIVE_INFINITY;
                while(it1.hasNext()){
                    int id1 = it1.next();
                    Iterator<Integer> it2 = removed.iterator();
                    while(it2.hasNext()){
                        int id2 = it2.next();                        
                        float cov = covariance(points, id1, id2);                        
                        if(max<cov){
                            max=cov;
                            index1=id1;
                            index2=id2;
                        }
                    }
                }
                mat.setQuick(index1, index2, covariance(points, index1, index2));
                mat.setQuick(index2, index1, covariance(points, index1, index2));
                fullconnect_aux(mat, index1, removed, indexes);
            }
        }

        /**
         * Depth-first walk along row entries whose absolute value is above 1e-6; a node is
         * expanded only when it is actually taken out of indexes, which stops cycles, and the
         * start node lands in removed only if a visited row has an edge back to it.
         */
        private void fullconnect_aux(DenseDoubleMatrix2D mat, int toremove, HashSet<Integer> removed, HashSet<Integer> indexes) {
            boolean rem = indexes.remove(toremove);
            if (rem) {                
                double[] array = mat.viewRow(toremove).toArray();
                for (int i = 0; i < array.length; i++) {
                    if (Math.abs(array[i]) > 0.000001f) {
                        removed.add(i);
                        fullconnect_aux(mat, i, removed, indexes);
                    }
                }
            }
        }
    }

    /**
     * Main class for evaluation
     *
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        TreeCluster clus = new TreeCluster(0);
        int items[] = new int[]{1340, 506, 374, 1204, 1248, 1200, 673, 1692, 706, 2475};
        ArrayList<Integer> itemList = new ArrayList<Integer>();
        for (int item : items) {
            itemList.add(item);
        }
        AbstractMatrix matrix = MatrixFactory.getInstance("/home/user/AP_BBC_CNN_Reuters_nosource_nodate_novo.data");

        clus.setItemList(itemList);
        AbstractMatrix clusterMatrix = clus.getSubMatrix(matrix);
        CovarianceTopic covTopic = new CovarianceTopic(30);
        covTopic.getTerms(clusterMatrix);
    }

}
