package mesh2d.basic;

import java.awt.Color;

/**
 * A drawable mesh element with an id, a colour, an alpha and a selection flag.
 */
public abstract class Element {

    /**
     * These fields are protected so subclasses read and write them directly. alpha starts at 0,
     * which paints fully transparent until it is set.
     */
    protected int id;
    protected Color color;
    protected float alpha;
    protected boolean selected;

    public Element(int id) {
        this.id = id;
    }

    public abstract Color getColor();

    public abstract void setColor(Color color);

    public abstract float getAlpha();

    public abstract void setAlpha(float alpha);

    public abstract int getId();

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);
}
