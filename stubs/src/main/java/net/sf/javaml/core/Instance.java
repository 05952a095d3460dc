// Stand-in for Java-ML's net.sf.javaml.core.Instance, which no registry serves: only the members this project calls.
package net.sf.javaml.core;

/**
 * A row of attribute values with an id given by the first dataset it is added to.
 */
public abstract class Instance {

    /** The id; -1 until a DefaultDataset assigns it. */
    int id = -1;

    /**
     * @param index attribute index
     * @return the value of that attribute
     */
    public abstract double value(int index);

    /**
     * @return the number of attributes
     */
    public abstract int noAttributes();

    /**
     * @return the position at which this instance was added to its first dataset
     */
    public int getID() {
        return id;
    }
}
