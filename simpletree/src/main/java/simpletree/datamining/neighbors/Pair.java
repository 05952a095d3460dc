package simpletree.datamining.neighbors;

/**
 * A neighbour: a row index (or id) and its distance.
 */
public class Pair {

    public int index;
    /**
     * ANN orders neighbours by this value, smallest first.
     */
    public float value;

    public Pair(int index, float value) {
        this.index = index;
        this.value = value;
    }
}
