package simpletree.basics;

import java.util.ArrayList;

/**
 * One node of a SimpleTree: its id, its parent's id (-1 for the root), the ids of its children
 * with the distance to each, its class, its level (height above the leaves) and whether it is a
 * data item (valid) or an internal node.
 */
public class ContentSimpleTree {

    private final int id;
    private int parent = -1;
    private float klass;
    private int level;
    private boolean valid = true;
    /**
     * The number of data items below this node. It stays 0 until updateLevels sets it.
     */
    private int recursiveChildCount;
    /**
     * childrenIds and childrenDist run in parallel: index i of both describes the same child, and
     * addChild keeps them aligned.
     */
    private ArrayList<Integer> childrenIds = new ArrayList<>();
    private ArrayList<Float> childrenDist = new ArrayList<>();

    public int multiscaleLevel;

    public ContentSimpleTree(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public float getKlass() {
        return klass;
    }

    public void setKlass(float klass) {
        this.klass = klass;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getRecursiveChildCount() {
        return recursiveChildCount;
    }

    public void setRecursiveChildCount(int recursiveChildCount) {
        this.recursiveChildCount = recursiveChildCount;
    }

    public int getNumChildren() {
        return childrenIds.size();
    }

    public int getChildrenId(int idx) {
        return childrenIds.get(idx);
    }

    /**
     * Replaces only the id, so the distance stored at this slot stays with the new child.
     */
    public void setChildrenId(int idx, int childId) {
        childrenIds.set(idx, childId);
    }

    public float getDistChildren(int idx) {
        return childrenDist.get(idx);
    }

    /**
     * Appends a child with its distance to this node.
     */
    public void addChild(int childId, float dist) {
        childrenIds.add(childId);
        childrenDist.add(dist);
    }

    @Override
    public ContentSimpleTree clone() {
        ContentSimpleTree node = new ContentSimpleTree(id);
        copyTo(node);
        return node;
    }

    /**
     * Copies this node's parent, class, level, flags, children and multiscale level into a clone.
     */
    protected void copyTo(ContentSimpleTree node) {
        node.parent = parent;
        node.klass = klass;
        node.level = level;
        node.valid = valid;
        node.recursiveChildCount = recursiveChildCount;
        // The lists are copied so that changing the clone's children leaves this node unchanged.
        node.childrenIds = new ArrayList<>(childrenIds);
        node.childrenDist = new ArrayList<>(childrenDist);
        node.multiscaleLevel = multiscaleLevel;
    }
}
