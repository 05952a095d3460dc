package simpletree.util;

import java.awt.Component;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import simpletree.util.filter.AbstractFilter;

/**
 * Open file dialog that starts in, and remembers, the last directory used with the filter.
 */
public class OpenDialog {

    /**
     * Shared by every caller and set only by an approved dialog. A cancelled dialog leaves the
     * previous name in place.
     */
    private static String filename;

    /**
     * Shows the dialog; on approval the chosen file is kept for getFilename().
     *
     * @return the JFileChooser result (APPROVE_OPTION is 0)
     */
    public static int showOpenDialog(PropertiesManager spm, AbstractFilter filter, Component parent) {
        // Before the filter's property is first stored it is null, and JFileChooser then starts in
        // the user's default directory.
        JFileChooser dialog = new JFileChooser(spm.getProperty(filter.getProperty()));
        dialog.setFileFilter(filter);
        int result = dialog.showOpenDialog(parent);
        if (result == JFileChooser.APPROVE_OPTION) {
            filename = dialog.getSelectedFile().getPath();
            try {
                // Only the parent folder is stored, so the next dialog with the same filter
                // property opens there. A failed write is logged, and the approved result is still
                // returned.
                spm.setProperty(filter.getProperty(), dialog.getSelectedFile().getParent());
            } catch (IOException ex) {
                Logger.getLogger(OpenDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result;
    }

    public static String getFilename() {
        return filename;
    }

}
