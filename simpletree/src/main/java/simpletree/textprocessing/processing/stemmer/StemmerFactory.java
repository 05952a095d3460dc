/*
 * Maps a StemmerType choice to a new Stemmer on every call. Each Snowball-backed type gets a
 * SnowBallWrapper around its stemmer class. NONE, or any type not matched, gets a NoneStemmer that
 * leaves words as they are.
 */
package simpletree.textprocessing.processing.stemmer;

import org.tartarus.snowball.ext.englishStemmer;
import org.tartarus.snowball.ext.frenchStemmer;
import org.tartarus.snowball.ext.porterStemmer;
import org.tartarus.snowball.ext.portugueseStemmer;
import org.tartarus.snowball.ext.spanishStemmer;

public class StemmerFactory {

    /**
     * Choices of stemmer, where toString gives the display name; for example, PORTER prints as
     * "Porter's stemmer".
     */
    public static enum StemmerType {
        NONE("None"),
        PORTER("Porter's stemmer"),
        ENGLISH("English stemmer"),
        PORTUGUESE("Portuguese stemmer"),
        SPANISH("Spanish stemmer"),
        FRENCH("French stemmer");

        private final String name;

        StemmerType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
    
    public static Stemmer getInstance(StemmerType type) {
        if (type == StemmerType.PORTER) {
            return new SnowBallWrapper(porterStemmer.class);
        }
        else if (type == StemmerType.ENGLISH) {
            return new SnowBallWrapper(englishStemmer.class);
        }
        else if (type == StemmerType.PORTUGUESE) {
            return new SnowBallWrapper(portugueseStemmer.class);
        }
        else if (type == StemmerType.SPANISH) {
            return new SnowBallWrapper(spanishStemmer.class);
        }
        else if (type == StemmerType.FRENCH) {
            return new SnowBallWrapper(frenchStemmer.class);
        }
        // Reached for NONE and also for a null type, since every == check above fails for null.
        return new NoneStemmer();
    }
}
