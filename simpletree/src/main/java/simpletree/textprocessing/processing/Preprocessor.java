package simpletree.textprocessing.processing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.matrix.sparse.SparseMatrix;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.processing.stemmer.Stemmer;
import simpletree.textprocessing.processing.stemmer.StemmerFactory;

/**
 * Builds the bag-of-words matrix of a corpus: one row per document (labelled by its file name,
 * with the document's id) and one column per term, holding how often the term occurs in the
 * document.
 */
public class Preprocessor {

    private final Corpus corpus;

    public Preprocessor(Corpus corpus) {
        this.corpus = corpus;
    }

    /**
     * Words are the runs of letters of a document, in lower case. Stopwords (the shared Stopword
     * list) are left out, the rest are stemmed, and a term is a run of n consecutive stems joined
     * by a space. A term is kept when the number of documents it occurs in is at least lowercut
     * and, unless uppercut is -1, at most uppercut. The columns are in alphabetical order.
     */
    public AbstractMatrix getMatrix(int lowercut, int uppercut, int n, StemmerFactory.StemmerType type) throws IOException {
        Stemmer stemmer = StemmerFactory.getInstance(type);
        Stopword stopword = Stopword.getInstance();
        ArrayList<Integer> ids = corpus.getIds();

        List<Map<String, Integer>> counts = new ArrayList<Map<String, Integer>>();
        Map<String, Integer> docfreq = new HashMap<String, Integer>();
        for (int id : ids) {
            List<String> stems = new ArrayList<String>();
            // Splitting on runs of non-letters drops digits and punctuation. A leading non-letter
            // gives an empty first piece, as "  hello, world" gives "", "hello", "world", so empty
            // pieces are skipped. Lower-casing first matches the lower-case stopword list.
            for (String word : corpus.getFullContent(id).toLowerCase().split("[^\\p{L}]+")) {
                if (!word.isEmpty() && !stopword.isStopword(word)) {
                    stems.add(stemmer.stem(word));
                }
            }
            Map<String, Integer> count = new HashMap<String, Integer>();
            // With 5 stems and n = 2 this gives 4 terms. A document with fewer than n stems gives
            // none.
            for (int i = 0; i + n <= stems.size(); i++) {
                String term = String.join(" ", stems.subList(i, i + n));
                count.merge(term, 1, Integer::sum);
            }
            // Each distinct term of a document adds one, so docfreq counts documents, not
            // occurrences.
            for (String term : count.keySet()) {
                docfreq.merge(term, 1, Integer::sum);
            }
            counts.add(count);
        }

        TreeMap<String, Integer> columns = new TreeMap<String, Integer>();
        for (Map.Entry<String, Integer> e : docfreq.entrySet()) {
            if (e.getValue() >= lowercut && (uppercut == -1 || e.getValue() <= uppercut)) {
                columns.put(e.getKey(), 0);
            }
        }
        // The TreeMap keys come out sorted, and this pass swaps the placeholder 0 for each term's
        // column index.
        ArrayList<String> attributes = new ArrayList<String>(columns.keySet());
        for (int j = 0; j < attributes.size(); j++) {
            columns.put(attributes.get(j), j);
        }

        AbstractMatrix matrix = new SparseMatrix();
        matrix.setAttributes(attributes);
        // counts was filled in ids order, so counts.get(i) belongs to ids.get(i).
        for (int i = 0; i < ids.size(); i++) {
            float[] values = new float[attributes.size()];
            for (Map.Entry<String, Integer> e : counts.get(i).entrySet()) {
                // Terms dropped by the cuts have no column and are skipped.
                Integer col = columns.get(e.getKey());
                if (col != null) {
                    values[col] = e.getValue();
                }
            }
            matrix.addRow(new DenseVector(values, ids.get(i), 0), corpus.getLabel(ids.get(i)));
        }
        return matrix;
    }
}
