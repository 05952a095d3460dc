package simpletree.util.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Base of the file filters used by the open and save dialogs: it accepts directories and the files
 * with the filter's extension, and names the property that keeps the last used directory.
 */
public abstract class AbstractFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Directories are always accepted so the chooser can open them. Both sides are lowercased
        // and the dot is added here, so "A.DATA" passes for "data".
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + getFileExtension().toLowerCase());
    }

    /**
     * Gets the key under which the last used directory is stored.
     *
     * @return the property.
     */
    public abstract String getProperty();

    /**
     * Gets the extension, without the dot, of the files the filter accepts.
     *
     * @return the file extension.
     */
    public abstract String getFileExtension();

}
