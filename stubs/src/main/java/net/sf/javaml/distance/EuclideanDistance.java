// Stand-in for Java-ML's net.sf.javaml.distance.EuclideanDistance, which no registry serves: only the members this project calls.
package net.sf.javaml.distance;

import net.sf.javaml.core.Instance;

/**
 * The Euclidean distance: the square root of the summed squared differences.
 */
public class EuclideanDistance implements DistanceMeasure {

    @Override
    public double measure(Instance x, Instance y) {
        double sum = 0;
        for (int i = 0; i < x.noAttributes(); i++) {
            double d = x.value(i) - y.value(i);
            sum += d * d;
        }
        return Math.sqrt(sum);
    }
}
