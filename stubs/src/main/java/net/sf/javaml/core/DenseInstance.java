// Stand-in for Java-ML's net.sf.javaml.core.DenseInstance, which no registry serves: only the members this project calls.
package net.sf.javaml.core;

/**
 * An instance holding every attribute value in an array.
 */
public class DenseInstance extends Instance {

    private final double[] values;

    public DenseInstance(double[] values) {
        this.values = values;
    }

    @Override
    public double value(int index) {
        return values[index];
    }

    @Override
    public int noAttributes() {
        return values.length;
    }
}
