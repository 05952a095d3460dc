/*
 * Builds a multiscale tree of clusters over the rows of a matrix, then picks medoids for every
 * node. `clusterize` first calls `getClustersRecursive`, which splits the matrix (or groups rows
 * by class) and re-clusters, on the cluster's own points matrix, every cluster larger than the
 * size limit. It then calls `processMedoidsRecursive` and `syncClusterIds` on each top-level
 * cluster, turning item and medoid indices that are local to a parent's points matrix into rows of
 * the input matrix. The instance counters `maxId`, `clusteringLevel` and the element counts are
 * shared by these calls. `getClusteringTechnique` must run before any K-Medoids fallback, since
 * that fallback reads the static `clusteringParams` it sets.
 */
package simpletree.datamining.clustering.multiscale;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.datamining.clustering.BKmeans;
import simpletree.datamining.clustering.Clustering;
import simpletree.datamining.clustering.HierarchicalClustering;
import simpletree.datamining.clustering.Jdbscan2D;
import simpletree.datamining.clustering.Kmeans;
import simpletree.datamining.clustering.Kmedoids;
import simpletree.datamining.clustering.isodata.Group;
import simpletree.datamining.clustering.isodata.IsoData;
import simpletree.datamining.clustering.javaml.KmedoidsJavaML;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseVector;

public class MultiscaleClustering {
    
    private Logger logger = Logger.getLogger(MatrixFactory.class.getName());
    /**
     * Number of medoids kept per leaf cluster; `clusterize` overwrites this default.
     */
    private int nrMedoids = 5;
    /**
     * Dissimilarity used for every centroid distance; set by `clusterize`.
     */
    private AbstractDissimilarity diss;
    
    public int minLevelSize = 5;        //The minimum K used when clustering with levelFraction
    public float levelFraction = 0;     //Fraction of the level's element count used as K for Kmeans (0 disables it)
    
    /**
     * Raw parameter string last given to `getClusteringTechnique`, kept for the K-Medoids
     * fallback.
     */
    public static String clusteringParams;
    /**
     * Gates all output of `print` and `printErr`.
     */
    public static boolean verbose = true;
    
    /**
     * Id counter shared by new clusters and centroid vectors; `clusterize` starts it at the input
     * matrix's row count.
     */
    private int maxId;
    private int totalElementCount;
    /**
     * Running count of elements placed in leaf clusters, used only for the progress message.
     */
    private int currentElementCount;
    private long initTime;
    /**
     * Current recursion depth, raised and lowered around each nested call; it only feeds log
     * messages.
     */
    private int clusteringLevel;
    
    /**
     * The error codes are bit flags that `testCluster` ORs together, so 0x0001 with 0x0004 gives
     * 5.
     */
    public static final int CLUSTER_OK = 0x0000;                //No errors detected inside the cluster
    public static final int CLUSTER_SIZE_ERROR = 0x0001;        //The size of the cluster doesn't match the subclusters/itemlist size
    public static final int CLUSTER_ITEM_INDEX_ERROR = 0x0002;  //Item index doesn't match...
    public static final int CLUSTER_MEDOID_INDEX_ERROR = 0x0004;//Medoid not found in the item list or in the subclusters medoid lists
    
    public static void print(String msg){
        if(verbose)
            System.out.println(msg);
    }
    
    public static void printErr(String msg){
        if(verbose)
            System.err.println(msg);
    }
    
    /**
     * Returns the top-level clusters. Leaves keep their item lists and every node keeps a medoid
     * list, all as row indices of `m`. Non-leaf clusters end with empty item lists.
     */
    public List<Cluster> clusterize(AbstractMatrix m, Clustering cTechnique, AbstractDissimilarity dissim, int maxClusterSize, boolean preClusters, int nrMedoids) throws IOException{
        clusteringLevel = 0;
        this.nrMedoids = nrMedoids;
        this.diss = dissim;
        
        totalElementCount = m.getRowCount();
        // Cluster and centroid ids start at the row count, so with 1000 rows the first cluster id
        // is 1000.
        maxId = m.getRows().size(); 
        
        initTime = System.currentTimeMillis();
        
        Date dt = new Date(initTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        
        print("[" + sdf.format(dt) + "] Beginning multiscale clustering...");
        List<Cluster> clusterList = getClustersRecursive(m, cTechnique, diss, maxClusterSize, preClusters);  
        
        for(Cluster c : clusterList){
            // Taken before the loop's later steps because the subclusters' indices refer to rows
            // of this matrix, not of `m`.
            AbstractMatrix cMatrix = c.getClusterPointsMatrix(m);
            
            dt = new Date(System.currentTimeMillis());
            print(String.format("[" + sdf.format(dt) + "] Getting Cluster %d medoids...\n", c.getId()));
            // A top-level cluster is processed against `m` itself, so its own medoids already come
            // back as rows of `m`.
            ArrayList<Integer> newMedoidList = processMedoidsRecursive(c, m);
            c.setMedoidList(newMedoidList);
            
            //Syncing cluster Ids
            dt = new Date(System.currentTimeMillis());
            print(String.format("[" + sdf.format(dt) + "]Syncing subclusters indices (elements and medoids)...\n"));
            // Subclusters still hold medoid and leaf item indices local to their parent's points
            // matrix; this rewrites them as rows of `m`.
            for(Cluster unaligned : c.getSubClusterList())
                syncClusterIds(unaligned, cMatrix, m);
            
            //Eliminates redundant data
            Stack<Cluster> clusterStack = new Stack<>();
            // The clearing has to come after syncing, because `syncClusterIds` rebuilds points
            // matrices from non-leaf item lists.
            clusterStack.add(c);
            while(!clusterStack.isEmpty()){
                Cluster cluster = clusterStack.pop();
                if(!cluster.getSubClusterList().isEmpty()){         //Deletes the itemList from non-terminal clusters
                    cluster.getItemList().clear();
                    for(Cluster sub : cluster.getSubClusterList())
                        clusterStack.add(sub);
                }
            }
        }
        
        long endTime = System.currentTimeMillis();
        
        dt = new Date(endTime);
        print(sdf.format(dt) + " Finished multiscale clustering...");
        print("The process took " + (endTime - initTime)/1000f+" seconds.");
        
        return clusterList;
    }
    
    //Clusters the matrix and recursively re-clusters every cluster larger than maxClusterSize
    private ArrayList<Cluster> getClustersRecursive(AbstractMatrix m, Clustering cTechnique, AbstractDissimilarity diss, int maxClusterSize, boolean preClusters) throws IOException{
        // Each returned cluster's item list holds row indices of `m`. Each oversized cluster gets
        // subclusters whose indices refer to that cluster's points matrix. The clustering object
        // is passed down, so a lowered DBSCAN eps or a fraction-based K-means carries into deeper
        // levels.
        ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();  
      
        //If using user provided pre-clusters by choosing Klass as cluster
        if(preClusters){
            print(String.format("[Clustering - Level %d] Getting classes as clusters...\n", clusteringLevel));
            // Classes get cluster slots in order of first appearance. For example, klasses 3,1,3
            // give clusters {0,2} and {1}.
            ArrayList<Float> klasses = new ArrayList<>();
            for(int i = 0; i < m.getRowCount(); i++){
                AbstractVector v = m.getRow(i);
                if(!klasses.contains(v.getKlass())){
                    clusters.add(new ArrayList<Integer>());
                    klasses.add(v.getKlass());
                }
                clusters.get(klasses.indexOf(v.getKlass())).add(i);
            }
        }else{
            if(cTechnique instanceof Jdbscan2D){
                clusters = cTechnique.execute(diss, m);
               
                // The loop starts from the eps the technique was built with.
                float eps = ((Jdbscan2D)cTechnique).getEps();
                // Eps is lowered by 0.01 until at least two clusters come out (one for a single
                // row), and the message shows eps - 0.1. Each noise row is a cluster of its own, so
                // any two rows split once eps is below their distance.
                while(clusters == null || clusters.size() < Math.min(2, m.getRowCount())){
                    print("DBScan clustering (EPS = " + eps + ") generated a single cluster. Trying with eps = "+(eps - 0.1f));
                    eps -= 0.01f;
                    cTechnique = new Jdbscan2D(eps);
                    clusters = cTechnique.execute(diss, m);
                }                
            }else{
                if((cTechnique instanceof Kmeans) && levelFraction > 0){
                    //K should be a fraction of the m percentage in the cluster
                    int numclusters = Math.max((int)Math.ceil(m.getRowCount()*levelFraction), minLevelSize);
                    print(String.format("Clustering using matrix fraction: F = %.3f, K = %d\n", levelFraction, numclusters));
                    try {
                        cTechnique = new Kmeans(numclusters);
                    } catch (Exception ex) {
                        Logger.getLogger(MultiscaleClustering.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                
                //Starts applying any splitting method
                print(String.format("[Clustering - Level %d - Id %d] Clustering %d elements...\n", clusteringLevel, maxId, m.getRowCount()));
                // From here on the matrix is split by whichever technique was chosen, possibly the
                // fraction-based K-means just built.
                clusters = cTechnique.execute(diss, m);
                
                if(clusters.size() == 1){
                    printErr("WARNING: All instances fell into a single cluster... Using K-Medoids...");
                    KmedoidsJavaML kmedoids;
                    // If building or running the fallback throws, the error is only logged and the
                    // single cluster is kept.
                    try {
                        // The fallback reads K from the static clusteringParams, which is set only
                        // by getClusteringTechnique. K is the first ';'-separated value, as in
                        // "k;Single Link" or the ISODATA parameters.
                        kmedoids = new KmedoidsJavaML(Integer.valueOf(clusteringParams.split(";")[0]));
                        clusters = kmedoids.execute(diss, m);                
                        print(clusters.size() + " clusters after K-Medoids...");
                    } catch (Exception ex) {
                        Logger.getLogger(MultiscaleClustering.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        
        int clustersElementsCount = 0;
        for(ArrayList clusteredElements : clusters)
            clustersElementsCount += clusteredElements.size();
        
        // Each row must land in exactly one cluster overall. If the sizes disagree, the whole
        // program stops here.
        if(clustersElementsCount != m.getRowCount()){
            printErr("[Cluster Id "+maxId+"]: Error! Clustering output size is different from the original matrix.");
            printErr(String.format("Original matrix = %d, Clustering result = %d\n", m.getRowCount(), clustersElementsCount));
            System.exit(0);
        }
          
        ArrayList<Cluster> clusterList = new ArrayList<>();
        for(int i = 0; i < clusters.size(); i++){
            // Ids come from `maxId` in creation order, so siblings get consecutive ids.
            Cluster c = new Cluster(maxId);
            
            maxId++;
            
            ArrayList<Integer> clusterElements = new ArrayList<>();
            clusterElements.addAll(clusters.get(i));

            // The item list is copied into a new list, so later in-place rewrites do not touch the
            // clustering output.
            c.setItemList(clusterElements); //Get here the indices of each point from the cluster i.
            c.setSize(clusterElements.size());
            
            clusterList.add(c);
        }
        
        for(Cluster c : clusterList){            
            if(c.getSize() > maxClusterSize){
                print(String.format("[Cluster Id %d, Level %d, Size %d] Re-clustering...\n", c.getId(), clusteringLevel, c.getSize()));
                
                // Recursion runs on this cluster's own points, so its subclusters' item lists
                // index rows of `cm`. Class grouping is not used below the top level.
                AbstractMatrix cm = c.getClusterPointsMatrix(m);
                // The level is raised only for the nested call, so messages show the depth of the
                // cluster being split.
                clusteringLevel++;
                
                //This cluster should be parsed again until all the subclusters have sizes less than maxClusterSize...
                ArrayList<Cluster> cList = getClustersRecursive(cm, cTechnique, diss, maxClusterSize, false);                
                clusteringLevel--;
                
                c.setSubClusterList(cList);                
                
                int maxHeight = 0;
                for(Cluster sub : cList){
                    if(maxHeight < sub.getLevelHeight())
                        maxHeight = sub.getLevelHeight();
                }
                
                // A cluster whose subclusters are all leaves gets height 1. One with subclusters
                // of heights 0 and 2 gets 3.
                c.setLevelHeight(maxHeight+1);
                
                print(String.format("[Cluster Id %d, Level %d, Size %d] Finished\n", c.getId(), clusteringLevel, c.getSize()));
            }else{
                // Only leaves add to the count, so every row is counted once when all clusters are
                // split. For example, 250 of 1000 elements prints 25%.
                currentElementCount += c.getSize();
                float progress = ((float)currentElementCount/(float)totalElementCount)*100;
                
                print(String.format("[Cluster Id %d, Level %d, Size %d] Progress: %d/%d elements processed...%d%%\n", c.getId(), clusteringLevel, c.getSize(), currentElementCount, totalElementCount, (int)progress));
            }
        }
        
        return clusterList;
    }
    
    //Returns the medoid closest to the centroid of the given medoids
    private int getBestMedoid(List<Integer> mIndexList, AbstractMatrix m){
        // Distances are the map keys, so of medoids at equal distance the last one put wins. An
        // empty list leaves the map empty and `firstKey` throws.
        TreeMap<Float, Integer> medoidDistanceMap = new TreeMap<>();
        AbstractVector centroid = getClusterCentroid(m, mIndexList);
                             
        for(Integer i : mIndexList){
            AbstractVector v = m.getRow(i);

            float distance = this.diss.calculate(centroid, v);            
            medoidDistanceMap.put(distance, i);
        }
        
        // The first key is the smallest distance, so this returns the medoid nearest the centroid
        // of the listed medoids.
        return medoidDistanceMap.get(medoidDistanceMap.firstKey());
    }
    
    //The objective is to obtain a list of medoids for each cluster...
    private ArrayList<Integer> processMedoidsRecursive(Cluster cluster, AbstractMatrix m) throws IOException{
        // Returns medoids as row indices of `m`. A leaf gives up to `nrMedoids` of its items. A
        // non-leaf gives one medoid per subcluster, in subcluster order.
        clusteringLevel++;
        
        // The item list is still full for non-leaf clusters here, since `clusterize` clears it
        // only after this recursion.
        cluster.setCentroidVector(getClusterCentroid(m, cluster.getItemList()));
        
        ArrayList<Integer> newMedoidList = new ArrayList<>();       //Get new indices of the correspondent medoids for a given cluster
                
        if(cluster.getSubClusterList().isEmpty()){          //If it is a leaf:
            // Every centroid call also advances `maxId`, so this second centroid uses one more id.
            AbstractVector centroid = getClusterCentroid(m, cluster.getItemList());  
            
            // Leaf items index `m`, so the medoids are already in the caller's index space.
            newMedoidList = getClusterMedoids(nrMedoids, m, diss, centroid, cluster.getItemList());
            cluster.setMedoidList(newMedoidList);
        }else{                                              //If node (upperLevels)
            // Subclusters index rows of `cm`, so their medoids come back in `cm` indices.
            AbstractMatrix cm = cluster.getClusterPointsMatrix(m);
            
            for(Cluster sub : cluster.getSubClusterList()){
                //Obtain the medoids for the subclusters of this cluster
                List<Integer> newSubClusterMedoids = processMedoidsRecursive(sub, cm);
                //Picks the sub-cluster medoid closest to the centroid of its medoids
                
                int subClusterMedoid = getBestMedoid(newSubClusterMedoids, cm);
                    
                // Wrapped in a one-element list so `syncItemsIds` can rewrite it in place from a
                // `cm` row to an `m` row.
                ArrayList<Integer> newSubClusterMedoidList = new ArrayList<>();
                newSubClusterMedoidList.add(subClusterMedoid);
                
                sub.getClusterPointsMatrix(cm);
                
                try{
                    // The lookup matches by vector id, not by position, so the row keeps its
                    // identity across the two matrices.
                    syncItemsIds(newSubClusterMedoidList, cm, m);
                }catch(IndexOutOfBoundsException e){
                    printErr(String.format("Error processing medoids of clusterId "+cluster.getId()));
                    throw(e);
                }
                
                subClusterMedoid = newSubClusterMedoidList.get(0);
                
                //Inserts this new medoid into futher medoid list, to be used by other cluster construction....
                newMedoidList.add(subClusterMedoid);
            }
            
            // The subclusters keep their medoid lists in `cm` indices; `syncClusterIds` converts
            // them later.
            cluster.setMedoidList(newMedoidList);
        }  
        
        clusteringLevel--;
        return newMedoidList;
    }
    
    /**
     * Rewrites each index in place: it reads the vector at that row of `currMatrix` and stores the
     * row of `originalMatrix` that has the same id.
     */
    private void syncItemsIds(List<Integer> idsList, AbstractMatrix currMatrix, AbstractMatrix originalMatrix){
        for(int i = 0; i < idsList.size(); i++){
            AbstractVector pointCurrMatrix = currMatrix.getRow(idsList.get(i));
                        
            int originalMatrixRow = getMatrixRow(pointCurrMatrix, originalMatrix);
            idsList.set(i, originalMatrixRow);
        }
    }
    
    /**
     * Linear scan, so each lookup costs up to one pass over `m`. It returns -1 when no row has the
     * vector's id.
     */
    private int getMatrixRow(AbstractVector v, AbstractMatrix m){
        int matrixRow = -1;
        
        for(int j = 0; j < m.getRowCount(); j++){
            if(v.getId() == m.getRow(j).getId()){    
                matrixRow = j;
                break;
            }
        }
        
        return matrixRow;
    }
    
    /**
     * `currMatrix` must be the matrix the cluster's indices refer to, that is, its parent's points
     * matrix.
     */
    private void syncClusterIds(Cluster cluster, AbstractMatrix currMatrix, AbstractMatrix originalMatrix) throws IOException{
        // Built before any rewriting, while the item list still indexes `currMatrix`, so the
        // subclusters can be resolved against it.
        AbstractMatrix cm = cluster.getClusterPointsMatrix(currMatrix);
        
        if(cluster.getMedoidList().size() > 0)
            syncItemsIds(cluster.getMedoidList(), currMatrix, originalMatrix);
        
        // Only leaf item lists are converted. Non-leaf lists stay local and are cleared afterwards
        // by `clusterize`.
        if(cluster.getItemList().size() > 0 && cluster.getSubClusterList().isEmpty()){
            syncItemsIds(cluster.getItemList(), currMatrix, originalMatrix);
        }
                    
        //Process the sub-cluster (caso seja o caso)
        for(Cluster sub : cluster.getSubClusterList())
            syncClusterIds(sub, cm, originalMatrix);
    }
    
    /**
     * Averages the listed rows dimension by dimension. An empty list gives 0/0, which is NaN in
     * every component.
     */
    private DenseVector getClusterCentroid(AbstractMatrix m, List<Integer> clusterElements) {
        float[] v = new float[m.getDimensions()];

        for (int j = 0; j < clusterElements.size(); j++) {
            AbstractVector v2 = m.getRow(clusterElements.get(j));

            if (v2 != null) {
                for (int k = 0; k < v2.size(); k++) {
                    v[k] += v2.getValue(k);
                }
            }
        }

        for (int k = 0; k < v.length; k++) {
            // A null row adds nothing but is still counted in the divisor.
            v[k] /= clusterElements.size();
        }

        // The centroid's id is `maxId` + 1, and the counter then moves to that value.
        DenseVector centroidVector = new DenseVector(v, maxId+1);
        maxId++;

        return centroidVector;
    } 
    
    /**
     * Returns at most `nrMedoids` item indices, taken in the order `PairComparator` puts them by
     * distance to the centroid. A cluster with fewer items returns all of them, and zero or less
     * returns an empty list.
     */
    private ArrayList<Integer> getClusterMedoids(int nrMedoids, AbstractMatrix clusterMatrix, AbstractDissimilarity diss, AbstractVector centroid, List<Integer> clusterItems){
        ArrayList<Integer> medoidList = new ArrayList<>();
        ArrayList<DistanceElementPair> medoidDistanceList = new ArrayList<>();
        
        for(Integer cItem : clusterItems){
            AbstractVector v = clusterMatrix.getRow(cItem);
            
            float distance = diss.calculate(centroid, v);  
            medoidDistanceList.add(new DistanceElementPair(distance, cItem));
        }
        
        // The indices stay in the same row space as `clusterItems`.
        Collections.sort(medoidDistanceList, DistanceElementPair.PairComparator);
        
        //Insert only get nrMedoids items from this list.
        int medoidListSize = 0;
        
        Iterator<DistanceElementPair> it = medoidDistanceList.iterator();
        // Stops after `nrMedoids` picks or when the items run out, whichever comes first.
        while(it.hasNext() && medoidListSize < nrMedoids){
            int nextId = it.next().getElementId();
            medoidList.add(nextId);
            medoidListSize++;
        }
        
        return medoidList;
    }

    
    /**
     * Maps a type code to a configured technique. 0, 1 and 2 take a single K, 3 takes "K;linkage",
     * 6 uses DBSCAN defaults and 7 takes six ISODATA values. Any other code returns null.
     */
    public static Clustering getClusteringTechnique(int clusteringType, String clusteringParams, AbstractDissimilarity diss, AbstractMatrix m) throws Exception{
        // Stored statically so the K-Medoids fallback in `getClustersRecursive` can read K from
        // the first value.
        MultiscaleClustering.clusteringParams = clusteringParams;
        
        Clustering cTechnique = null;
        
        switch(clusteringType){
            case 0:
                cTechnique = new Kmeans(Integer.parseInt(clusteringParams));
                break;
            case 1:
                cTechnique = new BKmeans(Integer.parseInt(clusteringParams));
                break;
            case 2:
                cTechnique = new Kmedoids(Integer.parseInt(clusteringParams));
                break;
            case 3:
                // For example, "10;Average Link" gives 10 clusters with ALINK.
                String[] hParams = clusteringParams.split(";");
                int lNumClusters = Integer.parseInt(hParams[0]);
                
                // The linkage name is matched ignoring case. A name matching none of the three
                // leaves the result null.
                if(hParams[1].equalsIgnoreCase("Single Link"))
                    cTechnique = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.SLINK);
                else if(hParams[1].equalsIgnoreCase("Complete Link"))
                    cTechnique = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.CLINK);
                else if(hParams[1].equalsIgnoreCase("Average Link"))
                    cTechnique = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.ALINK);
            break;
            case 6:
                cTechnique = new Jdbscan2D();
                break;
            case 7:
                // ISODATA starts from two groups seeded with rows 0 and 1, so `m` needs at least
                // two rows.
                Group[] gA = new Group[2];

                int idx = 0;
                gA[idx] = new Group(idx);
                gA[idx].setMeanPoint(m.getRow(0));
                idx++;
                gA[idx] = new Group(idx);
                gA[idx].setMeanPoint(m.getRow(1));
                idx++;
                
                // The order is K, minimum number, standard deviation, minimum distance, maximum
                // merges, then maximum iterations.
                String[] isoParams = clusteringParams.split(";");
                
                int k = Integer.parseInt(isoParams[0]);
                int minNumThres = Integer.parseInt(isoParams[1]);
                float stdDeviationThres = Float.parseFloat(isoParams[2]);
                float minDistanceThres = Float.parseFloat(isoParams[3]);
                int maxMergeNumsThres = Integer.parseInt(isoParams[4]);
                int maxIters = Integer.parseInt(isoParams[5]);
                
                cTechnique = new IsoData(gA, m, k, minNumThres, stdDeviationThres, minDistanceThres, maxMergeNumsThres, maxIters, diss);
                break;
        }
        
        return cTechnique;
    }
    
    /**
     * Walks the whole tree depth-first and ORs in error flags; 0 means no check failed. Indices
     * are checked against `m`'s row count, so it fits the output of `clusterize`.
     */
    public static int testCluster(Cluster cluster, AbstractMatrix m){
        //Test
        int clusterErrorCode = 0;
        Stack<Cluster> clusterStack = new Stack<>();
        clusterStack.add(cluster);
        int totalClusterSize = 0;
        
        while(!clusterStack.isEmpty()){
            Cluster c = clusterStack.pop();

            // A non-leaf must have an emptied item list, as `clusterize` leaves it.
            if(c.getSubClusterList() != null && !c.getSubClusterList().isEmpty()){
                if(!c.getItemList().isEmpty()){
                    clusterErrorCode |= CLUSTER_SIZE_ERROR;
                    printErr(String.format("[Cluster %d] ItemList should by empty!\n", c.getId()));
                }
            }
            
            for(Cluster sC : c.getSubClusterList())
                clusterStack.push(sC);
            
            // Only leaves should still hold items, and each must be a row of `m`.
            for(Integer i : c.getItemList()){
                if(i >= m.getRowCount()){
                    clusterErrorCode |= CLUSTER_ITEM_INDEX_ERROR;
                    printErr(String.format("[Cluster %d] Item %d doesn't fit matrix rows index!\n", c.getId(), i));
                }
            }
            
            // A non-leaf medoid must appear in some subcluster's medoid list. A leaf medoid must
            // be one of its items.
            for(Integer mI : c.getMedoidList()){
                if(!c.getSubClusterList().isEmpty()){
                    //the medoid should be in some SubCluster ... numSub(i.MedoidList.count) > 0
                    boolean temErro = true;
                    
                    for(Cluster sub : c.getSubClusterList()){
                        try{
                            if(sub.getMedoidList().indexOf(mI) != -1){
                                temErro = false;
                                break;
                            }
                        }catch(IndexOutOfBoundsException ex){                            
                            printErr(String.format("[Cluster %d] Error getting subClusters medoidList!\n", sub.getId()));
                            printErr(ex.getMessage());
                            temErro = true;
                        }
                    }
                    
                    if(temErro){
                        clusterErrorCode |= CLUSTER_MEDOID_INDEX_ERROR;
                        printErr(String.format("[Cluster %d] Medoid %d isn't in subClusters MedoidList!\n", c.getId(), mI));
                    }
                }else if(c.getItemList().indexOf(mI) == -1){//If the cluster is a leaf...
                    clusterErrorCode |= CLUSTER_MEDOID_INDEX_ERROR;
                    printErr(String.format("[Cluster %d] Medoid %d isn't in cluster ItemList!\n", c.getId(), mI));
                }
                
                if(mI >= m.getRowCount())
                    clusterErrorCode |= CLUSTER_ITEM_INDEX_ERROR;
            }
            
            // Summed over every node, this equals the leaf total when non-leaf lists are empty,
            // and that total must equal the root's size.
            totalClusterSize += c.getItemList().size();
        }
        
        //The total size of the cluster should match
        if(totalClusterSize != cluster.getSize()){
            // The size flag is also used when the item totals differ from the root size.
            clusterErrorCode |= CLUSTER_SIZE_ERROR;
            printErr(String.format("[Cluster %d]: The size of the cluster (%d) doesn't match (%d)", cluster.getId(), cluster.getSize(), totalClusterSize));
        }
        
        return clusterErrorCode;
    }
    
    /**
     * Runs the pipeline on one data file with Euclidean distance, a cluster size limit of 80 and
     * 10 medoids per leaf.
     */
    public static void main(String[] args) throws IOException, Exception{
        AbstractMatrix matrix = MatrixFactory.getInstance("D:\\corel1000.data");
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        
        MultiscaleClustering clus = new MultiscaleClustering();
        // A nonzero fraction makes each level's K-means K come from the row count instead of the
        // 40 below. The 40 then only serves the K-Medoids fallback.
        clus.levelFraction = 0.01f;
        Clustering technique = getClusteringTechnique(0, "40", diss, matrix);
        clus.clusterize(matrix, 
                technique, 
                diss, 
                80, 
                false,
                10);
        
        System.out.println("FIM");
    }    
    
}
