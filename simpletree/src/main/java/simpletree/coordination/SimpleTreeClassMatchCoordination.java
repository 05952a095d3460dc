package simpletree.coordination;

import java.util.ArrayList;

import simpletree.model.AbstractInstance;
import simpletree.model.Scalar;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.view.SimpleTreeFrame;

/**
 * Links tree frames: selections pass between them by id, and match() gives each frame a
 * "ClassMatch" scalar telling, per instance, whether its class (cdata) equals the class of the
 * instance with the same id in another frame (1) or not (0).
 */
public class SimpleTreeClassMatchCoordination extends IdentityCoordinator {

    private ArrayList<SimpleTreeFrame> frames = new ArrayList<SimpleTreeFrame>();

    public void addFrame(SimpleTreeFrame frame) {
        if (!frames.contains(frame)) {
            frames.add(frame);
        }
        // The model is registered even when the frame is already known. addModel ignores a repeat.
        addModel(frame.getModel());
    }

    /**
     * Adds to each frame's model one scalar per other frame, named "ClassMatch (other title)".
     * Models without a cdata scalar are skipped.
     */
    public void match() {
        for (SimpleTreeFrame frame : frames) {
            SimpleTreeModel model = (SimpleTreeModel) frame.getModel();
            Scalar cdata = model.getScalarByName("cdata");
            if (cdata == null) {
                continue;
            }
            for (SimpleTreeFrame other : frames) {
                SimpleTreeModel otherModel = (SimpleTreeModel) other.getModel();
                Scalar otherCdata = otherModel.getScalarByName("cdata");
                // A frame is never compared with itself or with a frame that has no cdata.
                if (other == frame || otherCdata == null) {
                    continue;
                }
                // One scalar is added per ordered pair of frames, so three frames with cdata give
                // each frame two scalars.
                Scalar match = model.addScalar("ClassMatch (" + other.getTitle() + ")");
                // The range is 0..1 even when every instance gets the same value.
                match.store(0);
                match.store(1);
                for (AbstractInstance ai : model.getValidInstances()) {
                    SimpleTreeInstance instance = (SimpleTreeInstance) ai;
                    SimpleTreeInstance same = otherModel.getInstanceById(instance.getId());
                    // The classes are compared as exact float equality. An id missing from the
                    // other model counts as a mismatch (0).
                    boolean equal = same != null
                            && same.getScalarValue(otherCdata) == instance.getScalarValue(cdata);
                    instance.setScalarValue(match, equal ? 1 : 0);
                }
            }
            // The frame's view is refreshed once, after all of its match scalars are filled.
            frame.updateScalars(null);
        }
    }
}
