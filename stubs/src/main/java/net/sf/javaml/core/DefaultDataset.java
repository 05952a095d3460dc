// Stand-in for Java-ML's net.sf.javaml.core.DefaultDataset, which no registry serves: only the members this project calls.
package net.sf.javaml.core;

import java.util.ArrayList;

/**
 * A dataset kept in a list. An instance added for the first time gets its position as id, so the
 * ids of a dataset filled from scratch run 0..n-1 in add order; instances that already have an
 * id keep it.
 */
public class DefaultDataset implements Dataset {

    private final ArrayList<Instance> instances = new ArrayList<>();

    public boolean add(Instance instance) {
        // Java-ML numbers instances when built, not when added.
        if (instance.id < 0) {
            instance.id = instances.size();
        }
        return instances.add(instance);
    }

    @Override
    public Instance get(int index) {
        return instances.get(index);
    }

    @Override
    public Instance instance(int index) {
        return instances.get(index);
    }

    @Override
    public int size() {
        return instances.size();
    }
}
