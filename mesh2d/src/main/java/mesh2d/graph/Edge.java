package mesh2d.graph;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A segment between two vertices, with a weight: a side of a Voronoi cell or a weighted tree
 * edge. It paints itself as a black line with its alpha.
 */
public class Edge {

    private final Vertex source;
    private final Vertex target;
    private final float weight;
    /**
     * Line opacity used by paint. 1 draws fully opaque, and values outside 0..1 make
     * AlphaComposite throw.
     */
    private float alpha = 1f;

    /**
     * An unweighted edge (weight 0).
     */
    public Edge(Vertex source, Vertex target) {
        this(source, target, 0f);
    }

    public Edge(Vertex source, Vertex target, float weight) {
        this.source = source;
        this.target = target;
        this.weight = weight;
    }

    public Vertex getSource() {
        return source;
    }

    public Vertex getTarget() {
        return target;
    }

    public float getWeight() {
        return weight;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void paint(Graphics2D g2, boolean highQualityRender) {
        // A copy, so the hint and composite set here stay local.
        g2 = (Graphics2D) g2.create();
        if (highQualityRender) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2.setColor(Color.BLACK);
        // Endpoints are truncated to int pixels, so 10.7 draws at 10.
        g2.drawLine((int) source.getX(), (int) source.getY(), (int) target.getX(), (int) target.getY());
        g2.dispose();
    }
}
