package simpletree.util;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/**
 * The images of a data set, kept in a folder or in a zip file, looked up by file name.
 */
public class ImageCollection {

    private final String path;

    /**
     * @param path a folder or a .zip file holding the images.
     */
    public ImageCollection(String path) {
        this.path = path;
    }

    /**
     * The image with the given file name (in a zip, the entry with that name in any folder), or
     * null when a zip holds no such entry.
     */
    public Image getImage(String name) throws IOException {
        // A folder is read directly. Any other path is opened as a zip, so a missing path fails in
        // ZipFile with an IOException.
        if (new File(path).isDirectory()) {
            // ImageIO.read throws an IIOException when the file cannot be read, so a missing name
            // in a folder throws instead of returning null.
            return ImageIO.read(new File(path, name));
        }
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The first matching entry wins. The "/" prefix keeps "a.png" from matching
                // "xa.png" while still matching "img/a.png".
                if (entry.getName().equals(name) || entry.getName().endsWith("/" + name)) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        return ImageIO.read(in);
                    }
                }
            }
        }
        return null;
    }
}
