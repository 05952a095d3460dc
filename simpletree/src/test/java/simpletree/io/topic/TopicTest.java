/*
 * Checks two things about topics. The first test builds a matrix of word counts for 300 synthetic
 * documents and extracts a topic from a cluster holding only the second topic's documents. The
 * extracted words must come from that matrix's vocabulary, and the first word must come from the
 * cluster's own topic. The second test saves topics twice to one file, the second list shorter,
 * and checks that a fresh reader loads a topic by id from the last save.
 */
package simpletree.io.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import simpletree.io.cluster.TreeCluster;
import simpletree.io.util.Pair;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;

public class TopicTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three topics of six words each. Because the vocabulary is built in this order, word w of
     * topic t sits in column t * 6 + w, and the three common words take columns 18 to 20.
     */
    private static final String[][] TOPICS = {
        {"vote", "senate", "party", "poll", "election", "minister"},
        {"goal", "team", "coach", "league", "match", "season"},
        {"stock", "bank", "market", "profit", "shares", "trade"}};

    @Test
    public void topicOfAClusterIsMadeOfItsWords() throws Exception {
        // 300 documents, document i about topic i % 3, with a few common words
        List<String> words = new ArrayList<>();
        for (String[] topic : TOPICS) {
            words.addAll(Arrays.asList(topic));
        }
        words.addAll(Arrays.asList("said", "year", "today"));
        AbstractMatrix m = new DenseMatrix();
        m.setAttributes(new ArrayList<>(words));
        Random random = new Random(5);
        TreeCluster sports = new TreeCluster(1000);
        for (int i = 0; i < 300; i++) {
            float[] counts = new float[words.size()];
            // k counts down from random.nextInt(40) to 0 inclusive, so each document gets between
            // 1 and 40 topic-word draws.
            for (int k = random.nextInt(40); k >= 0; k--) {
                // The inner nextInt(6) + 1 gives a bound of 1 to 6, so low offsets are drawn most
                // often. For example, i = 4 draws from columns 6 to 11 and favours "goal".
                counts[(i % 3) * 6 + random.nextInt(random.nextInt(6) + 1)]++;
            }
            // Every document also gets 2 counts on one common word, so the common words appear in
            // all three topics.
            counts[18 + random.nextInt(3)] += 2;
            m.addRow(new DenseVector(counts, ("doc" + i + ".txt").hashCode(), i % 3), "doc" + i + ".txt");
            // The cluster keeps only topic-1 rows (1, 4, 7, ...), which makes 100 items.
            if (i % 3 == 1) {
                sports.getItemList().add(i);
            }
        }
        // The cluster's size is set from its item list after the list is filled, so the two agree.
        sports.setSize(sports.getItemList().size());

        TreeTopic topic = new TreeTopicExtractor(5, m).extract(sports);
        assertFalse(topic.words.isEmpty());
        // The first word must be a sports word, not a common word and not a word from another
        // topic.
        assertTrue(Arrays.asList(TOPICS[1]).contains(topic.words.get(0).first));
        for (Pair<String, Float> word : topic.words) {
            assertTrue(words.contains(word.first));
        }
    }

    @Test
    public void topicsSavedOverALongerFileLoadById() throws Exception {
        String path = tmp.newFile("topics.bin").getPath();
        // The first save writes 3 topics and the second writes 1, so the second save covers less
        // than the first save left in the file.
        for (int count : new int[]{3, 1}) {
            List<TreeTopic> topics = new ArrayList<>();
            for (int t = 0; t < count; t++) {
                TreeTopic topic = new TreeTopic();
                // This gives ids 30, 31 and 32 in the first save and id 10 in the second, so id 10
                // exists only in the last save.
                topic.id = 10 * count + t;
                topic.words = new ArrayList<>();
                for (String word : TOPICS[t]) {
                    topic.words.add(new Pair<>(word, 1f));
                }
                topics.add(topic);
            }
            new TreeTopicFile(path).save(topics);
        }
        // a new reader finds the index of the last save at the end of the file
        TreeTopic back = new TreeTopicFile(path).load(10);
        assertEquals(10, back.id);
        assertEquals(TOPICS[0][0], back.words.get(0).first);
    }
}
