package simpletree.util.filter;

/**
 * File filter for the ".svg" extension.
 */
public class SVGFilter extends AbstractFilter {

    @Override
    public String getDescription() {
        return "SVG Image (*.svg)";
    }

    @Override
    public String getProperty() {
        // Each filter has its own key, so each remembers its own folder.
        return "SVG.DIR";
    }

    @Override
    public String getFileExtension() {
        return "svg";
    }

}
