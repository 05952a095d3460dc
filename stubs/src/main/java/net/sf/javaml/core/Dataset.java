// Stand-in for Java-ML's net.sf.javaml.core.Dataset, which no registry serves: only the members this project calls.
package net.sf.javaml.core;

/**
 * An ordered collection of instances.
 */
public interface Dataset {

    Instance get(int index);

    Instance instance(int index);

    int size();
}
