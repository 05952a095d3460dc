package simpletree.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.file.component.BinaryWriterComp;
import simpletree.matrix.MatrixFactory;
import simpletree.view.forms.NewSuperTreeDialog;

/**
 * Drives a SimpleTreeFrame through its own controls in the window tests.
 */
final class FrameFixture {

    /**
     * In milliseconds; each waitFor fails after 60 s.
     */
    static final long TIMEOUT = 60000;

    /** The row labels of a data set made by makeData. */
    enum Labels { NUMBERS, TEXTS, IMAGES }

    /** What the handlers threw (on the EDT or any other thread) since the last createFrame. */
    static final List<Throwable> ERRORS = Collections.synchronizedList(new ArrayList<Throwable>());

    private static final String[][] WORDS = {
        {"ball", "goal", "team", "match"}, {"bank", "stock", "market", "trade"}, {"gene", "cell", "protein", "virus"}};
    private static final Color[] COLORS = {Color.BLUE, Color.GREEN, Color.RED};

    private FrameFixture() {
    }

    /**
     * Writes dir/data.data: n dense rows in 3 classes (row i is in class i % 3). NUMBERS: rows named
     * 0..n-1, 4 numeric attributes. TEXTS: rows named docI.txt, word-count attributes, and the texts
     * in dir/texts/. IMAGES: rows named imgI.png, 4 numeric attributes, and the images (a colour per
     * class) in dir/images.zip.
     */
    static File makeData(File dir, int n, Labels labels) throws IOException {
        // A fixed seed makes every call write the same data.
        Random r = new Random(7);
        File data = new File(dir, "data.data");
        File texts = new File(dir, "texts");
        if (labels == Labels.TEXTS) {
            texts.mkdirs();
        }
        // Opened outside the try, so the finally closes it even when writing a row fails.
        ZipOutputStream zip = (labels == Labels.IMAGES) ? new ZipOutputStream(new FileOutputStream(new File(dir, "images.zip"))) : null;
        try (PrintWriter out = new PrintWriter(data, "UTF-8")) {
            List<String> attrs = new ArrayList<String>();
            if (labels == Labels.TEXTS) {
                for (String[] w : WORDS) {
                    for (String s : w) {
                        attrs.add(s);
                    }
                }
            } else {
                for (int j = 0; j < 4; j++) {
                    attrs.add("a" + j);
                }
            }
            // Header: DY, the row count, the attribute count, then the attribute names joined by
            // ';'. Each row is name;values;class.
            out.println("DY");
            out.println(n);
            out.println(attrs.size());
            out.println(String.join(";", attrs));
            for (int i = 0; i < n; i++) {
                int k = i % 3;
                String name = (labels == Labels.TEXTS) ? "doc" + i + ".txt" : (labels == Labels.IMAGES) ? "img" + i + ".png" : String.valueOf(i);
                StringBuilder line = new StringBuilder(name);
                StringBuilder text = new StringBuilder();
                for (int j = 0; j < attrs.size(); j++) {
                    float v;
                    if (labels == Labels.TEXTS) {
                        // A class's own four words (j / 4 == k) occur 1 to 5 times; any other word
                        // once, with chance 1/6. The text file holds exactly the counted words, so
                        // file and row agree.
                        int count = (j / 4 == k) ? 1 + r.nextInt(5) : (r.nextInt(6) == 0 ? 1 : 0);
                        for (int c = 0; c < count; c++) {
                            text.append(attrs.get(j)).append(' ');
                        }
                        v = count;
                    } else {
                        // Class k gets 10 on attribute k plus Gaussian noise; attribute 3 never
                        // gets the offset.
                        v = (float) ((j == k ? 10 : 0) + r.nextGaussian());
                    }
                    line.append(';').append(v);
                }
                // The class goes last, as the plain int k.
                out.println(line.append(';').append(k));
                if (labels == Labels.TEXTS) {
                    Files.write(new File(texts, name).toPath(), text.toString().getBytes("UTF-8"));
                } else if (labels == Labels.IMAGES) {
                    BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = img.createGraphics();
                    g.setColor(COLORS[k]);
                    g.fillRect(0, 0, 16, 16);
                    g.dispose();
                    // Each image entry has the row's name, so a row label finds its image.
                    zip.putNextEntry(new ZipEntry(name));
                    ImageIO.write(img, "png", zip);
                    zip.closeEntry();
                }
            }
        } finally {
            if (zip != null) {
                zip.close();
            }
        }
        return data;
    }

    /** Creates and shows a frame on the EDT; clears ERRORS. */
    static SimpleTreeFrame createFrame() {
        // Cleared first so only this frame's errors count; the default handler catches throws on
        // the EDT and on any other thread.
        ERRORS.clear();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            e.printStackTrace();
            ERRORS.add(e);
        });
        return onEdt(() -> {
            SimpleTreeFrame frame = new SimpleTreeFrame();
            frame.setSize(1000, 800);
            frame.setVisible(true);
            return frame;
        });
    }

    /** Runs the call on the EDT (at once when already on it) and returns its value. */
    static <T> T onEdt(Callable<T> call) {
        // invokeAndWait throws when called on the EDT, so the call runs directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return call.call();
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception ex) {
                    // Caught here and rethrown on the calling thread, so the test fails where it
                    // waits.
                    error.set(ex);
                }
            });
        } catch (Exception ex) {
            // Errors from the call arrive wrapped by invokeAndWait; interruption also ends here.
            throw new AssertionError(ex);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /**
     * The first component of the type, in any showing window (open popups too), whose tooltip or
     * text equals name; null if none.
     */
    static <T extends Component> T find(Class<T> type, String name) {
        return onEdt(() -> {
            // getWindows also lists hidden and disposed windows, so only showing ones are
            // searched.
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    T found = find(w, type, name);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        });
    }

    /** Like find(type, name), inside c only. */
    static <T extends Component> T find(Component c, Class<T> type, String name) {
        // A null name matches the first component of the type; the tooltip is compared only on
        // JComponents.
        if (type.isInstance(c) && (name == null || name.equals(textOf(c)) || (c instanceof JComponent && name.equals(((JComponent) c).getToolTipText())))) {
            return type.cast(c);
        }
        Component[] children = (c instanceof JPopupMenu) ? ((JPopupMenu) c).getComponents()
                : (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String textOf(Component c) {
        // Only buttons give a text; other components match by tooltip only.
        return (c instanceof AbstractButton) ? ((AbstractButton) c).getText() : null;
    }

    /** The button whose tooltip or text is name; fails if there is none. */
    static AbstractButton button(String name) {
        AbstractButton b = find(AbstractButton.class, name);
        if (b == null) {
            throw new AssertionError("no button " + name);
        }
        return b;
    }

    /**
     * Clicks the button on the EDT and waits until its handler returns or a modal dialog (a file
     * chooser, a message) is open.
     */
    static void click(AbstractButton b) {
        AtomicBoolean done = new AtomicBoolean();
        // invokeLater, not invokeAndWait: a handler that opens a modal dialog does not return
        // until the dialog closes, and the test thread has to go on to deal with it.
        SwingUtilities.invokeLater(() -> {
            try {
                b.doClick(0);
            } finally {
                done.set(true);
            }
        });
        // Done when the handler returned or a modal dialog blocks it.
        waitFor("click on " + b.getToolTipText(), () -> done.get() || modalDialog() != null);
    }

    /** Opens the popup menu of a drop-down button (JDropDownMenuButton or the arrow of JDropDownToggleButton). */
    static void openPopup(AbstractButton b) {
        if (b instanceof javax.swing.JToggleButton) {
            onEdt(() -> {
                // A press 3 pixels from the right edge, on the arrow part, opens the popup of a
                // toggle button.
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, b.getWidth() - 3, 3, 1, false, MouseEvent.BUTTON1));
                return null;
            });
        } else {
            click(b);
        }
    }

    /** The showing modal dialog, or null. */
    static JDialog modalDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Waits for an open file chooser, chooses the file in it and waits for it to close. */
    static void chooseFile(File file) {
        AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
        waitFor("a file chooser", () -> {
            chooser.set(find(JFileChooser.class, null));
            return chooser.get() != null;
        });
        onEdt(() -> {
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
            return null;
        });
        // Done once the chooser is gone, so the handler has the file.
        waitFor("the file chooser to close", () -> !onEdt(() -> chooser.get().isShowing()));
    }

    /** Waits for an open message (JOptionPane), closes it and returns its text. */
    static String closeMessage() {
        AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
        waitFor("a message", () -> {
            pane.set(find(JOptionPane.class, null));
            return pane.get() != null;
        });
        return onEdt(() -> {
            // Disposing the window that holds the pane lets the code that showed the message go
            // on.
            SwingUtilities.getWindowAncestor(pane.get()).dispose();
            return String.valueOf(pane.get().getMessage());
        });
    }

    /** Opens the New SuperTree dialog and enters the data file; returns the dialog. */
    static JDialog newTreeDialog(File data) {
        click(button("New SuperTree"));
        waitFor("the New SuperTree dialog", () -> modalDialog() instanceof NewSuperTreeDialog);
        return onEdt(() -> {
            // The first text field of the dialog takes the data file path.
            find(modalDialog(), JTextField.class, null).setText(data.getPath());
            return modalDialog();
        });
    }

    /** New SuperTree from the data file with the dialog's default parameters; waits for the tree. */
    static void newTree(SimpleTreeFrame frame, File data) {
        newTree(frame, data, 10);
    }

    /** Like newTree(frame, data), with the given number of clusters. */
    static void newTree(SimpleTreeFrame frame, File data, int clusters) {
        JDialog dialog = newTreeDialog(data);
        onEdt(() -> {
            // The first spinner of the dialog is the cluster count.
            find(dialog, JSpinner.class, null).setValue(clusters);
            return null;
        });
        // The model before OK, so the wait can tell a new model from the old one.
        Object old = onEdt(() -> frame.getModel());
        click(button("OK"));
        // An enabled Save button is taken as the sign the new tree is ready.
        waitFor("the new tree", () -> onEdt(() -> frame.getModel() != old && frame.getModel() != null
                && button("Save the current SuperTree").isEnabled()));
    }

    /**
     * Writes a .stree from 60 rows of makeData (10 clusters; cosine dissimilarity for TEXTS, else
     * Euclidean) and opens it in a new frame with Open; returns the frame.
     */
    static SimpleTreeFrame openTree(File dir, Labels labels) throws IOException {
        File stree = new File(dir, "tree.stree");
        BinaryWriterComp writer = new BinaryWriterComp();
        writer.input(MatrixFactory.getInstance(makeData(dir, 60, labels).getPath()));
        writer.setDissType(labels == Labels.TEXTS ? DissimilarityFactory.DissimilarityType.COSINE_BASED
                : DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        // 10 clusters, each at most 20 rows, 5 medoids; the same for every label kind.
        writer.setClusteringParams("10");
        writer.setMaxClusterSize(20);
        writer.setNumMedoids(5);
        writer.setFilename(stree.getPath());
        writer.execute();

        SimpleTreeFrame frame = createFrame();
        click(button("Open an existing SuperTree"));
        chooseFile(stree);
        waitFor("the opened tree", () -> onEdt(() -> frame.getModel() != null));
        return frame;
    }

    /**
     * Presses the mouse button (BUTTON1 or BUTTON3) on the frame's view at the first point, drags it
     * through the others and releases it at the last; one point is a click. Waits as click does.
     */
    static void mouse(SimpleTreeFrame frame, int button, boolean ctrl, java.awt.Point... points) {
        Component view = frame.getView();
        // The button-down mask stays set on every event, as in a real drag; ctrl adds its mask.
        int mods = (button == MouseEvent.BUTTON1 ? java.awt.event.InputEvent.BUTTON1_DOWN_MASK
                : java.awt.event.InputEvent.BUTTON3_DOWN_MASK) | (ctrl ? java.awt.event.InputEvent.CTRL_DOWN_MASK : 0);
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                int last = points.length - 1;
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, mods, points[0].x, points[0].y, 1, false, button));
                for (int i = 1; i <= last; i++) {
                    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, mods, points[i].x, points[i].y, 1, false, button));
                }
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, mods, points[last].x, points[last].y, 1, false, button));
                // Only a single point gets MOUSE_CLICKED after the release, as a real click does;
                // a drag does not.
                if (last == 0) {
                    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, mods, points[0].x, points[0].y, 1, false, button));
                }
            } finally {
                done.set(true);
            }
        });
        waitFor("the mouse on the view", () -> done.get() || modalDialog() != null);
    }

    /** Waits until the condition holds; fails after TIMEOUT. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Polls every 50 ms until the deadline.
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }
}
