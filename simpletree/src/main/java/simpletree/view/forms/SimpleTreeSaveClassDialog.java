package simpletree.view.forms;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.util.PropertiesManager;
import simpletree.util.SaveDialog;
import simpletree.util.filter.SCALARFilter;

/**
 * Saves a scalar of a tree as the classes of its instances: a scalar file whose header is the
 * scalar's name, then one "id;value" line per valid instance (so Import Scalars reads it back).
 */
public class SimpleTreeSaveClassDialog {

    private static SimpleTreeSaveClassDialog instance;

    private Frame parent;

    private SimpleTreeSaveClassDialog(Frame parent) {
        this.parent = parent;
    }

    public static SimpleTreeSaveClassDialog getInstance(Frame parent) {
        // One dialog is kept per parent frame; asking with a different frame replaces the cached
        // dialog, so it always reports to the frame it was last asked for.
        if (instance == null || instance.parent != parent) {
            instance = new SimpleTreeSaveClassDialog(parent);
        }
        return instance;
    }

    /**
     * Asks for the file and writes it.
     *
     * @param defaultName the suggested file name; null suggests "classes.scalar"
     */
    public void display(SimpleTreeModel model, String defaultName, Scalar scalar) {
        try {
            PropertiesManager spm = PropertiesManager.getInstance("graph.properties");
            String name = defaultName != null ? defaultName : "classes.scalar";
            if (SaveDialog.showSaveDialog(spm, new SCALARFilter(), parent, name) == JFileChooser.APPROVE_OPTION) {
                BufferedWriter out = new BufferedWriter(new FileWriter(SaveDialog.getFilename()));
                try {
                    // A semicolon in the name becomes an underscore, since ';' separates id from
                    // value in this file.
                    out.write(scalar.getName().replaceAll(";", "_"));
                    out.newLine();
                    for (AbstractInstance ai : model.getValidInstances()) {
                        // Every valid instance must be a SimpleTreeInstance; any other type throws
                        // ClassCastException partway through, leaving a partly written file.
                        out.write(ai.getId() + ";" + ((SimpleTreeInstance) ai).getScalarValue(scalar));
                        out.newLine();
                    }
                } finally {
                    // Closing in finally releases the file even when a write throws.
                    out.close();
                }
            }
        } catch (IOException ex) {
            // Write failures are only logged; the user gets no message and a partial file may
            // remain.
            Logger.getLogger(SimpleTreeSaveClassDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
