/*
 * Adapts a Snowball stemmer class to the Stemmer interface, creating one instance of it
 * reflectively and reusing that instance for every word.
 */
package simpletree.textprocessing.processing.stemmer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.tartarus.snowball.SnowballStemmer;

/**
 * Wrapper de um stemmer do Snowball.
 *
 */
public class SnowBallWrapper implements Stemmer{
    private SnowballStemmer stemmer;

    public SnowBallWrapper(Class stemClass) {
        try {
            stemmer = (SnowballStemmer) stemClass.newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(SnowBallWrapper.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(SnowBallWrapper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String stem(String word) {
        // The word goes through the stemmer's own buffer: it is set, stemmed in place and read
        // back, so these three calls must stay in this order.
        stemmer.setCurrent(word);
        stemmer.stem();
        return stemmer.getCurrent();
    }

}
