package simpletree.basics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import simpletree.io.file.SupertreeFile;
import simpletree.model.Edge;
import simpletree.model.content.LabelContent;

/**
 * A rooted tree of ContentSimpleTree nodes. The leaves (valid nodes) are the data items and the
 * internal nodes are invalid. It is read from a Newick string in which every node carries its id,
 * as "((3:1.5,4:2.0)10:0.5,5:1.0)11:0.0;", or built node by node.
 */
public class SimpleTree {

    private ArrayList<ContentSimpleTree> nodes = new ArrayList<>();
    private ArrayList<Edge> edges;
    private MultiscaleParams multiScaleParams;
    private String type = SimpleTreeConstants.NJ;
    private HashMap<Integer, Float> classMap = new HashMap<>();
    private HashMap<Integer, String> labelMap = new HashMap<>();
    private LabelContent labelContent;
    private SupertreeFile supertreeFile;

    public SimpleTree() {
    }

    /**
     * Reads the tree from a Newick string whose nodes all carry an id, each written as
     * "id:distance" after the group of its children (the distance may be left out).
     */
    public SimpleTree(String newick) {
        // One cursor is shared by every recursive read, so each call continues where the last one
        // stopped.
        Ref ref = new Ref();
        readNode(newick, ref);
        // The root's own distance, such as ":0.0", is read and dropped.
        readDistance(newick, ref);
        // Levels and counts need the whole tree, so they are set once every node has been read.
        updateLevels();
    }

    /**
     * Reads the node at the cursor and its whole subtree, adding them to the node list, and
     * leaves the cursor after the node's id.
     */
    private ContentSimpleTree readNode(String newick, Ref ref) {
        ArrayList<ContentSimpleTree> children = new ArrayList<>();
        ArrayList<Float> dists = new ArrayList<>();
        // Each child and its distance are read in turn. A comma starts the next child, and the
        // character after the last child is skipped as the ')'.
        if (newick.charAt(ref.cursor) == '(') {
            do {
                ref.cursor++;
                children.add(readNode(newick, ref));
                dists.add(readDistance(newick, ref));
            } while (newick.charAt(ref.cursor) == ',');
            ref.cursor++;
        }
        // The id is a plain integer. A named leaf such as "A" throws NumberFormatException.
        ContentSimpleTree node = new ContentSimpleTree(Integer.parseInt(readToken(newick, ref)));
        // A node without children is a data item (valid), and any other node is internal.
        node.setValid(children.isEmpty());
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setParent(node.getId());
            node.addChild(children.get(i).getId(), dists.get(i));
        }
        // Nodes are added children first, so the root comes last. The example in the class comment
        // gives 3, 4, 10, 5, 11.
        nodes.add(node);
        return node;
    }

    private float readDistance(String newick, Ref ref) {
        // A node with no ":distance" gets distance 0.
        if (newick.charAt(ref.cursor) != ':') {
            return 0;
        }
        ref.cursor++;
        return Float.parseFloat(readToken(newick, ref));
    }

    private String readToken(String newick, Ref ref) {
        int start = ref.cursor;
        // A token ends at the next delimiter. The string must end with one, such as ';', or charAt
        // runs past the end and throws.
        while ("(),:;".indexOf(newick.charAt(ref.cursor)) < 0) {
            ref.cursor++;
        }
        return newick.substring(start, ref.cursor).trim();
    }

    public int getSize() {
        return nodes.size();
    }

    public ContentSimpleTree getNode(int index) {
        return nodes.get(index);
    }

    /**
     * A linear scan that returns null when the id is absent, or the first match when ids repeat.
     */
    public ContentSimpleTree getNodeById(int id) {
        for (ContentSimpleTree node : nodes) {
            if (node.getId() == id) {
                return node;
            }
        }
        return null;
    }

    public int getNodePosition(ContentSimpleTree node) {
        // ContentSimpleTree does not override equals, so this finds the node by identity.
        return nodes.indexOf(node);
    }

    public ArrayList<ContentSimpleTree> getNodes() {
        return nodes;
    }

    public void addNode(ContentSimpleTree node) {
        nodes.add(node);
    }

    public void removeNode(ContentSimpleTree node) {
        nodes.remove(node);
    }

    public void insertNodeAt(int pos, ContentSimpleTree node) {
        nodes.add(pos, node);
    }

    /**
     * The id of the node without a parent, or -1 for an empty tree.
     */
    public int getRootId() {
        // Returns the first parentless node. After a Newick read that is the last node in the
        // list.
        for (ContentSimpleTree node : nodes) {
            if (node.getParent() == -1) {
                return node.getId();
            }
        }
        return -1;
    }

    public int getMaxNodeId() {
        // An empty tree gives Integer.MIN_VALUE.
        int maxId = Integer.MIN_VALUE;
        for (ContentSimpleTree node : nodes) {
            maxId = Math.max(maxId, node.getId());
        }
        return maxId;
    }

    /**
     * Grafts sub in place of the node nodeId: sub's root takes that node's parent, its slot and
     * distance among the parent's children and its place in the node list, and the node itself
     * is dropped. Sub's nodes are moved, not copied, and its class and label maps are added to
     * this tree's. With checkDuplicates, ids of sub already in this tree are logged.
     */
    public void appendTree(SimpleTree sub, int nodeId, boolean checkDuplicates) {
        if (checkDuplicates) {
            for (ContentSimpleTree subNode : sub.nodes) {
                if (getNodeById(subNode.getId()) != null) {
                    Logger.getLogger(SimpleTree.class.getName()).log(Level.WARNING,
                            "Adding a duplicate id node: {0}!", subNode.getId());
                }
            }
        }
        // nodeId must exist here, or reading its parent throws NullPointerException.
        ContentSimpleTree node = getNodeById(nodeId);
        ContentSimpleTree subRoot = sub.getNodeById(sub.getRootId());
        ContentSimpleTree parent = getNodeById(node.getParent());
        if (parent != null) {
            // Every slot that holds nodeId is repointed, and the distance in each slot is kept.
            for (int i = 0; i < parent.getNumChildren(); i++) {
                if (parent.getChildrenId(i) == nodeId) {
                    parent.setChildrenId(i, subRoot.getId());
                }
            }
        }
        // When the replaced node was the root, its parent of -1 passes to sub's root, which
        // becomes the new root.
        subRoot.setParent(node.getParent());
        int pos = nodes.indexOf(node);
        nodes.remove(pos);
        // Sub's nodes go in, in sub's order, at the position the replaced node held.
        nodes.addAll(pos, sub.nodes);
        // On equal keys, sub's entries overwrite this tree's.
        classMap.putAll(sub.classMap);
        labelMap.putAll(sub.labelMap);
    }

    /**
     * Sets every node's level to its height above the leaves (leaves 0) and gives every internal
     * node the number of data items below it; a leaf counts 1 unless it already holds a count
     * (a collapsed cluster node holds its cluster's size).
     */
    public void updateLevels() {
        // An id map avoids a linear getNodeById scan per child. When ids repeat, the later node
        // wins.
        HashMap<Integer, ContentSimpleTree> byId = new HashMap<>();
        for (ContentSimpleTree node : nodes) {
            byId.put(node.getId(), node);
        }
        ContentSimpleTree root = byId.get(getRootId());
        // An empty tree has no root and is left as it is.
        if (root != null) {
            updateLevels(root, byId);
        }
    }

    /**
     * Example: leaves 3 and 4 under 10, with 10 and leaf 5 under 11. Node 10 gets level 1 and
     * count 2, and node 11 gets level 2 and count 3.
     */
    private void updateLevels(ContentSimpleTree node, Map<Integer, ContentSimpleTree> byId) {
        if (node.getNumChildren() == 0) {
            node.setLevel(0);
            // A count that is already set is kept, so a collapsed cluster counts as its size.
            if (node.getRecursiveChildCount() == 0) {
                node.setRecursiveChildCount(1);
            }
            return;
        }
        int level = 0;
        int count = 0;
        for (int i = 0; i < node.getNumChildren(); i++) {
            ContentSimpleTree child = byId.get(node.getChildrenId(i));
            updateLevels(child, byId);
            // A node sits one level above its highest child.
            level = Math.max(level, child.getLevel() + 1);
            count += child.getRecursiveChildCount();
        }
        node.setLevel(level);
        node.setRecursiveChildCount(count);
    }

    /**
     * Builds the edges from each node to its children, weighted by the child's distance.
     */
    public void generateEdges() {
        // The edge list is rebuilt from scratch on each call, always from parent to child.
        edges = new ArrayList<>();
        for (ContentSimpleTree node : nodes) {
            for (int i = 0; i < node.getNumChildren(); i++) {
                edges.add(new Edge(node.getId(), node.getChildrenId(i), node.getDistChildren(i)));
            }
        }
    }

    /**
     * Null until generateEdges is called.
     */
    public ArrayList<Edge> getEdges() {
        return edges;
    }

    public MultiscaleParams getMultiScaleParams() {
        return multiScaleParams;
    }

    public void setMultiScaleParams(MultiscaleParams multiScaleParams) {
        this.multiScaleParams = multiScaleParams;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the live map, so changes to it change this tree.
     */
    public Map<Integer, Float> getClassMap() {
        return classMap;
    }

    /**
     * Stores the given map itself, not a copy.
     */
    public void setClassMap(HashMap<Integer, Float> classMap) {
        this.classMap = classMap;
    }

    public Map<Integer, String> getLabelMap() {
        return labelMap;
    }

    public void setLabelMap(HashMap<Integer, String> labelMap) {
        this.labelMap = labelMap;
    }

    public LabelContent getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(LabelContent labelContent) {
        this.labelContent = labelContent;
    }

    /**
     * The .stree file the tree was read from, or null.
     */
    public SupertreeFile getSupertreeFile() {
        return supertreeFile;
    }

    public void setSupertreeFile(SupertreeFile supertreeFile) {
        this.supertreeFile = supertreeFile;
    }

    /**
     * A copy with cloned nodes and maps; the multiscale params and label content are shared.
     */
    @Override
    public SimpleTree clone() {
        SimpleTree tree = new SimpleTree();
        for (ContentSimpleTree node : nodes) {
            tree.nodes.add(node.clone());
        }
        // Edges are rebuilt from the cloned nodes only if this tree had built them, so a null edge
        // list stays null.
        if (edges != null) {
            tree.generateEdges();
        }
        // The supertree file is not carried over, so the clone's file is null.
        tree.multiScaleParams = multiScaleParams;
        tree.type = type;
        tree.classMap = new HashMap<>(classMap);
        tree.labelMap = new HashMap<>(labelMap);
        tree.labelContent = labelContent;
        return tree;
    }
}
