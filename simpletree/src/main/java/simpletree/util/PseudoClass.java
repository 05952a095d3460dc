package simpletree.util;

/**
 * One row of the manual classifier: an instance, its file name, the class name given to it, and
 * the class value that name stands for.
 */
public class PseudoClass {

    public int id;
    public String file;
    public String newName;
    public boolean enabled;
    public float value;

    /**
     * Leaves id and value at 0, enabled false and both strings null.
     */
    public PseudoClass() {
    }

    public PseudoClass(int id, String file, String newName, boolean enabled, float value) {
        this.id = id;
        this.file = file;
        this.newName = newName;
        this.enabled = enabled;
        this.value = value;
    }
}
