/*
 * Stemmer that returns every word unchanged, used when stemming is off.
 */
package simpletree.textprocessing.processing.stemmer;

public class NoneStemmer implements Stemmer{


    public String stem(String word) {
        return word;
    }
}
