/*
 * StreeFilter, used through its AbstractFilter type, accepts directories and files whose name ends
 * in .stree in any letter case, and rejects other extensions and a bare name stree with no dot.
 */
package simpletree.util.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void acceptsItsExtensionAndDirectoriesOnly() throws Exception {
        AbstractFilter filter = new StreeFilter();
        assertTrue(filter.accept(tmp.newFile("tree.stree")));
        assertTrue(filter.accept(tmp.newFile("TREE2.STREE")));
        assertTrue(filter.accept(tmp.newFolder("folder")));
        assertFalse(filter.accept(tmp.newFile("tree.data")));
        assertFalse(filter.accept(tmp.newFile("stree")));
    }
}
