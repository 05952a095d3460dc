// Stand-in for code.TableSelectionListener (an any-cell table selection), which no registry serves: only the members this project calls.
package code;

import java.util.EventListener;

/**
 * Told when the set of selected cells of an AnySelectionTable changes.
 */
public interface TableSelectionListener extends EventListener {

    void valueChanged(TableSelectionEvent e);
}
