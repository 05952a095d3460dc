// Stand-in for the pipeline host's vispipelinebasics.interfaces.AbstractParametersView, which no registry serves: only the members this project calls.
package vispipelinebasics.interfaces;

import java.io.IOException;
import javax.swing.JPanel;

/**
 * A panel editing a component's parameters: reset shows the component's values, finished
 * stores the edited ones back.
 */
public abstract class AbstractParametersView extends JPanel {

    public AbstractParametersView() {
    }

    public abstract void reset();

    public abstract void finished() throws IOException;
}
