/*
 * Drives the matrix window on a six-row matrix that setUp writes to a temporary file. Each view is
 * built on the Swing event thread, and its JTable is reached through a depth-first component
 * search. The tests cover the table's columns, export and re-import, selection mirrored into a
 * parent viewer's model, the distance view opened from the toolbar, and the sample dialog's
 * message when the tree has no connectivity. Modal dialogs are opened with invokeLater so the test
 * thread can poll Window.getWindows for them and close them. tearDown disposes every window and
 * then restores user.home after each test.
 */
package simpletree.view.forms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;
import simpletree.model.SimpleTreeModel;
import simpletree.view.JFrameModelViewer;

/**
 * The matrix window on a small matrix (needs a display).
 */
public class MatrixViewTest {

    /**
     * Holds the matrix file, the redirected user.home and the export and sample outputs, and JUnit
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AbstractMatrix matrix;
    /**
     * The real user.home, kept so tearDown can put it back.
     */
    private String home;

    @Before
    public void setUp() throws Exception {
        // the export dialog remembers its folder in user.home; keep that in the temp folder
        home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.getRoot().getPath());
        File data = tmp.newFile("m.data");
        try (PrintWriter out = new PrintWriter(data)) {
            // Header lines come first, then one row per line with five fields, so row 2 reads
            // 12;2;1.0;3;2; the tests read the first field back as the id, the fourth as attribute
            // z and the last as the class.
            out.println("DY\n6\n3\nx;y;z");
            for (int i = 0; i < 6; i++) {
                out.println((10 + i) + ";" + i + ";" + (i * 0.5f) + ";" + (5 - i) + ";" + (i % 3));
            }
        }
        matrix = MatrixFactory.getInstance(data.getPath());
    }

    @After
    public void tearDown() throws Exception {
        // Runs on the event thread so disposing does not race pending UI work, and every window,
        // including a dialog left open by a failed test, is closed before user.home is restored.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        System.setProperty("user.home", home);
    }

    private MatrixView show(JFrameModelViewer parent) throws Exception {
        // One-slot array because the lambda cannot assign a local, and invokeAndWait guarantees
        // the slot is filled before it is read.
        MatrixView[] view = new MatrixView[1];
        SwingUtilities.invokeAndWait(() -> {
            // A null parent selects the no-argument constructor, while the selection test passes a
            // viewer so that row selection can reach its model.
            view[0] = (parent == null) ? new MatrixView() : new MatrixView(parent);
            view[0].refreshTableData(matrix);
            view[0].setVisible(true);
        });
        return view[0];
    }

    /**
     * Searches depth-first in pre-order: it returns c itself if it matches, else the first match
     * among its descendants in child order, or null when there is none.
     */
    private static <T extends Component> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 50 ms for at most 600 rounds, about 30 seconds, and returns silently on timeout,
     * leaving the following assertions to fail.
     */
    private static void waitFor(AtomicBoolean flag) throws InterruptedException {
        for (int i = 0; i < 600 && !flag.get(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void tableShowsRowsLabelsAndClasses() throws Exception {
        JTable table = find(show(null), JTable.class);
        assertEquals(6, table.getRowCount());
        // Seven columns: an index at 0, then id, label and class, then x, y and z at 4 to 6, with
        // each label expected to be its id as text.
        assertEquals(7, table.getColumnCount());
        assertEquals("x", table.getColumnName(4));
        for (int i = 0; i < 6; i++) {
            assertEquals(10 + i, table.getValueAt(i, 1));
            assertEquals(String.valueOf(10 + i), table.getValueAt(i, 2));
            // Class and attribute cells come back as Float, so the expected ints are cast; row 4,
            // for example, expects class 1.0 and z 1.0.
            assertEquals((float) (i % 3), table.getValueAt(i, 3));
            assertEquals((float) (5 - i), table.getValueAt(i, 6));
        }
    }

    @Test
    public void exportWritesAMatrixThatReadsBack() throws Exception {
        MatrixView view = show(null);
        File out = new File(tmp.getRoot(), "out.data");
        AtomicBoolean done = new AtomicBoolean();
        // Uses invokeLater, not invokeAndWait, because the click opens a modal chooser that blocks
        // inside doClick, and done is set only once the chooser has closed and doClick has
        // returned.
        SwingUtilities.invokeLater(() -> {
            for (Component c : find(view, JToolBar.class).getComponents()) {
                if (c instanceof JButton && "Export".equals(((JButton) c).getText())) {
                    ((JButton) c).doClick();
                }
            }
            done.set(true);
        });
        JFileChooser chooser = null;
        // Polls for up to about 30 seconds for a showing window that contains the chooser opened
        // by the export click.
        for (int i = 0; i < 600 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && chooser == null) {
                    chooser = find(w, JFileChooser.class);
                }
            }
        }
        JFileChooser approved = chooser;
        // Approving on the event thread closes the modal chooser, which lets the pending click
        // finish.
        SwingUtilities.invokeAndWait(() -> {
            approved.setSelectedFile(out);
            approved.approveSelection();
        });
        // Waits until the click has returned, so the export has run before the file is read back.
        waitFor(done);

        AbstractMatrix back = MatrixFactory.getInstance(out.getPath());
        assertEquals(matrix.getIds(), back.getIds());
        assertEquals(matrix.getLabels(), back.getLabels());
        assertEquals(matrix.getAttributes(), back.getAttributes());
        // A zero delta means the exported values must read back exactly.
        assertArrayEquals(matrix.getClassData(), back.getClassData(), 0);
        for (int i = 0; i < 6; i++) {
            assertArrayEquals(matrix.getRow(i).getValues(), back.getRow(i).getValues(), 0);
        }
    }

    @Test
    public void selectedRowsSelectTheSameInstancesInACoordinatedModel() throws Exception {
        AbstractModel parentModel = new AbstractModel() {
        };
        // Ids 15 down to 10 are added in reverse of the table's order, where rows 0 to 5 hold ids
        // 10 to 15, so rows 1 and 2 are expected to select the instances with ids 11 and 12, not
        // the ones added second and third.
        for (int id = 15; id >= 10; id--) {
            parentModel.addInstance(new AbstractInstance(id) {
            });
        }
        JFrameModelViewer parent = new JFrameModelViewer();
        parent.setModel(parentModel);
        JTable table = find(show(parent), JTable.class);

        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 2));

        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (AbstractInstance instance : parentModel.getSelectedInstances()) {
            ids.add(instance.getId());
        }
        // Sorted because the order that getSelectedInstances yields is not part of the check.
        ids.sort(null);
        assertEquals(Arrays.asList(11, 12), ids);
    }

    /** Presses Distance in the view and returns the table of the distance view it opens. */
    private JTable distance(MatrixView view) throws Exception {
        JTable[] table = new JTable[1];
        // The click and the search run in one event-thread task, so the distance view must already
        // be showing when doClick returns; any showing MatrixView other than the source counts,
        // and the last one found wins.
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : find(view, JToolBar.class).getComponents()) {
                if (c instanceof JButton && "Distance".equals(((JButton) c).getText())) {
                    ((JButton) c).doClick();
                }
            }
            for (Window w : Window.getWindows()) {
                if (w != view && w instanceof MatrixView && w.isShowing()) {
                    table[0] = find(w, JTable.class);
                }
            }
        });
        return table[0];
    }

    @Test
    public void distanceViewKeepsEachRowsLabelWhenSomeAreBlank() throws Exception {
        // Blanks the second row's label before the view is built; the distance view must keep that
        // row blank and give every other row its own label, so row 2 still shows 12.
        matrix.getLabels().set(1, "");
        JTable table = distance(show(null));
        for (int i = 0; i < 6; i++) {
            assertEquals(10 + i, table.getValueAt(i, 1));
            assertEquals(i == 1 ? "" : String.valueOf(10 + i), table.getValueAt(i, 2));
        }
    }

    @Test
    public void distanceViewFollowsSortedRowsWithoutTheIndexColumn() throws Exception {
        MatrixView view = show(null);
        JTable table = find(view, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            // Removing the index column shifts view column numbers, but toggleSortOrder takes a
            // model index: column 6 is z, equal to 5 - i, so one toggle sorts ascending and view
            // row i shows model row 5 - i.
            table.removeColumn(table.getColumnModel().getColumn(0));
            table.getRowSorter().toggleSortOrder(6);
        });
        JTable dist = distance(view);
        for (int i = 0; i < 6; i++) {
            // For example, distance row 0 comes from model row 5, with id 15, label 15 and class
            // 2.
            int row = 5 - i;
            assertEquals(10 + row, dist.getValueAt(i, 1));
            assertEquals(String.valueOf(10 + row), dist.getValueAt(i, 2));
            assertEquals((float) (row % 3), dist.getValueAt(i, 3));
        }
    }

    @Test
    public void saveSampleWithoutConnectivityTellsSoInsteadOfFailing() throws Exception {
        SimpleTreeModel model = new SimpleTreeModel(matrix, null, null);
        model.setSelectedScalar(model.getScalarByName("cdata"));
        File out = new File(tmp.getRoot(), "sample.data");
        SaveSampleDialog[] dialog = new SaveSampleDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new SaveSampleDialog(null, model, null);
            ArrayList<JTextField> fields = new ArrayList<JTextField>();
            textFields(dialog[0], fields);
            // The fields are filled in the order textFields finds them: the output path, the value
            // 2, then the source matrix file.
            fields.get(0).setText(out.getPath());
            fields.get(1).setText("2");
            fields.get(2).setText(new File(tmp.getRoot(), "m.data").getPath());
        });
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        // Clicked via invokeLater because the expected message dialog is modal and blocks doClick;
        // any Throwable is recorded for the test thread to assert on, and done is set however the
        // click ends.
        SwingUtilities.invokeLater(() -> {
            try {
                dialog[0].saveButton.doClick();
            } catch (Throwable t) {
                error.set(t);
            } finally {
                done.set(true);
            }
        });
        JOptionPane[] message = new JOptionPane[1];
        // Stops at whichever comes first: the click has returned, a JOptionPane is found in a
        // showing window, or about 30 seconds pass; the windows are searched on the event thread.
        for (int i = 0; i < 600 && !done.get() && message[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && message[0] == null) {
                        message[0] = find(w, JOptionPane.class);
                    }
                }
            });
        }
        if (message[0] != null) {
            // Disposing the option pane's window ends the modal dialog, so the pending click can
            // return and set done.
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message[0]).dispose());
        }
        waitFor(done);
        assertNull(error.get());
        assertEquals("The tree has no connectivity to compute distances!", message[0].getMessage());
        // The refused save must leave no output file behind.
        assertFalse(out.exists());
    }

    /**
     * Collects every JTextField under c in depth-first order, without descending into a text
     * field.
     */
    private static void textFields(Component c, ArrayList<JTextField> fields) {
        if (c instanceof JTextField) {
            fields.add((JTextField) c);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                textFields(child, fields);
            }
        }
    }
}
