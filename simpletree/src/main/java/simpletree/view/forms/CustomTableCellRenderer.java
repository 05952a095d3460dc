package simpletree.view.forms;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of a MatrixView: the four fixed columns (index, id, label, class) are shaded like
 * the header, numbers are right-aligned, and selected rows keep the table's selection colours.
 */
public class CustomTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Light gray used to set the four fixed columns apart from the data columns.
     */
    private static final Color FIXED_COLUMN_COLOR = new Color(230, 230, 230);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The one renderer instance is reused for every cell, so the alignment has to be set again
        // on each call.
        setHorizontalAlignment(value instanceof Number ? JLabel.RIGHT : JLabel.LEFT);
        if (!isSelected) {
            // Uses the model index, so the fixed columns stay shaded after the user drags columns
            // around. Unselected cells need an explicit background because the reused component
            // keeps the last colour set.
            setBackground(table.convertColumnIndexToModel(column) < 4 ? FIXED_COLUMN_COLOR : table.getBackground());
        }
        return this;
    }
}
