package simpletree.util.filter;

/**
 * File filter for the ".zip" extension.
 * The chosen zip holds the images, each entry named by the label of its instance.
 */
public class ImageFilter extends AbstractFilter {

    @Override
    public String getDescription() {
        return "Image Collection (*.zip)";
    }

    @Override
    public String getProperty() {
        // Shares the zip extension with ZIPFilter but keeps its own directory key.
        return "IMAGE.DIR";
    }

    @Override
    public String getFileExtension() {
        return "zip";
    }

}
