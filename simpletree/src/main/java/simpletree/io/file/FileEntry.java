/*
 * Describes one stored section: its type code, compared with the four constants, and the start and
 * end byte offsets of its data.
 */
package simpletree.io.file;

public class FileEntry {
    public final int type;
    
    public long start =0;
    public long end = 0;

    public static final int Cluster = 1;
    public static final int Scalar = 2;
    public static final int Label = 3;
    public static final int Topic = 4;

    FileEntry(int type){
        this.type = type;
    }

}
