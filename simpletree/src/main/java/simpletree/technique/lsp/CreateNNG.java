/*
 * Makes the neighbour lists symmetric in place: whenever row i lists row j but j does not list i,
 * i is appended to j's list with the same pair value.
 */
package simpletree.technique.lsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import simpletree.datamining.neighbors.Pair;
import simpletree.distance.dissimilarity.AbstractDissimilarity;
import simpletree.matrix.AbstractMatrix;

/**
 * Turns the k-nearest-neighbour lists into a symmetric neighbour graph, in place: each row also
 * gets as neighbours the rows that list it (its reverse k-neighbours).
 */
public class CreateNNG {

    public void execute(Pair[][] neighbors, AbstractMatrix matrix, AbstractDissimilarity diss) {
        List<List<Pair>> reverse = new ArrayList<>();
        for (int i = 0; i < neighbors.length; i++) {
            reverse.add(new ArrayList<>());
        }
        // All reverse entries are gathered before any row is replaced, so lists() checks only the
        // original k-neighbours. Example: row 0 lists 1 and row 1 lists only 2, so row 1 gains (0,
        // value of 0's pair for 1).
        for (int i = 0; i < neighbors.length; i++) {
            for (Pair p : neighbors[i]) {
                if (!lists(neighbors[p.index], i)) {
                    reverse.get(p.index).add(new Pair(i, p.value));
                }
            }
        }
        for (int i = 0; i < neighbors.length; i++) {
            // The original neighbours keep their places at the front, and the reverse ones follow
            // in the order the rows were scanned.
            Pair[] all = Arrays.copyOf(neighbors[i], neighbors[i].length + reverse.get(i).size());
            for (int r = 0; r < reverse.get(i).size(); r++) {
                all[neighbors[i].length + r] = reverse.get(i).get(r);
            }
            neighbors[i] = all;
        }
    }

    private static boolean lists(Pair[] list, int index) {
        for (Pair p : list) {
            if (p.index == index) {
                return true;
            }
        }
        return false;
    }
}
