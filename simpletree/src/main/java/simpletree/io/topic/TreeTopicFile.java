/*
 * Stores a list of topics in a binary section of a file and reads them back, either all together
 * or one by id through an index. From offset start the section holds a header, the topics, an
 * index of id and offset pairs, and the index's own offset as a final long. The header is the
 * topic count plus the length-prefixed technique and parameter strings. Each topic is its id, its
 * word count, then each word with its length prefix and float weight. save writes this layout and
 * sets end, loadAll reads it in order, and load follows the trailing offset to the index and then
 * to one topic.
 */
package simpletree.io.topic;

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

import simpletree.io.util.Pair;

public class TreeTopicFile {
    /**
     * Byte offset where the section begins; end is the offset just past it, set by save, and 0
     * makes the readers use the file length.
     */
    public long start=0;
    public long end=0;
    
    private String filename="";
    /**
     * Maps a topic id to the absolute file offset of its record; it is filled by save, or on the
     * first load call that misses the cache.
     */
    private Map<Integer, Long> topicAddressMap;
    /**
     * Topics already read, keyed by id; load checks it before opening the file.
     */
    private Map<Integer, TreeTopic> topicMap;
    private String technique;
    private String parameters;
    private int topicsCount;

    public TreeTopicFile(String filename) {
        this.filename = filename;
        topicAddressMap = new HashMap<Integer, Long>();
        topicMap = new HashMap<Integer, TreeTopic>();
        technique="";
        parameters="";
    }

    /**
     * Write the header section
     *
     * @param out
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void writeHeader(RandomAccessFile out) throws FileNotFoundException, IOException {
        out.writeInt(topicsCount);
        // Strings are written as a byte count followed by bytes in the platform default charset,
        // and the readers decode with that same default.
        out.writeInt(getTechnique().getBytes().length);
        out.write(getTechnique().getBytes());
        out.writeInt(getParameters().getBytes().length);
        out.write(getParameters().getBytes());
    }
    
    /**
     * Read header section
     *
     * @param in
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void readHeader(RandomAccessFile in) throws FileNotFoundException, IOException {
        topicsCount = in.readInt();
        
        int techniqueLength = in.readInt();
        byte[] techNameBytes = new byte[techniqueLength];
        in.read(techNameBytes);
        technique = new String(techNameBytes);
        
        int parametersLength = in.readInt();
        byte[] parametersBytes = new byte[parametersLength];
        in.read(parametersBytes);
        parameters = new String(parametersBytes);
    }

    /**
     * Read the header
     *
     * @param in
     */
    private void readHeader(ByteBuffer in) {
        // ByteBuffer.wrap gives big-endian order by default, the same order RandomAccessFile
        // writes, so this reads the same layout as the stream version.
        topicsCount = in.getInt();
        
        //Read technique header
        int techniqueLength = in.getInt();
        byte[] techNameBytes = new byte[techniqueLength];
        in.get(techNameBytes);
        technique = new String(techNameBytes);
        //Read parameter header
        int parametersLength = in.getInt();
        byte[] parametersBytes = new byte[parametersLength];
        in.get(parametersBytes);
        parameters = new String(parametersBytes);
    }
    
    /**
     * Saves all topics indicated to disk
     *
     * @param topicList
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void save(List<TreeTopic> topicList) throws FileNotFoundException, IOException {
        topicsCount = topicList.size();
        try (RandomAccessFile out = new RandomAccessFile(filename, "rw")) {
            //Go to start
            out.seek(start);
            //Write header
            writeHeader(out);
            //Write topics
            topicAddressMap = new HashMap<Integer, Long>();
            for (TreeTopic topic : topicList) {
                // The offset comes from the file pointer, so it is an absolute position in the
                // file, not relative to start.
                topicAddressMap.put(topic.id, out.getFilePointer());
                //Write topic id
                out.writeInt(topic.id);
                //Write number of words
                out.writeInt(topic.words.size());
                //Write each word with weight
                for (Pair<String, Float> weightedWord : topic.words) {
                    out.writeInt(weightedWord.first.getBytes().length);
                    out.write(weightedWord.first.getBytes());
                    out.writeFloat(weightedWord.second);
                }
            }

            //Write indices
            Long indicesOffset = out.getFilePointer();            
            // Entries come out in HashMap order, not topic order; load reads topicsCount entries,
            // which matches this index only when topic ids are distinct, since a repeated id keeps
            // a single entry.
            for (Map.Entry<Integer, Long> entry : topicAddressMap.entrySet()) {
                out.writeInt(entry.getKey());
                out.writeLong(entry.getValue());
            }
            //Write section start            
            out.writeLong(indicesOffset);
            
            end = out.getFilePointer();
            // "rw" does not truncate: the file is cut here, so a longer old file leaves no stale
            // index offset at its end.
            out.setLength(end);
        }
    }

    /**
     * Reads a topic from file
     *
     * @param in
     * @return
     * @throws IOException
     */
    private TreeTopic readTopic(RandomAccessFile in) throws IOException {
        TreeTopic newTopic = new TreeTopic();
        newTopic.id = in.readInt();
        //Read number of words
        int topicSize = in.readInt();
        List<Pair<String, Float>> words = new ArrayList<Pair<String, Float>>();
        for (int j = 0; j < topicSize; j++) {
            //Read word length
            int wordSize = in.readInt();
            byte[] wordBytes = new byte[wordSize];
            in.read(wordBytes);
            String word = new String(wordBytes);
            float wordWeight = in.readFloat();
            words.add(new Pair<String, Float>(word, wordWeight));
        }
        newTopic.words = words;
        return newTopic;
    }

    private TreeTopic readTopic(ByteBuffer in) {
        TreeTopic newTopic = new TreeTopic();
        newTopic.id = in.getInt();
        //Read number of words
        int topicSize = in.getInt();
        List<Pair<String, Float>> words = new ArrayList<Pair<String, Float>>();
        for (int j = 0; j < topicSize; j++) {
            //Read word length
            int wordSize = in.getInt();
            byte[] wordBytes = new byte[wordSize];
            in.get(wordBytes);
            String word = new String(wordBytes);
            float wordWeight = in.getFloat();
            words.add(new Pair<String, Float>(word, wordWeight));
        }
        newTopic.words = words;
        return newTopic;
    }

    public List<TreeTopic> loadAll() throws IOException {
        List<TreeTopic> topics = new ArrayList<TreeTopic>();
        try (RandomAccessFile in = new RandomAccessFile(filename, "r")) {
            in.seek(start);

            if (end == 0) {
                end = in.length();
            }
            // Reads the whole section into memory and parses it from the buffer, walking the
            // topics in order without using the index.
            byte[] buffer = new byte[(int) end-(int)start];
            
            in.read(buffer);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                        
            //Read header
            readHeader(byteBuffer);
            //Read topics
            for (int i = 0; i < topicsCount; i++) {
                TreeTopic newTopic = readTopic(byteBuffer);
                topics.add(newTopic);
                // Each topic is cached so later load calls for these ids skip the file; the
                // address map is left unchanged.
                topicMap.put(newTopic.id, newTopic);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(TreeTopicFile.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        } catch (IOException ex) {
            Logger.getLogger(TreeTopicFile.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return topics;
    }

    /**
     * Returns the cached topic if there is one; otherwise it reads the index on first use and
     * seeks to the topic's offset, and it returns null when the id is not in the index.
     */
    public TreeTopic load(int id) throws FileNotFoundException, IOException {
        TreeTopic topic = null;
        if (topicMap.containsKey(id)) {
            return topicMap.get(id);
        }
        try (RandomAccessFile in = new RandomAccessFile(filename, "r")) {
            if (topicAddressMap.isEmpty()) {
                //Load indexes to memory
                //Go to start
                in.seek(start);
                //Read header
                readHeader(in);
                //Go to index location at the end of section
                if (end == 0) {
                    // Eight bytes before the section end is the long that save wrote last: the
                    // offset of the index.
                    in.seek(in.length() - 8);
                } else {
                    in.seek(end - 8);
                }
                //Read indices offset
                in.seek(in.readLong());
                //Read all indices
                for (int i = 0; i < topicsCount; i++) {
                    int topicId = in.readInt();
                    long topicOffset = in.readLong();
                    topicAddressMap.put(topicId, topicOffset);
                }
            }
            if (topicAddressMap.containsKey(id)) {
                //Reads from index
                in.seek(topicAddressMap.get(id));
                topic = readTopic(in);
                topicMap.put(id, topic);
            }
        }
        return topic;
    }

    public String getTechnique() {
        return technique;
    }

    public void setTechnique(String technique) {
        this.technique = technique;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
    
    /**
     * Reads every topic of one file into memory.
     */
    public static void main(String args[]) throws IOException{
        TreeTopicFile file = new TreeTopicFile("/home/user/onetopic.topic");
        file.loadAll();
        
    }
}
