// Stand-in for code.TableSelectionModel (an any-cell table selection), which no registry serves: only the members this project calls.
package code;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The set of selected cells of an AnySelectionTable, each a Point with x the row and y the
 * column.
 */
public class TableSelectionModel {

    private final ArrayList<Point> selectedCells = new ArrayList<>();
    private final ArrayList<TableSelectionListener> listeners = new ArrayList<>();

    public void addTableSelectionListener(TableSelectionListener listener) {
        listeners.add(listener);
    }

    /**
     * @return a copy of the selected cells, in the order they were selected
     */
    public ArrayList<Point> getSelectedCells() {
        return new ArrayList<>(selectedCells);
    }

    boolean isSelected(int row, int column) {
        return selectedCells.contains(new Point(row, column));
    }

    /** Replaces the selection, without telling the listeners. */
    void setSelectedCells(Collection<Point> cells) {
        selectedCells.clear();
        selectedCells.addAll(cells);
    }

    void fireValueChanged() {
        TableSelectionEvent e = new TableSelectionEvent(this);
        for (TableSelectionListener l : new ArrayList<>(listeners)) {
            l.valueChanged(e);
        }
    }
}
