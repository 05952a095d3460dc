package simpletree.model;

/**
 * A directed, weighted edge between two instance ids.
 */
public class Edge {

    /**
     * All fields are final, so an edge never changes once built; source and target are instance
     * ids.
     */
    private final int source;
    private final int target;
    private final float weight;

    public Edge(int source, int target, float weight) {
        this.source = source;
        this.target = target;
        this.weight = weight;
    }

    /**
     * An edge of weight 1.
     */
    public Edge(int source, int target) {
        this(source, target, 1.0f);
    }

    public int getSource() {
        return source;
    }

    public int getTarget() {
        return target;
    }

    public float getWeight() {
        return weight;
    }
}
