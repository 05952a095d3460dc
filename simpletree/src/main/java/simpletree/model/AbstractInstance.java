package simpletree.model;

/**
 * An element of a model, identified by an int id, that can be selected.
 */
public abstract class AbstractInstance {

    protected int id;
    /**
     * AbstractModel sets this flag together with adding to or clearing its selection list.
     */
    protected boolean selected = false;

    public AbstractInstance(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
