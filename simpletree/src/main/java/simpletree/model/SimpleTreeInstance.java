package simpletree.model;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A node of a tree model: a position, a validity flag (valid nodes are data items, invalid ones
 * internal nodes), parent and child ids with the distances to the children, scalar values and
 * the node's depth level. It draws itself as a circle sized by the model's instance size.
 */
public class SimpleTreeInstance extends GraphInstance {

    public int level;
    public int multiscaleLevel;
    /**
     * Distance to each child, slot by slot with the child ids.
     */
    public float[] childrenDist = new float[0];
    public float reservedAngle;
    public float angleRightBorder;
    /**
     * -1 means no parent.
     */
    protected int parent = -1;
    /**
     * Child ids by slot; -1 marks an emptied slot.
     */
    protected int[] children = new int[0];
    protected int recursiveChildCount;
    protected boolean showLabel = false;
    protected float sizeFactor = 1.0f;

    /**
     * Creates the instance and adds it to the model's instances.
     */
    public SimpleTreeInstance(SimpleTreeModel model, int id, float x, float y, boolean valid) {
        super(id, x, y, valid);
        this.model = model;
        model.instances.add(this);
    }

    /**
     * A detached instance that belongs to no model.
     */
    public SimpleTreeInstance(int id, float x, float y, boolean valid) {
        // Until setModel is called, radius() has no model to read, so drawing and hit testing need
        // a model first.
        super(id, x, y, valid);
    }

    public SimpleTreeModel getModel() {
        return (SimpleTreeModel) model;
    }

    public void setModel(SimpleTreeModel model) {
        this.model = model;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getNumChildren() {
        return children.length;
    }

    public boolean hasChildren() {
        return children.length > 0;
    }

    public int getChildrenId(int slot) {
        return children[slot];
    }

    /**
     * Sets the child id at slot, growing the slots as needed.
     */
    public void setChildrenId(int slot, int id) {
        if (slot >= children.length) {
            // New slots are filled with 0. Setting slot 3 on an empty array leaves slots 0 to 2
            // holding id 0 until they are set.
            children = Arrays.copyOf(children, slot + 1);
        }
        children[slot] = id;
    }

    public void setChildren(int[] children) {
        // The array itself is kept, so later writes by the caller show in this node.
        this.children = children;
    }

    public int[] copyChildren() {
        return children.clone();
    }

    /**
     * Sets the distance to the child at slot, growing the slots as needed.
     */
    public void setChildrenDist(int slot, float dist) {
        if (slot >= childrenDist.length) {
            // As with setChildrenId, new slots hold 0.0 until they are set.
            childrenDist = Arrays.copyOf(childrenDist, slot + 1);
        }
        childrenDist[slot] = dist;
    }

    public void setRecursiveChildCount(int count) {
        this.recursiveChildCount = count;
    }

    /**
     * (value - min) / (max - min) of the scalar's range.
     */
    public float getNormalizedScalarValue(Scalar scalar) {
        // When min equals max the divisor is zero. Float division then gives NaN or an infinity
        // instead of throwing.
        return (getScalarValue(scalar) - scalar.getMin()) / (scalar.getMax() - scalar.getMin());
    }

    /**
     * Drops the value at that position of the model's scalar list; later values move down one.
     */
    public void removeScalar(int index) {
        // An index past the end is ignored.
        if (index < scalars.size()) {
            scalars.remove(index);
        }
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public float getSizeFactor() {
        return sizeFactor;
    }

    public void setSizeFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
    }

    /**
     * A hit is any point within the drawn radius of the center.
     */
    public boolean isInside(int x, int y) {
        // Invalid nodes are drawn at half this radius but still take hits out to the full one.
        return Math.hypot(x - this.x, y - this.y) <= radius();
    }

    /**
     * Valid nodes are filled with their colour, made transparent by the model's alpha while
     * other nodes are selected. Invalid nodes are grey rings of half the radius.
     */
    public void draw(Graphics2D g2, boolean highquality) {
        SimpleTreeModel tmodel = getModel();
        if (highquality) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        int r = (int) radius();
        if (valid) {
            float a = (tmodel.hasSelectedInstances() && !selected && !tmodel.isNoAlpha()) ? tmodel.getAlpha() : 1.0f;
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
            g2.setColor(color);
            g2.fillOval((int) x - r, (int) y - r, r * 2, r * 2);
            g2.setColor(Color.BLACK);
            g2.drawOval((int) x - r, (int) y - r, r * 2, r * 2);
            // The composite is reset to opaque so that later drawing on g2 is not left
            // transparent.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        } else {
            // This is integer halving, so an r of 5 becomes 2.
            r = r / 2;
            g2.setColor(Color.WHITE);
            g2.fillOval((int) x - r, (int) y - r, r * 2, r * 2);
            g2.setColor(Color.GRAY);
            g2.drawOval((int) x - r, (int) y - r, r * 2, r * 2);
        }
    }

    public void draw(BufferedImage image, boolean highquality) {
        // This Graphics is created here, so it is disposed here. The other draw leaves the
        // caller's Graphics open.
        Graphics2D g2 = (Graphics2D) image.getGraphics();
        draw(g2, highquality);
        g2.dispose();
    }

    /**
     * A thick red ring around the node.
     */
    public void drawHighlight(Graphics2D g2, boolean highquality) {
        if (highquality) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // The cast applies before doubling. A radius of 4.6 gives 4 * 2 + 3 = 11, so the ring is
        // drawn well outside the node's own circle of radius 4.
        int r = (int) radius() * 2 + 3;
        g2.setStroke(new BasicStroke(3.0f));
        g2.setColor(Color.RED);
        g2.drawOval((int) x - r, (int) y - r, r * 2, r * 2);
        // Restores the thin stroke that the other drawing code expects.
        g2.setStroke(new BasicStroke(1.0f));
    }

    /**
     * A copy of this node that is added to newModel. Values are copied by position, so newModel
     * is expected to hold the same scalars in the same order.
     */
    public SimpleTreeInstance createClone(SimpleTreeModel newModel) {
        // The constructor already appends ins to newModel's instances.
        SimpleTreeInstance ins = new SimpleTreeInstance(newModel, id, x, y, valid);
        ins.color = color;
        ins.selected = selected;
        ins.fdata = fdata;
        ins.scalars = new ArrayList(scalars);
        ins.parent = parent;
        // Child ids and distances are cloned, so re-rooting or removals in one model leave the
        // other's arrays alone. fdata is only assigned, so both instances refer to the same
        // object.
        ins.children = children.clone();
        ins.childrenDist = childrenDist.clone();
        ins.recursiveChildCount = recursiveChildCount;
        ins.level = level;
        ins.multiscaleLevel = multiscaleLevel;
        ins.reservedAngle = reservedAngle;
        ins.angleRightBorder = angleRightBorder;
        ins.showLabel = showLabel;
        ins.sizeFactor = sizeFactor;
        return ins;
    }

    private float radius() {
        return getModel().getInstanceSize() * sizeFactor;
    }
}
