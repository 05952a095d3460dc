package simpletree.util;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import simpletree.util.filter.AbstractFilter;

/**
 * Save file dialog; the chosen name gets the filter's extension when it lacks it.
 */
public class SaveDialog {

    /**
     * Shared by every caller and set only when a dialog is approved. It already has the filter's
     * extension.
     */
    private static String filename;

    /**
     * Starts in the last directory used with the filter, suggests defName, and remembers the
     * chosen directory.
     *
     * @return the JFileChooser result (APPROVE_OPTION is 0)
     */
    public static int showSaveDialog(PropertiesManager spm, AbstractFilter filter, Component parent, String defName) {
        int result = showSaveDialog(filter, parent, spm.getProperty(filter.getProperty()), defName);
        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                // Resolved to an absolute file so that getParent is not null for a name without a
                // folder.
                spm.setProperty(filter.getProperty(), new File(filename).getAbsoluteFile().getParent());
            } catch (IOException ex) {
                Logger.getLogger(SaveDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result;
    }

    /**
     * Starts in dir (the default one if null or empty) and suggests file (none if empty).
     */
    public static int showSaveDialog(AbstractFilter filter, Component parent, String dir, String file) {
        JFileChooser dialog = new JFileChooser(dir);
        dialog.setFileFilter(filter);
        if (file != null && !file.isEmpty()) {
            // The name goes in the chooser's current directory, which is dir when dir could be
            // opened.
            dialog.setSelectedFile(new File(dialog.getCurrentDirectory(), file));
        }
        int result = dialog.showSaveDialog(parent);
        if (result == JFileChooser.APPROVE_OPTION) {
            filename = dialog.getSelectedFile().getPath();
            // Compared ignoring case, so "out.DATA" is kept as is while "out" becomes "out.data".
            if (!filename.toLowerCase().endsWith("." + filter.getFileExtension().toLowerCase())) {
                filename += "." + filter.getFileExtension();
            }
        }
        return result;
    }

    public static String getFilename() {
        return filename;
    }

}
