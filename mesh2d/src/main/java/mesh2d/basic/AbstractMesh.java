/*
 * Holds a list of cells that subclasses fill in, finds the cell under a point and paints every
 * cell with mesh-wide transparency settings. paint pushes alpha, backgroundAlpha and edgeAlpha
 * into each cell and its edges just before drawing, so values set on individual cells are
 * overwritten on each paint.
 */
package mesh2d.basic;

import java.awt.Graphics2D;
import java.util.List;

import mesh2d.graph.Edge;

public abstract class AbstractMesh {

    /**
     * Stays null until a subclass assigns it, so getCell and paint throw a NullPointerException if
     * called before that.
     */
    protected List<Cell> cellList;
    protected float alpha = 0.5f;
    protected float backgroundAlpha = 0.5f;
    protected float edgeAlpha = 0.5f;

    public List<Cell> getCells() {
        return cellList;
    }

    /**
     * Linear scan in list order that returns the first cell whose polygon contains the point, or
     * null when none does, so overlapping cells resolve to the earlier one.
     */
    public Cell getCell(int x, int y) {
        for (Cell cell : cellList) {
            if (cell.contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    public void paint(Graphics2D g2, boolean highQualityRender) {
        for (Cell cell : cellList) {
            cell.setAlpha(alpha);
            if (cell.isSelected()) {
                cell.setBackgroundAlpha(1f);
            } else {
                cell.setBackgroundAlpha(backgroundAlpha);
                
            }
            cell.paint(g2, highQualityRender);
            for (Edge edge : cell.getEdges()) {
                edge.setAlpha(edgeAlpha);
                edge.paint(g2, highQualityRender);
            }
        }
    }

    /**
     * @return the alpha
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * @param alpha the alpha to set
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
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
     * @return the edgeAlpha
     */
    public float getEdgeAlpha() {
        return edgeAlpha;
    }

    /**
     * @param edgeAlpha the edgeAlpha to set
     */
    public void setEdgeAlpha(float edgeAlpha) {
        this.edgeAlpha = edgeAlpha;
    }

}
