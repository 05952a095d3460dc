/*
 * Exercises the text side of the library: a Preprocessor turning a buffered corpus into a
 * term-count matrix under stopword removal, stemming and document-frequency cuts, the TF-IDF
 * matrix transformation, and the zip and folder corpora that hand back a document's text. Stopword
 * is a process-wide singleton, so the first test loads a list into it and emptyStopwords clears it
 * after every test so that no other test inherits those words.
 */
package simpletree.textprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.dense.DenseMatrix;
import simpletree.matrix.dense.DenseVector;
import simpletree.model.content.LabelContent;
import simpletree.textprocessing.corpus.buffer.BufferCorpus;
import simpletree.textprocessing.corpus.folder.FolderCorpus;
import simpletree.textprocessing.corpus.zip.ZipCorpus;
import simpletree.textprocessing.processing.Preprocessor;
import simpletree.textprocessing.processing.Stopword;
import simpletree.textprocessing.processing.stemmer.StemmerFactory.StemmerType;
import simpletree.textprocessing.processing.transformation.MatrixTransformationFactory;
import simpletree.textprocessing.processing.transformation.MatrixTransformationFactory.MatrixTransformationType;

public class TextProcessingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void emptyStopwords() {
        // Runs after each test because the list lives in a singleton that later tests would
        // otherwise share.
        Stopword.getInstance().changeStopwordList(Collections.<String>emptyList());
    }

    @Test
    public void preprocessorCountsStemmedTermsWithinTheCuts() throws Exception {
        File spw = tmp.newFile("stop.spw");
        Files.write(spw.toPath(), Arrays.asList("the", "a", "and", "with"));
        // "the" occurs in texts 1 and 3, so it would pass both cuts at 2; it is missing from the
        // result only because of this list.
        Stopword.getInstance().changeStopwordList(spw.getPath());
        BufferCorpus corpus = new BufferCorpus(Arrays.asList(
                "The cats run. Cats running, bird pet!",
                "A cat and a dog; pet.",
                "Dogs run with the dog pet"), Arrays.asList(1, 2, 3), 1);

        // bird (1 document) and pet (3 documents) fall outside the cuts; "the" is a stopword
        AbstractMatrix m = new Preprocessor(corpus).getMatrix(2, 2, 1, StemmerType.PORTER);
        // Porter document frequencies are cat 2, dog 2, run 2 (running stems to run), bird 1 and
        // pet 3; cuts of 2 and 2 keep only the terms found in exactly two texts, in alphabetical
        // order.
        assertEquals(Arrays.asList("cat", "dog", "run"), m.getAttributes());
        assertEquals(Arrays.asList(1, 2, 3), m.getIds());
        assertEquals(Arrays.asList("1", "2", "3"), m.getLabels());
        // Text 1: cats twice gives cat 2, and run plus running give run 2.
        assertArrayEquals(new float[]{2, 0, 2}, m.getRow(0).getValues(), 0);
        assertArrayEquals(new float[]{1, 1, 0}, m.getRow(1).getValues(), 0);
        assertArrayEquals(new float[]{0, 2, 1}, m.getRow(2).getValues(), 0);

        // without a stemmer "cats" and "cat" stay apart; no upper cut keeps "pet"
        m = new Preprocessor(corpus).getMatrix(2, -1, 1, StemmerType.NONE);
        // Unstemmed, cats, cat, dogs and running each occur in one text only, so a lower cut of 2
        // leaves dog, pet and run.
        assertEquals(Arrays.asList("dog", "pet", "run"), m.getAttributes());
    }

    @Test
    public void tfIdfWeighsByInverseDocumentFrequency() {
        AbstractMatrix m = new DenseMatrix();
        m.setAttributes(new ArrayList<>(Arrays.asList("x", "y", "z")));
        m.addRow(new DenseVector(new float[]{1, 0, 3}, 10, 1), "a.txt");
        m.addRow(new DenseVector(new float[]{2, 2, 1}, 20, 2), "b.txt");
        m.addRow(new DenseVector(new float[]{0, 0, 4}, 30, 3), "c.txt");

        AbstractMatrix t = MatrixTransformationFactory.getInstance(MatrixTransformationType.TF_IDF).tranform(m, null);
        // Document frequencies over 3 rows are x 2, y 1 and z 3, giving weights of count times
        // ln(3/df): x ln 1.5, y ln 3 and z 0, so row c is all zero.
        float x = (float) Math.log(3.0 / 2), y = (float) Math.log(3.0);
        assertArrayEquals(new float[]{x, 0, 0}, t.getRow(0).getValues(), 1e-6f);
        assertArrayEquals(new float[]{2 * x, 2 * y, 0}, t.getRow(1).getValues(), 1e-6f);
        assertArrayEquals(new float[]{0, 0, 0}, t.getRow(2).getValues(), 1e-6f);
        // Everything but the values passes through the transformation unchanged.
        assertEquals(m.getIds(), t.getIds());
        assertEquals(m.getLabels(), t.getLabels());
        assertArrayEquals(m.getClassData(), t.getClassData(), 0);
        assertEquals(m.getAttributes(), t.getAttributes());
    }

    @Test
    public void zipAndFolderCorporaReturnADocumentsText() throws Exception {
        File zip = tmp.newFile("corpus.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The directory entry yields no document; only the file becomes one.
            out.putNextEntry(new ZipEntry("docs/"));
            out.putNextEntry(new ZipEntry("docs/doc12.txt"));
            out.write("Zipped text".getBytes(StandardCharsets.UTF_8));
        }
        ZipCorpus zc = new ZipCorpus(zip.getPath(), 1);
        // Ids are the hash code of the entry name without its folder, and that bare name is also
        // the label.
        int id = "doc12.txt".hashCode();
        assertEquals(Arrays.asList(id), zc.getIds());
        assertEquals("doc12.txt", zc.getLabel(id));
        assertEquals("Zipped text", zc.getFullContent(id));

        File folder = tmp.newFolder("docs");
        Files.write(new File(folder, "a.txt").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "b.txt").toPath(), "second".getBytes(StandardCharsets.UTF_8));
        FolderCorpus fc = new FolderCorpus(folder.getPath(), 1);
        assertEquals(folder.getPath(), fc.getUrl());
        assertEquals("second", fc.getFullContent("b.txt".hashCode()));

        // once labelled, documents are addressed by instance id
        LabelContent labels = new LabelContent();
        // Only b.txt gets a label, so a.txt drops out of getIds and b.txt answers to 7.
        labels.getMap().put(7, "b.txt");
        fc.setLabels(labels);
        assertEquals(Arrays.asList(7), fc.getIds());
        assertEquals("second", fc.getFullContent(7));
    }
}
