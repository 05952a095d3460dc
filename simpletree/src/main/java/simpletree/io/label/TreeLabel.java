/*
 * Keeps a list of string labels and stores it as a section of a binary file that begins at offset
 * start. The section holds the label count, then one 16-byte record per label (index, absolute
 * byte offset and byte length), then the total byte length, then all label bytes concatenated.
 * save writes this layout and records where it ends. read fetches one label by jumping straight to
 * its record, while load rebuilds the whole list from one read of the text and one read of the
 * record table. The same start value must be used for writing and for reading.
 */
package simpletree.io.label;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;

public class TreeLabel {

    private List<String> labels = new ArrayList<>();
    /**
     * File position where this section begins; save, read and load each seek here first.
     */
    private long start = 0;
    /**
     * Set by save to the file position just after the last label byte, so a following section can
     * begin there.
     */
    private long end = 0;

    public static void main(String[] args) throws IOException {
        AbstractMatrix mat = MatrixFactory.getInstance("/home/user/corel1000.data");

        TreeLabel labels = new TreeLabel();
        labels.extract(mat);
        labels.save("/home/user/corel1000.blabels");

        labels.load("/home/user/corel1000.blabels");

        labels = new TreeLabel();
        labels.read(0, "/home/user/corel1000.blabels");
    }

    public List<String> getLabels() {
        return labels;
    }

    public void set(List<String> labels) {
        this.labels = labels;
    }

    /**
     * Ids past the end return null; a negative id is passed on to the list's get.
     */
    public String get(int id) {
        if (id > labels.size() - 1) {
            return null;
        }
        return labels.get(id);
    }

    /**
     * Replaces the current list with whatever list the matrix returns.
     */
    public void extract(AbstractMatrix matrix) {
        labels = matrix.getLabels();
    }

    public void save(String filename) throws FileNotFoundException, IOException {
        int blockSize = 16; // integer + long + integer

        try (RandomAccessFile out = new RandomAccessFile(filename, "rw");) {
            //move to position
            out.seek(start);

            //total
            out.writeInt(labels.size());

            // The first label starts after the count, the record table and the length field. With
            // start 0 and the labels ab and cde, the table ends at 36, so the offsets are 40 and
            // 42, the length field holds 5, and end becomes 45.
            long stringOffset = start + 4 + (blockSize * labels.size()) + 4; //base init
            String concatenation = "";
            for (int i = 0; i < labels.size(); i++) {
                out.writeInt(i);
                out.writeLong(stringOffset);
                // Offsets and lengths count encoded bytes in the platform default charset, the
                // same charset that read and load use to decode them.
                out.writeInt(labels.get(i).getBytes().length);

                //do the label concatenation
                concatenation += labels.get(i);
                //update offset
                stringOffset += labels.get(i).getBytes().length;
            }
            int concatLength = concatenation.getBytes().length;

            out.writeInt(concatLength);
            out.write(concatenation.getBytes());
            
            end = out.getFilePointer();
        }
    }

    /**
     * Expects an id below the stored count, since the record position start + 4 + 16 * id is
     * computed without a check; for id 1 and start 0, the record begins at byte 20.
     */
    public String read(int id, String filename) throws FileNotFoundException, IOException {
        int blockSize = 16; // integer + long + integer
        String label;

        try (RandomAccessFile in = new RandomAccessFile(filename, "r");) {
            //move to position
            in.seek(start);

            //read number of labels
            in.readInt();

            //move "id" positions
            in.seek(Integer.BYTES + (id * blockSize) + start);

            //skip id, read offset
            in.readInt();
            long offset = in.readLong();

            int length = in.readInt();
            byte[] labelBytes = new byte[length];
            // The stored offset is an absolute file position, so it is used directly.
            in.seek(offset);
            in.read(labelBytes);
            label = new String(labelBytes);
        }
        return label;
    }
    
    public void load(String filename) throws FileNotFoundException, IOException {
        labels = new ArrayList<>();
        int blockSize = 16;
        try (RandomAccessFile in = new RandomAccessFile(filename, "r");) {
            //move to position
            in.seek(start);
            
            //read number of labels
            int labelsSize = in.readInt();
            
            //move to beginning of concatenation
            in.seek(4 + (blockSize * labelsSize) + start);
            // Seeking past the record table lands on the field that holds the concatenation
            // length.
            int concatSize = in.readInt();
            
            //read concatenation
            byte[] concatBytes = new byte[concatSize];
            in.read(concatBytes);

            //reset pointer
            in.seek(Integer.BYTES + start);
            
            //read all
            byte[] buffer = new byte[blockSize * labelsSize];
            in.read(buffer);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            // Each offset is turned into a position within concatBytes by subtracting the same
            // base that save added; in the ab and cde example, the offsets 40 and 42 become 0 and
            // 2.
            for (int i = 0; i < labelsSize; i++) {
                //skip "id"
                byteBuffer.getInt();
                //read the offset
                long offset = byteBuffer.getLong();
                //offset was as if in the entire file, we need just to consider the concatenation
                offset = offset - (start + 4 + (blockSize * labelsSize) + 4);
                //read the length
                int length = byteBuffer.getInt();
                //decode the label bytes
                String label = new String(concatBytes, (int) offset, length);
                //insert into label list
                labels.add(label);
            }
        }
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
