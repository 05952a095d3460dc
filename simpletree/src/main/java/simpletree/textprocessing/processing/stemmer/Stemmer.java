/*
 * Common contract for turning a word into its stem.
 */
package simpletree.textprocessing.processing.stemmer;

public interface Stemmer {
    public String stem(String word);
}
