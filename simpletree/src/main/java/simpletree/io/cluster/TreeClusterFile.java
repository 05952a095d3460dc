package simpletree.io.cluster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.datamining.clustering.Clustering;
import simpletree.datamining.clustering.multiscale.MultiscaleClustering;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

public class TreeClusterFile {

    private float version = 1.4f;
    private String inputMatrixName = "";// name of the file that input matrix is stored
    private int elementCount;// number of elements used for clustering
    private int dimensionality;// dimensionality of the attributes used in clustering
    private String dissName = ""; // name of the dissimilarity function used
    private String clusTechnique = ""; // name of the clustering technique
    private String clusParams = ""; // parameters of the clustering technique (eg k, sample size)
    private Map<Integer, Long> clusterMap = new HashMap<>();
    // file name
    private String fileName = "";

    // cluster start position in the file
    private long start = 0;
    // cluster end position
    private long end = 0;

    /**
     * Creates an instance bound to the given cluster file.
     * @param _fileName path of the cluster file
     */
    public TreeClusterFile(String _fileName){
        this.fileName = _fileName;
    }

    private void writeHeader(RandomAccessFile out) throws IOException {
        // write version, counts and then the length-prefixed names

        out.writeFloat(version);

        out.writeInt(getElementCount());

        out.writeInt(getDimensionality());

        // Names are stored as an int length followed by writeBytes, which keeps only the low byte
        // of each char. Non-ASCII text therefore does not round-trip, and the length counts chars,
        // not bytes.
        out.writeInt(getInputMatrixName().length());
        out.writeBytes(getInputMatrixName());

        out.writeInt(getDissName().length());
        out.writeBytes(getDissName());

        out.writeInt(getClusteringTechnique().length());
        out.writeBytes(getClusteringTechnique());

        out.writeInt(getClusteringParams().length());
        out.writeBytes(getClusteringParams());
    }

    public void readHeader() throws FileNotFoundException, IOException {
        File
                file = new File(fileName);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        // start lets one file hold this cluster data at an offset. A value of 0 means the data
        // begins at the head of the file.
        in.seek(start);
        readHeader(in);
        in.getFilePointer();
        in.close();


    }

    public void readHeader(RandomAccessFile in) throws IOException {
        // read version, counts and then the length-prefixed names
        version = in.readFloat();

        setElementCount(in.readInt());

        setDimensionality(in.readInt());


        // The length prefixes are trusted as they are. A negative value makes the array allocation
        // throw.
        int inputFileSize = in.readInt();
        byte[] inputFileBytes = new byte[inputFileSize];
        // A single read call may fill fewer bytes than requested, and its return value is not
        // checked here.
        in.read(inputFileBytes);
        setInputMatrixName(new String(inputFileBytes));

        int dissNameSize = in.readInt();
        byte[] dissNameBytes = new byte[dissNameSize];
        in.read(dissNameBytes);
        setDissName(new String(dissNameBytes));

        int clusTechSize = in.readInt();
        byte[] clusTechBytes = new byte[clusTechSize];
        in.read(clusTechBytes);
        setClusteringTechnique(new String(clusTechBytes));

        int clusParamsSize = in.readInt();
        byte[] clusParamsBytes = new byte[clusParamsSize];
        in.read(clusParamsBytes);
        setClusteringParams(new String(clusParamsBytes));

    }

    public void write(TreeCluster cluster) throws FileNotFoundException, IOException {
        // The map is reset so that offsets from an earlier read or write do not end up in this
        // file's trailer.
        clusterMap = new HashMap<>();
        // Opening in "rw" mode does not truncate the file, so it is cut at the new trailer: bytes
        // from a longer earlier file would otherwise be taken for the trailer by readers that use
        // the file length.
        try (RandomAccessFile out = new RandomAccessFile(fileName, "rw")) {
            out.seek(start);
            writeHeader(out);
            writeCluster(out, cluster, true);

            writeFileMap(out);
            out.setLength(end);
        }
    }

    private void writeFileMap(RandomAccessFile out) throws FileNotFoundException, IOException {
        // save mapfiles
        long mapFilePosition = out.getFilePointer();
        int clusterId;
        long mapPosition;
        {
            for (Map.Entry e : clusterMap.entrySet()) {
                clusterId = (Integer) e.getKey();
                mapPosition = (Long) e.getValue();
                out.writeInt(clusterId);
                out.writeLong(mapPosition);
            }
        }
        // write in the end of the file the list size and the list start position

        // write list size
        out.writeInt(clusterMap.size());
        // write list start position (as the last field in the file, always in the (file size - sizeof(long) bytes)
        out.writeLong(mapFilePosition);
        // end marks the byte just past the trailer. readAll sizes its buffer as end - start, and
        // readFileMap uses end to locate the trailer when a region is embedded inside a larger
        // file.
        end = out.getFilePointer();
    }

    public void readFileMap(RandomAccessFile in) throws FileNotFoundException, IOException {
        clusterMap = new HashMap<>();

        long endFile;
        if (end == 0) {
            endFile = in.length();
            // kept as end, so readAll reads up to it
            end = endFile;
        } else {
            endFile = end;
        }

        // The trailer is the last 12 bytes of the region: a 4-byte list size followed by an 8-byte
        // map offset, matching writeFileMap. When end is 0 the physical file length is used, so
        // this only works if the cluster data is the last thing in the file.
        in.seek(endFile - 8 - 4);
        int listSize = in.readInt();
        long fileMapPosition = in.readLong();
        in.seek(fileMapPosition);
        // Each map entry is 12 bytes, a 4-byte id plus an 8-byte offset. For example, 5 clusters
        // give a 60-byte buffer read in one call instead of 10 separate reads.
        byte[] buffer = new byte[12 * listSize];
        in.read(buffer);
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        {
            for (int i = 0; i < listSize; i++) {
                int clusterId = byteBuffer.getInt();
                long position = byteBuffer.getLong();
                clusterMap.put(clusterId, position);
            }
        }

    }

    /**
     * Each record is laid out as: id, type, level height, then either the leaf size and item ids
     * or, for internal nodes, the subcluster count followed by four parallel int arrays (ids,
     * sizes, heights, first medoids). After that come the parent id, the medoid count and ids, and
     * a length-prefixed newick string. readCluster and read(int, RandomAccessFile) decode fields
     * in this same order, so any change here has to be made there too.
     */
    private void writeCluster(RandomAccessFile out, TreeCluster cluster, boolean writeSubClusters) throws IOException {
        // add to cluster map
        clusterMap.put(cluster.getId(), out.getFilePointer());

        // write cluster id
        out.writeInt(cluster.getId());

        // write cluster type
        out.writeInt(cluster.type.getValue());

        //write cluster level height
        out.writeInt(cluster.getLevelHeight());

        // if it is a leaf, write element indexes
        if (cluster.type == TreeCluster.ClusterType.LEAF) {
            // write cluster size
            out.writeInt(cluster.getSize());

            for (Integer elementId : cluster.getItemList()) {
                out.writeInt(elementId);
            }
        } else {
            // write subcluster size and ids
            out.writeInt(cluster.getSubClusterList().size());
            for (int i = 0; i < cluster.getSubClusterList().size(); i++) // write subcluster ids
            {
                out.writeInt(cluster.getSubClusterList().get(i).getId());
            }
            for (int i = 0; i < cluster.getSubClusterList().size(); i++) // write subcluster sizes
            {
                out.writeInt(cluster.getSubClusterList().get(i).getSize());
            }
            for (int i = 0; i < cluster.getSubClusterList().size(); i++) // write subcluster height
            {
                out.writeInt(cluster.getSubClusterList().get(i).getLevelHeight());
            }

            for (int i = 0; i < cluster.getSubClusterList().size(); i++) // write subcluster first medoid (only supporting first medoid now!)
            {
                // A subcluster with an empty medoid list throws IndexOutOfBoundsException here,
                // and the file is left partly written. Only this first medoid is stored per
                // subcluster, so readers rebuild each subcluster with a one-element medoid list.
                out.writeInt(cluster.getSubClusterList().get(i).getMedoidList().get(0));
            }
        }



        // write parent cluster id
        out.writeInt(cluster.getParentId());

        // write medoids count and ids
        out.writeInt(cluster.getMedoidList().size());
        for (Integer medoid : cluster.getMedoidList()) {
            out.writeInt(medoid);
        }
        // write the newick representation
        out.writeInt(cluster.getNewick().length());
        out.writeBytes(cluster.getNewick());

        // Records are written depth-first in pre-order: a parent comes before its subclusters.
        // Readers follow the map rather than relying on this order.
        if (writeSubClusters) {
            // write the subclusters
            for (TreeCluster subCluster : cluster.getSubClusterList()) {
                writeCluster(out, subCluster, true);
            }
        }


    }

    public TreeCluster readAll() throws IOException {
        File file = new File(fileName);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        // readHeader reopens the file at start only to fill in the header fields. The same values
        // are decoded again below from the buffer.
        readHeader();
        if (clusterMap.isEmpty()) {
            readFileMap(in);
        }
        in.seek(start);


        // The whole region from start to end is loaded into memory so the tree can be read without
        // further seeks. The int casts limit the region to about 2 GB.
        byte[] fileContent = new byte[
                (int) end - (int) start];
        in.read(fileContent);
        in.close();
        ByteBuffer bb = ByteBuffer.wrap(fileContent);

        //read header
        version = bb.getFloat();
        elementCount = bb.getInt();
        dimensionality = bb.getInt();
        int inputFileSize = bb.getInt();
        byte[] inputFileBytes = new byte[inputFileSize];
        bb.get(inputFileBytes);
        inputMatrixName = new String(inputFileBytes);

        int dissNameSize = bb.getInt();
        byte[] dissNameBytes = new byte[dissNameSize];
        bb.get(dissNameBytes);
        dissName = new String(dissNameBytes);

        int clusTechSize = bb.getInt();
        byte[] clusTechBytes = new byte[clusTechSize];
        bb.get(clusTechBytes);
        clusTechnique = new String(clusTechBytes);

        int clusParamsSize = bb.getInt();
        byte[] clusParamsBytes = new byte[clusParamsSize];
        bb.get(clusParamsBytes);
        clusParams = new String(clusParamsBytes);

        // read the cluster tree, the root id is the element count
        bb.position();
        // The root is looked up under the id equal to elementCount, so the writer must give the
        // root that id.
        return readClusterRecursive(elementCount, bb);
    }

    private TreeCluster readClusterRecursive(int clusterId, ByteBuffer bb) {
        // An id missing from the map makes the unboxing throw NullPointerException.
        long position = clusterMap.get(clusterId);
        // The map holds absolute file offsets, so start is subtracted to turn each one into a
        // position in this buffer.
        bb.position((int) position - (int) start);

        TreeCluster cluster = readCluster(bb);

        List<TreeCluster> wholeSubclusterList = new ArrayList<>();
        // The subclusters returned by readCluster are light copies holding only an id, size,
        // height and first medoid. Each is replaced by the full record read at its own offset.
        for (TreeCluster lightSubcluster : cluster.getSubClusterList()) {
            wholeSubclusterList.add(readClusterRecursive(lightSubcluster.getId(), bb));
        }

        cluster.setSubClusterList(wholeSubclusterList);

        return cluster;
    }

    private TreeCluster readCluster(ByteBuffer bb) {
        TreeCluster treeCluster = new TreeCluster(bb.getInt());

        // cluster type
        int type = bb.getInt();
        // Type 0 is read as INTERNAL, and any other value is read as LEAF.
        if (type == 0) {
            treeCluster.type = TreeCluster.ClusterType.INTERNAL;
        } else {
            treeCluster.type = TreeCluster.ClusterType.LEAF;
        }
        treeCluster.setLevelHeight(bb.getInt());


        // element indexes or extra subcluster information
        if (treeCluster.type == TreeCluster.ClusterType.LEAF) {
            int size = bb.getInt();
            treeCluster.setSize(size);

            List<Integer> items = treeCluster.getItemList();
            {
                for (int i = 0; i < size; i++) {
                    items.add(bb.getInt());
                }
            }
        } else {
            // read subcluster size and ids
            int size = bb.getInt();

            List<TreeCluster> subclusters = treeCluster.getSubClusterList();

            for (int i = 0; i < size; i++) // read subcluster ids
            {
                subclusters.add(new TreeCluster(bb.getInt()));
            }

            // The size of an internal cluster is not stored in its record. It is rebuilt as the
            // sum of the subcluster sizes, for example 3 + 4 + 5 = 12.
            int clusterSize = 0;
            int subclusterSize = 0;
            for (int i = 0; i < size; i++) // read subcluster sizes
            {
                subclusterSize = bb.getInt();
                subclusters.get(i).setSize(subclusterSize);
                clusterSize += subclusterSize;
            }
            // updating parent size
            treeCluster.setSize(clusterSize);

            for (int i = 0; i < size; i++) // read subcluster heights
            {
                int subclusterHeight = bb.getInt();
                subclusters.get(i).setLevelHeight(subclusterHeight);
            }

            int firstMedoid = 0;
            for (int i = 0; i < size; i++) // read subcluster first medoids (only supporting first medoid now!), it is supposed that each subcluster has only this representative data
            {
                firstMedoid = bb.getInt();
                ArrayList<Integer> medoidList = new ArrayList<>();
                medoidList.add(firstMedoid);
                subclusters.get(i).setMedoidList(medoidList);

            }
        }

        // parent id
        treeCluster.setParentId(bb.getInt());



        // read medoids count and ids
        int medoidsCount = bb.getInt();

        List<Integer> medoids = treeCluster.getMedoidList();
        {
            for (int i = 0; i < medoidsCount; i++) {
                medoids.add(bb.getInt());
            }
        }

        byte[] newickBytes = new byte[bb.getInt()];
        bb.get(newickBytes);
        treeCluster.setNewick(new String(newickBytes));
        return treeCluster;
    }

    public TreeCluster read(int clusterId, RandomAccessFile in) throws IOException {

        // The header is read first only to move the pointer past it. readFileMap then seeks by
        // itself, so with an empty map this method depends on the pointer sitting at start.
        if (clusterMap.isEmpty()) {
            readHeader(in);
            readFileMap(in);
        }
        // Returns null for an unknown id. The stream is closed either way, so the caller cannot use
        // in again afterwards.
        if (!clusterMap.containsKey(clusterId)) {
            in.close();
            return null;

        }
        // The offset is absolute in the file, so start is not added here.
        in.seek(clusterMap.get(clusterId));




        TreeCluster treeCluster = new TreeCluster(in.readInt());
        // cluster type

        int type = in.readInt();
        if (type == 0) {
            treeCluster.type = TreeCluster.ClusterType.INTERNAL;
        } else {
            treeCluster.type = TreeCluster.ClusterType.LEAF;
        }
        treeCluster.setLevelHeight(in.readInt());

        // element indexes or extra subcluster information
        if (treeCluster.type == TreeCluster.ClusterType.LEAF) {
            int size = in.readInt();
            treeCluster.setSize(size);

            List<Integer> items = treeCluster.getItemList();
            {
                for (int i = 0; i < size; i++) {
                    items.add(in.readInt());
                }
            }
        } else {
            // read subcluster size and ids
            int size = in.readInt();

            List<TreeCluster> subclusters = treeCluster.getSubClusterList();

            for (int i = 0; i < size; i++) // read subcluster ids
            {
                subclusters.add(new TreeCluster(in.readInt()));
            }

            int clusterSize = 0;
            int subclusterSize = 0;
            for (int i = 0; i < size; i++) // read subcluster sizes
            {
                subclusterSize = in.readInt();
                subclusters.get(i).setSize(subclusterSize);
                clusterSize += subclusterSize;
            }
            // updating parent size
            treeCluster.setSize(clusterSize);

            for (int i = 0; i < size; i++) // read subcluster heights
            {
                int subclusterHeight = in.readInt();
                subclusters.get(i).setLevelHeight(subclusterHeight);
            }

            int firstMedoid = 0;
            for (int i = 0; i < size; i++) // read subcluster first medoids (only supporting first medoid now!), it is supposed that each subcluster has only this representative data
            {
                firstMedoid = in.readInt();
                ArrayList<Integer> medoidList = new ArrayList<>();
                medoidList.add(firstMedoid);
                subclusters.get(i).setMedoidList(medoidList);

            }
        }

        // parent id
        treeCluster.setParentId(in.readInt());



        // read medoids count and ids
        int medoidsCount = in.readInt();

        List<Integer> medoids = treeCluster.getMedoidList();
        {
            for (int i = 0; i < medoidsCount; i++) {
                medoids.add(in.readInt());
            }
        }

        byte[] newickBytes = new byte[in.readInt()];
        in.read(newickBytes);
        treeCluster.setNewick(new String(newickBytes));

        in.close();
        return treeCluster;
    }

    /**
     * The stream is opened at start, and read closes it.
     */
    public TreeCluster read(int clusterId) throws IOException {
        File file = new File(fileName);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        in.seek(start);
        return read(clusterId, in);


    }

    private static void testWriting() throws IOException, Exception {
        long initTime = System.currentTimeMillis();
        System.out.println("[TreeCusterFile] Starting writing...");

        AbstractMatrix matrix = MatrixFactory.getInstance("/home/user/corel1000.data");
        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        Clustering technique = MultiscaleClustering.getClusteringTechnique(0, "20", diss, matrix);
        TreeMultilevelClustering clus = new TreeMultilevelClustering();
        TreeCluster clusterRoot = clus.clusterize(matrix, technique, diss, 40, false, 10);


        TreeClusterFile file = new TreeClusterFile("/home/user/corel1000Tree.clus");
        file.setInputMatrixName("ImagensCorel.data");
        file.setDissName(DissimilarityFactory.DissimilarityType.EUCLIDEAN.name());
        file.setDimensionality(matrix.getDimensions());
        file.setElementCount(matrix.getRowCount());
        file.setClusteringTechnique("K-Means");
        file.setClusteringParams("20");

        file.write(clusterRoot);


        System.out.println("[TreeClusterFile] Writing ended.");
        System.out.println("[TreeClusterFile] Time spent: " + (System.currentTimeMillis() - initTime) / 1000 + "s");

    }

    private static void testReading() throws IOException {
        long initTime = System.currentTimeMillis();
        System.out.println("[TreeCusterFile] Start reading a cluster...");
        TreeClusterFile file = new TreeClusterFile("/home/user/corel1000Tree.clus");
        file.readHeader();

        file.read(file.getElementCount());

        System.out.println("[TreeClusterFile] Reading ended.");
        System.out.println("[TreeClusterFile] Time spent: " + (System.currentTimeMillis() - initTime) / 1000 + "s");
    }

    public static void main(String[] args) throws FileNotFoundException, IOException, Exception {
        testWriting();

        testReading();


    }

    public String getInputMatrixName() {
        return inputMatrixName;
    }

    public void setInputMatrixName(String inputMatrixName) {
        this.inputMatrixName = inputMatrixName;
    }

    public int getElementCount() {
        return elementCount;
    }

    public void setElementCount(int elementCount) {
        this.elementCount = elementCount;
    }

    public int getDimensionality() {
        return dimensionality;
    }

    public void setDimensionality(int dimensionality) {
        this.dimensionality = dimensionality;
    }

    public String getDissName() {
        return dissName;
    }

    public void setDissName(String dissName) {
        this.dissName = dissName;
    }

    public String getClusteringTechnique() {
        return clusTechnique;
    }

    public void setClusteringTechnique(String clusTechnique) {
        this.clusTechnique = clusTechnique;
    }

    public String getClusteringParams() {
        return clusParams;
    }

    public void setClusteringParams(String clusParams) {
        this.clusParams = clusParams;
    }

    public List<Integer> getClustersIds() {
        List<Integer> clustersIds = new ArrayList<>();
        try {
            // The map is loaded lazily, once per instance. Later calls reuse it even if the file
            // has changed since.
            if (clusterMap.isEmpty()) {
                File file = new File(fileName);
                RandomAccessFile in = new RandomAccessFile(file, "r");
                in.seek(start);
                readHeader(in);
                readFileMap(in);
                in.close();
            }
            for (Integer key : clusterMap.keySet()) {
                clustersIds.add(key);
            }
        } catch (FileNotFoundException ex) {
            // If this fails, the error is logged and whatever ids were already collected are
            // returned, possibly none.
            Logger.getLogger(TreeClusterFile.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(TreeClusterFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return clustersIds;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }
}
