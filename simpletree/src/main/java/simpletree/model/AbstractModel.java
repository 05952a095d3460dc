package simpletree.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Observable;

import simpletree.model.content.AbstractContent;

/**
 * An observable container of instances, with a selection and contents (labels, images) kept by
 * their type.
 */
public abstract class AbstractModel extends Observable {

    protected ArrayList<AbstractInstance> instances = new ArrayList<AbstractInstance>();
    protected ArrayList<AbstractInstance> selinstances = new ArrayList<AbstractInstance>();
    /**
     * An EnumMap holds at most one content per type, so adding replaces and lookup is a single
     * get.
     */
    private final Map<AbstractContent.Type, AbstractContent> contents = new EnumMap<AbstractContent.Type, AbstractContent>(AbstractContent.Type.class);

    /**
     * Public, so that views and tools can mark the model as changed before notifying.
     */
    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }

    public ArrayList<AbstractInstance> getInstances() {
        return instances;
    }

    public void addInstance(AbstractInstance instance) {
        instances.add(instance);
        setChanged();
    }

    public void removeInstances(ArrayList<AbstractInstance> toRemove) {
        instances.removeAll(toRemove);
        // Removed instances also leave the selection, so it does not keep instances removed here.
        selinstances.removeAll(toRemove);
        setChanged();
    }

    public boolean hasSelectedInstances() {
        return !selinstances.isEmpty();
    }

    /**
     * Unmarks every instance of the model, not only the listed ones, and empties the selection.
     */
    public void cleanSelectedInstances() {
        for (AbstractInstance instance : instances) {
            instance.setSelected(false);
        }
        selinstances.clear();
        setChanged();
    }

    /**
     * Replaces the selection by the given instances. The list is copied, so the caller may pass
     * the current selection itself.
     */
    public void setSelectedInstances(ArrayList<AbstractInstance> selected) {
        ArrayList<AbstractInstance> newSelection = new ArrayList<AbstractInstance>(selected);
        // Clearing first unmarks every instance, so instances left out of the new selection end up
        // unmarked.
        cleanSelectedInstances();
        for (AbstractInstance instance : newSelection) {
            instance.setSelected(true);
            selinstances.add(instance);
        }
    }

    public void setSelectedInstance(AbstractInstance instance) {
        // Cleaning unmarks every instance, this one included, so it is marked only afterwards.
        cleanSelectedInstances();
        instance.setSelected(true);
        selinstances.add(instance);
    }

    public ArrayList<AbstractInstance> getSelectedInstances() {
        // The live list is returned; passing it back to setSelectedInstances works only because
        // that method copies it first.
        return selinstances;
    }

    public void removeSelectedInstances() {
        instances.removeAll(selinstances);
        selinstances.clear();
        setChanged();
    }

    /**
     * Returns the content of that type, or null when the model has none.
     */
    public AbstractContent getContent(AbstractContent.Type type) {
        return contents.get(type);
    }

    /**
     * Adds a content, replacing any content of the same type.
     */
    public void addContent(AbstractContent content) {
        contents.put(content.getType(), content);
    }

    public void removeContent(AbstractContent content) {
        // Two-argument remove drops the entry only when the stored content equals this one, so a
        // replacement of the same type stays.
        contents.remove(content.getType(), content);
    }
}
