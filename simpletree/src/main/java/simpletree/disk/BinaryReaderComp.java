/*
 * Loads a super tree file and turns it into a SimpleTree for the pipeline. The root cluster's
 * Newick string gives the tree, convertToSuperTree reshapes it using the file, and edges are
 * generated. Each valid node then receives class values and labels read from the file. The file
 * object is attached to the tree, and output returns the tree until reset.
 */
package simpletree.disk;

import java.io.IOException;
import java.util.List;

import simpletree.basics.ClusterContentSimpleTree;
import simpletree.basics.ContentSimpleTree;
import simpletree.basics.SimpleTree;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.file.SupertreeFile;
import simpletree.model.content.LabelContent;
import simpletree.util.SimpleTreeUtil;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Reads a super tree (.stree) file into a SimpleTree: the root cluster's tree with its first level
 * expanded and the sub-clusters larger than 2 collapsed into cluster nodes, the classes and labels
 * of the shown nodes, and the file itself for later reads.
 */
@VisComponent(hierarchy = "Simple Tree.Disk",
        name = "Binary SuperTree Reader",
        description = "Read a Super Tree from a binary file.")
public class BinaryReaderComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;
    private String filename;
    /**
     * Transient, so the built tree is left out if the component is serialized. output returns null
     * until execute runs.
     */
    private transient SimpleTree tree;

    /**
     * @throws IOException if the file has no cluster tree or cannot be read.
     */
    public void execute() throws IOException {
        SupertreeFile stFile = new SupertreeFile(filename);
        TreeCluster rootCluster = stFile.Cluster.loadAll();
        // A file without a cluster tree is reported as an IOException instead of yielding an empty
        // tree.
        if (rootCluster == null) {
            throw new IOException("No cluster tree found in " + filename);
        }
        tree = new SimpleTree(rootCluster.getNewick());
        SimpleTreeUtil.convertToSuperTree(tree, rootCluster, 1, 2, stFile);
        tree.generateEdges();

        boolean hasLabels = stFile.Label.hasLabels();
        LabelContent labels = new LabelContent();
        labels.setMap(tree.getLabelMap());
        for (ContentSimpleTree node : tree.getNodes()) {
            if (!node.isValid()) {
                continue;
            }
            if (node instanceof ClusterContentSimpleTree) {
                List<Integer> medoids = ((ClusterContentSimpleTree) node).getTreeCluster().getMedoidList();
                if (hasLabels) {
                    // A cluster node takes the label of its first medoid, and each medoid's own id
                    // is labelled as well. Cluster nodes get no class value here.
                    labels.getMap().put(node.getId(), stFile.Label.getById(medoids.get(0)));
                    for (Integer medoid : medoids) {
                        labels.getMap().put(medoid, stFile.Label.getById(medoid));
                    }
                }
            } else {
                // Leaf nodes take their class from the scalar stored under their node id.
                node.setKlass(stFile.Scalar.getById(node.getId()));
                if (hasLabels) {
                    labels.getMap().put(node.getId(), stFile.Label.getById(node.getId()));
                }
            }
        }
        tree.setLabelContent(labels);
        tree.setSupertreeFile(stFile);
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public SimpleTree output() {
        return tree;
    }

    public AbstractParametersView getParametersEditor() {
        // No parameter editor is offered.
        return null;
    }

    public void reset() {
        tree = null;
    }
}
