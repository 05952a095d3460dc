package simpletree.model.content;

/**
 * A content attached to a model (labels, images). A model keeps one content per type.
 */
public abstract class AbstractContent {

    public enum Type {
        LABEL, IMAGE
    }

    /**
     * Each subclass always returns the same single type.
     */
    public abstract Type getType();
}
