package simpletree.topic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import simpletree.matrix.AbstractMatrix;
import simpletree.model.AbstractInstance;
import simpletree.model.AbstractModel;
import simpletree.projectioncloud.topic.GraphTopic;
import simpletree.projectioncloud.topic.Term;
import simpletree.textprocessing.corpus.buffer.BufferCorpus;
import simpletree.textprocessing.processing.Preprocessor;
import simpletree.textprocessing.processing.stemmer.StemmerFactory;

/**
 * Extracts the topic of a set of documents: their most relevant terms with a weight each.
 */
public class PExTopic {

    /**
     * Number of terms a topic keeps.
     */
    private static final int NTERMS = 20;

    /**
     * The documents of the corpus (those of the given instances of the model) are turned into a
     * term-frequency matrix with the shared stopword list; the topic is the GraphTopic of all its
     * rows.
     */
    public static Map<String, Float> createTopic(AbstractModel model, ArrayList<AbstractInstance> instances, BufferCorpus corpus) throws IOException {
        // lowercut 1 with uppercut -1 keeps every term, and n = 1 makes each term a single word.
        // The shared stopword list applies.
        AbstractMatrix matrix = new Preprocessor(corpus).getMatrix(1, -1, 1, StemmerFactory.StemmerType.NONE);
        ArrayList<Integer> rows = new ArrayList<Integer>();
        // Every row is passed, so the topic covers every document in the corpus.
        for (int i = 0; i < matrix.getRowCount(); i++) {
            rows.add(i);
        }
        Map<String, Float> topic = new HashMap<String, Float>();
        for (Term term : new GraphTopic(matrix).create(rows, NTERMS)) {
            // If two Terms have the same text, the later weight replaces the earlier one.
            topic.put(term.term, term.weight);
        }
        return topic;
    }
}
