// Stand-in for Java-ML's net.sf.javaml.distance.DistanceMeasure, which no registry serves: only the members this project calls.
package net.sf.javaml.distance;

import net.sf.javaml.core.Instance;

/**
 * A distance between two instances.
 */
public interface DistanceMeasure {

    double measure(Instance x, Instance y);
}
