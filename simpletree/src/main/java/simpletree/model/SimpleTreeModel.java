/*
 * Holds a tree as a graph model: one instance per node, each storing parent and child ids, a
 * per-node class scalar, and edge lists grouped in named connectivities, where the one named
 * "Neighbor-Joinning" carries the tree edges that the structural operations rewrite. Models are
 * built from a SimpleTree or from a two-column placement matrix. They are then edited by grafting
 * another model in place of a node, extracting or removing subtrees, re-rooting, or finding a
 * central node by peeling leaves from a clone. Structural edits keep two views in step: the parent
 * and child ids on each instance, and the edge list of that connectivity. Instances are found by
 * linear search on id, so ids rather than list positions are the stable handles.
 */
package simpletree.model;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import simpletree.basics.ClusterContentSimpleTree;
import simpletree.basics.ContentSimpleTree;
import simpletree.basics.MultiscaleParams;
import simpletree.basics.SimpleTree;
import simpletree.basics.color.ColorTable;
import simpletree.datamining.clustering.multiscale.Cluster;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.model.content.AbstractContent;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.util.ImageCollection;
import simpletree.util.PseudoClass;
import simpletree.util.TablePScalar;

public class SimpleTreeModel extends GraphModel implements Serializable {

    private HashMap<Integer, Float> classMap;
    private int multiScaleLevel;
    /**
     * -1 means no node is highlighted: draw looks this id up and skips the highlight when no
     * instance carries it.
     */
    private int highLightInstanceId = -1;
    private boolean showInstancesVoronoi = true;
    private MultiscaleParams multiscaleParams;
    private AbstractMatrix matrix;
    private final static Logger logger = Logger.getLogger(SimpleTreeModel.class.getName());
    private AbstractContent modelContent;
    private SupertreeFile stFile;
    /**
     * Ids of the instances added by the most recent appendTree; that method clears and refills the
     * list on each graft.
     */
    private List<Integer> subTreeIds = new ArrayList();
    private Corpus corpus;
    /**
     * Table of per-instance pseudo-class rows keyed by label, read and replaced by the two
     * updateTablePScalar methods.
     */
    protected TablePScalar tablePScalar;

    public static final long serialVersionUID = 1l;
    /**
     * Id, not list index, of the root instance; the placement constructor never sets it, so it
     * stays 0 there.
     */
    private int root;
    /**
     * Name of the tree type; both constructors fall back to "Neighbor-Joinning" when nothing else
     * supplies one.
     */
    private String type;
    private boolean noAlpha;

    /**
     * Both other constructors chain here; it sets the superclass alpha to 0.2 and leaves noAlpha
     * off.
     */
    public SimpleTreeModel() {
        this.alpha = 0.2f;
        noAlpha = false;
    }

    /**
     * Converts each non-null SimpleTree node into an instance placed at (0,0), carrying over its
     * class, child ids and distances, parent, recursive child count, level and multiscale level.
     */
    public SimpleTreeModel(SimpleTree tree) {
        this();

        multiscaleParams = tree.getMultiScaleParams();

        // Two scalars are registered up front: "cdata" receives each node's class and "..." is set
        // to 0 for every node.
        Scalar cdata = addScalar("cdata");
        Scalar dots = addScalar("...");
        HashMap ids = new HashMap();

        // Running range of node classes, written to cdata after the loop; for example classes 1, 3
        // and 2 give min 1 and max 3.
        float maxScalarValue = Float.MIN_VALUE, minScalarValue = Float.MAX_VALUE;

        for (int i = 0; i < tree.getSize(); i++) {
            ContentSimpleTree node = tree.getNode(i);
            if (node != null) {
                SimpleTreeInstance ti = null;
                // A cluster node gets a ClusterSimpleTreeInstance built from whichever of nested
                // tree, Cluster or TreeCluster is non-null, checked in that order.
                if (node instanceof ClusterContentSimpleTree) {
                    SimpleTree clusterTree = ((ClusterContentSimpleTree) node).getTree();
                    Cluster nodeCluster = ((ClusterContentSimpleTree) node).getCluster();
                    TreeCluster treeCluster = ((ClusterContentSimpleTree) node).getTreeCluster();
                    if(clusterTree != null) {
                        ti = new ClusterSimpleTreeInstance(this, node.getId(), 0.0f, 0.0f, node.isValid(), ((ClusterContentSimpleTree) node).getTree());
                    }else if (nodeCluster != null) {
                        ti = new ClusterSimpleTreeInstance(this, nodeCluster, node.getId(), 0.0f, 0.0f, node.isValid());
                    }else if(treeCluster != null) {
                        ti = new ClusterSimpleTreeInstance(this, treeCluster, node.getId(), 0.0f, 0.0f, node.isValid());
                    }
                    ((ClusterSimpleTreeInstance) ti).setLevelHeight(((ClusterContentSimpleTree) node).getLevelHeight());
                    ((ClusterSimpleTreeInstance) ti).manuallyCreated = ((ClusterContentSimpleTree) node).manuallyCreated;
                } else {
                    ti = new SimpleTreeInstance(this, node.getId(), 0.0f, 0.0f, node.isValid());
                }
                //Este HaspMap auxilia a encontrar os índices das instâncias a partir de seus ids
                ids.put(ti.getId(), instances.indexOf(ti));
                ti.setScalarValue(cdata, node.getKlass());
                ti.setScalarValue(dots, 0.0f);

                if (node.getKlass() > maxScalarValue) {
                    maxScalarValue = node.getKlass();
                }
                if (node.getKlass() < minScalarValue) {
                    minScalarValue = node.getKlass();
                }

                // Child slots are copied index by index, so the instance keeps the node's child
                // order and the distance to child j sits at the same index j.
                float distChild = 0;
                for (int j = 0; j < node.getNumChildren(); j++) {
                    ti.setChildrenId(j, node.getChildrenId(j));
                    distChild = node.getDistChildren(j);
                    ti.setChildrenDist(j, distChild);
                }
                ti.setParent(node.getParent());
                ti.setRecursiveChildCount(node.getRecursiveChildCount());
                ti.level = node.getLevel();

                //multiscale levels
                ti.multiscaleLevel = node.multiscaleLevel;
            }
        }

        // The class range found above becomes the scalar's min and max, which setSelectedScalar
        // later uses to decide whether values need normalising.
        cdata = this.getScalarByName("cdata");
        cdata.setMin(minScalarValue);
        cdata.setMax(maxScalarValue);

        root = tree.getRootId();

        // The empty placeholder connectivity "..." is added first, so the tree edges, when the
        // tree supplies them, come after it.
        this.addConnectivity(new SimpleTreeConnectivity("...", new ArrayList()));

        ArrayList<Edge> edges = tree.getEdges();
        if (edges != null) {
            this.addConnectivity(new SimpleTreeConnectivity("Neighbor-Joinning", edges));
        }        


        // The second connectivity is selected only when one exists; a tree without edges leaves
        // the selection as it was.
        if (this.getConnectivities().size() > 1) {
            this.setSelectedConnectivity(this.getConnectivities().get(1));
        }
        
        // Sorts instances by ascending id, so list order follows ids rather than the order in
        // which the tree's nodes were visited.
        Collections.sort(instances, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                SimpleTreeInstance st1 = (SimpleTreeInstance) o1;
                SimpleTreeInstance st2 = (SimpleTreeInstance) o2;
                return Integer.compare(st1.getId(), st2.getId());
            }
        });
        
        type = tree.getType();
        if (type == null) {
            type = "Neighbor-Joinning";
        }

    }

    /**
     * Builds a model from a placement matrix: each row becomes a valid instance whose x and y are
     * the row's first two values and whose cdata is the row's class; no parent or child links are
     * set.
     */
    public SimpleTreeModel(AbstractMatrix placement, ArrayList<SimpleTreeConnectivity> conns, String collection) {
        this();

        Scalar cdata = addScalar("cdata");
        Scalar dots = addScalar("...");
        HashMap ids = new HashMap();

        int nrows = placement.getRowCount();

        for (int i = 0; i < nrows; i++) {
            AbstractVector row = placement.getRow(i);
            SimpleTreeInstance pi = new SimpleTreeInstance(this, row.getId(), row.getValue(0), row.getValue(1), true);
            ids.put(pi.getId(), instances.indexOf(pi));

            pi.setScalarValue(cdata, row.getKlass());
            pi.setScalarValue(dots, 0.0f);
        }

        // The "..." placeholder goes first, then each supplied connectivity in order; a null list
        // adds none.
        this.addConnectivity(new SimpleTreeConnectivity("...", new ArrayList()));

        if (conns != null) {
            for (int i = 0; i < conns.size(); i++) {
                this.addConnectivity(conns.get(i));
            }
        }

        // The first supplied connectivity is selected when present, and its name becomes the model
        // type.
        if (this.getConnectivities().size() > 1) {
            this.setSelectedConnectivity(this.getConnectivities().get(1));
        }
        if (getSelectedConnectivity() != null) {
            type = getSelectedConnectivity().getName();
        } else {
            type = "Neighbor-Joinning";
        }

    }

    /**
     * Acopla refTreeModel em nó da árvore representada pelo modelo (this)
     *
     * @param refTreeModel árvore a ser acoplada
     * @param intoNodeId nó da árvore do modelo (this)
     */
    public void appendTree(SimpleTreeModel refTreeModel, int intoNodeId, boolean checkDuplicates) {

        // The graft needs intoNodeId to have a parent in this model, because the root of
        // refTreeModel takes its place in that parent's child list and on the edge to that parent.
        SimpleTreeInstance intoInstance = this.getInstanceById(intoNodeId);
        SimpleTreeInstance refRootInstance = refTreeModel.getInstanceById(refTreeModel.getRoot());

        // The duplicate check only logs a warning; clashing instances are still added, and
        // getInstanceById then returns whichever comes first in the list.
        if (checkDuplicates) {
            for (AbstractInstance instance : refTreeModel.instances) {
                SimpleTreeInstance refTreeInstance = (SimpleTreeInstance) instance;
                if (this.getInstanceById(refTreeInstance.getId()) != null) { //Já há uma instância como mesmo ID
                    logger.log(Level.WARNING, "Adding a duplicate id instance: {0}!", refTreeInstance.getId());
                }
            }
        }

        //Altera o pai do nó no qual foi acoplado para a raíz/root da árvore acoplada
        SimpleTreeInstance parentInstance = this.getInstanceById(intoInstance.getParent());
        // The parent's child slot is rewired before removeSubTree runs, so that call no longer
        // finds intoNodeId among the parent's children and leaves the slot holding the new root's
        // id.
        for (int i = 0; i < parentInstance.getNumChildren(); i++) {
            int childId = parentInstance.getChildrenId(i);
            if (childId == intoInstance.getId()) {
                parentInstance.setChildrenId(i, refRootInstance.getId());
                break;
            }
        }
        refRootInstance.setParent(parentInstance.getId());

        //Atualiza outros dados do modelo, como arestas, instâncias, escalares...
        //Apenas considera a conectividade Neighbor-Joinning
        Connectivity njConn = getConnectivityByName("Neighbor-Joinning");
        // Weight of the edge between the parent and intoNodeId, matched in either direction; it
        // stays -1 when no such edge exists.
        float oldEdgeWeight = -1;
        for (Edge edge : njConn.getEdges()) {
            if (((edge.getSource() == parentInstance.getId()) && (edge.getTarget() == intoNodeId))
                    || ((edge.getSource() == intoNodeId) && (edge.getTarget() == parentInstance.getId()))) {
                oldEdgeWeight = edge.getWeight();
                break;
            }
        }

        //Altera a aresta do nó pai do nó no qual a árvore é acoplada para apontar para a raíz/root da árvore acoplada
        Iterator<Edge> connIterator = njConn.getEdges().iterator();
        List<Edge> newEdges = new ArrayList();
        while (connIterator.hasNext()) {
            Edge edge = connIterator.next();
            if ((edge.getSource() == intoInstance.getId())
                    && (edge.getTarget() == parentInstance.getId())) {
                newEdges.add(new Edge(refRootInstance.getId(), parentInstance.getId(), oldEdgeWeight));
                connIterator.remove();
                continue;
            }
            if ((edge.getSource() == parentInstance.getId())
                    && (edge.getTarget() == intoInstance.getId())) {
                newEdges.add(new Edge(parentInstance.getId(), refRootInstance.getId(), oldEdgeWeight));
                connIterator.remove();
            }
        }
        njConn.getEdges().addAll(newEdges);

        // refTreeModel's tree edges are appended as the same Edge objects, not copies, and no
        // other connectivity of refTreeModel is taken.
        Connectivity refNjConn = refTreeModel.getConnectivityByName("Neighbor-Joinning");
        njConn.getEdges().addAll(refNjConn.getEdges());

        //Remove a subárvore do nó no qual a outra árvore foi acoplada
        removeSubTree(intoInstance);

        //Atualiza a lista de ids de instâncias com essa ligada referência
        //a subárvore acoplada
        this.subTreeIds.clear();

        //Atualiza lista de intâncias com as instâncias da árvore acoplada
        for (AbstractInstance ab : refTreeModel.instances) {
            // Each grafted instance is put at intoInstance's old position, which intoInstance
            // still holds after its removal, and re-owned through setModel; the same objects also
            // remain in refTreeModel's instance list.
            SimpleTreeInstance refTreeInstance = (SimpleTreeInstance) ab;
            refTreeInstance.setX(intoInstance.getX());
            refTreeInstance.setY(intoInstance.getY());
            refTreeInstance.setModel(this);
            this.instances.add(refTreeInstance);
            this.subTreeIds.add(refTreeInstance.getId());
        }

        //Atualiza a lista de atributos atualizando max e min, caso necessário
        for (Scalar scalar : this.scalars) {
            // Ranges are merged only for scalars that compare equal, widening this model's min and
            // max to cover the grafted values; scalars found only in refTreeModel are not added.
            for (Scalar refScalar : refTreeModel.scalars) {
                if (scalar.equals(refScalar)) {
                    if (scalar.getMax() < refScalar.getMax()) {
                        scalar.setMax(refScalar.getMax());
                    }
                    if (scalar.getMin() > refScalar.getMin()) {
                        scalar.setMin(refScalar.getMin());
                    }
                }
            }
        }
    }

    /**
     * Extrai uma subárvore para um outro SimpleTreeModel
     *
     * @param subtreeRootId Nó raíz da subárvore a ser extraída
     * @return Subárvore extraída (SimpleTreeModel)
     */
    public SimpleTreeModel getSubtreeModel(int subtreeRootId) {
        // Extracting at the root returns a full clone.
        if (subtreeRootId == root) { //Condição especial (raíz)
            return this.clone();
        }

        SimpleTreeInstance subRoot = this.getInstanceById(subtreeRootId);
        this.getInstanceById(subRoot.getParent());
        List<Integer> subtreeNodeIds = new ArrayList();
        ArrayList<AbstractInstance> subtreeNodes = new ArrayList();
        // Iterative depth-first walk from the subtree root over stored child ids; ids with no
        // matching instance, such as the -1 left by removals, are skipped because getInstanceById
        // returns null.
        Stack<SimpleTreeInstance> nodeStack = new Stack<>();
        nodeStack.add(subRoot);

        //Obtém os nós da árvore
        while (!nodeStack.empty()) {
            SimpleTreeInstance currentNode = nodeStack.pop();
            subtreeNodeIds.add(currentNode.getId());
            subtreeNodes.add(this.getInstanceById(currentNode.getId()));
            for (int i = 0; i < currentNode.getNumChildren(); i++) {
                SimpleTreeInstance child = this.getInstanceById(currentNode.getChildrenId(i));
                if (child != null) {
                    nodeStack.push(child);
                }
            }
        }

        //Copia e filtra arestas
        Connectivity treeConn = this.getConnectivityByName("Neighbor-Joinning");
        List<Edge> treeEdges = treeConn.getEdges();
        ArrayList<Edge> subtreeEdges = new ArrayList();
        // An edge is kept when either end is in the subtree, so the edge linking the subtree root
        // to its old parent survives; subtree {5,7,8} under parent 2 keeps 2–5, 5–7 and 5–8.
        for (Edge e : treeEdges) {
            if (!subtreeNodeIds.contains(e.getSource()) && !subtreeNodeIds.contains(e.getTarget())) {
                continue;
            }
            subtreeEdges.add(e);
        }

        //Cria o modelo da subárvore
        SimpleTreeModel subtreeModel = this.clone();
        subtreeModel.connectivities.clear();
        SimpleTreeConnectivity subtreeConn = new SimpleTreeConnectivity("Neighbor-Joinning", subtreeEdges);

        // The subtree list holds this model's own instance objects, so edits made through the new
        // model show up here too; the scalar list is shared the same way.
        subtreeModel.instances = subtreeNodes;

        subtreeModel.addConnectivity(subtreeConn);
        subtreeModel.root = subtreeRootId;
        subtreeModel.setScalars(this.scalars);

        return subtreeModel;
    }

    /**
     * Linear search over a caller-supplied list; returns the first instance with the id, cast to
     * SimpleTreeInstance, or null.
     */
    public SimpleTreeInstance getInstance(ArrayList<AbstractInstance> instances, int id) {
        for (AbstractInstance instance : instances) {
            if (instance.getId() == id) {
                return (SimpleTreeInstance) instance;
            }
        }
        return null;
    }

    /**
     * Returns a clone of this SimpleTreeModel
     *
     * @return the clone model
     */
    @Override
    public SimpleTreeModel clone() {
        SimpleTreeModel newModel = new SimpleTreeModel();

        // newModel.instances starts empty and is filled only through each instance's createClone
        // call, whose return value is not used here.
        newModel.instances = new ArrayList<>();
        for (int i = 0; i < instances.size(); i++) {
            ((SimpleTreeInstance) instances.get(i)).createClone(newModel);
        }


        newModel.connectivities = new ArrayList<>();
        for (int i = 0; i < connectivities.size(); i++) {
            // Edges are recreated from source and target only, so the copies do not receive the
            // original weights.
            ArrayList<Edge> edges = new ArrayList<>();
            for (int j = 0; j < connectivities.get(i).getEdges().size(); j++) {
                edges.add(new Edge(connectivities.get(i).getEdges().get(j).getSource(),
                        connectivities.get(i).getEdges().get(j).getTarget()));
            }
            newModel.connectivities.add(new SimpleTreeConnectivity(connectivities.get(i).getName(), edges));
        }

        newModel.scalars = new ArrayList<>();
        for (int i = 0; i < scalars.size(); i++) {
            // Scalars are rebuilt by name and given the old min and max through store.
            Scalar scalar = new Scalar(scalars.get(i).getName());
            scalar.store(scalars.get(i).getMin());
            scalar.store(scalars.get(i).getMax());
            newModel.scalars.add(scalar);
        }

        // The selected connectivity is carried over by position: its index in this list picks the
        // matching copy; if it is not found the clone's selection is left unset.
        int i = 0;
        if (selsconn != null) {
            i = connectivities.indexOf(selsconn);
            if (i != -1) {
                newModel.selsconn = newModel.connectivities.get(i);
            }
        } else {
            newModel.selsconn = null;
        }

        newModel.setInstanceSize(this.getInstanceSize());
        // A fresh ColorTable of the same scale type is made instead of sharing this one.
        newModel.colortable = new ColorTable(colortable.getColorScaleType());
        newModel.alpha = this.alpha;
        newModel.root = root;
        newModel.type = type;

        // selscalar still refers to this model's Scalar object, not to the copy held in
        // newModel.scalars.
        newModel.selscalar = this.selscalar;
        newModel.setInstanceSize(this.getInstanceSize());

        return newModel;
    }

    public void draw(Graphics2D g2, boolean highquality) {

        SimpleTreeInstance gi;
        // Edges are painted first so nodes cover them; then invalid nodes, valid unselected nodes
        // and valid selected nodes, so selected nodes end up on top.
        if (selsconn != null) {
            ((SimpleTreeConnectivity) selsconn).draw(this, g2, highquality);
        }

        //draw not valid first
        for (AbstractInstance instance : instances) {
            gi = (SimpleTreeInstance) instance;
            if (!gi.isValid()) {
                gi.draw(g2, highquality);
            }
        }

        //draw unselected nodes first
        for (AbstractInstance instance : instances) {
            gi = (SimpleTreeInstance) instance;
            if (gi.isValid() && !gi.isSelected()) {
                gi.draw(g2, highquality);
            }
        }
        
        //draw selected nodes after all
        for (AbstractInstance instance : instances) {
            gi = (SimpleTreeInstance) instance;
            if (gi.isValid() && gi.isSelected()) {
                gi.draw(g2, highquality);
            }
        }      
        
        //gambiarra para selecionar nó a ser desenhando de forma especial
        gi = getInstanceById(highLightInstanceId);
        // The highlighted node, when highLightInstanceId matches one, is drawn last over
        // everything else.
        if (gi != null) {
            gi.drawHighlight(g2, highquality);
        }
    }

    @Override
    public void draw(BufferedImage image, boolean highquality) {

        // A null image is ignored; the Graphics2D taken from the image is disposed once drawing
        // ends.
        if (image != null) {
            Graphics2D g2 = (Graphics2D) image.getGraphics();
            draw(g2, highquality);
            g2.dispose();
        }
    }

    /**
     * Bounding box of all node positions with each coordinate truncated to int; x from 10.7 to
     * 50.2 gives x 10 and width 40.
     */
    public Rectangle getImagePosition() {
        float maxX = Float.MIN_VALUE, minX = Float.MAX_VALUE,
                maxY = Float.MIN_VALUE, minY = Float.MAX_VALUE;
        for (AbstractInstance instance : instances) {
            SimpleTreeInstance treeInstance = (SimpleTreeInstance) instance;
            if (maxX < treeInstance.getX()) {
                maxX = treeInstance.getX();
            }
            if (minX > treeInstance.getX()) {
                minX = treeInstance.getX();
            }
            if (maxY < treeInstance.getY()) {
                maxY = treeInstance.getY();
            }
            if (minY > treeInstance.getY()) {
                minY = treeInstance.getY();
            }
        }
        return new Rectangle((int) minX, (int) minY, (int) maxX - (int) minX, (int) maxY - (int) minY);
    }

    public MultiscaleParams getMultiscaleParams() {
        return multiscaleParams;
    }

    public void setMultiscaleParams(MultiscaleParams multiscaleParams) {
        this.multiscaleParams = multiscaleParams;
    }

    @Override
    public SimpleTreeConnectivity getSelectedConnectivity() {
        return (SimpleTreeConnectivity) selsconn;
    }

    public void setSelectedInstance(SimpleTreeInstance selinst) {
        // A null argument does nothing; an instance of another model still clears the current
        // selection and marks the model changed.
        if (selinst != null) {
            cleanSelectedInstances();

            SimpleTreeInstance ch;
            if (selinst.getModel() == this) {
                selinst.setSelected(true);
                selinstances.add(selinst);
                // Each recursive call clears the selection, so the subtree is gathered and set
                // again at the end.
                ArrayList<AbstractInstance> subtree = new ArrayList<AbstractInstance>(selinstances);
                // Each child runs the same routine and the subtree it leaves in selinstances is
                // appended; root 1 with children 2 and 3, where 3 has child 4, ends with 1, 2, 3,
                // 4 selected.
                for (int i = 0; i < selinst.getNumChildren(); i++) {
                    ch = getInstanceById(selinst.getChildrenId(i));
                    if (ch != null) {
                        setSelectedInstance(ch);
                        subtree.addAll(selinstances);
                    }
                }
                setSelectedInstances(subtree);
            }
            setChanged();
        }
    }

    public void setInstances(ArrayList<AbstractInstance> instances) {
        this.instances = instances;
    }

    public ArrayList<AbstractInstance> getValidSelectedInstances() {
        // Keeps selected instances that are valid, dropping repeated entries with a contains
        // check; the result is a new list.
        ArrayList selinsts = getSelectedInstances();
        ArrayList<AbstractInstance> valids = new ArrayList();
        if (selinsts != null) {
            for (int i = 0; i < selinsts.size(); i++) {
                if (((SimpleTreeInstance) selinsts.get(i)).isValid() && !valids.contains(selinsts.get(i))) {
                    valids.add((AbstractInstance) selinsts.get(i));
                }
            }
        }
        return valids;
    }

    /**
     * Returns a new list of the valid instances in list order on each call.
     */
    public ArrayList<AbstractInstance> getValidInstances() {
        ArrayList allInstances = instances;
        ArrayList<AbstractInstance> valids = new ArrayList();
        if (allInstances != null) {
            for (int i = 0; i < allInstances.size(); i++) {
                if (((SimpleTreeInstance) allInstances.get(i)).isValid()) {
                    valids.add((AbstractInstance) allInstances.get(i));
                }
            }
        }
        return valids;
    }

    public Scalar getScalarByName(String name) {
        for (Scalar s : scalars) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public void changeRoot(int newRootId) {

        // Re-roots by walking the tree edges outward from the new root as if undirected: each
        // unvisited neighbour becomes a child of the node it was reached from, and that node's
        // children and distances are rebuilt from those neighbours.
        root = newRootId;
        SimpleTreeInstance newRootNode = this.getInstanceById(newRootId);
        newRootNode.setParent(-1);
        Set<Integer> processedNodes = new HashSet();
        Stack<Integer> toProcessStack = new Stack();

        Connectivity njConn = getConnectivityByName("Neighbor-Joinning");
        ArrayList<Edge> edges = njConn.getEdges();

        ArrayList<Edge> edgesToRemove = new ArrayList();
        ArrayList<Edge> edgesToAdd = new ArrayList();

        // A node is marked processed only after its neighbours are gathered; in a tree its parent
        // is already marked by then, so the parent is not taken back as a child.
        toProcessStack.add(newRootId);

        while (!toProcessStack.empty()) {

            SimpleTreeInstance currentNode = this.getInstanceById(toProcessStack.pop());
            List<Integer> connectedNodes = new ArrayList();
            List<Float> connectedWeights = new ArrayList();

            for (Edge edge : edges) {
                if (edge.getSource() == currentNode.getId()) {
                    if (!processedNodes.contains(edge.getTarget())) {
                        connectedNodes.add(edge.getTarget());
                        connectedWeights.add(edge.getWeight());
                        toProcessStack.add(edge.getTarget());
                    }
                } else if (edge.getTarget() == currentNode.getId()) {
                    if (!processedNodes.contains(edge.getSource())) {
                        connectedNodes.add(edge.getSource());
                        connectedWeights.add(edge.getWeight());
                        toProcessStack.add(edge.getSource());
                        edgesToRemove.add(edge);
                        edgesToAdd.add(new Edge(currentNode.getId(), edge.getSource(), edge.getWeight()));
                    }
                }
            }

            // Child arrays are replaced outright, so old slots, including -1 entries, are dropped;
            // a node with no new neighbours becomes a leaf with empty arrays.
            if (!connectedNodes.isEmpty()) {
                int[] childrenIds = new int[connectedNodes.size()];
                float[] childrenDistances = new float[connectedNodes.size()];
                for (int i = 0; i < connectedNodes.size(); i++) {
                    SimpleTreeInstance child = this.getInstanceById(connectedNodes.get(i));
                    child.setParent(currentNode.getId());
                    childrenIds[i] = connectedNodes.get(i);
                    childrenDistances[i] = connectedWeights.get(i);
                }

                currentNode.setChildren(childrenIds);
                currentNode.childrenDist = childrenDistances;
            } else {
                currentNode.setChildren(new int[0]);
                currentNode.childrenDist = new float[0];
            }
            processedNodes.add(currentNode.getId());
        }

        //Redefining levels
        toProcessStack.clear();
        // Levels are recomputed from the nodes whose previous level was 0, and every level is
        // reset to 0 in the same pass.
        for (AbstractInstance ai : instances) {
            if (((SimpleTreeInstance) ai).level == 0) {
                toProcessStack.add(ai.getId());
            }
            ((SimpleTreeInstance) ai).level = 0;
        }
        // From each start node the ancestor chain is collected nearest-first and each ancestor is
        // raised when its level is lower; leaf L under P under R gives P level 1 and R level 2,
        // and a second leaf directly under R leaves R at 2.
        while (!toProcessStack.isEmpty()) {
            LinkedList<SimpleTreeInstance> currentNodeHierarchy = new LinkedList();
            SimpleTreeInstance currentInstance = this.getInstanceById(toProcessStack.pop());
            SimpleTreeInstance parent = this.getInstanceById(currentInstance.getParent());
            while (parent != null) {
                currentNodeHierarchy.add(parent);
                parent = this.getInstanceById(parent.getParent());
            }
            int currentLevel = currentInstance.level + 1;
            while (currentNodeHierarchy.size() > 0) {
                parent = currentNodeHierarchy.pop();
                if (parent.level < currentLevel) {
                    parent.level = currentLevel;
                    currentLevel++;
                }
            }
        }

        // The queued reversals are applied only here, after all traversal of edges has finished.
        njConn.getEdges().removeAll(edgesToRemove);
        njConn.getEdges().addAll(edgesToAdd);
    }

    public void addScalar(Scalar scalar) {
        // Adds the scalar only when the list does not already contain it.
        if (!scalars.contains(scalar)) {
            scalars.add(scalar);
        }
    }

    /**
     * Stores the caller's list itself, so later changes to it through either side affect both.
     */
    public void setScalars(ArrayList<Scalar> scalars) {
        this.scalars = scalars;
    }

    public void setColortable(ColorTable colorTable) {
        this.colortable = colorTable;
    }

    public void setConnectivities(ArrayList<Connectivity> conns) {
        connectivities = conns;
    }

    /**
     * Linear scan returning the first instance with the id, or null; lookups cost time
     * proportional to the instance count and duplicate ids resolve to the earliest entry.
     */
    public SimpleTreeInstance getInstanceById(int id) {
        for (AbstractInstance instance : instances) {
            if (instance.getId() == id) {
                return (SimpleTreeInstance) instance;
            }
        }
        return null;
    }

    @Override
    public void setSelectedScalar(Scalar scalar) {
        // Only a scalar already in this model is applied; any other clears the selected scalar and
        // paints every instance black.
        if (scalars.contains(scalar)) {

            selscalar = scalar;
            SimpleTreeInstance pi;

            for (int i = 0; i < getValidInstances().size(); i++) {
                pi = (SimpleTreeInstance) getValidInstances().get(i);

                // A scalar whose range lies within [0,1] is passed to the colortable as is, while
                // a range such as 1 to 5 takes the path that normalises each value first.
                if ((scalar.getMin() >= 0) && (scalar.getMax() <= 1)) { //normalized already
                    pi.setColor(colortable.getColor(pi.getScalarValue(scalar)));
                } else { //need to normalize
                    // An out-of-range index while colouring is reported with the instance id and
                    // rethrown, so instances after it keep their old colours.
                    try {
                        float normalizedScalarValue = pi.getNormalizedScalarValue(scalar);
                        Color instanceColor = colortable.getColor(normalizedScalarValue);
                        pi.setColor(instanceColor);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        System.out.println("Error setting color for instance " + pi.getId());
                        throw e;
                    }
                }
            }
        } else {
            selscalar = null;
            for (AbstractInstance instance : instances) {
                ProjectionInstance pi = (ProjectionInstance) instance;
                pi.setColor(Color.BLACK);
            }
        }
        setChanged();
    }

    @Override
    public ArrayList<ProjectionInstance> getInstancesByPosition(Polygon polygon) {
        ProjectionInstance pi;
        ArrayList<ProjectionInstance> selected = new ArrayList<ProjectionInstance>();

        for (AbstractInstance instance : instances) {
            pi = (ProjectionInstance) instance;

            if (polygon.contains(pi.getX(), pi.getY())) {
                selected.add(pi);
            }
        }
        return selected;
    }

    @Override
    public ArrayList<ProjectionInstance> getInstancesByPosition(Rectangle rect) {
        ProjectionInstance pi;
        ArrayList<ProjectionInstance> selected = new ArrayList<ProjectionInstance>();

        for (AbstractInstance instance : instances) {
            pi = (ProjectionInstance) instance;

            if (pi.isInside(rect)) {
                selected.add(pi);
            }
        }
        return selected;
    }

    @Override
    public SimpleTreeInstance getInstanceByPosition(Point point) {
        SimpleTreeInstance pi;

        for (AbstractInstance instance : instances) {
            pi = (SimpleTreeInstance) instance;

            if (pi.isInside(point.x, point.y)) {
                return pi;
            }
        }
        return null;
    }
    
    public Edge getEdgeByPosition(Point p) {
        // Searches the selected connectivity only: each edge becomes a line between its endpoints
        // and is hit when it crosses the 1x1 box at the point; edges with a missing endpoint are
        // skipped and the first hit wins.
        Connectivity conn = getSelectedConnectivity();
        
        for(Edge edge : conn.getEdges())  {
            SimpleTreeInstance source = this.getInstanceById(edge.getSource());
            SimpleTreeInstance target = this.getInstanceById(edge.getTarget());
            
            if (source != null && target != null) {
                Line2D.Float line = new Line2D.Float(source.getX(), source.getY(), target.getX(), target.getY());
                
                if (line.intersects(p.x, p.y, 1, 1)) 
                    return edge;
            }
        }
        
        return null;
    }

    public void normalizeVertex(Rectangle visualizationArea) {
        float maxX, minX, maxY, minY;
        // Bounds start at the infinities so the first finite coordinate replaces them.
        maxX = Float.NEGATIVE_INFINITY;
        minX = Float.POSITIVE_INFINITY;
        maxY = Float.NEGATIVE_INFINITY;
        minY = Float.POSITIVE_INFINITY;

        ProjectionInstance pi;
        for (int i = 0; i < instances.size(); i++) {
            pi = (ProjectionInstance) instances.get(i);

            if (maxX < pi.getX()) {
                maxX = pi.getX();
            }
            if (minX > pi.getX()) {
                minX = pi.getX();
            }
            if (maxY < pi.getY()) {
                maxY = pi.getY();
            }
            if (minY > pi.getY()) {
                minY = pi.getY();
            }
        }

        float beginX = visualizationArea.x;
        float endX = visualizationArea.x + visualizationArea.width;
        float beginY = visualizationArea.y;
        float endY = visualizationArea.y + visualizationArea.height;

        // Maps positions linearly into the area, e.g. x from 10 to 30 into an area at x 0 with
        // width 200 sends x 20 to 100; when all values on an axis are equal that axis collapses to
        // the area's left or top edge instead of dividing by zero.
        for (AbstractInstance instance : instances) {
            pi = (ProjectionInstance) instance;

            if (maxX != minX) {
                pi.setX((((pi.getX() - minX) / (maxX - minX)) * (endX - beginX)) + beginX);
            } else {
                pi.setX(beginX);
            }
            if (maxY != minY) {
                pi.setY((((pi.getY() - minY) / (maxY - minY)) * (endY - beginY)) + beginY);
            } else {
                pi.setY(beginY);
            }
        }
    }

    public void removeInstance(SimpleTreeInstance node) {
        // removing the node from the parent's children

        SimpleTreeInstance parent = this.getInstanceById(node.getParent());
        // With a parent, the node's slot in the parent's children becomes -1 instead of being
        // removed, so the other children keep their indexes.
        if (parent != null) {
            for (int i = 0; i < parent.getNumChildren(); i++) {
                if (parent.getChildrenId(i) == node.getId()) {
                    parent.setChildrenId(i, -1);
                    break;
                }
            }
        } else if (node.hasChildren()) {
            SimpleTreeInstance child;
            for (int i = 0; i < node.getNumChildren(); i++) {
                if (node.getChildrenId(i) != -1) {
                    child = this.getInstanceById(node.getChildrenId(i));
                    child.setParent(-1);
                    this.setRoot(child.getId());
                }
            }
        }

        // Edges are collected first and removed afterwards, since removing inside the for-each
        // loop would throw ConcurrentModificationException; only the "Neighbor-Joinning"
        // connectivity is touched.
        List<Edge> edgesToRemove = new ArrayList();

        for (Edge e : this.getConnectivityByName("Neighbor-Joinning").getEdges()) {
            if ((e.getSource() == node.getId()) || (e.getTarget() == node.getId())) {
                edgesToRemove.add(e);
            }
        }

        this.getConnectivityByName("Neighbor-Joinning").getEdges().removeAll(edgesToRemove);

        this.instances.remove(node);
    }

    /**
     * Removes a Subtree
     * @param refNode 
     */
    public void removeSubTree(SimpleTreeInstance refNode) {
        // Post-order removal: children go first through this same method, then the node itself;
        // slots holding -1 or unknown ids are skipped.
        if (refNode.hasChildren()) {
            int childCount = refNode.getNumChildren();
            for (int i = 0; i < childCount; i++) {
                int childId = refNode.getChildrenId(i);
                SimpleTreeInstance childNode = this.getInstanceById(childId);
                if (childNode != null) {
                    this.removeSubTree(childNode);
                }
            }
        }
        //Removing from parent
        SimpleTreeInstance parentNode = this.getInstanceById(refNode.getParent());
        // The parent keeps a -1 in the slot the node occupied.
        if (parentNode != null) {
            for (int i = 0; i < parentNode.getNumChildren(); i++) {
                int childId = parentNode.getChildrenId(i);
                if (childId == refNode.getId()) {
                    parentNode.setChildrenId(i, -1);
                    break;
                }
            }
        }

        //Removing edges
        Connectivity conn = this.getConnectivityByName("Neighbor-Joinning");
        // The iterator's remove lets edges be dropped while the list is walked.
        Iterator<Edge> connIterator = conn.getEdges().iterator();
        while (connIterator.hasNext()) {
            Edge edge = connIterator.next();
            if ((edge.getSource() == refNode.getId()) || (edge.getTarget() == refNode.getId())) {
                connIterator.remove();
            }
        }

        this.instances.remove(refNode);
    }

    public int getCentralNode() {
        // Works on a clone so this model is untouched; each round removes every node found in
        // exactly one tree edge, peeling leaves until at most one instance is left.
        SimpleTreeModel stCloneModel = this.clone();
        int numInstances = stCloneModel.getInstances().size();
        while (numInstances > 1) {

            //Lista de interesse
            ArrayList<AbstractInstance> instancesToDelete = new ArrayList();

            //Para cada instância, checa todas as arestas e quantas vezes a instância se repete
            Map<Integer, Integer> nodeConnectionsMap = new HashMap();

            //Geração do mapa de conexões
            for (Edge edge : stCloneModel.getConnectivityByName("Neighbor-Joinning").getEdges()) {
                if (!nodeConnectionsMap.containsKey(edge.getSource())) {
                    nodeConnectionsMap.put(edge.getSource(), 1);
                } else {
                    nodeConnectionsMap.put(edge.getSource(), nodeConnectionsMap.get(edge.getSource()) + 1);
                }
                if (!nodeConnectionsMap.containsKey(edge.getTarget())) {
                    nodeConnectionsMap.put(edge.getTarget(), 1);
                } else {
                    nodeConnectionsMap.put(edge.getTarget(), nodeConnectionsMap.get(edge.getTarget()) + 1);
                }
            }

            //A partir do mapa de conexões, remover todas as instâncias com grau igual a 1
            for (Map.Entry<Integer, Integer> entry : nodeConnectionsMap.entrySet()) {
                // Nodes with no edges never enter the map, so they are never peeled.
                if (entry.getValue() == 1) {
                    instancesToDelete.add(stCloneModel.getInstanceById(entry.getKey()));
                }
            }

            //Removendo as instâncias de interesse
            for (AbstractInstance toDelete : instancesToDelete) {
                // The size guard stops removal once one instance remains; path A–B–C–D loses A and
                // D, then one of B and C, depending on map order, and the other is returned.
                if (stCloneModel.getInstances().size() > 1) {
                    stCloneModel.removeInstance((SimpleTreeInstance) toDelete);
                }
            }

            // The count drops by every node marked, including any the guard skipped, which ends
            // the loop in that last round.
            numInstances = numInstances - instancesToDelete.size();
        }

        return stCloneModel.getInstances().get(0).getId();
    }

    public int getCentralNodeFabinho() {
        // Same peeling as getCentralNode, preceded by one pass that drops nodes with no child
        // slots and their edges, judged by stored children rather than edge degree.
        SimpleTreeModel stCloneModel = this.clone();
        //Listing leaves
        ArrayList<AbstractInstance> instancesToDelete = new ArrayList();
        for (AbstractInstance ai : stCloneModel.instances) {
            //If leaf
            if (((SimpleTreeInstance) ai).getNumChildren() == 0) {
                instancesToDelete.add(ai);
            }
        }
        //Removing edges of leaves
        ArrayList<Edge> edgesToRemove = new ArrayList();
        // An edge joining two such nodes is queued twice; removeAll drops it all the same.
        for (Edge e : stCloneModel.getConnectivityByName("Neighbor-Joinning").getEdges()) {
            for (AbstractInstance ai : instancesToDelete) {
                if ((ai.getId() == e.getSource()) || (ai.getId() == e.getTarget())) {
                    edgesToRemove.add(e);
                }
            }
        }
        // These nodes and edges leave the clone's lists directly, without any parent or child ids
        // being updated.
        stCloneModel.instances.removeAll(instancesToDelete);
        stCloneModel.getConnectivityByName("Neighbor-Joinning").getEdges().removeAll(edgesToRemove);
        int numInstances = stCloneModel.getInstances().size();
        // From here the rounds work as in getCentralNode.
        while (numInstances > 1) {

            //Lista de interesse
            instancesToDelete = new ArrayList();

            //Para cada instância, checa todas as arestas e quantas vezes a instância se repete
            Map<Integer, Integer> nodeConnectionsMap = new HashMap();

            //Geração do mapa de conexões
            for (Edge edge : stCloneModel.getConnectivityByName("Neighbor-Joinning").getEdges()) {
                if (!nodeConnectionsMap.containsKey(edge.getSource())) {
                    nodeConnectionsMap.put(edge.getSource(), 1);
                } else {
                    nodeConnectionsMap.put(edge.getSource(), nodeConnectionsMap.get(edge.getSource()) + 1);
                }
                if (!nodeConnectionsMap.containsKey(edge.getTarget())) {
                    nodeConnectionsMap.put(edge.getTarget(), 1);
                } else {
                    nodeConnectionsMap.put(edge.getTarget(), nodeConnectionsMap.get(edge.getTarget()) + 1);
                }
            }

            //A partir do mapa de conexões, remover todas as instâncias com grau igual a 1
            for (Map.Entry<Integer, Integer> entry : nodeConnectionsMap.entrySet()) {
                if (entry.getValue() == 1) {
                    instancesToDelete.add(stCloneModel.getInstanceById(entry.getKey()));
                }
            }

            //Removendo as instâncias de interesse
            for (AbstractInstance toDelete : instancesToDelete) {
                if (stCloneModel.getInstances().size() > 1) {
                    stCloneModel.removeInstance((SimpleTreeInstance) toDelete);
                }
            }

            numInstances = numInstances - instancesToDelete.size();
        }

        return stCloneModel.getInstances().get(0).getId();
    }

    public int getRoot() {
        return root;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isNoAlpha() {
        return noAlpha;
    }

    public void setNoAlpha(boolean noAlpha) {
        this.noAlpha = noAlpha;
    }

    public void removeScalar(Scalar scalar) {
        // Each instance's value at the scalar's index is removed before the scalar leaves the
        // list, keeping per-instance values aligned with scalar positions; an unknown scalar
        // changes nothing.
        int i = scalars.indexOf(scalar);

        if (i != -1) {
            for (AbstractInstance pi : instances) {
                ((SimpleTreeInstance) pi).removeScalar(i);
            }
        }

        scalars.remove(scalar);
    }

    @Override
    public String toString() {

        // Falls back to a fixed title when no source name is set.
        if (source == null || source.isEmpty()) {
            return "Simple Tree Model";
        } else {
            return source;
        }
    }

    @Override
    public void removeSelectedInstances() {
        Connectivity conn;
        ArrayList<Edge> edges;
        // Edges touching any selected instance are pruned from every connectivity before the
        // superclass removes the instances, using selinstances as it stands before that call.
        ArrayList<Connectivity> conns = getConnectivities();
        if (conns != null) {
            for (int i = 0; i < conns.size(); i++) {
                conn = conns.get(i);
                edges = conn.getEdges();
                if (edges != null) {
                    for (int j = 0; j < edges.size(); j++) {
                        if (containsInstances(edges.get(j))) {
                            // Stepping j back rechecks the edge that shifted into position j after
                            // the removal.
                            edges.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
        super.removeSelectedInstances();
    }

    private boolean containsInstances(Edge e) {
        // True when either end of the edge is the id of a selected instance; linear in the
        // selection size.
        for (int i = 0; i < selinstances.size(); i++) {
            if (e.getSource() == selinstances.get(i).getId() || e.getTarget() == selinstances.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDrawAsImage() {
        return drawAsImage;
    }

    public void setDrawAsImage(boolean drawAsImage) {
        this.drawAsImage = drawAsImage;
        setChanged();
    }

    public boolean isDrawImageFrame() {
        return drawImageFrame;
    }

    public void setDrawImageFrame(boolean drawImageFrame) {
        this.drawImageFrame = drawImageFrame;
        setChanged();
    }

    public boolean checkImages(ImageCollection ic) {
        // Always reports true without reading the collection.
        return true;
    }
    private boolean drawAsImage = false;
    private boolean drawImageFrame = false; //desenha retângulo se drawAsImage igual a true
    private String imageCollectionPath = null;
    /**
     * Label per instance id; both updateTablePScalar methods match table rows by these labels.
     */
    private HashMap<Integer, String> labels;
    private HashMap<Integer, Image> images; //imagens de acordo com labels
    private int imagesSize = 4; //tamanho da imagem
    protected String source = ""; //nome do arquivo de origem (simpletree)

    public HashMap<Integer, String> getLabels() {
        return labels;
    }

    public void setLabels(HashMap<Integer, String> labels) {
        this.labels = labels;
    }

    public HashMap<Integer, Image> getImages() {
        return images;
    }

    public void setImages(HashMap<Integer, Image> imgs) {
        this.images = imgs;
    }

    public void setImageCollectionPath(String filename) {
        imageCollectionPath = filename;
    }

    public String getImageCollectionPath() {
        return imageCollectionPath;
    }

    public void setImagesSize(int s) {
        imagesSize = s;
        setChanged();
    }

    public int getImagesSize() {
        return imagesSize;
    }

    public void print() {
        // Dumps the root, each instance's id with its child slots, -1 entries included, then the
        // selected connectivity's edges to standard output.
        System.out.println("Root: " + root);
        SimpleTreeInstance sti;
        for (int i = 0; i < instances.size(); i++) {
            sti = (SimpleTreeInstance) instances.get(i);
            System.out.print(sti.getId());
            if (sti.hasChildren()) {
                System.out.print(" : ");
                for (int j = 0; j < sti.getNumChildren(); j++) {
                    System.out.print(sti.getChildrenId(j) + " ");
                }
            }
            System.out.println("");
        }
        System.out.println("---");
        for (int i = 0; i < getSelectedConnectivity().getEdges().size(); i++) {
            System.out.println("EDGE SOURCE: " + getSelectedConnectivity().getEdges().get(i).getSource()
                    + "+TARGET: " + getSelectedConnectivity().getEdges().get(i).getTarget());

        }

    }

    public String getSource() {
        return source;
    }

    public void setSource(String s) {
        source = s;
    }
    
    public void setTablePScalar(TablePScalar table) {
          this.tablePScalar = table;
    }
    
      public TablePScalar getTablePScalar() {
          return tablePScalar;
    }
    
    public void updateTablePScalar(TablePScalar tablemodel) {

        int indexTablePScalar = -1;
        int indexTableModel = -1;
        String filename = "";
        Float scalarValue = 0f;
        String label = "";

        // Without labels the user sees an error dialog and no table is touched.
        if ((labels == null) || labels.isEmpty()) {
            JOptionPane.showMessageDialog(null,
                    "No source data set found! Connect it to correspondent viewer component on the pipeline", "Error", JOptionPane.ERROR_MESSAGE, null);
        } else {
            // Each valid instance's label is looked up in tablemodel; a null tablemodel or a
            // missing label gives -1 and skips the instance.
            for (int j = 0; j < getValidInstances().size(); j++) {
                SimpleTreeInstance tins = (SimpleTreeInstance) getValidInstances().get(j);
                if (tablemodel == null) {
                    indexTableModel = -1;
                } else {
                    label = labels.get(tins.getId());
                    if ((label == null) || label.isEmpty()) {
                        indexTableModel = -1;
                    } else {
                        indexTableModel = tablemodel.getNumRowGiveName(label);
                    }

                }
                // A match copies column 1, read as a file name, and column 3, parsed as a float
                // after trimming, into the tablePScalar row with the same label; label found at
                // row 4 of tablemodel and row 7 of tablePScalar sends row 4's two values to row 7.
                if (indexTableModel >= 0) {
                    filename = (String) tablemodel.getValueAt(indexTableModel, 1);
                    // A column-3 value that does not parse as a float throws NumberFormatException
                    // out of this method.
                    scalarValue = Float.valueOf(tablemodel.getValueAt(indexTableModel, 3).toString().trim());
                    label = labels.get(tins.getId());
                    if ((label == null) || label.isEmpty()) {
                        indexTablePScalar = -1;
                    } else {
                        indexTablePScalar = tablePScalar.getNumRowGiveName(label);
                    }

                    if (indexTablePScalar >= 0) {
                        tablePScalar.setValueAt(filename, indexTablePScalar, 1);
                        tablePScalar.setValueAt(scalarValue, indexTablePScalar, 3);
                    }
                }
            }
        }

    }
    
    public void updateTablePScalar(Scalar s) {

        int indexTablePScalar = -1;
        PseudoClass pseudoClass;
        ArrayList<PseudoClass> pClasses = new ArrayList<PseudoClass>();
        float scalarValue = 0f;
        String label = "";

        if ((labels == null) || labels.isEmpty()) {
            JOptionPane.showMessageDialog(null,
                    "No source data set found! Connect it to correspondent viewer component on the pipeline", "Error", JOptionPane.ERROR_MESSAGE, null);
        } else {
            // One PseudoClass per valid instance, always enabled, is gathered and then used to
            // replace tablePScalar with a new table.
            for (int j = 0; j < getValidInstances().size(); j++) {
                SimpleTreeInstance v = (SimpleTreeInstance) getValidInstances().get(j);
                boolean enabled = true;
                label = labels.get(v.getId());
                if (tablePScalar == null) {
                    indexTablePScalar = -1;
                } else {
                    indexTablePScalar = tablePScalar.getNumRowGiveName(label);
                }
                // An instance whose label has no row takes its class name from the scalar value
                // truncated to int, so 2.7 gives "class2"; otherwise the existing row's column 1
                // and column 3 are reused.
                if (indexTablePScalar < 0) {
                    scalarValue = v.getScalarValue(s);
                    label = "class" + ((int) scalarValue);
                } else {
                    label = (String) tablePScalar.getValueAt(indexTablePScalar, 1);
                    scalarValue = Float.valueOf(tablePScalar.getValueAt(indexTablePScalar, 3).toString().trim());
                }

                pseudoClass = new PseudoClass(v.getId(), labels.get(v.getId()), label, enabled, scalarValue);
                pClasses.add(pseudoClass);
            }
            // If building the table throws, the error is printed and the previous tablePScalar
            // stays in place.
            try {
                tablePScalar = new TablePScalar(pClasses, null);
            } catch (Exception ex) {
                System.err.println("Caught: " + ex);
            }
        }

    }

    public void setClassMap(HashMap<Integer, Float> classMap) {
        this.classMap = classMap;
    }

    public HashMap<Integer, Float> getClassMap() {
        return classMap;
    }

    public AbstractMatrix getMatrix() {
        return matrix;
    }

    public void setMatrix(AbstractMatrix matrix) {
        this.matrix = matrix;
    }

    public int getMultiScaleLevel() {
        return multiScaleLevel;
    }

    public void setMultiScaleLevel(int multiScaleLevel) {
        this.multiScaleLevel = multiScaleLevel;
    }

    public int getHighLightInstanceId() {
        return highLightInstanceId;
    }

    /**
     * No redraw is requested here, unlike the image setters that call setChanged.
     */
    public void setHighLightInstanceId(int highLightInstanceId) {
        this.highLightInstanceId = highLightInstanceId;
    }

    public boolean isIsShowInstancesVoronoi() {
        return showInstancesVoronoi;
    }

    public void setShowInstancesVoronoi(boolean showInstancesVoronoi) {
        this.showInstancesVoronoi = showInstancesVoronoi;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public void setCorpus(Corpus c) {
        this.corpus = c;
    }

    /**
     * Builds instances with the constructors that take no model, copying child ids, parent and
     * recursive child count; unlike the tree constructor it copies no distances, class values or
     * levels, and it returns them in a new list.
     */
    public ArrayList<AbstractInstance> getInstancesCluster(SimpleTree tree) {
        ArrayList<AbstractInstance> listClusters = new ArrayList();
        addScalar("cdata");
        addScalar("...");
        if (tree != null) {
            for (int i = 0; i < tree.getSize(); i++) {
                ContentSimpleTree node = tree.getNode(i);
                if (node != null) {
                    SimpleTreeInstance ti = null;
                    if (node instanceof ClusterContentSimpleTree) {
                        ti = new ClusterSimpleTreeInstance(node.getId(), 0.0f, 0.0f, node.isValid(), ((ClusterContentSimpleTree) node).getTree());
                    } else {
                        ti = new SimpleTreeInstance(node.getId(), 0.0f, 0.0f, node.isValid());
                    }
                    for (int j = 0; j < node.getNumChildren(); j++) {
                        ti.setChildrenId(j, node.getChildrenId(j));
                    }
                    ti.setParent(node.getParent());
                    ti.setRecursiveChildCount(node.getRecursiveChildCount());
                    listClusters.add(ti);
                }
            }
        }
        return listClusters;
    }

    public SupertreeFile getSupertreeFile() {
        return stFile;
    }

    public void setSupertreeFile(SupertreeFile stFile) {
        this.stFile = stFile;
    }

    /**
     * Returns the live list, which the next appendTree clears and refills.
     */
    public List<Integer> getSubTreeIds() {
        return subTreeIds;
    }

    public void setSubTreeIds(List<Integer> subTreeIds) {
        this.subTreeIds = subTreeIds;
    }
}
