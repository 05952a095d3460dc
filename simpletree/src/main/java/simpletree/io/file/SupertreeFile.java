/*
 * Reads and writes one binary file holding up to four sections: a cluster tree, per-element
 * scalars, labels and topics. The file begins with a float version and an int entry count, and
 * each section is preceded by an int type and a long end offset. loadEntries reads these headers
 * once into the shared entries map, creating an empty file if none exists, and every section
 * accessor uses that map to find its byte range. A save appends a header with createNewEntry, lets
 * the section's writer fill bytes from the entry's start, records the end, then calls
 * updateEntries to rewrite the count and end offsets. Each section type is written at most once; a
 * save that finds its type already present returns without writing.
 */
package simpletree.io.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.datamining.clustering.Clustering;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.cluster.TreeClusterFile;
import simpletree.io.cluster.TreeMultilevelClustering;
import simpletree.io.label.TreeLabel;
import simpletree.io.scalar.TreeScalar;
import simpletree.io.topic.TreeTopic;
import simpletree.io.topic.TreeTopicExtractor;
import simpletree.io.topic.TreeTopicFile;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

/**
 * Supertree (*.stree) file
 *
 */
public class SupertreeFile {

    /**
     * Replaced by the value read from an existing file in loadEntries, so a later header rewrite
     * keeps that file's version rather than this default.
     */
    public float version = 1.4f;// current version

    public String filename = "";
    /**
     * Header cache keyed by type code and shared by all four section objects; an empty map means
     * the headers have not been read, and a type stored twice keeps only its last header.
     */
    private Map<Integer,FileEntry> entries = new HashMap<>();

    public final Cluster Cluster = new Cluster();
    public final Scalar Scalar = new Scalar();
    public final Label Label = new Label();
    public final Topic Topic;

    /**
     * Initializes the structure Tree file with the given file name.
     */
    public SupertreeFile(String filename){
        this.filename = filename;
        // Created here rather than at its declaration because field initializers run before this
        // body, when filename is still the empty string; the other sections read filename only
        // when their methods run.
        Topic = new Topic(filename);
    }


    /**
     * Loads the entries of the structure Tree file, creating the file if it does not exist.
     */
    private void loadEntries() throws IOException{

        // Headers are read at most once per instance, but a file with zero entries leaves the map
        // empty, so it is read again on every call.
        if(!entries.isEmpty())
            return;

        File file = new File(filename);

        // A missing file gets only the 8-byte header, version plus a zero count, so the first
        // section header is appended at offset 8.
        if(!file.exists()){
            // Pre-initialize the file
            try(RandomAccessFile out = new RandomAccessFile(filename, "rw");){
                    out.writeFloat(version);
                    out.writeInt(0); //no entries
            }
        }else{ //the file already exists
            try(RandomAccessFile in = new RandomAccessFile(filename, "rw");){
                version = in.readFloat();
                int numEntries = in.readInt();
                for(int i = 0; i < numEntries; i++) {
                    // Each header is 12 bytes, an int type and a long end, and the data starts
                    // right after it; for the first header at offset 8, start is 20.
                    FileEntry newEntry = new FileEntry(in.readInt());
                    newEntry.end = in.readLong();
                    newEntry.start = in.getFilePointer();
                    entries.put(newEntry.type,newEntry);

                    // Skips the section body, relying on each stored end pointing at the next
                    // header or the end of the file.
                    in.seek(newEntry.end);
                }
            }
        }
    }

    /**
     * Updates the new entries in the structure tree file.
     */
    private void updateEntries() throws FileNotFoundException, IOException{

       // Requires the sections to lie back to back on disk and every entry in the map to have its
       // end set, including the one just appended with a zero end on disk.
       try(RandomAccessFile out = new RandomAccessFile(filename, "rw")){

            out.seek(0L); //first 8 bytes are the float version and int number of entries

             // rewrite all entries after updating changes
            out.writeFloat(version);
            // The count comes from the map, which after a save includes the new entry and so is
            // one more than the count read from disk.
            out.writeInt(entries.size());
            // each entry header is its type followed by the offset where it ends
            for (int i = 0; i < entries.size(); i++) {
                // Reading the type leaves the pointer on that header's end field, so the writeLong
                // below overwrites it; with one cluster section, the read at offset 8 gives type 1
                // and its end is written at offset 12.
                int entryType = out.readInt();
                FileEntry entry = entries.get(entryType);
                out.writeLong(entry.end);
                // Jumps to the next header; after the last entry this is the end of the file, and
                // the loop stops by count.
                out.seek(entry.end);
            }
       }
    }

    /**
     * Appends a new entry header to the end of the file.
     *
     * @param code the entry type
     * @return the new entry, starting right after its header
     * @throws java.io.FileNotFoundException
     */
    private FileEntry createNewEntry(int code) throws FileNotFoundException, IOException {
        // The returned entry is not yet in the map, and its end stays zero until the caller writes
        // the section and sets it; updateEntries then replaces the zero stored on disk.
        FileEntry newEntry = new FileEntry(code);
        try (RandomAccessFile out = new RandomAccessFile(filename, "rw")) {
            //inserts the new entry at the end of the file
            out.seek(out.length());//appends at the end of file
            out.writeInt(code);
            out.writeLong(0L);//initially, the ending offset is zero
            newEntry.start = out.getFilePointer();
        }
        return newEntry;
    }

    /**
     * Cluster tree section; its Metadata fields are written as the tree file's header on save and
     * read back into it by loadHeader.
     */
    public class Cluster {

        public Metadata Metadata = new Metadata();

        public class Metadata{
            public String inputMatrixName = "";
            public int inputMatrixSize;
            public int dimensionality;
            public String dissName = "";
            public String clusTechnique = "";
            public String clusParams = "";
        }

        public void loadHeader() throws IOException{
            loadEntries();

            // With no cluster section, Metadata is left unchanged.
            if (!entries.containsKey(FileEntry.Cluster)) {
                return;
            }
            FileEntry clusEntry = entries.get(FileEntry.Cluster);
            TreeClusterFile clusterFile = new TreeClusterFile(filename);
            clusterFile.setStart(clusEntry.start);
            clusterFile.setEnd(clusEntry.end);
            clusterFile.readHeader();

            Metadata.inputMatrixName = clusterFile.getInputMatrixName();
            Metadata.inputMatrixSize = clusterFile.getElementCount();
            Metadata.dimensionality = clusterFile.getDimensionality();
            Metadata.dissName = clusterFile.getDissName();
            Metadata.clusTechnique = clusterFile.getClusteringTechnique();
            Metadata.clusParams = clusterFile.getClusteringParams();

        }

        public void save(TreeCluster rootCluster) throws FileNotFoundException, IOException {

            loadEntries();

            // A second cluster save returns without writing, so the first tree stays in the file.
            if (entries.containsKey(FileEntry.Cluster)) {
                return;
            }
            FileEntry clusEntry = createNewEntry(FileEntry.Cluster);

            TreeClusterFile clusterFile = new TreeClusterFile(filename);
            // Metadata must be set before calling save, because these values are written as the
            // section header together with the tree.
            clusterFile.setClusteringParams(Metadata.clusParams);
            clusterFile.setClusteringTechnique(Metadata.clusTechnique);
            clusterFile.setDimensionality(Metadata.dimensionality);
            clusterFile.setDissName(Metadata.dissName);
            clusterFile.setElementCount(Metadata.inputMatrixSize);
            clusterFile.setInputMatrixName(Metadata.inputMatrixName);

            clusterFile.setStart(clusEntry.start);
            clusterFile.write(rootCluster);

            // The offset where the writer stopped becomes the entry's end, which loadEntries later
            // uses to skip to the next header.
            clusEntry.end = clusterFile.getEnd();
            entries.put(FileEntry.Cluster, clusEntry);

            updateEntries();
        }

        public TreeCluster load(int id) throws IOException {

            if(entries.isEmpty())
                loadEntries();

            if (!entries.containsKey(FileEntry.Cluster)) {
                return null;
            }

            FileEntry clusEntry = entries.get(FileEntry.Cluster);
            TreeClusterFile clusterFile = new TreeClusterFile(filename);
            clusterFile.setStart(clusEntry.start);
            clusterFile.setEnd(clusEntry.end);
            // Reads only the cluster with this id from the section's byte range, unlike loadAll,
            // which reads the whole tree.
            return clusterFile.read(id);
        }

        public TreeCluster loadAll() throws IOException {
            loadEntries();

            if (!entries.containsKey(FileEntry.Cluster)) {
                return null;
            }

            FileEntry clusEntry = entries.get(FileEntry.Cluster);
            TreeClusterFile clusterFile = new TreeClusterFile(filename);
            clusterFile.setStart(clusEntry.start);
            clusterFile.setEnd(clusEntry.end);
            return clusterFile.readAll();
        }

    }

    /**
     * Scalar section with per-instance caches: min and max are kept after their first successful
     * read, and values holds the array last built by getAllValues.
     */
    public class Scalar {

        public final boolean loadAll = true;

        private Float min = null;
        private Float max = null;
        private float[] values = null;

        public boolean hasScalars(){

            try {
                if(entries.isEmpty())
                    loadEntries();

                return entries.containsKey(FileEntry.Scalar);
            } catch (IOException ex) {
                // Read errors are logged and reported as false, the same answer as for a file with
                // no scalar section.
                Logger.getLogger(SupertreeFile.class.getName()).log(Level.SEVERE, null, ex);
            }

            return false;
        }
        
        public float getMin() throws IOException{
            if(min != null)
                return min;

            loadEntries();

            // A missing section returns NaN without caching, so min stays null and the file is
            // checked again on the next call.
            if(!entries.containsKey(FileEntry.Scalar)){
                return Float.NaN;
            }

            FileEntry scalarEntry = entries.get(FileEntry.Scalar);
            TreeScalar scalar = new TreeScalar();

            scalar.setStart(scalarEntry.start);
            scalar.setEnd(scalarEntry.end);
            float value = scalar.readMin(filename);
            
            min = value;

            return value;
        }

        public float getMax() throws IOException{
            if(max != null)
                return max;

            loadEntries();

            if(!entries.containsKey(FileEntry.Scalar)){
                return Float.NaN;
            }

            FileEntry scalarEntry = entries.get(FileEntry.Scalar);
            TreeScalar scalar = new TreeScalar();

            scalar.setStart(scalarEntry.start);
            scalar.setEnd(scalarEntry.end);
            float value = scalar.readMax(filename);
            
            // Cached like min; neither cache is ever cleared.
            max = value;

            return value;
        }

        public void save(TreeScalar treeScalar) throws IOException {
            loadEntries();

            if (entries.containsKey(FileEntry.Scalar)) {
                return;
            }

            FileEntry scalarEntry = createNewEntry(FileEntry.Scalar);

            // The scalar writer starts at the byte right after the new header, and its getEnd
            // gives the end offset recorded below.
            treeScalar.setStart(scalarEntry.start);

            treeScalar.save(filename);

            scalarEntry.end = treeScalar.getEnd();

            entries.put(FileEntry.Scalar, scalarEntry);

            updateEntries();
        }

        public float getById(int id) throws IOException {

            // Once values are cached, any id at or past the array length gives 0.0f.
            if(values != null){

                if(id < values.length)
                    return values[id];
                else
                    return 0.0f;
            }
            
            // The first lookup loads and caches every value; with no scalar section values stays
            // null and 0.0f is returned.
            getAllValues();

            if(values != null && id < values.length)
                return values[id];

            return 0.0f;
        }

        public float[] getAllValues() throws IOException {

            if(entries.isEmpty())
                loadEntries();

            if (!entries.containsKey(FileEntry.Scalar)) {
                return null;
            }

            FileEntry scalarEntry = entries.get(FileEntry.Scalar);
            TreeScalar treeScalar = new TreeScalar();
            treeScalar.setStart(scalarEntry.start);
            treeScalar.setEnd(scalarEntry.end);

            treeScalar.load(filename);

            List<Float> loadedValues = treeScalar.getValues();

            // Rebuilt on each call, replacing the array that getById reads; its length equals the
            // number of stored values.
            values = new float[loadedValues.size()];
            for (int i = 0; i < loadedValues.size(); i++) {
                values[i] = loadedValues.get(i);
            }

            return values;
        }
    }

    /**
     * Label section; loadAll decides whether getById reads and caches every label once or reads
     * only the requested label from the file each time.
     */
    public class Label {
        public boolean loadAll = true;

        private List<String> labels = null;
        
        public boolean hasLabels(){

            try {
                if(entries.isEmpty())
                    loadEntries();

                return entries.containsKey(FileEntry.Label);
            } catch (IOException ex) {
                Logger.getLogger(SupertreeFile.class.getName()).log(Level.SEVERE, null, ex);
            }

            return false;
        }

        public void save(TreeLabel treeLabels) throws IOException {
            loadEntries();

            // A second label save returns without writing.
            if (entries.containsKey(FileEntry.Label)) {
                return;
            }

            FileEntry labelEntry = createNewEntry(FileEntry.Label);

            treeLabels.setStart(labelEntry.start);

            treeLabels.save(filename);

            // The end reported by the label writer becomes the entry's end before the headers are
            // rewritten.
            labelEntry.end = treeLabels.getEnd();

            entries.put(FileEntry.Label, labelEntry);

            updateEntries();
        }

        public String getById(int id) throws IOException {

            // The cache is filled only by getById, never by getLabels; an id at or past its size
            // gives null.
            if(labels != null){
                if(id < labels.size())
                    return labels.get(id);
                else
                    return null;
            }

            // With loadAll set, the first call reads and caches all labels; if the file has no
            // label section the cache stays null and the next call tries again.
            if(loadAll){
                labels = getLabels();
                if(labels != null){
                    if(id < labels.size())
                        return labels.get(id);
                    else
                        return null;
                }else
                    return null;
            }


            // Reached only when loadAll is false: reads just the requested label from the
            // section's byte range, with no caching.
            loadEntries();

            if (!entries.containsKey(FileEntry.Label)) {
                return null;
            }

            FileEntry labelEntry = entries.get(FileEntry.Label);
            TreeLabel treeLabel = new TreeLabel();
            treeLabel.setStart(labelEntry.start);
            treeLabel.setEnd(labelEntry.end);

            return treeLabel.read(id, filename);
        }

        public List<String> getLabels() throws IOException {

            if(entries.isEmpty())
                loadEntries();

            if (!entries.containsKey(FileEntry.Label)) {
                return null;
            }

            FileEntry labelEntry = entries.get(FileEntry.Label);
            TreeLabel treeLabel = new TreeLabel();
            treeLabel.setStart(labelEntry.start);
            treeLabel.setEnd(labelEntry.end);

            // Reads the whole section on every call; the result is not stored in the getById
            // cache.
            treeLabel.load(filename);

            return treeLabel.getLabels();
        }
    }

    /**
     * Topic section; one TreeTopicFile serves the instance, and its start and end fields are set
     * from the entry before each read or write.
     */
    public class Topic {

        private final TreeTopicFile topicFile;

        public Topic(String fileName) {
            topicFile = new TreeTopicFile(fileName);
        }

        public boolean hasTopics() {

            try {
                if (entries.isEmpty()) {
                    loadEntries();
                }

                return entries.containsKey(FileEntry.Topic);
            } catch (IOException ex) {
                Logger.getLogger(SupertreeFile.class.getName()).log(Level.SEVERE, null, ex);
            }

            return false;
        }

        public void save(List<TreeTopic> treeTopics) throws IOException {
            loadEntries();

            if (entries.containsKey(FileEntry.Topic)) {
                return;
            }

            FileEntry topicEntry = createNewEntry(FileEntry.Topic);

            // The topic writer begins right after the new header, and afterwards its end field
            // holds the offset where it stopped, which is recorded for updateEntries.
            topicFile.start = topicEntry.start;
            topicFile.save(treeTopics);
            topicEntry.end = topicFile.end;

            entries.put(FileEntry.Topic, topicEntry);

            updateEntries();

        }

        public TreeTopic getById(int id) throws IOException {
            loadEntries();

            // Returns null when the file has no topic section; otherwise the reader is pointed at
            // the section's range and reads only the topic with this id.
            if(!entries.containsKey(FileEntry.Topic))
                return null;

            FileEntry topicEntry = entries.get(FileEntry.Topic);
            topicFile.start = topicEntry.start;
            topicFile.end = topicEntry.end;

            return topicFile.load(id);
        }

        public List<TreeTopic> getTopics() throws IOException {
            loadEntries();

            if(!entries.containsKey(FileEntry.Topic))
                return null;

            FileEntry topicEntry = entries.get(FileEntry.Topic);
            topicFile.start = topicEntry.start;
            topicFile.end = topicEntry.end;

            return topicFile.loadAll();
        }
    }

    /**
     * Builds a cluster tree from a points matrix, then writes a new file and reads back its
     * cluster, scalar and label sections.
     */
    private static void testImagePointsMatrix() throws IOException {
        AbstractMatrix matrix = MatrixFactory.getInstance("/home/jdoe/corel1000.data");

        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        TreeMultilevelClustering clus = new TreeMultilevelClustering();
        Clustering technique = TreeMultilevelClustering.getClusteringTechnique(0, "10", diss, matrix);

        TreeCluster rootCluster = clus.clusterize(matrix, technique, diss, 100, false, 10);

        String filename = "/home/jdoe/corel1000.stree";
        File file = new File(filename);
        // Any existing file is removed first, because loadEntries would otherwise pick up its
        // sections and each save would then return without writing.
        if (file.exists()) {
            file.delete();
        }

        SupertreeFile stFile = new SupertreeFile(filename);

        // Metadata is filled before save because save copies it into the cluster header.
        stFile.Cluster.Metadata.clusParams = "K = 10, Maxsize = 100";
        stFile.Cluster.Metadata.dimensionality = 128;
        stFile.Cluster.Metadata.dissName = "Euclidean";
        stFile.Cluster.Metadata.inputMatrixName = "Corel1000.data";
        stFile.Cluster.Metadata.inputMatrixSize = matrix.getRowCount();
        stFile.Cluster.Metadata.clusTechnique = "Kmeans";
        stFile.Cluster.save(rootCluster);



        stFile.Cluster.load(matrix.getRowCount());



        TreeScalar scalar = new TreeScalar();
        scalar.extract(matrix);
        stFile.Scalar.save(scalar);

        stFile.Scalar.getById(0);
        stFile.Scalar.getAllValues();

        TreeLabel labels = new TreeLabel();
        labels.extract(matrix);
        stFile.Label.save(labels);

        stFile.Label.getById(0);
        stFile.Label.getLabels();

        System.out.println("END!");
    }

    /**
     * Same round trip for a document matrix with cosine dissimilarity; it also reads the cluster
     * header back and stores and reloads topics taken from the cluster tree.
     */
    private static void testDocumentPointsMatrix() throws IOException {
        System.out.println("Reading points matrix...");
        AbstractMatrix matrix = MatrixFactory.getInstance("/home/jdoe/AP_BBC_CNN_Reuters_nosource_nodate_novo.data");


        AbstractDissimilarity diss = DissimilarityFactory.getInstance(DissimilarityFactory.DissimilarityType.COSINE_BASED);

        System.out.println("Clustering points matrix");

        TreeMultilevelClustering clus = new TreeMultilevelClustering();

        Clustering technique = TreeMultilevelClustering.getClusteringTechnique(0, "10", diss, matrix);

        TreeCluster rootCluster = clus.clusterize(matrix, technique, diss, 50, false, 10);

        System.out.println("End clustering");

        String filename = "/home/jdoe/AP_BBC_CNN_Reuters_nosource_nodate_novo.stree";
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }

        SupertreeFile stFile = new SupertreeFile(filename);

        stFile.Cluster.Metadata.clusParams = "K = 10, Max Cluster Size = 50";
        stFile.Cluster.Metadata.clusTechnique = "K-Means";
        stFile.Cluster.Metadata.dimensionality = matrix.getDimensions();
        stFile.Cluster.Metadata.dissName = "Cosine based";
        stFile.Cluster.Metadata.inputMatrixName = filename;
        stFile.Cluster.Metadata.inputMatrixSize = matrix.getRowCount();



        stFile.Cluster.save(rootCluster);

        // Headers are already cached, so this re-reads only the cluster header, replacing the
        // Metadata values set above with those stored in the file.
        stFile.Cluster.loadHeader();

        // inputMatrixSize here is the value loadHeader read from the file.
        stFile.Cluster.load(stFile.Cluster.Metadata.inputMatrixSize);



        TreeScalar scalar = new TreeScalar();
        scalar.extract(matrix);
        stFile.Scalar.save(scalar);

        stFile.Scalar.getById(0);
        stFile.Scalar.getAllValues();

        TreeLabel labels = new TreeLabel();
        labels.extract(matrix);
        stFile.Label.save(labels);

        stFile.Label.getById(0);
        stFile.Label.getLabels();

        //test topic extractor
        TreeTopicExtractor topicExtractor = new TreeTopicExtractor(30, matrix);
        List<TreeTopic> topics = topicExtractor.extractFromHierarchy(rootCluster);
        stFile.Topic.save(topics);
        // The extracted list is cleared and then replaced by getTopics, so the topics held
        // afterwards are the ones read back from the file.
        topics.clear();
        topics = stFile.Topic.getTopics();
        stFile.Topic.getById(stFile.Cluster.Metadata.inputMatrixSize);




        System.out.println("END!");
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        // Opens an existing file, reads its whole cluster tree, then reads label 0; loadAll
        // defaults to true, so that call loads and caches every label.
        SupertreeFile stFile = new SupertreeFile("/home/jdoe/stackoverflow-1kpm.data.stree");

        stFile.Cluster.loadAll();
        stFile.Label.getById(0);
    }

}
