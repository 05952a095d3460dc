package simpletree.technique.packagenj;

/**
 * Neighbor-joining settings shared by the NJ connection components.
 */
public class PackageNJ {

    /**
     * The neighbor-joining variant: the plain O(n^3) search or the rapid one that
     * prunes the pair search with sorted rows.
     */
    public enum NJAlgorithmType {
        /**
         * RAPID is the default of PackageNJConnectionComp and the variant
         * MultiScaleNJConnectionComp passes.
         */
        ORIGINAL, RAPID
    }
}
