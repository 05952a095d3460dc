/*
 * Builds a hierarchy of clusters over the rows of a data matrix and attaches a neighbor-joining
 * tree, as a Newick string, to every cluster in it. clusterize drives four passes in a fixed
 * order. First it splits clusters recursively until none is left above the size limit. Then it
 * picks centroids and medoids bottom-up, remaps each subcluster's item and medoid indices from its
 * parent's sub-matrix to rows of the root matrix, and finally builds the Newick strings, which
 * read the remapped indices. The field maxId is one running counter shared by cluster ids,
 * centroid vector ids and neighbor-joining virtual node ids, so each pass continues numbering
 * where the previous one stopped. testCluster checks a finished tree and reports problems as
 * combined bit flags.
 */
package simpletree.io.cluster;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Logger;

import simpletree.datamining.clustering.BKmeans;
import simpletree.datamining.clustering.Clustering;
import simpletree.datamining.clustering.HierarchicalClustering;
import simpletree.datamining.clustering.Jdbscan2D;
import simpletree.datamining.clustering.Kmeans;
import simpletree.datamining.clustering.Kmedoids;
import simpletree.datamining.clustering.isodata.Group;
import simpletree.datamining.clustering.isodata.IsoData;
import simpletree.datamining.clustering.multiscale.DistanceElementPair;
import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.tree.NeighborJoining;
import simpletree.io.tree.NewickConversor;
import simpletree.io.tree.Node;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseVector;

/**
 * This class contains all the components needed to execute Multilevel Clustering
 *
 */
public class TreeMultilevelClustering {

	private Logger logger = Logger.getLogger(MatrixFactory.class.getName());
	/**
	 * Number of medoids kept per leaf cluster; clusterize overwrites this default with its
	 * numMedoids argument.
	 */
	private int nrMedoids = 5;
	private AbstractDissimilarity diss;
	/**
	 * Last id handed out: each new cluster or centroid takes maxId + 1 and then increments it, and
	 * neighbor joining continues from it. clusterize starts it at row count + 1, above every row
	 * index.
	 */
	private int maxId = 1;
	/**
	 * Row count of the root matrix; with currentElementCount below it is read only to print the
	 * progress percentage.
	 */
	private int totalElementCount;
	private int currentElementCount;
	private long initTime;
	/**
	 * Current recursion depth, raised around each nested clustering and each medoid descent; only
	 * log lines read it.
	 */
	private int clusteringLevel;
	/**
	 * The error codes are distinct powers of two so testCluster can OR them together; a result of
	 * 6 means both an item-index and a medoid error.
	 */
	public static final int CLUSTER_OK = 0;
	public static final int CLUSTER_SIZE_ERROR = 1;
	public static final int CLUSTER_ITEM_INDEX_ERROR = 2;
	public static final int CLUSTER_MEDOID_INDEX_ERROR = 4;


	/**
	 * Resets the shared counters, then runs the passes in the order the later ones depend on.
	 * Medoids need the cluster tree, syncing needs each top cluster's sub-matrix taken before its
	 * children are rewritten, and Newick leaves read item lists that must already index
	 * dataMatrix. The returned root gets the row count as its id, which no row index or generated
	 * id uses. Example: 1000 rows give maxId 1001, so the first top-level cluster gets id 1002.
	 */
	public TreeCluster clusterize(AbstractMatrix dataMatrix, Clustering clusteringTechnique,
			AbstractDissimilarity dissimilarity, int maxClusterSize, boolean clustersFromClasses,
			int numMedoids) throws IOException {

		clusteringLevel = 0;
		nrMedoids = numMedoids;
		diss = dissimilarity;

        totalElementCount = dataMatrix.getRowCount();
        maxId = dataMatrix.getRowCount()+1;
        initTime = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date(initTime);

		System.out.println("[" + sdf.format(date) + "] Beginning multiscale clustering...");

		/*-----------------------CLUSTERING----------------------- */

        List<TreeCluster> clusterList = getClustersRecursive(dataMatrix, clusteringTechnique, diss, maxClusterSize, clustersFromClasses );

        /*------------------------MEDOIDS---------------------------------------*/
        for(TreeCluster cluster : clusterList){
        	
        	// Top-level item lists already index dataMatrix, but their subclusters index this
        	// sub-matrix, so it is taken here, before syncing, as the base for remapping the
        	// children.
        	AbstractMatrix clusterMatrix = cluster.getSubMatrix(dataMatrix);
        	date = new Date(System.currentTimeMillis());
        	System.out.printf("[" + sdf.format(date) +"] Getting Cluster %d medoids...\n", cluster.getId());

        	// Fills centroids and medoids for the whole subtree; the returned medoids are rows of
        	// dataMatrix because this cluster's items are.
        	ArrayList<Integer> newMedoidList = processMedoidsRecursive(cluster, dataMatrix);
        	cluster.setMedoidList(newMedoidList);
        	
        	date = new Date(System.currentTimeMillis());
        	System.out.printf("[" + sdf.format(date) +"]Syncing subclusters indices (elements and medoids)...\n");
        	// Only children are synced, because a top-level cluster's own indices already point
        	// into dataMatrix; the walk then descends using each child's own sub-matrix.
        	for(TreeCluster subCluster : cluster.getSubClusterList()){
        		syncClusterIds(subCluster, clusterMatrix, dataMatrix);
        	}

        }


        /*-----------------------STATISTICS----------------------- */
        TreeCluster rootCluster = new TreeCluster(dataMatrix.getRowCount());
        // The root gets its own id as parent id, since nothing sits above it.
        rootCluster.setParentId(rootCluster.getId());
        rootCluster.setSubClusterList(clusterList);
        rootCluster.type = TreeCluster.ClusterType.INTERNAL;

        int rootSize = 0;
        float[] rootCentroid = new float[dataMatrix.getDimensions()];
        ArrayList<Integer> rootMedoidList = new ArrayList<>();

        // The root keeps only the first medoid of each top-level cluster, one entry per cluster;
        // an empty medoid list in any of them throws IndexOutOfBoundsException here.
        for (int i = 0; i < clusterList.size(); i++){
        	TreeCluster subCluster = clusterList.get(i);

        	rootSize+= subCluster.getSize();
        	rootMedoidList.add(subCluster.getMedoidList().get(0));

        	//soma o Vetor centroid para depois faz a média, para saber qual o centroid raiz
        	float[] subclusterCentroid = subCluster.getCentroidVector().getValues();
        	for(int j = 0; j < rootCentroid.length; j++){
        		rootCentroid[j] += subclusterCentroid[j];
        	}
        }

        //Pega centroid raiz:
        for(int j = 0; j < rootCentroid.length; j++){
    		// The root centroid is the unweighted mean of the top-level centroids, not of all
    		// rows: centroids (0,0) for 10 rows and (2,4) for 1 row give (1,2). With no top-level
    		// clusters this divides by zero and yields NaN.
    		rootCentroid[j] /= clusterList.size();
    	}

        rootCluster.setSize(rootSize);
        rootCluster.setCentroidVector(new DenseVector(rootCentroid));
        rootCluster.setMedoidList(rootMedoidList);

        //Construcao da arvore
        // Never below the ids already handed out to clusters and centroids.
        maxId = Math.max(maxId, dataMatrix.getRowCount() * 2);
        // Runs after all index syncing above, because leaf trees take their rows from dataMatrix
        // by item index.
        processNewickRecursive(rootCluster,dataMatrix,dissimilarity);
        
		long endTime = System.currentTimeMillis();
		date = new Date(endTime);
		System.out.println(sdf.format(date) + " Finished multiscale clustering...");
		System.out.println("The process took " + (endTime - initTime) / 1000.0f + " seconds.");

		return rootCluster;

	}

	/**
	 * Pre-order walk: each cluster's tree is built before its subclusters', so maxId advances
	 * through the virtual node ids in that order.
	 */
	private void processNewickRecursive(TreeCluster cluster, AbstractMatrix matrix, AbstractDissimilarity diss) throws IOException
	{

		cluster.setNewick(createNewickTree(cluster, matrix, diss));

        for(TreeCluster subCluster: cluster.getSubClusterList())
        	processNewickRecursive(subCluster, matrix, diss);

	}

	/**
	 * A leaf cluster's tree joins its own items, while an internal cluster's tree joins its
	 * subclusters through their centroids. Both branches seed the joiner's virtual ids with maxId
	 * and store back its next virtual id, so the following tree continues from there.
	 */
	private String createNewickTree(TreeCluster cluster, AbstractMatrix matrix,	AbstractDissimilarity diss) throws IOException
	{
		System.out.println("Newick for cluster " + cluster.getId());
		String newick;
		if(cluster.getSubClusterList().isEmpty()){

			//Executa NJ para arvore folha
			// The leaves are the cluster's items (rows of the root matrix), the ids its labels and scalars use.
			DistanceMatrix clusterMatrix = new DistanceMatrix(cluster.getSubMatrix(matrix), diss);
			clusterMatrix.setIds(new ArrayList<Integer>(cluster.getItemList()));
			NeighborJoining nj = new NeighborJoining();
			nj.setNextVirtualId(maxId);

			Node rootNode = nj.execute(clusterMatrix);

			maxId = nj.getNextVirtualId();

			newick = NewickConversor.buildString(rootNode);
		}
		else{
			//Executa NJ para árvore interna, a partir dos centroids dos subclusters
			DistanceMatrix distMat = buildCentroidsDM(cluster.getSubClusterList(), diss);
			NeighborJoining nj = new NeighborJoining();
			nj.setNextVirtualId(maxId);
			Node rootNode = nj.execute(distMat);

			maxId = nj.getNextVirtualId();

			newick = NewickConversor.buildString(rootNode);

		}

		return newick;
	}

	//Cria matriz de distancia a partir dos centroids dos subclusters
	private DistanceMatrix buildCentroidsDM(List<TreeCluster> clusterList, AbstractDissimilarity diss) {

		// Distances between subcluster centroids, labeled by subcluster ids in list order. Only
		// pairs with i < j are computed, one dissimilarity call per unordered pair, so 4
		// subclusters give 6 calls. Centroids must already be set, which processMedoidsRecursive
		// does.
		DistanceMatrix dmCentroids = new DistanceMatrix(clusterList.size()) ;
		ArrayList<Integer> ids = new ArrayList<>();

		for(int i = 0; i < clusterList.size(); i++){
			ids.add(clusterList.get(i).getId());

			for (int j = i+1; j < clusterList.size(); j++) {

				DenseVector vectorA = clusterList.get(i).getCentroidVector();
				DenseVector vectorB = clusterList.get(j).getCentroidVector();

				float distance = diss.calculate(vectorA, vectorB);
                dmCentroids.setDistance(i, j, distance);
            }
		}
		dmCentroids.setIds(ids);

		return dmCentroids;
	}

	/*------------------------------PRIVATE METHODS----------------------------------------------*/

	private ArrayList<TreeCluster> getClustersRecursive(AbstractMatrix matrix, Clustering clusteringTechnique, AbstractDissimilarity diss, int maxClusterSize, boolean clustersFromClasses ) throws IOException
	{
		// Splits the rows of matrix into clusters and recurses into any cluster larger than
		// maxClusterSize. The returned item lists are row indices of the matrix passed in, not of
		// the root. Classes serve as clusters only in the top call, since the recursion always
		// passes false.
		ArrayList<ArrayList<Integer>> clusters = new ArrayList<>();

        if(clustersFromClasses){

        	System.out.printf("[Clustering Level %d] Getting classes as clusters...\n", clusteringLevel);
        	// Groups rows by class value in order of first appearance: classes 2, 1, 2 on rows 0,
        	// 1, 2 give [[0,2],[1]].
        	ArrayList<Float> klasses = new ArrayList<>();

        	for(int i = 0; i < matrix.getRowCount(); i++){
        		AbstractVector v = matrix.getRow(i);
        		if(!klasses.contains(v.getKlass())){
        			clusters.add(new ArrayList<Integer>());
        			klasses.add(v.getKlass());
        		}

        		clusters.get(klasses.indexOf(v.getKlass())).add(i);
        	}

        }
        else {

        	if(clusteringTechnique instanceof Jdbscan2D)
            {
            	clusters = clusteringTechnique.execute(diss, matrix);

                float eps = ((Jdbscan2D) clusteringTechnique).getEps();
                
                //DBScan pode, as vezes, retornar um cluster só. Caso isso aconteca, diminuimos o eps e tentamos de novo
	            while(clusters == null || clusters.size() < Math.min(2, matrix.getRowCount())){
	            	// Lowers eps by 0.01 and reruns until at least two clusters come back, or one
	            	// for a single-row matrix. The reassigned technique is also the one passed to
	            	// deeper levels, so they start from the lowered eps.
	            	System.out.println("DBScan clustering (EPS = " + eps + ") generated a single cluster. Trying with eps = " + (eps - 0.01f));
	            	eps = eps - 0.01f;
	            	clusteringTechnique = new Jdbscan2D(eps);
	            	clusters = clusteringTechnique.execute(diss, matrix);
	            }

            }
            else{
            	System.out.printf("[Clustering Level %d] Clustering "+ matrix.getRowCount() +" elements...",clusteringLevel);
            	clusters = clusteringTechnique.execute(diss, matrix);
            	 System.out.println(" finished!");
            }

        }

        // Only the total count is checked against the row count; on a mismatch the matrix is saved
        // to a file and the JVM exits with status 0, ending the run.
        int clustersElementsCount = 0;

        for (ArrayList clusteredElements : clusters)
            clustersElementsCount += clusteredElements.size();

        if (clustersElementsCount != matrix.getRowCount()) {
        	matrix.save("matrizErro.data");
            System.err.println("Erro!! Resultado do clustering retorna numero de elementos diferente da matriz original!!");
            System.err.printf("Matrix original = %d, Resultado Clustering = %d\n", matrix.getRowCount(), clustersElementsCount);
            System.exit(0);
        }

        ArrayList<TreeCluster> clusterList = new ArrayList<>();

        for (int i = 0; i < clusters.size(); i++) {

            // Each cluster takes the next id from the shared counter: with maxId 1001 the first
            // gets 1002 and maxId becomes 1002.
            TreeCluster cluster = new TreeCluster(maxId + 1);
            maxId++;

            //Colocando o resultado de clustering no Cluster.
            ArrayList<Integer> clusterElements = new ArrayList<>();
            // Copies the indices into a list owned by this cluster, which syncItemsIds may later
            // rewrite in place.
            clusterElements.addAll(clusters.get(i));
            cluster.setItemList(clusterElements);
            cluster.setSize(clusterElements.size());

            clusterList.add(cluster);
        }

        for (TreeCluster cluster : clusterList) {

            // A cluster above the limit is clustered again on its own sub-matrix, so its
            // subclusters' items index that sub-matrix; at or below the limit it becomes a leaf.
            if (cluster.getSize() > maxClusterSize) {
                AbstractMatrix clusterPoints = cluster.getSubMatrix(matrix);
                //Passando matriz para ser clusterizada
                clusteringLevel++;
                ArrayList<TreeCluster> subClusterList = getClustersRecursive(clusterPoints, clusteringTechnique, diss, maxClusterSize, false);
                clusteringLevel--;

                cluster.setSubClusterList(subClusterList);

                //Altura do cluster:
                int maxHeight = 0;
                // The height is one more than the tallest child's, and every child records this
                // cluster as its parent.
                for(TreeCluster subCluster:  subClusterList){
                	subCluster.setParentId(cluster.getId());

                	if (maxHeight < subCluster.getLevelHeight()){
                		maxHeight = subCluster.getLevelHeight();
                	}
                }

                cluster.setLevelHeight(maxHeight + 1);
                cluster.type = TreeCluster.ClusterType.INTERNAL;

            } else {
                cluster.type = TreeCluster.ClusterType.LEAF;
                currentElementCount += cluster.getSize();
                // Progress counts leaf items only: 250 of 1000 rows placed in leaves prints 25%.
                float progress = (float) currentElementCount / (float) totalElementCount * 100f;
                System.out.printf("[Clustering Level %d] Progress: %d/%d elements processed... %d%%\n", clusteringLevel,
                        currentElementCount, totalElementCount, (int) progress);
            }
        }

		return clusterList;
	}

	//Escolhe o medoid mais proximo do centroid dos medoids
	private int getBestMedoid(List<Integer> medoidList, AbstractMatrix matrix) {

		// Picks, among the given medoids, the one closest to their own centroid. Distances are
		// TreeMap keys, so medoids at equal distance overwrite each other and the later one in the
		// list wins, and firstKey gives the smallest distance. An empty list makes firstKey throw
		// NoSuchElementException, and building the centroid consumes one id from maxId.
		TreeMap <Float,Integer> medoidDistanceMap = new TreeMap<>();

		AbstractVector centroid = getClusterCentroid(matrix, medoidList);

		for(Integer i: medoidList){
			AbstractVector medoidVector = matrix.getRow(i);

			float distance = diss.calculate(centroid, medoidVector);

			medoidDistanceMap.put(distance,i);
		}

		return medoidDistanceMap.get(medoidDistanceMap.firstKey());
	}


	/**
	 * Sets the centroid and medoids for cluster and its subtree and returns its medoid list,
	 * indexed like its item list, in rows of upperLevelMatrix. A leaf keeps up to nrMedoids items
	 * nearest its centroid. An internal cluster keeps one medoid per subcluster, the best of that
	 * child's medoids, remapped from the child's sub-matrix to upperLevelMatrix.
	 */
	private ArrayList<Integer> processMedoidsRecursive(TreeCluster cluster, AbstractMatrix upperLevelMatrix)

			throws IOException {

		 clusteringLevel++;

		 DenseVector centroidVector = getClusterCentroid(upperLevelMatrix, cluster.getItemList());
		 cluster.setCentroidVector(centroidVector);

		 ArrayList<Integer> newMedoidList = new ArrayList<>();

		 //EXTERNO(FOLHA)
		 if (cluster.getSubClusterList().isEmpty()) {

			AbstractVector clusterCentroid = getClusterCentroid(upperLevelMatrix, cluster.getItemList());

			newMedoidList = getClusterMedoids(nrMedoids, upperLevelMatrix, diss, clusterCentroid, cluster.getItemList());
			cluster.setMedoidList(newMedoidList);
		}
		 else{ //INTERNO
			AbstractMatrix clusterMatrix = cluster.getSubMatrix(upperLevelMatrix);

		    for (TreeCluster subCluster : cluster.getSubClusterList()) {

		        // Child medoids come back as rows of clusterMatrix, because the child's items
		        // index this cluster's sub-matrix.
		        List<Integer> newSubClusterMedoids = processMedoidsRecursive(subCluster, clusterMatrix);

		        //Settando os medoids do nó pai, a partir dos Medoids raizes do filho
		        int subClusterMedoid = getBestMedoid(newSubClusterMedoids,clusterMatrix);

		        //Criado listMedoid para guardar matrix referente ao CurrMatrix
		        ArrayList<Integer> newSubClusterMedoidList = new ArrayList<Integer>();
		        newSubClusterMedoidList.add(subClusterMedoid);
		        subCluster.getSubMatrix(clusterMatrix);


	        	// Replaces the chosen clusterMatrix row with the upperLevelMatrix row that has the
	        	// same vector id, so this cluster's medoids share its items' index space.
	        	syncItemsIds(newSubClusterMedoidList, clusterMatrix, upperLevelMatrix);

	        	//Pegando o elemento e resgatando id novamente
	        	subClusterMedoid = newSubClusterMedoidList.get(0);

		        newMedoidList.add(subClusterMedoid);

		    }
		    cluster.setMedoidList(newMedoidList);
		}
		clusteringLevel--;

		return newMedoidList;
	}

	/**
	 * Updating medoids reference indices from the current clustering matrix to the original root dataset matrix.
	 * @param idsList Medoids ids to be updated. (Said ids point to the clustering matrix index, and will be changed to point
	 * to the corresponding item in the original root dataset matrix.
	 * @param currMatrix Clustering matrix from the previous clustering level.
	 * @param originalMatrix Original data matrix from the root.
	 */
	private void syncItemsIds(List<Integer> idsList, AbstractMatrix currMatrix, AbstractMatrix originalMatrix) {

		//Atualizando ids do Level atual para o Level de cima
	    for (int i = 0; i < idsList.size(); i++) { // get elementref from current partition matrix
	    	// Rewrites idsList in place with one linear id search per entry, so n entries over an
	    	// m-row matrix read up to n*m rows; an id with no match becomes -1.
	    	AbstractVector pointCurrMatrix = currMatrix.getRow(idsList.get(i));
			int originalMatrixRow = getMatrixRow(pointCurrMatrix, originalMatrix);

	        //Adaptando novos indices do medoid
	        idsList.set(i, originalMatrixRow);
	    }
	}

	/**
	 * Returns the first row of matrix whose vector id equals the given vector's id, or -1 when
	 * none does; remapping works only if both matrices carry the same row ids.
	 */
	private int getMatrixRow(AbstractVector vector, AbstractMatrix matrix) {
		int matrixRow = -1;

		for (int i = 0; i < matrix.getRowCount(); i++) { // get elementref from current partition matrix
			if (vector.getId() == matrix.getRow(i).getId()) {
		    	matrixRow = i;
		        break;
		    }
		}

		return matrixRow;
	}

	/**
	 * Remaps the cluster's medoids and items from upperLevelMatrix rows to originalMatrix rows,
	 * then recurses with its own sub-matrix. That sub-matrix is taken first, while the item list
	 * still indexes upperLevelMatrix; after the remap the same indices would point into
	 * originalMatrix instead.
	 */
	private void syncClusterIds(TreeCluster cluster, AbstractMatrix upperLevelMatrix, AbstractMatrix originalMatrix) throws IOException {

		AbstractMatrix clusterMatrix = cluster.getSubMatrix(upperLevelMatrix);

		if(cluster.getMedoidList().size() > 0)
			syncItemsIds(cluster.getMedoidList(), upperLevelMatrix,originalMatrix);

	    if(cluster.getItemList().size() > 0)
	    	syncItemsIds(cluster.getItemList(), upperLevelMatrix, originalMatrix);

		for(TreeCluster subCluster: cluster.getSubClusterList())
			syncClusterIds(subCluster, clusterMatrix, originalMatrix);
	}

	/*Método para calcular o centroid do cluster*/
	private DenseVector getClusterCentroid(AbstractMatrix matrix,
			List<Integer> clusterElements) {
		// Averages the listed rows component by component. Null rows are skipped but still counted
		// in the divisor, and an empty list divides by zero, giving NaN components. Each centroid
		// takes a fresh id: with maxId 1005 it gets 1006 and maxId becomes 1006.
		float[] vector = new float[matrix.getDimensions()];

		for (int j = 0; j < clusterElements.size(); j++) {
			AbstractVector v = matrix.getRow(clusterElements.get(j));
			if (v == null)
				continue;
			for (int k = 0; k < v.size(); k++) {
				vector[k] += v.getValue(k);
			}
		}

		for (int k = 0; k < vector.length; k++)
			vector[k] /= clusterElements.size();


		DenseVector centroid = new DenseVector(vector, maxId + 1);
		maxId++;
		return centroid;
	}

	//Selecionando os melhores medoids de acordo com os Centroids
	private ArrayList<Integer> getClusterMedoids(int nrMedoids, AbstractMatrix clusterMatrix, AbstractDissimilarity diss, AbstractVector centroid, List<Integer> clusterItems) {
		// Orders the items by distance to centroid as DistanceElementPair.PairComparator sorts
		// them and keeps the first nrMedoids. A cluster with fewer items returns all of them, and
		// nrMedoids of 0 or less returns an empty list. The results are the given item indices,
		// rows of clusterMatrix.
		ArrayList<Integer> medoidList = new ArrayList<>();
		ArrayList<DistanceElementPair> medoidDistanceList = new ArrayList();

		for(Integer clusterItem : clusterItems){
			AbstractVector itemVector = clusterMatrix.getRow(clusterItem);
			float distance = diss.calculate(centroid, itemVector);

			medoidDistanceList.add(new DistanceElementPair(distance,clusterItem));
		}

		Collections.sort(medoidDistanceList, DistanceElementPair.PairComparator);

		Iterator<DistanceElementPair> it = medoidDistanceList.iterator();
		int medoidListSize = 0;

		while(it.hasNext() && medoidListSize < nrMedoids){
			int nextId = it.next().getElementId();
			medoidList.add(nextId);
			medoidListSize++;
		}

		return medoidList;
	}

	/**
     * Instanciate the corresponding clustering technique.
     * @param clusteringType the clustering technique.
     * @param clusteringParams clustering parameters.
     * @param diss the dissimilarity object.
     * @param matrix the data set matrix. Some techniques (ex.: ISODATA) need initial parameters to be passed using this matrix.
     * @return the clustering technique.
     */
    public static Clustering getClusteringTechnique(int clusteringType, String clusteringParams, AbstractDissimilarity diss, AbstractMatrix matrix) {
        // Maps a numeric type to a technique, parsing clusteringParams by type. Types 0 to 2 take
        // one cluster count such as "10", type 3 takes "count;linkage" such as "10;Average Link",
        // type 6 ignores the parameters, and type 7 takes six semicolon-separated ISODATA values.
        // Any other type, or an unknown linkage name, returns null.
        Clustering clustering = null;
        switch (clusteringType) {
            case 0:
                clustering = new Kmeans(Integer.parseInt(clusteringParams));
                break;
            case 1:
                clustering = new BKmeans(Integer.parseInt(clusteringParams));
                break;
            case 2:
                clustering = new Kmedoids(Integer.parseInt(clusteringParams));
                break;
            case 3:
                String[] hParams = clusteringParams.split(";");
                int lNumClusters = Integer.parseInt(hParams[0]);
                if (hParams[1].equalsIgnoreCase("Single Link")) {
                    clustering = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.SLINK);
                } else if (hParams[1].equalsIgnoreCase("Complete Link")) {
                    clustering = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.CLINK);
                } else if (hParams[1].equalsIgnoreCase("Average Link")) {
                    clustering = new HierarchicalClustering(lNumClusters, HierarchicalClustering.HierarchicalClusteringType.ALINK);
                }
                break;
            case 6:
                clustering = new Jdbscan2D();
                break;
            case 7:
                // ISODATA starts from two groups seeded with rows 0 and 1, so the matrix needs at
                // least two rows.
                Group[] groups = new Group[2];
                int idx = 0;
                groups[idx] = new Group(idx); groups[idx].setMeanPoint(matrix.getRow(0)); idx++;
                groups[idx] = new Group(idx); groups[idx].setMeanPoint(matrix.getRow(1)); idx++;
                String[] isoParams = clusteringParams.split(";");
                int k = Integer.parseInt(isoParams[0]);
                int minNumThres = Integer.parseInt(isoParams[1]);
                float stdDeviationThres = Float.parseFloat(isoParams[2]);
                float minDistanceThres = Float.parseFloat(isoParams[3]);
                int maxMergeNumsThres = Integer.parseInt(isoParams[4]);
                int maxIters = Integer.parseInt(isoParams[5]);
                clustering = new IsoData(groups, matrix, k, minNumThres, stdDeviationThres, minDistanceThres, maxMergeNumsThres, maxIters, diss);
                break;
        }
        return clustering;
    }


    /**
     * Walks the whole tree with an explicit stack and ORs the code of every failed check into the
     * result, printing a message for most of them; 0 means every check passed. The size check sums
     * the item lists of every visited cluster, internal ones included, and compares the total with
     * the root's size.
     */
    public static int testCluster(TreeCluster cluster, AbstractMatrix matrix){
    	int clusterErrorCode = CLUSTER_OK;
    	Stack<TreeCluster> clusterStack = new Stack<TreeCluster>();
    	clusterStack.add(cluster);


    	int totalClusterSize = 0;

    	while (!clusterStack.isEmpty()) {
    		TreeCluster currentCluster = clusterStack.pop();

    		/**
    		 * Check 1: All internal nodes must have empty ItemList.
    		 */
    		if(currentCluster.getSubClusterList() != null && !currentCluster.getSubClusterList().isEmpty() && !currentCluster.getItemList().isEmpty()){
    			clusterErrorCode |= CLUSTER_SIZE_ERROR;
    			System.err.printf("[Cluster %d] ItemList should by empty!\n", currentCluster.getId());
    		}

    		/**
    		 * If not a leaf cluster, loop through subclusters
    		 */
    		for(TreeCluster subCluster : currentCluster.getSubClusterList()){
    			clusterStack.push(subCluster);
    		}

    		/**
    		 * Check 2: All items must fit on matrix row index.
    		 */
    		for(Integer item : currentCluster.getItemList()){
    			if(item >= matrix.getRowCount()){
    				clusterErrorCode |= CLUSTER_ITEM_INDEX_ERROR;
    				System.err.printf("[Cluster %d] Item %d doesn't fit matrix rows index!\n", currentCluster.getId(), item);
    			}
    		}


    		/**
    		 * Check 3.1: Internal clusters must have their medoids in a subcluster's medoidList,
    		 * leaf clusters must have their medoids in their itemList.
    		 */
    		for(Integer medoid : currentCluster.getMedoidList()){
    			// For an internal cluster the medoid must appear in at least one child's medoid
    			// list, and for a leaf it must be one of its items. Both compare raw indices, so
    			// both lists need to be remapped to the same matrix.
    			if(!currentCluster.getSubClusterList().isEmpty()){
    				boolean temErro = true;
    				for(TreeCluster subCluster : currentCluster.getSubClusterList()){
    					try{
        					if(subCluster.getMedoidList().indexOf(medoid) != -1){
        						temErro = false;
        						break;
        					}
        				}catch(IndexOutOfBoundsException ex){
        					System.err.printf("[Cluster %d] Error getting subClusters medoidList!\n", subCluster.getId());
        					System.err.println(ex.getMessage());

        					temErro = true;
        				}
    				}
    				if(temErro){
        				clusterErrorCode |= CLUSTER_MEDOID_INDEX_ERROR;
        				System.err.printf("[Cluster %d] Medoid %d isn't in subClusters MedoidList!\n", currentCluster.getId(), medoid);
        			}
    			}else{
    				if(currentCluster.getItemList().indexOf(medoid) == -1){
        				clusterErrorCode |= CLUSTER_MEDOID_INDEX_ERROR;
        				System.err.printf("[Cluster %d] Medoid %d isn't in cluster ItemList!\n", currentCluster.getId(), medoid);
        			}
    			}
    			/**
    			 * Check 3.2: Medoids must fit matrix row index.
    			 */
    			if(medoid >= matrix.getRowCount()){
    				// Out-of-range medoids reuse the item-index flag and print no message.
    				clusterErrorCode |= CLUSTER_ITEM_INDEX_ERROR;
    			}
    		}

    		/**
    		 * For check 4. adds the size of the current cluster to totalSize to match with the total matrix size (Or total objects clustered, without repetition)
    		 */
   			totalClusterSize += currentCluster.getItemList().size();
    	}
    	/** Check 4. The sum of itemlists of all leaf clusters coming from the parent cluster must have the same size as its parent cluster.
    	 */
    	if(totalClusterSize != cluster.getSize()){
    		// Size mismatches share the flag set by check 1, so the returned code alone cannot
    		// tell the two apart.
    		clusterErrorCode |= CLUSTER_SIZE_ERROR;
    		System.err.printf("[Cluster %d]: The size of the cluster (%d) doesn't match (%d)", cluster.getId(), cluster.getSize(), totalClusterSize);
    	}

    	//TODO: Check 5. All leaf clusters must respect a given maximum cardinality.

    	return clusterErrorCode;
    }

	/**
     * @param args the command line arguments
     * @throws java.io.IOException
     */
	public static void main(String[] args) throws IOException, Exception {
		// Example run: loads a matrix from a local file and clusters it with k-means into 10
		// clusters, with leaves of at most 50 rows and up to 10 medoids each.
		AbstractMatrix matrix = MatrixFactory.getInstance("/home/user/corel1000.data");
		//TODO: GENERICIZAR ISSO
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        TreeMultilevelClustering clus = new TreeMultilevelClustering();

        Clustering technique = getClusteringTechnique(0, "10", diss, matrix);

        clus.clusterize(matrix, technique,  diss, 50, false, 10);

        System.out.println("FIM");
	}
}
