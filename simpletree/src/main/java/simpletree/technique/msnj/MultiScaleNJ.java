package simpletree.technique.msnj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.basics.ClusterContentSimpleTree;
import simpletree.basics.ContentSimpleTree;
import simpletree.basics.MultiscaleParams;
import simpletree.basics.SimpleTree;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.datamining.clustering.multiscale.ClusterIO;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.distance.DistanceMatrix;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.dense.DenseVector;
import simpletree.technique.packagenj.PackageNJ;
import simpletree.technique.packagenj.PackageNJConnectionComp;

/**
 * Builds a neighbor joining tree over cluster centroids. Clusters are then expanded level by level
 * into subtrees appended under their cluster nodes.
 */
public class MultiScaleNJ {
	
	private boolean promotion = false;
	private final PackageNJ.NJAlgorithmType type;
	private final DissimilarityFactory.DissimilarityType dissType;
	/**
	 * Clusters with more items than this are kept as collapsed cluster nodes. Smaller ones are
	 * joined into the tree at once.
	 */
	private final int minClusterSize = 2;
	/**
	 * Used as the id floor for new NJ nodes. It is raised past the largest node id of every tree
	 * built, so appended trees get new ids.
	 */
	private int maxId;
	
	private MultiscaleParams multiscaleParams;
	
	//flag to automatically expand leaf clusters
	public boolean expandLeafClusters = true;
	
	public MultiScaleNJ(boolean pnj, PackageNJ.NJAlgorithmType type, DissimilarityFactory.DissimilarityType dissType, int maxId) { 
		this.promotion = pnj;
		this.type = type;
		this.dissType = dissType;
		this.maxId = maxId;
		this.multiscaleParams = new MultiscaleParams(pnj, type, dissType, maxId);
	} 

	/**
	 * Executes MSNJ on one single cluster
	 * @param singleCluster
	 * @param pMatrix
	 * @param createSingleRoot
	 * @param multiscaleParams
	 * @return 
	 */
	public SimpleTree execute(Cluster singleCluster, AbstractMatrix pMatrix, boolean createSingleRoot, MultiscaleParams multiscaleParams) throws IOException { 
		// Sets the params passed in, not the field built by the constructor.
		SimpleTree newTree = treeFromCluster(createSingleRoot, pMatrix, singleCluster);
		newTree.setMultiScaleParams(multiscaleParams);		
		return newTree;
	}
	
	/**
	 * Execute: receives a clusterDataset, builds a tree from the
	 * cluster centroids and expands the clusters recursively
	 * while there are levels left to expand
	 * @param clusterDataset
	 * @param pMatrix
	 * @param createSingleRoot
	 * @param levelsToExpand
	 * @return 
	 */
	public SimpleTree execute(MultiscaleData clusterDataset, AbstractMatrix pMatrix, boolean createSingleRoot, int levelsToExpand) {
		try {
			// dissimilarity measure
			AbstractDissimilarity diss = DissimilarityFactory.getInstance(dissType);
            
			//build a distance matrix with centroids
            List<Cluster> clusterList = clusterDataset.getClusters();
            
            //cluster contents not loaded yet, read them from the binary file
            for (int i = 0; i < clusterList.size(); i++) {
            	if(clusterList.get(i).getItemList().isEmpty() && clusterList.get(i).getSubClusterList().isEmpty()) {
            		// Clusters whose contents are not loaded are read from the file, located
            		// through the map entry for their id, before the centroids and the small
            		// clusters' trees below use them.
            		clusterList.set(i, ClusterIO.readBinaryCluster(clusterDataset.getFilename(),
            				clusterDataset.getMap().get(clusterList.get(i).getId()), true));
            	}
            }
            
            // Entry i of the distance matrix is clusterList.get(i) and carries that cluster's id.
            // The lookups by cluster id in treeFromClusters depend on this.
            DistanceMatrix dmCentroids = buildCentroidsDM(clusterList, diss, pMatrix);
            SimpleTree superTree = treeFromClusters(createSingleRoot, dmCentroids, pMatrix, clusterList);
            superTree.setMultiScaleParams(multiscaleParams);
            
            //mark nodes with their multiscale level
            for(ContentSimpleTree node: superTree.getNodes()) {
            	// With 3 levels to expand, top nodes get level 2, the next expansion 1, the
            	// deepest 0.
            	node.multiscaleLevel = levelsToExpand-1; 
            }
            
            // Recursion ends when levelsToExpand reaches 1.
            if(levelsToExpand > 1) {
	            levelsToExpand--;
	            
	            for(Cluster cluster: clusterList) {
	            	MultiscaleData newClusterData = new MultiscaleData();
	            	newClusterData.setFilename(clusterDataset.getFilename());
	            	newClusterData.setMap(clusterDataset.getMap());
	            	newClusterData.setMaxClusterId(clusterDataset.getMaxClusterId());
	            	
	            	if(cluster.getSubClusterList().isEmpty()) { 
	            		// Only clusters above minClusterSize reach this point as cluster nodes.
	            		// Smaller ones were already expanded inside treeFromClusters.
	            		if(cluster.getSize() > minClusterSize) {
	            			SimpleTree newTree = treeFromCluster(true, pMatrix, cluster);
	            			for(ContentSimpleTree node: newTree.getNodes()) {
	            				node.multiscaleLevel = levelsToExpand-1;
	            			}

		            		//Append new tree
		            		superTree.appendTree(newTree, cluster.getId(), false);
	            		}
	            	}
	            	else if(!cluster.getSubClusterList().isEmpty()) {
	            		newClusterData.setClusters(cluster.getSubClusterList());
	            		SimpleTree newTree = execute(newClusterData, pMatrix, true, levelsToExpand);
	            		// The recursive call logged its IOException and returned null, so this level
	            		// fails as well.
	            		if (newTree == null) {
	            			return null;
	            		}
	            		
	            		ContentSimpleTree newTreeRoot = newTree.getNodeById(newTree.getRootId()); 
	            		// The subtree root gets the same level as the supertree nodes it hangs
	            		// under. Its own nodes were marked one lower by the recursive call.
	            		newTreeRoot.multiscaleLevel = levelsToExpand;
	            		
	            		superTree.appendTree(newTree, cluster.getId(), false);
	            	}
	            }
            }
            
            //update levels
            superTree.updateLevels();
            
            //generate edges
            superTree.generateEdges();
            
            //update multiscale params
            superTree.setMultiScaleParams(multiscaleParams);
            
            //return
            return superTree;
        } catch (IOException ex) {
            // On IOException the error is logged and null is returned, so callers must handle a
            // null tree.
            Logger.getLogger(MultiScaleNJ.class.getName()).log(Level.SEVERE, null, ex);
        }
		return null;
	}
	
	private int getMaxId(MultiscaleData clusterDataset, AbstractMatrix matrix) {
		int newMaxId = maxId;
        if (newMaxId != 0)
        	return newMaxId;
        else {
        	newMaxId = Integer.MIN_VALUE;
        	
        	//get Max Id From MV
        	for (AbstractVector av: matrix.getRows()) {
        		if(newMaxId < av.getId()) {
        			newMaxId = av.getId();
        		}
        	}
        	
        	if(clusterDataset.getMaxClusterId() > newMaxId) {
        		newMaxId = clusterDataset.getMaxClusterId();
        	}
    	}
		return newMaxId;
	}
	
	/**
	 * Class and label of each entry come from the first medoid, so every cluster needs a non-empty
	 * medoid list. Medoids are row indices into matrix.
	 */
	private DistanceMatrix buildCentroidsDM(List<Cluster> clusterList, AbstractDissimilarity diss, AbstractMatrix matrix) { 
		//build a distance matrix considering clusters
		DistanceMatrix dmCentroids = new DistanceMatrix(clusterList.size());
        
        float[] classes = new float[clusterList.size()];
		ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<String> labels = new ArrayList<String>();
        
        for(int i = 0; i < clusterList.size(); i++) {
        	//get some medoid
        	int medoidId = clusterList.get(i).getMedoidList().get(0);
        	
        	classes[i] = matrix.getRow(medoidId).getKlass();
        	ids.add(clusterList.get(i).getId());  
        	
        	labels.add(matrix.getLabel(medoidId));
        }
        
        // Each pair is computed once, with i < j.
        for (int i = 0; i < clusterList.size(); i++) {
        	for (int j = i+1; j < clusterList.size(); j++) {
        		//calculates distance
                DenseVector vectorA = clusterList.get(i).getCentroidVector();
                DenseVector vectorB = clusterList.get(j).getCentroidVector();
                
                float distance = diss.calculate(vectorA, vectorB);

                dmCentroids.setDistance(i, j, distance);
        	}
        }
        
		//set additional information
		dmCentroids.setClassData(classes);
		dmCentroids.setIds(ids);
		dmCentroids.setLabels(labels);

		return dmCentroids;
	}
	
	/**
	 * Creates a new tree from a Cluster (no subclusters, send items to NJ directly)
	 * @param createSingleRoot
	 * @param matrix
	 * @param cluster
	 * @return SimpleTree
	 * @throws IOException
	 */
	private SimpleTree treeFromCluster(boolean createSingleRoot, AbstractMatrix matrix, Cluster cluster) throws IOException {
		SimpleTree newTree = null;

		if (cluster.getSubClusterList().isEmpty()) {
			
			// When true, NJ runs on the cluster's points. When false, the whole cluster becomes
			// one cluster node.
			if (expandLeafClusters) {
				//calculate tree for a single cluster
				PackageNJConnectionComp njc = new PackageNJConnectionComp();
				AbstractMatrix clusterMatrix = cluster.getClusterPointsMatrix(matrix);
				
				njc.input(clusterMatrix);
				njc.setMaxId(maxId);
				njc.setNjAlgorithmType(type);
				njc.setPnj(false);
				njc.setCreateSingleRoot(createSingleRoot);
				
				njc.execute();
				
				newTree = njc.output();
				
				HashMap<Integer, String> treeLabelMap = 
        				new HashMap<Integer, String>();
				HashMap<Integer, Float> treeClassMap = 
        				new HashMap<Integer, Float>();
        		
				//fill tree info (getClassMap(), getLabelMap)
				fillTreeInfo(cluster, matrix, treeClassMap, treeLabelMap);
				
				newTree.setLabelMap(treeLabelMap);
				newTree.setClassMap(treeClassMap);
	            
				//update max id
				int newTreeMaxId = newTree.getMaxNodeId(); 
	            // For example, a tree whose largest id is 57 with maxId 40 sets maxId to 58.
	            if(newTreeMaxId >= maxId)
	            	this.maxId = newTree.getMaxNodeId()+1;
			} else { //just add the cluster as single node
				// create new tree
				newTree = new SimpleTree();
				
				ClusterContentSimpleTree clusterNode = new ClusterContentSimpleTree(cluster.getId(), cluster);
				
				// add a cluster node
				newTree.addNode(clusterNode);
				
				HashMap<Integer, String> treeLabelMap = 
        				new HashMap<Integer, String>();
				HashMap<Integer, Float> treeClassMap = 
        				new HashMap<Integer, Float>();
        		
				//fill tree info (getClassMap(), getLabelMap)
				fillTreeInfo(cluster, matrix, treeClassMap, treeLabelMap);
				
				newTree.setLabelMap(treeLabelMap);
				newTree.setClassMap(treeClassMap);
				
				// Medoids are row indices, but classMap is keyed by instance id, so the row's id
				// is used. fillTreeInfo always adds the medoids, so the lookup finds an entry.
				int medoidId = matrix.getRow(cluster.getMedoidList().get(0)).getId();
				
				clusterNode.setKlass(treeClassMap.get(medoidId));
	        }
		} else {//has subclusters

			AbstractDissimilarity diss = DissimilarityFactory.getInstance(dissType);
            
			//build a distance matrix with centroids
            DistanceMatrix dmCentroids = buildCentroidsDM(cluster.getSubClusterList(), diss, matrix);
            newTree = treeFromClusters(createSingleRoot, dmCentroids, matrix, cluster.getSubClusterList());

		}
		
		return newTree;
	}
	
	/**
	 * Creates a new tree from a list of clusters
	 * @param createSingleRoot
	 * @param dmCentroids
	 * @param matrix
	 * @param clusterList
	 * @return SimpleTree
	 * @throws IOException
	 */
	private SimpleTree treeFromClusters(boolean createSingleRoot, DistanceMatrix dmCentroids, AbstractMatrix matrix, List<Cluster> clusterList) throws IOException {
		HashMap<Integer, String> treeLabelMap = 
        		new HashMap<Integer, String>();
		HashMap<Integer, Float> treeClassMap = 
        		new HashMap<Integer, Float>();
		
		SimpleTree newTree;
		PackageNJConnectionComp njc = new PackageNJConnectionComp();
		
		// run neighbor joining
    	njc.input(dmCentroids);
		njc.setMaxId(maxId);
		njc.setNjAlgorithmType(type);
		njc.setPnj(false);
		njc.setCreateSingleRoot(createSingleRoot);
		
		njc.execute();
		
		newTree = njc.output();
		
		//update max id
		int newTreeMaxId = newTree.getMaxNodeId(); 
        if(newTreeMaxId >= maxId)
        	this.maxId = newTree.getMaxNodeId()+1;
        
        for (Cluster cluster: clusterList) {
        	int clusterId = cluster.getId();
        	// Relies on NJ leaves having the ids set on the distance matrix, which are the cluster
        	// ids.
        	ContentSimpleTree clusterSimpleNode = newTree.getNodeById(clusterId);
        	int clusterSimpleNodePosition = newTree.getNodePosition(clusterSimpleNode);
        	
        	// Large clusters stay collapsed and are expanded later by execute. Small ones are
        	// expanded here.
        	if(cluster.getSize() > minClusterSize) {
            	//replace the tree node by a cluster node at the same position
            	ClusterContentSimpleTree clusterNode = new ClusterContentSimpleTree(clusterId, cluster); 
            	clusterNode.setParent(clusterSimpleNode.getParent());
            	clusterNode.setKlass(clusterSimpleNode.getKlass());
            	clusterNode.setLevel(clusterSimpleNode.getLevel());
            	clusterNode.setValid(clusterSimpleNode.isValid());
            	clusterNode.setRecursiveChildCount(cluster.getSize());
            	clusterNode.setLevelHeight(cluster.getLevelHeight());
            	
            	// Removing and then inserting at the saved position keeps the node order of the
            	// tree.
            	newTree.removeNode(clusterSimpleNode);
            	newTree.insertNodeAt(clusterSimpleNodePosition, clusterNode);
        	}
        	else {
        		//small cluster: build its tree and append it to the cluster node
				SimpleTree output = treeFromCluster(true, matrix, cluster);
				treeLabelMap.putAll(output.getLabelMap());
				treeClassMap.putAll(output.getClassMap());
				
				//update max id
				if(output.getMaxNodeId() > maxId)
					maxId = output.getMaxNodeId()+1;
				
				newTree.appendTree(output, clusterSimpleNode.getId(), false);
				treeLabelMap.putAll(output.getLabelMap());
				treeClassMap.putAll(output.getClassMap());
        	}
        }
        
        //set additional information
        newTree.setLabelMap(treeLabelMap);
        newTree.setClassMap(treeClassMap);
        
        return newTree;
	}

	/**
	 * Maps are keyed by instance id, not row index. Leaf clusters contribute all items, clusters
	 * with subclusters only their medoids. A medoid that is also an item is simply written twice
	 * with the same values.
	 */
	private void fillTreeInfo(Cluster cluster, AbstractMatrix matrix, 
			HashMap<Integer, Float> classMap,
			HashMap<Integer, String> labelMap) {
	
		if (cluster.getSubClusterList().isEmpty()) {
			for (Integer elementIndex: cluster.getItemList()) {
				
				int instanceId = matrix.getRow(elementIndex).getId();
				
				//get label from matrix
				if(matrix.getLabels() != null && !matrix.getLabels().isEmpty()) {
					String label = matrix.getLabels().get(elementIndex);
					labelMap.put(instanceId, label);
				}
				
				//get class from matrix
				float classInfo = matrix.getRow(elementIndex).getKlass();
								
				classMap.put(instanceId, classInfo);
			}
		}
		
		for (Integer medoidIndex: cluster.getMedoidList()) {
			
			int instanceId = matrix.getRow(medoidIndex).getId();
			
			//get label from matrix
			if(matrix.getLabels() != null && !matrix.getLabels().isEmpty()) {
				String label = matrix.getLabels().get(medoidIndex);
				labelMap.put(instanceId, label);
			}
			
			//get class from matrix
			float classInfo = matrix.getRow(medoidIndex).getKlass();
			
			classMap.put(instanceId, classInfo);
		}
	}
}
