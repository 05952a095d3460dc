package simpletree.model;

import java.util.ArrayList;

/**
 * A named set of edges between instance ids. getEdges returns the live list.
 */
public class Connectivity {

    private final String name;
    private final ArrayList<Edge> edges;

    /**
     * The list is kept as passed, not copied, so changes made by the caller show up here.
     */
    public Connectivity(String name, ArrayList<Edge> edges) {
        this.name = name;
        this.edges = edges;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Edge> getEdges() {
        return edges;
    }

    @Override
    public String toString() {
        return name;
    }
}
