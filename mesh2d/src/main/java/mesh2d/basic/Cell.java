/*
 * Represents one polygonal region built from a chain of edges, painted as a translucent color fill
 * with an optional image scaled to its bounding box and clipped to its outline. The constructor
 * derives a Polygon from the edge endpoints once, and contains, getCenter and both paint methods
 * all read that fixed shape. paint draws the fill and then calls paintBackground, which picks its
 * own opacity from the selected flag.
 */
package mesh2d.basic;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import mesh2d.graph.Edge;

public class Cell extends Element {

    private final List<Edge> edges;
    private final Polygon shape;
    private Image background;
    private float backgroundAlpha = 0.5f;

    public Cell(int siteId, List<Edge> edges) {
        super(siteId);
        this.edges = edges;
        // The arrays get one slot per edge source plus a final slot for the last edge's target; an
        // empty edge list throws at edges.get(-1).
        int[] x = new int[edges.size() + 1];
        int[] y = new int[edges.size() + 1];
        for (int i = 0; i < edges.size(); ++i) {
            // The int cast truncates coordinates toward zero, so 12.9 becomes 12.
            x[i] = (int) edges.get(i).getSource().getX();
            y[i] = (int) edges.get(i).getSource().getY();
        }

        x[edges.size()] = (int) edges.get(edges.size() - 1).getTarget().getX();
        y[edges.size()] = (int) edges.get(edges.size() - 1).getTarget().getY();

        // Only the first edges.size() points are passed, so the shape is the ring of edge sources
        // and the extra target slot is not part of it.
        this.shape = new Polygon(x, y, edges.size());
    }

    public boolean contains(int x, int y) {
        return getShape().contains(new Point(x, y));
    }

    public void paint(Graphics2D g2, boolean highQualityRender) {
        // Works on a copy of the graphics context so the antialiasing hint and composite set here
        // do not change the caller's g2.
        g2 = (Graphics2D) g2.create();

        if (highQualityRender) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2.setColor(color);
        g2.fillPolygon(getShape());

        if (background != null) {
            paintBackground(g2);
        }
    }

    public void paintBackground(Graphics2D g2) {

        Rectangle shapeBounds = getShape().getBounds();
        g2 = (Graphics2D) g2.create();
        if (!this.selected) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, backgroundAlpha));
        } else {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }

        try {

            // The cast requires a BufferedImage. The scaled copy replaces the stored background,
            // so each later paint rescales that copy; with unchanged bounds the scale factors are
            // 1.
            background = getScaledImage((BufferedImage) background, shapeBounds.width, shapeBounds.height);

            // Clipping to the polygon keeps the rectangular image inside the cell outline.
            g2.setClip(getShape());
            g2.drawImage(background, shapeBounds.x, shapeBounds.y, null);

        } catch (Exception e) {
            // Any failure, such as a ClassCastException for a background that is not a
            // BufferedImage, is logged at SEVERE and only the background is skipped; the color
            // fill has already been drawn.
            Logger.getLogger(Cell.class.getName()).log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * @return the background
     */
    public Image getBackground() {
        return background;
    }

    /**
     * @param background the background to set
     */
    public void setBackground(Image background) {
        this.background = background;
    }

    /**
     * @return the color
     */
    @Override
    public Color getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * @return the alpha
     */
    @Override
    public float getAlpha() {
        return alpha;
    }

    /**
     * @param alpha the alpha to set
     */
    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * @return the edges
     */
    public List<Edge> getEdges() {
        return edges;
    }

    /**
     * @return the center
     */
    public Point getCenter() {
        if (getShape() == null) {
            return null;
        }
        // Center of the bounding box, not of the polygon's area, using integer division: bounds
        // with x=10 and width=5 give x=12.
        int x = getShape().getBounds().x + getShape().getBounds().width / 2;
        int y = getShape().getBounds().y + getShape().getBounds().height / 2;

        return new Point(x, y);
    }

    private BufferedImage getScaledImage(BufferedImage image, int width, int height) {

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // Independent x and y factors stretch the image to the target box without keeping its
        // aspect ratio; a 200x100 image scaled into 50x50 uses 0.25 and 0.5.
        double scaleX = (double) width / imageWidth;
        double scaleY = (double) height / imageHeight;
        AffineTransform scaleTransform = AffineTransform.getScaleInstance(scaleX, scaleY);
        AffineTransformOp bilinearScaleOp = new AffineTransformOp(scaleTransform, AffineTransformOp.TYPE_BILINEAR);

        // The target uses the source's image type, or ARGB for a custom type, which this
        // constructor cannot make; a zero width or height makes this constructor throw.
        int type = (image.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : image.getType();
        return bilinearScaleOp.filter(image, new BufferedImage(width, height, type));
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * @return the selected
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * @param selected the selected to set
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the backgroundAlpha
     */
    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * @param backgroundAlpha the backgroundAlpha to set
     */
    public void setBackgroundAlpha(float backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    /**
     * @return the shape
     */
    public Polygon getShape() {
        return shape;
    }

}
