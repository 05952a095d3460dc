package mesh2d.graph;

/**
 * A point or graph site with an id, a validity flag and a selection flag. Vertices compare by
 * identity.
 */
public class Vertex {

    private final int id;
    private double x;
    private double y;
    /**
     * Starts valid. The graph filters never use an invalid vertex as a start and never remove one.
     */
    private boolean valid = true;
    private boolean selected;

    /**
     * A point with no id of its own (id -1), such as a corner of a Voronoi cell.
     */
    public Vertex(double x, double y) {
        this.id = -1;
        this.x = x;
        this.y = y;
    }

    /**
     * The float coordinates are widened to double.
     */
    public Vertex(int id, float x, float y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Euclidean distance to the other vertex.
     */
    public double distanceTo(Vertex other) {
        // Math.hypot avoids overflow in the squares; e.g. (0,0) to (3,4) gives 5.
        return Math.hypot(x - other.x, y - other.y);
    }
}
