package simpletree.util.filter;

/**
 * File filter for the ".png" extension.
 */
public class PNGFilter extends AbstractFilter {

    @Override
    public String getDescription() {
        return "PNG Image (*.png)";
    }

    @Override
    public String getProperty() {
        // Each filter has its own key, so each remembers its own folder.
        return "PNG.DIR";
    }

    @Override
    public String getFileExtension() {
        return "png";
    }

}
