package simpletree.stress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

import simpletree.model.AbstractInstance;
import simpletree.model.Edge;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

/**
 * The stress of a tree layout: how far the plane distances between the valid instances are from
 * their distances along the tree (the sums of the branch lengths on the paths). The plane
 * distances are first scaled by the factor that fits them best to the tree distances, so the
 * stress does not depend on the zoom. The curve holds the stress of each instance, sorted.
 */
public class SimpleTreeStressCurveComp {

    /**
     * Both fields hold the result of the last input call. Before any call the curve is empty and
     * the stress is 0.
     */
    private float stress;
    private float[] curve = new float[0];

    /**
     * Computes the stress and the curve of the model's current layout.
     */
    public void input(SimpleTreeModel model) {
        ArrayList<AbstractInstance> valid = model.getValidInstances();
        int n = valid.size();
        // Row and column i of both matrices belong to valid.get(i). The casts below need every
        // valid instance to be a SimpleTreeInstance.
        float[][] tree = treeDistances(model, valid);
        float[][] plane = new float[n][n];
        double dd = 0;
        double dt = 0;
        for (int i = 0; i < n; i++) {
            SimpleTreeInstance a = (SimpleTreeInstance) valid.get(i);
            for (int j = 0; j < n; j++) {
                SimpleTreeInstance b = (SimpleTreeInstance) valid.get(j);
                // Both orders of each pair and the zero diagonal are included. Counting every pair
                // twice changes neither the scale nor the stress ratio.
                plane[i][j] = (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
                dd += plane[i][j] * plane[i][j];
                dt += plane[i][j] * tree[i][j];
            }
        }
        // This is the least-squares factor s that minimises the sum of (s*plane - tree)^2, which
        // is dt/dd. For example, plane distances 1 and 2 against tree distances 2 and 4 give dd 5,
        // dt 10 and scale 2. When all points coincide, dd is 0 and the scale stays 1.
        double scale = dd > 0 ? dt / dd : 1;
        double num = 0;
        double den = 0;
        curve = new float[n];
        for (int i = 0; i < n; i++) {
            double rowNum = 0;
            double rowDen = 0;
            for (int j = 0; j < n; j++) {
                double diff = scale * plane[i][j] - tree[i][j];
                rowNum += diff * diff;
                rowDen += tree[i][j] * tree[i][j];
            }
            // Stress of instance i alone, taken from its row of distances.
            curve[i] = (float) Math.sqrt(rowNum / rowDen);
            num += rowNum;
            den += rowDen;
        }
        // After sorting, entry i no longer belongs to valid instance i.
        Arrays.sort(curve);
        stress = (float) Math.sqrt(num / den);
    }

    /**
     * The normalized Kruskal stress, 0 for a layout whose distances are proportional to the tree's.
     */
    public float getStress() {
        return stress;
    }

    /**
     * The stress of each valid instance, in ascending order.
     */
    public float[] getCurve() {
        return curve;
    }

    /**
     * The distances along the tree between the given nodes: the sums of the children distances
     * on the paths that join them, walking the parent-child links both ways.
     */
    public static float[][] treeDistances(SimpleTreeModel model, ArrayList<AbstractInstance> nodes) {
        // Each child link is stored in both directions, keyed by node id, so the walk can go up as
        // well as down.
        HashMap<Integer, ArrayList<Edge>> links = new HashMap<Integer, ArrayList<Edge>>();
        for (AbstractInstance ai : model.getInstances()) {
            SimpleTreeInstance node = (SimpleTreeInstance) ai;
            for (int c = 0; c < node.getNumChildren(); c++) {
                int child = node.getChildrenId(c);
                // -1 marks an empty child slot.
                if (child != -1) {
                    links.computeIfAbsent(node.getId(), k -> new ArrayList<Edge>()).add(new Edge(node.getId(), child, node.childrenDist[c]));
                    links.computeIfAbsent(child, k -> new ArrayList<Edge>()).add(new Edge(child, node.getId(), node.childrenDist[c]));
                }
            }
        }
        float[][] dist = new float[nodes.size()][nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            HashMap<Integer, Float> reached = new HashMap<Integer, Float>();
            Stack<Integer> stack = new Stack<Integer>();
            reached.put(nodes.get(i).getId(), 0.0f);
            // Depth-first walk from node i. On a tree each node is reached by its one path, so the
            // summed weights are the path length.
            stack.push(nodes.get(i).getId());
            while (!stack.isEmpty()) {
                int id = stack.pop();
                // A node with no links gets an empty list, so the walk stops there.
                for (Edge edge : links.getOrDefault(id, new ArrayList<Edge>())) {
                    if (!reached.containsKey(edge.getTarget())) {
                        reached.put(edge.getTarget(), reached.get(id) + edge.getWeight());
                        stack.push(edge.getTarget());
                    }
                }
            }
            for (int j = 0; j < nodes.size(); j++) {
                // A node not connected to node i has no entry, and unboxing the null throws
                // NullPointerException.
                dist[i][j] = reached.get(nodes.get(j).getId());
            }
        }
        return dist;
    }
}
