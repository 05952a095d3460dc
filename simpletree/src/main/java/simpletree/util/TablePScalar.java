package simpletree.util;

import java.util.ArrayList;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

import simpletree.basics.color.ColorTable;

/**
 * Table model of the manual classifier, one PseudoClass per row. Columns: 0 file name, 1 class
 * name, 2 enabled ("+"), 3 class value, 4 instance id, 5 class colour. Giving a row a class name
 * gives it that class's value: the value of a row with the same name here or in the reference
 * table, or else a new value one above the largest.
 */
public class TablePScalar extends AbstractTableModel {

    /**
     * Column order here must match the indexes used in getValueAt and setValueAt.
     */
    private static final String[] COLUMNS = {"File", "Class", "+", "Value", "ID", "Color"};
    private static final ColorTable COLOR_TABLE = new ColorTable();
    private final ArrayList<PseudoClass> rows;
    private final TablePScalar reference;

    /**
     * @param rows the rows, kept as given.
     * @param reference a table whose class names and values are shared with this one (may be null).
     */
    public TablePScalar(ArrayList<PseudoClass> rows, TablePScalar reference) {
        this.rows = rows;
        this.reference = reference;
    }

    /**
     * The index of the row of the given file name, or -1.
     */
    public int getNumRowGiveName(String file) {
        // The first row with an equal file name wins; a null name always gives -1.
        for (int i = 0; i < rows.size(); i++) {
            if (file != null && file.equals(rows.get(i).file)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a row, giving it the value of its class name.
     */
    public void addFila(PseudoClass pc) {
        // The value is taken before the row is added, so the new row never matches itself.
        pc.value = classValue(pc.newName);
        rows.add(pc);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * Tells the table views that the rows changed.
     */
    public void fill() {
        fireTableDataChanged();
    }

    /**
     * Rows here are searched before the reference rows, so a name found in both takes this table's
     * value. With values 0 and 2 and an unknown name the result is 3; with no rows at all it is 0.
     */
    private float classValue(String name) {
        float max = -1;
        ArrayList<PseudoClass> all = new ArrayList<>(rows);
        if (reference != null) {
            all.addAll(reference.rows);
        }
        for (PseudoClass pc : all) {
            if (Objects.equals(pc.newName, name)) {
                return pc.value;
            }
            max = Math.max(max, pc.value);
        }
        return max + 1;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        PseudoClass pc = rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return pc.file;
            case 1:
                return pc.newName;
            case 2:
                return pc.enabled;
            case 3:
                return pc.value;
            case 4:
                return pc.id;
            default:
                // Colours are scaled over the value range of this table only. With values 1 to 5,
                // a row of 3 gets 0.5; when all values are equal every row gets 0.
                float min = Float.MAX_VALUE;
                float max = -Float.MAX_VALUE;
                for (PseudoClass other : rows) {
                    min = Math.min(min, other.value);
                    max = Math.max(max, other.value);
                }
                return COLOR_TABLE.getColor(max > min ? (pc.value - min) / (max - min) : 0);
        }
    }

    /**
     * Column 1 renames the row's class (and sets its value), column 3 sets the value.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        PseudoClass pc = rows.get(rowIndex);
        // The value is looked up before the name changes, so keeping the same name keeps the
        // value.
        if (columnIndex == 1) {
            pc.value = classValue((String) value);
            pc.newName = (String) value;
        } else if (columnIndex == 3) {
            // A value that is not a number throws NumberFormatException, leaving the row as it was
            // and firing no event.
            pc.value = Float.valueOf(value.toString().trim());
        }
        fireTableRowsUpdated(rowIndex, rowIndex);
    }
}
