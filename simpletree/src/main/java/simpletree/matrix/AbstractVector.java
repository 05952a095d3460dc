package simpletree.matrix;

/**
 * One row of a matrix: its values, an int id and a float class.
 */
public abstract class AbstractVector {

    protected int id;
    protected float klass;

    public int getId() {
        return id;
    }

    public float getKlass() {
        return klass;
    }

    public abstract float getValue(int index);

    /**
     * The values held by this vector, one per column.
     */
    public abstract float[] getValues();

    /**
     * This is the number of values held; addRow widens the matrix dimensions to it.
     */
    public abstract int size();

    /**
     * A copy of the values, one per column.
     */
    public abstract float[] toArray();

    /**
     * DenseVector returns a copy that shares no array with the original.
     */
    @Override
    public abstract Object clone();
}
