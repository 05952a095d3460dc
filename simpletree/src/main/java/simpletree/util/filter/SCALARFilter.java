package simpletree.util.filter;

/**
 * File filter for the ".scalar" extension.
 */
public class SCALARFilter extends AbstractFilter {

    @Override
    public String getDescription() {
        return "Scalar File (*.scalar)";
    }

    @Override
    public String getProperty() {
        // Each filter has its own key, so each remembers its own folder.
        return "SCALAR.DIR";
    }

    @Override
    public String getFileExtension() {
        return "scalar";
    }

}
