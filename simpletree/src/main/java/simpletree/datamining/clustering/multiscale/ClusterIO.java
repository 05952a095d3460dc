/*
 * Writes a tree of clusters to a binary file and reads it back through a memory-mapped buffer. The
 * file holds a header, the count and ids of the top-level clusters, one record per cluster in
 * depth-first order, and at the end a map from cluster id to record offset followed by that map's
 * entry count. Reading finds the map from the file's end, then reads the header and jumps to each
 * top-level record. A record lists its children only as id and size, and the public
 * readBinaryCluster loads a deeper record later from its offset.
 */
package simpletree.datamining.clustering.multiscale;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import simpletree.datamining.clustering.Clustering;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.matrix.dense.DenseVector;

public class ClusterIO {
	    
    /**
     * Header layout: version float, matrix name as a char count and its bytes (count 0 when the
     * name is null or empty), dissimilarity name the same way, then the largest cluster id.
     * writeBytes keeps the low byte of each char, so the count equals the bytes written. The
     * dissimilarity name must not be null.
     */
    private static void  writeBinaryHeader(MultiscaleData clusterData, RandomAccessFile out) throws IOException {
       
        
        out.writeFloat(clusterData.getVersion());

        //Atributes String and Int
        if( clusterData.getMatrixName()!= null && !clusterData.getMatrixName().isEmpty()) {
            out.writeInt(clusterData.getMatrixName().length());
            out.writeBytes(clusterData.getMatrixName()); 
        }
        else
            out.writeInt(0);
      
        out.writeInt(clusterData.getDissimilarityName().length());
        out.writeBytes(clusterData.getDissimilarityName());		
      
        out.writeInt(clusterData.getMaxClusterId());		
    }		
    
    /**
     * Reads the header in the order writeBinaryHeader wrote it and leaves the buffer just past it;
     * a zero name length leaves the matrix name unset.
     */
    private static MultiscaleData readBinaryHeader(MultiscaleData clusterData, MappedByteBuffer in) throws IOException {
    	    	    	    	
        clusterData.setVersion(in.getFloat());

        int inputFileLength;
        
        inputFileLength = in.getInt();

        if (inputFileLength != 0) {
            byte[] inputFileBytes = new byte[inputFileLength];
            in.get(inputFileBytes);            
            clusterData.setMatrixName(new String(inputFileBytes));
        }
        
        //Dissimilarity String

        int dissMetricLength;

        dissMetricLength = in.getInt(); 
        byte[] dissMetricBytes = new byte[dissMetricLength];
        in.get(dissMetricBytes);
        
        clusterData.setDissimilarityName(new String(dissMetricBytes));
      

        clusterData.setMaxClusterId(in.getInt());

      
        return clusterData;
    }
    
    public static MultiscaleData writeBinaryFile(MultiscaleData clusterData, String filePath) throws FileNotFoundException, IOException {
	
    HashMap<Integer,Long> clusterFileMap = new HashMap<Integer,Long>();
    
    List<Cluster> clusterList = clusterData.getClusters();
	     
   //begin to serialize	
   File file = new File(filePath);
   // The old file is removed because mode "rw" does not shorten an existing file, and leftover
   // bytes past the new end would move where readBinaryFileMap looks for the map's count.
   if(file.exists())
      file.delete();		
   
   //finds max clusterId
   int maxClusterId = Integer.MIN_VALUE;
   
   // Visits every cluster on every level with an explicit stack; with an empty list the maximum
   // stays Integer.MIN_VALUE.
   Stack<Cluster> clusterStack = new Stack<Cluster>();   
   
   //it does not matter cluster order, as I need to obtain the maxClusterid
   for(Cluster cluster : clusterList){	   

       clusterStack.push(cluster);
       
       while(!clusterStack.isEmpty()){
           
           Cluster currentCluster = clusterStack.pop();
           
           if(currentCluster.getId()>maxClusterId)
               maxClusterId = currentCluster.getId();
           
           if(!currentCluster.getSubClusterList().isEmpty())
               clusterStack.addAll(currentCluster.getSubClusterList()); 
       }
       
   }
   
   clusterData.setMaxClusterId(maxClusterId);
   
   RandomAccessFile out = new RandomAccessFile(filePath, "rw");		                       
	
   writeBinaryHeader(clusterData, out);            
	
   // The top-level ids are listed up front so readBinaryFile finds the top level without walking
   // the records.
   out.writeInt(clusterList.size());
   for(Cluster cluster : clusterList)
      out.writeInt(cluster.getId());

   //está correto escrever nessa ordem, pois deve-se inserir o map ao final do arquivo
   for(Cluster cluster : clusterList)     
      writeBinaryCluster(out, cluster, clusterFileMap);

   // The map goes after all records because it holds their offsets, known only once every record
   // is written.
   writeBinaryFileMap(out, clusterFileMap);
   
   out.close();
   
   // Offsets and path are kept on the data so children can be loaded later through the public
   // readBinaryCluster.
   clusterData.setMap(clusterFileMap);
   clusterData.setFilename(filePath);
   
   return clusterData;
   
}
		
	
/**
 * Writes each entry as an int id and a long offset, 12 bytes each, in HashMap order, then the
 * entry count as the last four bytes. For 3 entries in a 100-byte file the count sits at byte 96
 * and the entries start at 96 - 36 = 60.
 */
private static void writeBinaryFileMap(RandomAccessFile out, HashMap<Integer,Long> clusterPointerMap) 
   throws FileNotFoundException, IOException{
	
    for (Map.Entry e : clusterPointerMap.entrySet()) {
		
        int clusterId = (Integer)e.getKey();		       
        long mapPosition = (Long)e.getValue();
        
        out.writeInt(clusterId);
        out.writeLong(mapPosition);
	}

    out.writeInt(clusterPointerMap.size()); //write last since we know file size  
}
	
/**
 * Works backwards from the end: reads the count at capacity - 4, steps back 12 bytes per entry and
 * reads the entries forward. The buffer is left past the map, so the caller resets its position
 * before reading the header.
 */
private static HashMap<Integer,Long> readBinaryFileMap(MappedByteBuffer in) throws FileNotFoundException, IOException{

   HashMap<Integer,Long> pointerMap = new HashMap<Integer,Long>();

    int fileSize = in.capacity();

    in.position(fileSize-4); //go to last position and read list size
    
    int listSize = in.getInt();
        
    int blockSize = 12; // long+int

    in.position((fileSize-4) - (blockSize*listSize)); //4 - indice da ultima parte. 
    
    for(int i=0; i< listSize; i++){

        int clusterId = in.getInt();
        long position = in.getLong();
        
        pointerMap.put(clusterId, position);
        
    }
    return pointerMap;
}
	
private static void writeBinaryCluster(RandomAccessFile out, Cluster cluster, HashMap<Integer,Long> clusterPointerMap) throws IOException {
		
    // The offset is taken before writing, so it points at this record's id. An id seen twice keeps
    // only the offset of its later record.
    clusterPointerMap.put(cluster.getId() ,out.getFilePointer());	
    
    out.writeInt(cluster.getId());        
    out.writeInt(cluster.getLevelHeight());
    out.writeInt(cluster.getSize());
    
    out.writeInt(cluster.getItemList().size());
    for(Integer elementId : cluster.getItemList()) 
        out.writeInt(elementId);
   
    out.writeInt(cluster.getMedoidList().size());
    for(Integer medoidId: cluster.getMedoidList()) 
        out.writeInt(medoidId);
    
    // The centroid vector must be set before writing.
    out.writeInt(cluster.getCentroidVector().size());
    float centroidValues[] = cluster.getCentroidVector().toArray();
    for( Float value : centroidValues) 
        out.writeFloat(value);
    
    // Children appear here only as id and size pairs, so a reader can list them without reading
    // their records.
    out.writeInt(cluster.getSubClusterList().size());    

    for(Cluster subCluster : cluster.getSubClusterList()){
        out.writeInt(subCluster.getId());
        out.writeInt(subCluster.getSize());
    }

    //recursion
    for(Cluster subCluster : cluster.getSubClusterList()){
        writeBinaryCluster(out, subCluster, clusterPointerMap);
    }
		
}
        
/**
 * Maps the whole file, reads the map, then the header from the start. For each top-level id found
 * in the map it saves its place in the id list, reads the record at that offset, and returns to
 * the list. Offsets are cast to int because buffer positions are ints.
 */
public static MultiscaleData readBinaryFile(String filePath, boolean skipSubClusters) throws FileNotFoundException, IOException{

    long init = System.currentTimeMillis();
    
    File file = new File(filePath);
    
    RandomAccessFile inRAF = new RandomAccessFile(file, "r");
              
    FileChannel fc = inRAF.getChannel();
             
    MappedByteBuffer in = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
    
    HashMap<Integer,Long> clusterMap;
    
    clusterMap = readBinaryFileMap(in);
    
    in.position(0);
    
    MultiscaleData clusterData = new MultiscaleData();
    
    readBinaryHeader(clusterData, in);
    
    int clusterListSize = in.getInt();

    List<Cluster> clusterList = new ArrayList<Cluster>();

    for(long i = 0 ; i< clusterListSize ; i++) {
        
        int clusterId = in.getInt();

        if(clusterMap.containsKey(clusterId)){ //ids missing from the map are skipped
               
            int currentPos = in.position();                
            
            long newClusterPos = clusterMap.get(clusterId);
            
            Cluster newCluster = readBinaryCluster(in,(int)newClusterPos,skipSubClusters);
            
            clusterList.add(newCluster);
            
            in.position(currentPos);
         
        }
    }
     
    inRAF.close();

    long end = System.currentTimeMillis();
    long diff = end - init;
    
    System.out.println("Time spent (Cluster Disk Read) -> " + (diff / 1000f) + " seconds.");

    clusterData.setMap(clusterMap);
    clusterData.setClusters(clusterList);
    
    return clusterData;
}

/**
 * Each call maps the file afresh. The file is closed once mapped; the mapping stays readable.
 */
public static Cluster readBinaryCluster(String fileName, long fileOffset, boolean skipSubClusters) throws IOException{
    
    File file = new File(fileName);
    
    RandomAccessFile inRAF = new RandomAccessFile(file, "r");
              
    FileChannel fc = inRAF.getChannel();
             
    MappedByteBuffer in = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
    inRAF.close();
    
    return readBinaryCluster(in, (int)fileOffset,skipSubClusters);
}

/**
 * Seeks to the record and times the read; the number printed is the offset, not the cluster id.
 */
private static Cluster readBinaryCluster(MappedByteBuffer in, int fileOffset, boolean skipSubClusters) throws IOException{

    long initTime = System.currentTimeMillis();
    
    //case there is an id (map) where cluster corresponds to a file offset    
    in.position(fileOffset);
    
    Cluster cluster = readBinaryCluster(in, skipSubClusters);
    
    long endTime = System.currentTimeMillis();
    long diffTime = endTime - initTime;

    System.out.printf("Time spent (Cluster #%d Read) -> %f seconds.\n", fileOffset, diffTime/1000f);
    
    return cluster;
}

/**
 * Reads one record in exactly the order writeBinaryCluster writes it; a change to one side must be
 * made to the other.
 */
private static Cluster readBinaryCluster(MappedByteBuffer in, boolean skipSubClusters) throws IOException {
    
    int clusterId = in.getInt();  	
    
    Cluster cluster = new Cluster(clusterId);	  
    
    int clusterLevelHeight = in.getInt();
    cluster.setLevelHeight(clusterLevelHeight);
    
    int clusterSize = in.getInt();
    cluster.setSize(clusterSize);	
    
    int itemListSize = in.getInt();
    ArrayList<Integer> itemList = new ArrayList<Integer>();

    for(long i = 0 ; i< itemListSize ; i++) 
        itemList.add(in.getInt());      	

    int medoidListSize = in.getInt();
    ArrayList<Integer> medoidList = new ArrayList<Integer>();
    
    for(long i = 0 ; i< medoidListSize ; i++)
        medoidList.add(in.getInt());
           
    int centroidSize = in.getInt();    
    float[] centroidValues = new float[centroidSize];
    
    // The float view starts at the current position but keeps its own position, so reading through
    // it does not move in; the next step advances in by 4 bytes per float read, 20 bytes for 5
    // floats. The view takes the buffer's big-endian order, matching writeFloat.
    FloatBuffer floatBuffer = in.asFloatBuffer();
    floatBuffer.get(centroidValues);
    
    DenseVector centroidVector = new DenseVector(centroidValues);
    cluster.setCentroidVector(centroidVector);
    
    in.position(in.position() + floatBuffer.position()*Float.SIZE/8);
    
   int subClusterListSize = in.getInt();
   ArrayList<Cluster> subClusterList = new ArrayList<>();

   // Children are built as stubs with only id and size; their items, medoids, centroid and
   // children stay empty and their level height is the default 1.
   for(long i = 0 ; i< subClusterListSize ; i++) {
        	
        int subClusterId = in.getInt();
        Cluster subCluster = new Cluster(subClusterId);
   
        int subClusterSize = in.getInt();
        subCluster.setSize(subClusterSize);
        if(!skipSubClusters) {
           in.position();  
        } 
                 
        subClusterList.add(subCluster);
        
    } 
   
   cluster.setItemList(itemList);
   cluster.setMedoidList(medoidList);
   cluster.setSubClusterList(subClusterList);
    
   return cluster;
} 

/***************************Test methods ***************************************/
 
private static void testWriting() throws IOException, Exception {
    
    String filename = "D:\\ImagensCorel.data";
    AbstractMatrix matrix = MatrixFactory.getInstance(filename);
    AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
    
    //choose algorithm
    Clustering technique = MultiscaleClustering.getClusteringTechnique(0, "20", diss, matrix);
    
    MultiscaleClustering clus = new MultiscaleClustering();
    List<Cluster> clusterList = clus.clusterize(matrix, technique, diss, 40, false, 10);
    
    MultiscaleData clusterData = new MultiscaleData();
    clusterData.setMatrixName("ImagensCorel.data");
    clusterData.setDissimilarityName(DissimilarityFactory.DissimilarityType.EUCLIDEAN.name());
    clusterData.setClusters(clusterList);
    
    ClusterIO.writeBinaryFile(clusterData, "D:\\ImagensCorel_20_40_10.clus");
}

/**
 * Maps a file and reads only its first four bytes, which in a file from writeBinaryFile hold the
 * version float, here read as an int.
 */
public static void main(String arg[]) throws FileNotFoundException, IOException, Exception {

    File file = new File("D:\\f2.clus");

    RandomAccessFile inRAF = new RandomAccessFile(file, "r");

    FileChannel fc = inRAF.getChannel();

    MappedByteBuffer in = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

    in.getInt();

    inRAF.close();
    
    System.out.println("FIM");

}

}
