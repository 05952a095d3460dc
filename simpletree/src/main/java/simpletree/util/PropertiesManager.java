package simpletree.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps the settings of a named properties file (such as the last directory used with each file
 * filter) in the ".simpletree" folder of the user's home.
 */
public class PropertiesManager {

    private final File file;
    private final Properties properties = new Properties();

    /**
     * A missing file leaves the properties empty. Nothing is written until the first setProperty.
     */
    private PropertiesManager(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
    }

    /**
     * Opens the properties file with the given name, e.g. "graph.properties".
     */
    public static PropertiesManager getInstance(String name) throws IOException {
        // Every call builds a new instance from what is on disk. Each setProperty rewrites the
        // whole file from that instance's own keys.
        return new PropertiesManager(new File(new File(System.getProperty("user.home"), ".simpletree"), name));
    }

    /**
     * Returns the value stored under the key, or null.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Stores the value under the key and writes the file.
     */
    public void setProperty(String key, String value) throws IOException {
        properties.setProperty(key, value);
        // Creates the .simpletree folder on the first write.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
    }

}
