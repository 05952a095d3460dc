/*
 * Checks that DistanceElementPair.PairComparator sorts pairs by ascending distance, read back
 * through their element ids.
 */
package simpletree.datamining.clustering.multiscale;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DistanceElementPairTest {

    @Test
    public void pairComparatorOrdersByAscendingDistance() {
        List<DistanceElementPair> pairs = new ArrayList<>();
        pairs.add(new DistanceElementPair(1.2f, 1));
        pairs.add(new DistanceElementPair(1.5f, 2));
        pairs.add(new DistanceElementPair(1.9f, 3));
        pairs.add(new DistanceElementPair(1.1f, 4));
        // Distances 1.2, 1.5, 1.9 and 1.1 sort to 1.1, 1.2, 1.5, 1.9, so ids come out as 4, 1, 2,
        // 3.
        Collections.sort(pairs, DistanceElementPair.PairComparator);
        int[] order = new int[pairs.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = pairs.get(i).getElementId();
        }
        assertEquals("[4, 1, 2, 3]", java.util.Arrays.toString(order));
    }
}
