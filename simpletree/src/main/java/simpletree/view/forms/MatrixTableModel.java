package simpletree.view.forms;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table data of a MatrixView. A column's class is the class of its first value, so the
 * table sorts numbers as numbers and picks the renderer of that type.
 */
public class MatrixTableModel extends DefaultTableModel {

    public MatrixTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell can be edited, so the table data changes only through row removal.
        return false;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // An empty table, or a null in the first row, makes the column plain Object.
        if (getRowCount() == 0 || getValueAt(0, column) == null) {
            return Object.class;
        }
        // For example, a Float in row 0 gives the column the Float renderer and numeric sorting,
        // so later rows are expected to hold the same type.
        return getValueAt(0, column).getClass();
    }
}
