package simpletree.util.filter;

/**
 * File filter for the ".pdf" extension.
 */
public class PDFFilter extends AbstractFilter {

    @Override
    public String getDescription() {
        return "PDF Document (*.pdf)";
    }

    @Override
    public String getProperty() {
        // Each filter has its own key, so each remembers its own folder.
        return "PDF.DIR";
    }

    @Override
    public String getFileExtension() {
        return "pdf";
    }

}
