package simpletree.model.content;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/**
 * The images of the instances, read from a collection at path: a zip of images or a folder of
 * images. An instance's image is the file named by its label, with or without the extension;
 * with no labels, the file named by its id. Loaded images are kept.
 */
public class ImageContent extends AbstractContent {

    public String path;
    private final LabelContent labels;
    private final Map<Integer, Image> cache = new HashMap<Integer, Image>();
    /**
     * File name, and file name without extension, to the zip entry or file in the folder.
     */
    private Map<String, String> entries;

    public ImageContent(LabelContent labels, String path) {
        this.labels = labels;
        this.path = path;
    }

    @Override
    public Type getType() {
        return Type.IMAGE;
    }

    /**
     * Returns null when the collection has no image for the instance or it can't be read.
     */
    public Image get(int id) {
        if (!cache.containsKey(id)) {
            // Without labels the id itself names the file; an id with no label gets a null name
            // and so no image.
            String name = (labels != null) ? labels.get(id) : String.valueOf(id);
            try {
                // A null result is cached too, so a missing image is not looked up again.
                cache.put(id, read(name));
            } catch (IOException ex) {
                Logger.getLogger(ImageContent.class.getName()).log(Level.SEVERE, null, ex);
                // A failed read is logged once and cached as null; get never retries that id.
                cache.put(id, null);
            }
        }
        return cache.get(id);
    }

    private Image read(String name) throws IOException {
        File file = new File(path);
        // The index is built on the first read only; files added to the collection later are not
        // found.
        if (entries == null) {
            entries = new HashMap<String, String>();
            if (file.isDirectory()) {
                for (String fileName : file.list()) {
                    index(fileName, fileName);
                }
            } else {
                try (ZipFile zip = new ZipFile(file)) {
                    Enumeration<? extends ZipEntry> e = zip.entries();
                    while (e.hasMoreElements()) {
                        ZipEntry entry = e.nextElement();
                        if (!entry.isDirectory()) {
                            // Zip entries are keyed by base name, so folders inside the zip are
                            // ignored; of two entries with the same name, the later one keeps the
                            // full name.
                            index(new File(entry.getName()).getName(), entry.getName());
                        }
                    }
                }
            }
        }
        String entry = entries.get(name);
        if (entry == null) {
            return null;
        }
        if (file.isDirectory()) {
            return ImageIO.read(new File(file, entry));
        }
        // Each image read opens the zip again.
        try (ZipFile zip = new ZipFile(file); InputStream in = zip.getInputStream(zip.getEntry(entry))) {
            return ImageIO.read(in);
        }
    }

    private void index(String fileName, String entry) {
        entries.put(fileName, entry);
        int dot = fileName.lastIndexOf('.');
        // dot > 0 gives ".png" no stem entry. The stem keeps the first file indexed, so with
        // "a.png" and "a.jpg" the name "a" finds whichever came first.
        if (dot > 0) {
            entries.putIfAbsent(fileName.substring(0, dot), entry);
        }
    }
}
