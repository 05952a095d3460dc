package simpletree.util.filter;

/**
 * File filter for the ".dmat" extension.
 */
public class DMATFilter extends AbstractFilter {

    @Override
    public String getDescription() {
        return "Distance Matrix File (*.dmat)";
    }

    @Override
    public String getProperty() {
        // Each filter has its own key, so each remembers its own folder.
        return "DMAT.DIR";
    }

    @Override
    public String getFileExtension() {
        return "dmat";
    }

}
