/*
 * Thins a graph's vertex list by three rules: straight-line proximity, accumulated edge weight
 * along paths, and hop count along paths. Each public method first gathers vertices into a set and
 * removes them only after its loop, so the vertex list is not changed while it is iterated, then
 * returns the graph it was given. The two path-based filters share one visited set across all
 * starting vertices, so a vertex explored from one start is not explored again from another.
 */
package mesh2d.graph.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mesh2d.graph.Edge;
import mesh2d.graph.Graph;
import mesh2d.graph.Vertex;

public class GraphFilter {

    //Retira os pontos muito perto da minDist.
    public static Graph euclidianFilter(Graph graph, float minDistance) {
        Set<Vertex> toRemoveVertices = new HashSet<>();

        for (int i = 0; i < graph.getVertices().size(); ++i) {
            Vertex currentVertex = graph.getVertices().get(i);

            // Vertices already marked do not mark others: with points at 0, 4 and 8 and
            // minDistance 5, the first marks the second, the second is skipped and the third
            // survives.
            if (!toRemoveVertices.contains(currentVertex)) {
                //Remove all the next points that are in the radius of minDistance
                for (int j = i + 1; j < graph.getVertices().size(); ++j) {
                    Vertex nextVertex = graph.getVertices().get(j);

                    if (nextVertex.distanceTo(currentVertex) < minDistance) {
                        toRemoveVertices.add(nextVertex);
                    }
                }
            }
        }

        graph.getVertices().removeAll(toRemoveVertices);
        return graph;
    }

    public static Graph graphDistFilter(Graph graph, float minDistance) {
        Set<Vertex> verticesToRemove = new HashSet<>();
        Set<Vertex> visitedVertices = new HashSet<>();

        for (Vertex v : graph.getVertices()) {
            // Invalid vertices are never starting points, but searches can still pass through them
            // without removing them.
            if (!v.isValid()) {
                continue;
            }

            // Marking the start as visited keeps its own searches from removing it; a vertex
            // already marked for removal can still start a search.
            visitedVertices.add(v);

            verticesToRemove.addAll(distanceDepthSearch(graph, v, visitedVertices, minDistance));
        }

        graph.getVertices().removeAll(verticesToRemove);

        return graph;
    }

    private static Set<Vertex> distanceDepthSearch(Graph graph, Vertex v,
            Set<Vertex> visitedVertices, float distance) {
        Set<Vertex> neighborsToRemove = new HashSet<>();

        List<Edge> vertexEdges = graph.getEdgesByVertex(v);

        for (Edge e : vertexEdges) {
            Vertex neighbor = null;
            if (!e.getSource().equals(v)) {
                neighbor = e.getSource();
            } else if (!e.getTarget().equals(v)) {
                neighbor = e.getTarget();
            }

            // The remaining budget shrinks by each edge weight: with distance 10 and a path of
            // weights 4 then 5, both neighbors are removed (4 < 10, then 5 < 6) and the search
            // continues with 1.
            if (!visitedVertices.contains(neighbor) && e.getWeight() < distance) {
                if (neighbor.isValid()) {
                    neighborsToRemove.add(neighbor);
                }

                //Marked the neigbors as visited
                visitedVertices.add(neighbor);

                //Neigbors of neigbors to be removed
                neighborsToRemove.addAll(distanceDepthSearch(graph, neighbor, visitedVertices, distance - e.getWeight()));
            }
        }
        return neighborsToRemove;
    }

    public static Graph neighborFilter(Graph graph, int neighborRadius) {
        Set<Vertex> verticesToRemove = new HashSet<>();
        Set<Vertex> visitedVertices = new HashSet<>();

        for (Vertex v : graph.getVertices()) {
            if (!v.isValid()) {
                continue;
            }

            visitedVertices.add(v);

            verticesToRemove.addAll(neighborRadiusSearch(graph, v, visitedVertices, neighborRadius));
        }

        graph.getVertices().removeAll(verticesToRemove);
        return graph;
    }

    private static Set<Vertex> neighborRadiusSearch(Graph graph, Vertex v,
            Set<Vertex> visitedVertices, int neighborRadius) {
        Set<Vertex> neighborsToRemove = new HashSet<>();

        List<Edge> vertexEdges = graph.getEdgesByVertex(v);

        for (Edge e : vertexEdges) {
            Vertex neighbor = null;
            if (!e.getSource().equals(v)) {
                neighbor = e.getSource();
            } else if (!e.getTarget().equals(v)) {
                neighbor = e.getTarget();
            }

            // Each recursion lowers the radius by one, so radius 2 removes neighbors and their
            // neighbors, and radius 0 removes nothing.
            if (!visitedVertices.contains(neighbor) && neighborRadius > 0) {
                if (neighbor.isValid()) {
                    neighborsToRemove.add(neighbor);
                }

                //Marked the neigbors as visited
                visitedVertices.add(neighbor);

                //Neigbors of neigbors to be removed
                neighborsToRemove.addAll(
                        neighborRadiusSearch(graph, neighbor, visitedVertices,
                                neighborRadius - 1));
            }
        }
        return neighborsToRemove;
    }
}
