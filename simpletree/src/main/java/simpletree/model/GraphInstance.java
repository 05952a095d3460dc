package simpletree.model;

import simpletree.forcelayout.ForceData;

/**
 * A graph node: a projection point that is valid (a data item) or not (an internal node), and
 * that carries the state of the force layout.
 */
public class GraphInstance extends ProjectionInstance {

    /**
     * Public and not set by the constructor, so it is null until something assigns it.
     */
    public ForceData fdata;
    protected boolean valid;

    public GraphInstance(int id, float x, float y, boolean valid) {
        super(id, x, y);
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
