package simpletree.distance.dissimilarity;

/**
 * Maps a dissimilarity type to its dissimilarity.
 */
public class DissimilarityFactory {

    /**
     * The dissimilarities on offer.
     */
    public enum DissimilarityType {
        EUCLIDEAN, COSINE_BASED
    }

    public static AbstractDissimilarity getInstance(DissimilarityType type) {
        if (type == DissimilarityType.COSINE_BASED) {
            return new CosineBased();
        }
        // Any other type, null included, gives Euclidean.
        return new Euclidean();
    }
}
