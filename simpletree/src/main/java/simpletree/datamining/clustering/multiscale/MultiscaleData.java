/*
 * Holds a finished multiscale clustering result together with its descriptive metadata. This
 * covers the top-level cluster list, an integer-to-long map, a version number, the highest cluster
 * id, and the file, matrix and dissimilarity names. Apart from the two constructors it only has
 * getters and setters.
 */
package simpletree.datamining.clustering.multiscale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiscaleData{
    private float version = 1.4f;
    /**
     * `Integer.MIN_VALUE` stays here until `setMaxClusterId` is called.
     */
    private int maxClusterId = Integer.MIN_VALUE;
    
    private List<Cluster> clusterList;
    private HashMap<Integer, Long> pointerMap;
    
    private String filename;
    private String matrixName = "";
    private String dissimilarityName;
    
    /**
     * Starts with an empty cluster list and map so the getters never return null for them.
     */
    public MultiscaleData(){
        this.clusterList = new ArrayList<>();
        this.pointerMap = new HashMap<>();
    }

    /**
     * Keeps the given list and map objects themselves, so later changes made through the caller's
     * references show up here.
     */
    public MultiscaleData(HashMap<Integer, Long> pointerMap, List<Cluster> clusters){
        this.clusterList = clusters;
        this.pointerMap = pointerMap;
    }

    public float getVersion() {
        return version;
    }
    
    public void setVersion(float version) {
        this.version = version;
    }
    
    public void setMaxClusterId(int id){
        this.maxClusterId = id;
    }
    
    public int getMaxClusterId(){
        return this.maxClusterId;
    }
    
    public List<Cluster> getClusters() {
        return clusterList;
    }

    public void setClusters(List<Cluster> clusterList) {
        this.clusterList = clusterList;
    }

    public HashMap<Integer, Long> getMap() {
        return pointerMap;
    }

    public void setMap(HashMap<Integer, Long> pointerMap) {
        this.pointerMap = pointerMap;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filePath) {
        this.filename = filePath;
    }

    public String getMatrixName() {
        return matrixName;
    }

    public void setMatrixName(String inputFile) {
        this.matrixName = inputFile;
    }

    public String getDissimilarityName() {
        return dissimilarityName;
    }

    public void setDissimilarityName(String dissimilarityMetric) {
        this.dissimilarityName = dissimilarityMetric;
    }
}
