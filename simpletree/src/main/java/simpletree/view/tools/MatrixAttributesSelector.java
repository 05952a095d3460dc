/*
 * Holds a table of check box and attribute name rows. A caller fills it with refreshTableValues,
 * calls display, which blocks until OK or Cancel when modal, and on OK reads
 * getSelectedAttributes. The lists passed in are only read.
 */
package simpletree.view.tools;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog that lists a matrix's attributes with a check box each, to choose the visible ones.
 */
public class MatrixAttributesSelector extends JDialog {

    /**
     * The Boolean class of column 0 makes JTable draw and edit it as a check box; only that column
     * can be edited, so the names stay fixed.
     */
    private final DefaultTableModel tableModel = new DefaultTableModel(new Object[]{"Visible", "Attribute"}, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }
    };
    /**
     * Because display resets this each time, closing the window any way other than OK reports a
     * cancel.
     */
    private int option = JOptionPane.CANCEL_OPTION;

    public MatrixAttributesSelector(Frame parent, boolean modal) {
        super(parent, modal);
        JTable table = new JTable(tableModel);
        table.getColumnModel().getColumn(0).setMaxWidth(60);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            option = JOptionPane.OK_OPTION;
            setVisible(false);
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(300, 400);
    }

    /**
     * Lists every attribute, checked when it is among the visible ones.
     */
    public void refreshTableValues(ArrayList<String> attributes, ArrayList<String> visible) {
        // Clearing first makes repeated calls replace the rows rather than append. For example,
        // attributes [a, b, c] with visible [b] give a unchecked, b checked, c unchecked.
        tableModel.setRowCount(0);
        for (String attribute : attributes) {
            tableModel.addRow(new Object[]{visible.contains(attribute), attribute});
        }
    }

    /**
     * Shows the dialog and returns JOptionPane.OK_OPTION (0) when the choice was accepted, else
     * JOptionPane.CANCEL_OPTION.
     */
    public int display() {
        option = JOptionPane.CANCEL_OPTION;
        setVisible(true);
        return option;
    }

    /**
     * The checked attributes, in the order of the list.
     */
    public ArrayList<String> getSelectedAttributes() {
        ArrayList<String> selected = new ArrayList<String>();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // Every first cell holds a Boolean set by refreshTableValues or by the check box
            // editor, so this cast and unboxing hold.
            if ((Boolean) tableModel.getValueAt(i, 0)) {
                selected.add((String) tableModel.getValueAt(i, 1));
            }
        }
        return selected;
    }
}
