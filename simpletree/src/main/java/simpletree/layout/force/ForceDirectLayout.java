package simpletree.layout.force;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import simpletree.model.AbstractInstance;
import simpletree.model.Connectivity;
import simpletree.model.Edge;
import simpletree.model.GraphInstance;
import simpletree.model.SimpleTreeModel;
import simpletree.view.ModelViewer;

/**
 * A running force-directed layout: a background thread moves the instances of a model, step
 * after step, until stop() is called. Each edge is a spring whose rest length is its weight
 * times one scale (taken when the layout starts, so the mean rest length is the mean drawn edge
 * length), and every pair of nodes repels weakly, by the inverse square of its distance. The
 * instances' ForceData hold their velocities. After each step the model is notified on the event
 * thread, so the frame showing it repaints.
 */
public class ForceDirectLayout {

    /**
     * Which instances move: ALL moves every instance.
     */
    public enum Strategy {
        ALL
    }

    /**
     * A step adds SPRING times the stretch to the velocity along each edge. DAMPING then halves
     * every velocity, so a node slows to a stop once the forces on it balance.
     */
    private static final float SPRING = 0.1f;
    private static final float REPULSION = 0.002f;
    private static final float DAMPING = 0.5f;

    private final SimpleTreeModel model;
    /**
     * stop() writes this flag from another thread while the layout thread reads it. Being volatile
     * lets the loop see the change.
     */
    private volatile boolean running;

    /**
     * @param viewer the frame showing the model; it observes the model, so it repaints when the
     * model is notified
     */
    public ForceDirectLayout(SimpleTreeModel model, ModelViewer viewer, Strategy strategy) {
        this.model = model;
    }

    /**
     * Starts the thread that lays out the model along the edges of the connectivity. Every
     * instance must be a GraphInstance with its fdata set.
     */
    public void start(Connectivity connectivity) {
        ArrayList<AbstractInstance> instances = model.getInstances();
        ArrayList<GraphInstance[]> ends = new ArrayList<GraphInstance[]>();
        ArrayList<Float> weights = new ArrayList<Float>();
        float drawn = 0;
        float weighed = 0;
        for (Edge edge : connectivity.getEdges()) {
            GraphInstance a = model.getInstanceById(edge.getSource());
            GraphInstance b = model.getInstanceById(edge.getTarget());
            if (a != null && b != null) {
                ends.add(new GraphInstance[]{a, b});
                weights.add(edge.getWeight());
                drawn += (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
                weighed += edge.getWeight();
            }
        }
        // Example: edges drawn 30 and 50 long with weights 1 and 3 give scale 80 / 4 = 20, so rest
        // lengths 20 and 60. Without a positive total weight the weights are used as lengths
        // directly.
        float scale = weighed > 0 ? drawn / weighed : 1;
        float[] rest = new float[ends.size()];
        for (int i = 0; i < rest.length; i++) {
            rest[i] = weights.get(i) * scale;
        }
        // the length of the repulsion: the mean rest length, or a fixed one without edges
        float length = rest.length > 0 && drawn > 0 ? drawn / rest.length : 50;

        running = true;
        Thread thread = new Thread(() -> {
            while (running) {
                step(instances, ends, rest, length);
                try {
                    // invokeAndWait blocks until the observers have been notified on the event
                    // thread, so steps never outrun notifications.
                    SwingUtilities.invokeAndWait(() -> {
                        model.setChanged();
                        model.notifyObservers();
                    });
                    Thread.sleep(20);
                } catch (Exception ex) {
                    Logger.getLogger(ForceDirectLayout.class.getName()).log(Level.SEVERE, null, ex);
                    running = false;
                }
            }
        });
        // As a daemon, the thread does not keep the JVM alive if stop() is never called.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Ends the thread after its current step.
     */
    public void stop() {
        running = false;
    }

    /**
     * One step: the spring and repulsion forces are added to each velocity, which is damped and
     * then moves the instance.
     */
    private void step(ArrayList<AbstractInstance> instances, ArrayList<GraphInstance[]> ends, float[] rest, float length) {
        int n = instances.size();
        for (int i = 0; i < n; i++) {
            GraphInstance a = (GraphInstance) instances.get(i);
            for (int j = i + 1; j < n; j++) {
                GraphInstance b = (GraphInstance) instances.get(j);
                float dx = a.getX() - b.getX();
                float dy = a.getY() - b.getY();
                // The floor avoids division by zero. Two nodes at exactly the same point still get
                // no repulsion, because dx / d and dy / d are 0.
                float d = Math.max((float) Math.hypot(dx, dy), 0.01f);
                // closer than half the length, the repulsion stops growing
                float near = Math.max(d, length / 2);
                // With length 50, the numerator is 0.002 * 125000 = 250. This gives f = 0.1 at d =
                // 50 and at most 0.4 once near is capped at 25.
                float f = REPULSION * length * length * length / (near * near);
                push(a, b, dx / d * f, dy / d * f);
            }
        }
        for (int e = 0; e < rest.length; e++) {
            GraphInstance a = ends.get(e)[0];
            GraphInstance b = ends.get(e)[1];
            float dx = a.getX() - b.getX();
            float dy = a.getY() - b.getY();
            float d = Math.max((float) Math.hypot(dx, dy), 0.01f);
            // f is negative when the edge is longer than its rest length, which pulls a toward b;
            // it is positive when the edge is shorter.
            float f = -SPRING * (d - rest[e]);
            push(a, b, dx / d * f, dy / d * f);
        }
        for (AbstractInstance ai : instances) {
            GraphInstance gi = (GraphInstance) ai;
            // Velocities persist in fdata across steps and are damped only after every force of
            // this step has been added.
            gi.fdata.dx *= DAMPING;
            gi.fdata.dy *= DAMPING;
            gi.setX(gi.getX() + gi.fdata.dx);
            gi.setY(gi.getY() + gi.fdata.dy);
        }
    }

    /**
     * Adds the force (fx, fy) to a and its opposite to b.
     */
    private static void push(GraphInstance a, GraphInstance b, float fx, float fy) {
        // Equal and opposite pushes keep the summed velocity of the pair unchanged.
        a.fdata.dx += fx;
        a.fdata.dy += fy;
        b.fdata.dx -= fx;
        b.fdata.dy -= fy;
    }
}
