package mesh2d.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertices and edges that a Voronoi mesh is built on. The lists returned are the live ones.
 */
public class Graph {

    /**
     * After setVertices this is the caller's own list. The filters remove vertices from it in
     * place.
     */
    private List<Vertex> vertices = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();

    public List<Vertex> getVertices() {
        return vertices;
    }

    public void setVertices(List<Vertex> vertices) {
        this.vertices = vertices;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public void addEdge(Edge edge) {
        edges.add(edge);
    }

    /**
     * Returns the first vertex with the id, or null when none has it.
     */
    public Vertex getVertexById(int id) {
        for (Vertex v : vertices) {
            if (v.getId() == id) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns the edges that have the vertex at either end.
     */
    public List<Edge> getEdgesByVertex(Vertex v) {
        List<Edge> result = new ArrayList<>();
        for (Edge e : edges) {
            // Vertex does not override equals, so only the same object matches here, not another
            // vertex at the same position.
            if (v.equals(e.getSource()) || v.equals(e.getTarget())) {
                result.add(e);
            }
        }
        return result;
    }
}
