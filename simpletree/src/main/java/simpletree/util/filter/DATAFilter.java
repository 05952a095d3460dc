package simpletree.util.filter;

/**
 * File filter for the ".data" extension.
 */
public class DATAFilter extends AbstractFilter {

    @Override
    public String getDescription() {
        return "Data Points File (*.data)";
    }

    @Override
    public String getProperty() {
        // Each filter has its own key, so each remembers its own folder.
        return "DATA.DIR";
    }

    @Override
    public String getFileExtension() {
        return "data";
    }

}
