package simpletree.forcelayout;

/**
 * Per-instance state of the force-directed layout: the displacement gathered in one step.
 */
public class ForceData {

    public float dx;
    public float dy;
}
