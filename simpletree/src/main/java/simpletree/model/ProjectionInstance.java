package simpletree.model;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A point of a 2-D projection: a position, a colour and one value per scalar of its model.
 * Values are kept by the scalar's position in the model's scalar list, so an instance gets its
 * values only once it belongs to a model (GraphModel.addInstance).
 */
public class ProjectionInstance extends AbstractInstance {

    protected float x;
    protected float y;
    protected Color color = Color.BLACK;
    /**
     * Set by GraphModel.addInstance; the scalar methods read it and throw NullPointerException
     * before then.
     */
    protected GraphModel model;
    /**
     * Float values, at the positions of their scalars in the model's scalar list.
     */
    protected ArrayList scalars = new ArrayList();

    public ProjectionInstance(int id, float x, float y) {
        super(id);
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isInside(Rectangle rect) {
        return rect.contains(x, y);
    }

    /**
     * Sets the value and widens the scalar's range to include it. A scalar that is not in the
     * model (or null) is ignored.
     */
    public void setScalarValue(Scalar scalar, float value) {
        int index = model.getScalars().indexOf(scalar);
        if (index < 0) {
            return;
        }
        // Earlier positions are padded with 0; for example index 3 on an empty list first adds
        // three zeros.
        while (scalars.size() <= index) {
            scalars.add(0.0f);
        }
        scalars.set(index, value);
        scalar.store(value);
    }

    /**
     * Returns 0 for a scalar that is not in the model or that this instance has no value for.
     */
    public float getScalarValue(Scalar scalar) {
        int index = model.getScalars().indexOf(scalar);
        if (index < 0 || index >= scalars.size()) {
            return 0.0f;
        }
        return (Float) scalars.get(index);
    }
}
