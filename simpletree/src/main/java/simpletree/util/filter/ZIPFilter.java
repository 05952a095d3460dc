package simpletree.util.filter;

/**
 * File filter for the ".zip" extension.
 */
public class ZIPFilter extends AbstractFilter {

    @Override
    public String getDescription() {
        return "Zipped Corpus (*.zip)";
    }

    @Override
    public String getProperty() {
        // Shares the zip extension with ImageFilter but keeps its own directory key.
        return "ZIP.DIR";
    }

    @Override
    public String getFileExtension() {
        return "zip";
    }

}
