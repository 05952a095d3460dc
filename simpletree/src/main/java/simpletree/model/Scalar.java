package simpletree.model;

/**
 * A named per-instance attribute that keeps the range of the values stored for it. Two scalars
 * are equal when they have the same name.
 */
public class Scalar {

    private final String name;
    /**
     * Min starts above max, so the first store sets both bounds to that value; until then the
     * range is inverted.
     */
    private float min = Float.MAX_VALUE;
    private float max = -Float.MAX_VALUE;

    public Scalar(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    /**
     * Widens the range to include v.
     */
    public void store(float v) {
        if (v < min) {
            min = v;
        }
        if (v > max) {
            max = v;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only the name is compared, so list contains, indexOf and remove match a scalar by name
        // whatever its range.
        return obj instanceof Scalar && ((Scalar) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
