package simpletree.technique.msnj;

import java.io.IOException;

import simpletree.basics.SimpleTree;
import simpletree.datamining.clustering.multiscale.MultiscaleData;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.matrix.AbstractMatrix;
import simpletree.technique.packagenj.PackageNJ;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Runs the multiscale neighbor joining (MultiScaleNJ) over a cluster data set of a matrix, with
 * rapid NJ, no promotion and Euclidean distances between centroids.
 */
@VisComponent(hierarchy = "Simple Tree.Technique",
    name = "Multiscale Neighbor-Joining Tree",
    description = "Create a multiscale neighbor-joining tree from a matrix and its clusters.")
public class MultiScaleNJConnectionComp implements AbstractComponent {

    public static final long serialVersionUID = 1L;

    /**
     * The inputs and the result are transient, so only maxId, levelsExpanded and createSingleRoot
     * are serialized with the component.
     */
    private transient AbstractMatrix matrix;
    private transient MultiscaleData clusterData;
    private transient SimpleTree tree;
    private int maxId;
    private int levelsExpanded = 1;
    private boolean createSingleRoot;

    /**
     * The tree is null when MultiScaleNJ failed (it logs the error).
     */
    public void execute() throws IOException {
        // A new MultiScaleNJ is built on every run, so a maxId set after an earlier run takes
        // effect. The NJ variant and the distance are fixed here and have no setters.
        MultiScaleNJ msnj = new MultiScaleNJ(false, PackageNJ.NJAlgorithmType.RAPID,
                DissimilarityFactory.DissimilarityType.EUCLIDEAN, maxId);
        // Unless set beforehand, levelsExpanded is 1 and createSingleRoot is false.
        tree = msnj.execute(clusterData, matrix, createSingleRoot, levelsExpanded);
    }

    public void input(@Param(name = "data matrix") AbstractMatrix matrix,
            @Param(name = "cluster data") MultiscaleData clusterData) {
        this.matrix = matrix;
        this.clusterData = clusterData;
    }

    public SimpleTree output() {
        return tree;
    }

    /**
     * The first id given to a new node, above the ids already in use.
     */
    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public void setLevelsExpanded(int levelsExpanded) {
        this.levelsExpanded = levelsExpanded;
    }

    public void setCreateSingleRoot(boolean createSingleRoot) {
        this.createSingleRoot = createSingleRoot;
    }

    public AbstractParametersView getParametersEditor() {
        return null;
    }

    /**
     * The settings survive a reset; only the data and the result are dropped.
     */
    public void reset() {
        matrix = null;
        clusterData = null;
        tree = null;
    }
}
