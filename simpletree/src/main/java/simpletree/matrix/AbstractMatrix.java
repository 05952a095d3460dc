package simpletree.matrix;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An in-memory table of rows (vectors with id, class and values), with column names (attributes)
 * and row names (labels). It is saved as a .data text file that MatrixFactory reads back.
 */
public abstract class AbstractMatrix {

    protected ArrayList<AbstractVector> rows = new ArrayList<>();
    protected ArrayList<String> attributes = new ArrayList<>();
    protected ArrayList<String> labels = new ArrayList<>();
    /**
     * This is the widest row added so far, not every row's size. It only grows.
     */
    protected int dimensions;

    public int getRowCount() {
        return rows.size();
    }

    public AbstractVector getRow(int index) {
        return rows.get(index);
    }

    /**
     * This is the live list: rows added through it do not widen dimensions.
     */
    public List<AbstractVector> getRows() {
        return rows;
    }

    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<>(rows.size());
        for (AbstractVector v : rows) {
            ids.add(v.getId());
        }
        return ids;
    }

    public int getDimensions() {
        return dimensions;
    }

    public ArrayList<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<String> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public String getLabel(int index) {
        return labels.get(index);
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public float[] getClassData() {
        float[] cdata = new float[rows.size()];
        for (int i = 0; i < cdata.length; i++) {
            cdata[i] = rows.get(i).getKlass();
        }
        return cdata;
    }

    public void addRow(AbstractVector vector) {
        rows.add(vector);
        dimensions = Math.max(dimensions, vector.size());
    }

    public void addRow(AbstractVector vector, String label) {
        addRow(vector);
        // Labels match rows by index only while every row is added through this overload.
        labels.add(label);
    }

    public float[][] toMatrix() {
        float[][] m = new float[rows.size()][];
        for (int i = 0; i < m.length; i++) {
            // A row shorter than dimensions is padded with zeros at the end.
            m[i] = new float[dimensions];
            float[] values = rows.get(i).getValues();
            System.arraycopy(values, 0, m[i], 0, values.length);
        }
        return m;
    }

    /**
     * Writes the .data layout: "DY" or "SY", row count, column count, the attributes joined by
     * ';', then one line per row (name;values;klass). A row without a label is named by its id.
     */
    public void save(String filename) throws IOException {
        try (BufferedWriter out = new BufferedWriter(new FileWriter(filename))) {
            out.write(isSparse() ? "SY" : "DY");
            out.newLine();
            out.write(Integer.toString(rows.size()));
            out.newLine();
            // Each dense line holds the row's own values, which may be fewer than this count.
            out.write(Integer.toString(dimensions));
            out.newLine();
            out.write(String.join(";", attributes));
            out.newLine();
            for (int i = 0; i < rows.size(); i++) {
                AbstractVector v = rows.get(i);
                StringBuilder line = new StringBuilder();
                // An unlabeled row is named by its id, which MatrixFactory parses back as the id.
                line.append(i < labels.size() ? labels.get(i) : Integer.toString(v.getId()));
                float[] values = v.getValues();
                for (int j = 0; j < values.length; j++) {
                    if (!isSparse()) {
                        line.append(';').append(values[j]);
                    } else if (values[j] != 0) {
                        line.append(';').append(j).append(':').append(values[j]);
                    }
                }
                // The class is always the last token, which is where the reader takes it from.
                line.append(';').append(v.getKlass());
                out.write(line.toString());
                out.newLine();
            }
        }
    }

    /**
     * Whether save writes the sparse layout (only the non-zero values, as col:value).
     */
    protected boolean isSparse() {
        return false;
    }
}
