/*
 * A row backed by the array it is given; getValues returns that same array, while toArray and
 * clone work on copies. A constructor that leaves out the id or the class sets it to 0.
 */
package simpletree.matrix.dense;

import simpletree.matrix.AbstractVector;

/**
 * A row that stores every value.
 */
public class DenseVector extends AbstractVector {

    private final float[] values;

    public DenseVector(float[] values) {
        this(values, 0, 0);
    }

    public DenseVector(float[] values, int id) {
        this(values, id, 0);
    }

    public DenseVector(float[] values, float klass) {
        this(values, 0, klass);
    }

    public DenseVector(float[] values, int id, float klass) {
        // Kept without copying, so later changes to the caller's array show in this vector.
        this.values = values;
        this.id = id;
        this.klass = klass;
    }

    @Override
    public float getValue(int index) {
        return values[index];
    }

    @Override
    public float[] getValues() {
        return values;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public float[] toArray() {
        return values.clone();
    }

    @Override
    public Object clone() {
        return new DenseVector(values.clone(), id, klass);
    }
}
