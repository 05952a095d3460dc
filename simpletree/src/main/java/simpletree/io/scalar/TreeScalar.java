/*
 * Holds one float per matrix row, taken from the class data, together with the minimum and
 * maximum, and stores them as a binary section that begins at offset start. The section holds the
 * count, then min and max, then one 8-byte record per value with its index and the float. save
 * writes the section and records end, and load reads it all back. read, readMin and readMax fetch
 * single fields straight from the file. set and extract keep min and max in step with the values.
 */
package simpletree.io.scalar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

public class TreeScalar {

    /**
     * With no values, min stays at Float.MAX_VALUE and max at -Float.MAX_VALUE, and these
     * sentinels are what save would write.
     */
    private float min = Float.MAX_VALUE;
    private float max = -Float.MAX_VALUE;
    private List<Float> values = new ArrayList<>();
    /**
     * File position where this section begins; each save, load and read method seeks here first.
     */
    private long start = 0;
    /**
     * Set by save to the file position just after the last record.
     */
    private long end = 0;

    public TreeScalar() {
    }
    
    public static void main(String[] args) throws IOException {
        AbstractMatrix mat = MatrixFactory.getInstance("/home/user/corel1000.data");
        
        TreeScalar scalar = new TreeScalar();
        scalar.extract(mat);
        scalar.save("/home/user/corel1000.bscalar");
        
        scalar = new TreeScalar();
        scalar.read(999, "/home/user/corel1000.bscalar");
    }

    public List<Float> getValues() {
        return values;
    }
    
    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }
    
    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * Keeps the given list itself and rescans it; an empty list leaves the sentinel min and max.
     */
    public void set(List<Float> values) {
        this.values = values;

        //compute min and max
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;

        for (Float v : values) {
            if (v > max) {
                max = v;
            }
            if (v < min) {
                min = v;
            }
        }
    }

    /**
     * Ids past the end return NaN instead of throwing.
     */
    public float get(int id) {
        if (id > values.size() - 1) {
            return Float.NaN;
        }
        return values.get(id);
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /**
     * Appends to the existing values without clearing them, but restarts min and max, so the range
     * covers only this matrix's class data.
     */
    public void extract(AbstractMatrix matrix) {
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        float[] cdata = matrix.getClassData();

        for (int i = 0; i < cdata.length; i++) {
            values.add(cdata[i]);
            if (cdata[i] > max) {
                max = cdata[i];
            }
            if (cdata[i] < min) {
                min = cdata[i];
            }
        }
    }

    public void save(String filename) throws FileNotFoundException, IOException {
        try (RandomAccessFile out = new RandomAccessFile(filename, "rw");) {
            //move to position
            out.seek(start);
            
            //total
            out.writeInt(values.size());

            //min and max
            out.writeFloat(min);
            out.writeFloat(max);

            // With start 0 and three values, the header takes 12 bytes and the records take 24, so
            // end becomes 36.
            for (int i = 0; i < values.size(); i++) {
                out.writeInt(i);
                out.writeFloat(values.get(i));
            }
            
            end = out.getFilePointer();
        }
    }

    /**
     * Replaces the values in record order and overwrites min and max with the stored ones.
     */
    public void load(String filename) throws FileNotFoundException, IOException {
        List<Integer> ids = new ArrayList<>();
        values = new ArrayList<>();

        try (RandomAccessFile in = new RandomAccessFile(filename, "r");) {
            //move to position
            in.seek(start);
            
            //read total
            int size = in.readInt();

            //read min and max
            min = in.readFloat();
            max = in.readFloat();

            // One bulk read fetches all the records, and ByteBuffer decodes them in the big-endian
            // order that RandomAccessFile wrote them.
            byte[] buffer = new byte[size * (Float.BYTES + Integer.BYTES)];
            in.read(buffer);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            for (int i = 0; i < size; i++) {
                //read "id"
                int id = byteBuffer.getInt();
                //read value
                float value = byteBuffer.getFloat();

                ids.add(id);
                values.add(value);
            }
        }
    }

    /**
     * As a side effect, this also reloads the min and max fields from the file.
     */
    public float read(int id, String filename) throws FileNotFoundException, IOException {
        float value;
        try (RandomAccessFile in = new RandomAccessFile(filename, "r");) {
            //move to position
            in.seek(start);
            
            //jump total
            in.readInt();
            //read min and max
            min = in.readFloat();
            max = in.readFloat();

            // 8 = size of float + size of integer
            in.seek(in.getFilePointer() + (id * 8));
            //skip id
            in.readInt();
            // Before the jump the pointer sits at start + 12, so id 2 with start 0 skips its index
            // at byte 28 and reads the float at byte 32.
            value = in.readFloat();
        }
        return value;
    }
    
    /**
     * Reads the min stored at start + 4 without changing the min field.
     */
    public float readMin(String filename) throws FileNotFoundException, IOException {
        float value;
        try (RandomAccessFile in = new RandomAccessFile(filename, "r");) {
            //move to position
            in.seek(start);
            
            //jump total
            in.readInt();
            //read min
            value = in.readFloat();
        }
        return value;
    }
    
    /**
     * Reads the max stored at start + 8 without changing the max field.
     */
    public float readMax(String filename) throws FileNotFoundException, IOException {
        float value;
        try (RandomAccessFile in = new RandomAccessFile(filename, "r");) {
            //move to position
            in.seek(start);
            
            //jump total
            in.readInt();
            //jump min
            in.readFloat();
            //read max
            value = in.readFloat();
        }
        return value;
    }
}
