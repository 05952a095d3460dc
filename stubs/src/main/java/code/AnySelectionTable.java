// Stand-in for code.AnySelectionTable (an any-cell table selection), which no registry serves: only the members this project calls.
package code;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * A table in which any set of cells can be selected: a click selects one cell, a ctrl-click
 * toggles a cell in or out of the selection, and a drag selects the rectangle between the
 * pressed cell and the current one (added to the selection when ctrl is held). Listeners of the
 * TableSelectionModel are told once the mouse is released.
 */
public class AnySelectionTable extends JTable {

    private final TableSelectionModel tableSelectionModel = new TableSelectionModel();
    private Set<Point> base = new LinkedHashSet<>();
    private Point anchor;
    private boolean pressed;

    public AnySelectionTable() {
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Point cell = cellAt(e);
                pressed = SwingUtilities.isLeftMouseButton(e) && cell != null;
                if (!pressed) {
                    return;
                }
                base = new LinkedHashSet<>();
                anchor = cell;
                if (e.isControlDown()) {
                    base.addAll(tableSelectionModel.getSelectedCells());
                    if (base.remove(cell)) {
                        anchor = null;
                    }
                }
                select(cell);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                Point cell = cellAt(e);
                if (pressed && anchor != null && cell != null) {
                    select(cell);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (pressed) {
                    pressed = false;
                    tableSelectionModel.fireValueChanged();
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public TableSelectionModel getTableSelectionModel() {
        return tableSelectionModel;
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        return tableSelectionModel.isSelected(row, column);
    }

    /** Also empties the cell selection, without telling the listeners. */
    @Override
    public void clearSelection() {
        super.clearSelection();
        // JTable's constructor calls this before the field is set.
        if (tableSelectionModel != null) {
            tableSelectionModel.setSelectedCells(new LinkedHashSet<Point>());
            repaint();
        }
    }

    private Point cellAt(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        return row < 0 || column < 0 ? null : new Point(row, column);
    }

    /** Selects the base cells plus the rectangle from the anchor to the given cell. */
    private void select(Point cell) {
        Set<Point> cells = new LinkedHashSet<>(base);
        if (anchor != null) {
            for (int r = Math.min(anchor.x, cell.x); r <= Math.max(anchor.x, cell.x); r++) {
                for (int c = Math.min(anchor.y, cell.y); c <= Math.max(anchor.y, cell.y); c++) {
                    cells.add(new Point(r, c));
                }
            }
        }
        tableSelectionModel.setSelectedCells(cells);
        repaint();
    }
}
