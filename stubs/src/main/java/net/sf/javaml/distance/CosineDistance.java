// Stand-in for Java-ML's net.sf.javaml.distance.CosineDistance, which no registry serves: only the members this project calls.
package net.sf.javaml.distance;

import net.sf.javaml.core.Instance;

/**
 * The cosine distance: one minus the cosine of the angle between the two vectors.
 */
public class CosineDistance implements DistanceMeasure {

    @Override
    public double measure(Instance x, Instance y) {
        double dot = 0, nx = 0, ny = 0;
        for (int i = 0; i < x.noAttributes(); i++) {
            dot += x.value(i) * y.value(i);
            nx += x.value(i) * x.value(i);
            ny += y.value(i) * y.value(i);
        }
        return 1 - dot / Math.sqrt(nx * ny);
    }
}
