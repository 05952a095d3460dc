// Stand-in for the pipeline host's vispipelinebasics.interfaces.AbstractComponent, which no registry serves: only the members this project calls.
package vispipelinebasics.interfaces;

import java.io.IOException;
import java.io.Serializable;

/**
 * A pipeline component: it runs on the inputs it was given, offers an editor for its
 * parameters (or null) and can drop its inputs.
 */
public interface AbstractComponent extends Serializable {

    void execute() throws IOException;

    AbstractParametersView getParametersEditor();

    void reset();
}
