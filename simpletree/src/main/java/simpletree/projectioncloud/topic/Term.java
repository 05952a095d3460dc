package simpletree.projectioncloud.topic;

/**
 * A word of a word cloud and its weight.
 */
public class Term {

    public String term;
    /**
     * The weight picks the colour TermRectangle draws the term in.
     */
    public float weight;

    public Term(String term, float weight) {
        this.term = term;
        this.weight = weight;
    }
}
