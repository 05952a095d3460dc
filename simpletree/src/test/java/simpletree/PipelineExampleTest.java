/*
 * Writes a 150-row input file, runs it through the layout step of PipelineExample, and checks that
 * the model's valid instances cover all 150 rows and sit at pairwise distinct positions.
 */
package simpletree;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import simpletree.matrix.MatrixFactory;
import simpletree.model.AbstractInstance;
import simpletree.model.ClusterSimpleTreeInstance;
import simpletree.model.SimpleTreeInstance;
import simpletree.model.SimpleTreeModel;

public class PipelineExampleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pipelineUpToTheLayoutPlacesEveryValidLeafApart() throws Exception {
        File data = tmp.newFile("in.data");
        try (PrintWriter out = new PrintWriter(data)) {
            out.println("DY\n150\n2\nx;y");
            for (int i = 0; i < 150; i++) {
                int k = i % 3;
                // Each row is id, x, y, class k; rows cycle through three groups offset by k.
                out.println(i + ";" + (5 * k + (i * 7 % 11) / 10f) + ";" + (3 * k * k + (i * 5 % 13) / 10f) + ";" + k);
            }
        }

        SimpleTreeModel model = PipelineExample.layout(PipelineExample.writer(tmp.getRoot() + "/out.stree"),
                MatrixFactory.getInstance(data.getPath()));

        int items = 0;
        Set<String> positions = new HashSet<>();
        for (AbstractInstance inst : model.getValidInstances()) {
            SimpleTreeInstance node = (SimpleTreeInstance) inst;
            // A cluster node counts as all the rows of its tree cluster, so one cluster of 20 rows
            // plus 130 single leaves still sums to 150.
            items += node instanceof ClusterSimpleTreeInstance ? ((ClusterSimpleTreeInstance) node).getTreeCluster().getSize() : 1;
            positions.add(node.getX() + "," + node.getY());
        }
        assertEquals(150, items);
        // Positions are compared as "x,y" strings, so two nodes at the same coordinates collapse
        // into one entry.
        assertEquals(model.getValidInstances().size(), positions.size());
    }
}
