package simpletree.model;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import simpletree.basics.color.ColorTable;

/**
 * A graph model: projection instances with named scalars and connectivities, a colour table and
 * the view geometry. Positions are in pixels.
 */
public abstract class GraphModel extends AbstractModel {

    /**
     * Space kept around the instances by fitToSize and getSize.
     */
    private static final int MARGIN = 15;

    protected ArrayList<Scalar> scalars = new ArrayList<Scalar>();
    protected Scalar selscalar;
    protected ArrayList<Connectivity> connectivities = new ArrayList<Connectivity>();
    protected Connectivity selsconn;
    protected ColorTable colortable = new ColorTable();
    protected float alpha = 1.0f;
    /**
     * Base size for drawing; cluster instances draw and hit-test at twice this value.
     */
    private int instanceSize = 4;

    public abstract void draw(BufferedImage image, boolean highquality);

    public abstract ArrayList<ProjectionInstance> getInstancesByPosition(Polygon polygon);

    public abstract ArrayList<ProjectionInstance> getInstancesByPosition(Rectangle rect);

    public abstract ProjectionInstance getInstanceByPosition(Point point);

    /**
     * The instance joins this model, so its scalar values follow this model's scalar list.
     */
    @Override
    public void addInstance(AbstractInstance instance) {
        ((ProjectionInstance) instance).model = this;
        super.addInstance(instance);
    }

    /**
     * Returns the scalar with that name, adding a new one when there is none.
     */
    public Scalar addScalar(String name) {
        // Names are compared exactly and case-sensitively; an existing match is returned, so no
        // second scalar gets that name here.
        for (Scalar scalar : scalars) {
            if (scalar.getName().equals(name)) {
                return scalar;
            }
        }
        Scalar scalar = new Scalar(name);
        scalars.add(scalar);
        return scalar;
    }

    public ArrayList<Scalar> getScalars() {
        return scalars;
    }

    public Scalar getSelectedScalar() {
        return selscalar;
    }

    public void setSelectedScalar(Scalar scalar) {
        selscalar = scalar;
        setChanged();
    }

    public void addConnectivity(Connectivity connectivity) {
        // Names are not checked, so getConnectivityByName returns the first connectivity with a
        // repeated name.
        connectivities.add(connectivity);
    }

    public ArrayList<Connectivity> getConnectivities() {
        return connectivities;
    }

    /**
     * Returns null when no connectivity has that name.
     */
    public Connectivity getConnectivityByName(String name) {
        for (Connectivity connectivity : connectivities) {
            if (connectivity.getName().equals(name)) {
                return connectivity;
            }
        }
        return null;
    }

    public Connectivity getSelectedConnectivity() {
        return selsconn;
    }

    public void setSelectedConnectivity(Connectivity connectivity) {
        selsconn = connectivity;
        setChanged();
    }

    public ColorTable getColorTable() {
        return colortable;
    }

    public int getInstanceSize() {
        return instanceSize;
    }

    public void setInstanceSize(int instanceSize) {
        this.instanceSize = instanceSize;
        setChanged();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        setChanged();
    }

    /**
     * The bounding box of the instance positions, each bound truncated to int.
     */
    public Rectangle getBoundingBox() {
        float[] b = bounds();
        // Each bound is truncated before subtracting; for example x from 10.7 to 20.2 gives x 10
        // and width 10. With no instances the casts saturate to the int limits.
        return new Rectangle((int) b[0], (int) b[1], (int) b[2] - (int) b[0], (int) b[3] - (int) b[1]);
    }

    /**
     * The area from the origin to the far corner of the bounding box, plus the margin.
     */
    public Dimension getSize() {
        float[] b = bounds();
        // For example a farthest position at (200.6, 90) gives 215 by 105.
        return new Dimension((int) b[2] + MARGIN, (int) b[3] + MARGIN);
    }

    /**
     * Scales the positions, keeping their aspect ratio, and moves them so that they fill size less
     * the margin on every side.
     */
    public void fitToSize(Dimension size) {
        float[] b = bounds();
        // For width 400 and x from 0 to 74, sx is 370 / 74 = 5. A zero span leaves that axis
        // unconstrained.
        float sx = (b[2] > b[0]) ? (size.width - 2 * MARGIN) / (b[2] - b[0]) : Float.MAX_VALUE;
        float sy = (b[3] > b[1]) ? (size.height - 2 * MARGIN) / (b[3] - b[1]) : Float.MAX_VALUE;
        float scale = Math.min(sx, sy);
        // Both spans are zero with one instance or all at one point, and neither test passes with
        // no instances; positions then only shift.
        if (scale == Float.MAX_VALUE) {
            scale = 1.0f;
        }
        for (AbstractInstance instance : instances) {
            ProjectionInstance pi = (ProjectionInstance) instance;
            // The minimum moves to the margin; with minX 0 and scale 5, x = 74 becomes 385.
            pi.setX((pi.getX() - b[0]) * scale + MARGIN);
            pi.setY((pi.getY() - b[1]) * scale + MARGIN);
        }
        setChanged();
    }

    /**
     * Scales every position by rate around the origin.
     */
    public void zoom(float rate) {
        for (AbstractInstance instance : instances) {
            ProjectionInstance pi = (ProjectionInstance) instance;
            // Scaling is about the origin, not the centre; rate 2 takes (10, 20) to (20, 40).
            pi.setX(pi.getX() * rate);
            pi.setY(pi.getY() * rate);
        }
        setChanged();
    }

    /**
     * {minX, minY, maxX, maxY} of the instance positions.
     */
    private float[] bounds() {
        // Any real position beats these start values; with no instances they come back as is,
        // minimum above maximum.
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (AbstractInstance instance : instances) {
            ProjectionInstance pi = (ProjectionInstance) instance;
            b[0] = Math.min(b[0], pi.getX());
            b[1] = Math.min(b[1], pi.getY());
            b[2] = Math.max(b[2], pi.getX());
            b[3] = Math.max(b[3], pi.getY());
        }
        return b;
    }
}
