package simpletree.textprocessing.processing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stopword list shared by the whole process; the Preprocessor leaves its words out. It starts
 * empty.
 */
public class Stopword {

    /**
     * Built once for the whole process, so a changeStopwordList call affects every later getMatrix
     * call.
     */
    private static final Stopword instance = new Stopword();

    private final Set<String> stopwords = new HashSet<String>();

    private Stopword() {
    }

    public static Stopword getInstance() {
        return instance;
    }

    /**
     * Replaces the list by the words of a file, one word per line (blank lines are skipped).
     */
    public void changeStopwordList(String spwFile) throws IOException {
        // The file is read before the list is cleared, so a failed read leaves the old list in
        // place.
        changeStopwordList(Files.readAllLines(Paths.get(spwFile), StandardCharsets.UTF_8));
    }

    /**
     * Replaces the list by the given words.
     */
    public void changeStopwordList(List<String> words) {
        stopwords.clear();
        for (String word : words) {
            if (!word.trim().isEmpty()) {
                // Trimmed and lower-cased because isStopword compares the word exactly as given.
                stopwords.add(word.trim().toLowerCase());
            }
        }
    }

    /**
     * Whether the (lower-case) word is in the list.
     */
    public boolean isStopword(String word) {
        // No case folding here, so the caller has to pass the word in lower case.
        return stopwords.contains(word);
    }
}
