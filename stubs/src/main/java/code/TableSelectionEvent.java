// Stand-in for code.TableSelectionEvent (an any-cell table selection), which no registry serves: only the members this project calls.
package code;

import java.util.EventObject;

/**
 * A change of the selected cells; the source is the TableSelectionModel.
 */
public class TableSelectionEvent extends EventObject {

    public TableSelectionEvent(TableSelectionModel source) {
        super(source);
    }
}
