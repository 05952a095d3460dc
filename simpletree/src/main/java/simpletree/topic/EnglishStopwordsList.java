/*
 * Holds a fixed set of lower-case English stopwords and returns them as a list, the form that
 * Stopword.changeStopwordList(List) accepts.
 */
package simpletree.topic;

import java.util.Arrays;
import java.util.List;

/**
 * A built-in list of common English stopwords.
 */
public class EnglishStopwordsList {

    /**
     * The trailing fragments such as "s", "ll" and "ve" are what remains of contractions when text
     * is split at every non-letter, as the Preprocessor does.
     */
    private static final String[] WORDS = {
        "a", "about", "above", "after", "again", "against", "all", "also", "am", "an", "and", "any",
        "are", "as", "at", "be", "because", "been", "before", "being", "below", "between", "both",
        "but", "by", "can", "could", "did", "do", "does", "doing", "down", "during", "each", "few",
        "for", "from", "further", "had", "has", "have", "having", "he", "her", "here", "hers",
        "herself", "him", "himself", "his", "how", "i", "if", "in", "into", "is", "it", "its",
        "itself", "just", "me", "more", "most", "my", "myself", "no", "nor", "not", "now", "of",
        "off", "on", "once", "only", "or", "other", "our", "ours", "ourselves", "out", "over",
        "own", "same", "she", "should", "so", "some", "such", "than", "that", "the", "their",
        "theirs", "them", "themselves", "then", "there", "these", "they", "this", "those",
        "through", "to", "too", "under", "until", "up", "very", "was", "we", "were", "what", "when",
        "where", "which", "while", "who", "whom", "why", "will", "with", "would", "you", "your",
        "yours", "yourself", "yourselves", "s", "t", "d", "ll", "m", "re", "ve"
    };

    public List<String> getStopwords() {
        // Arrays.asList gives a fixed-size view backed by WORDS, so add or remove throws
        // UnsupportedOperationException and set would change the shared array.
        return Arrays.asList(WORDS);
    }
}
