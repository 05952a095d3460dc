/*
 * Sums each term's counts over all documents of a zipped corpus, with stopwords applied and no
 * stemming. It then prints up to 200 terms with their totals, in the order GraphTopic.Pair sorts
 * them.
 */
package simpletree.projectioncloud.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import simpletree.matrix.AbstractMatrix;
import simpletree.projectioncloud.topic.GraphTopic;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.zip.ZipCorpus;
import simpletree.textprocessing.processing.Preprocessor;
import simpletree.textprocessing.processing.Stopword;
import simpletree.textprocessing.processing.stemmer.StemmerFactory;

public class Wordle {

	public static void main(String[] args) throws IOException {
		
		String stpfilename = "D:\\My Dropbox\\corpora\\stopwords_news.spw";
		String corpusfilename = "D:\\My Dropbox\\corpora\\rssnewsfeeds.zip";		
		
		int lowercut = 25;
		int uppercut = -1;
		
		Stopword stp = Stopword.getInstance();
		stp.changeStopwordList(stpfilename);
		
		Corpus corpus = new ZipCorpus(corpusfilename, 1);
				
		Preprocessor preproc = new Preprocessor(corpus);		   					
		AbstractMatrix matrixtf = preproc.getMatrix(lowercut, uppercut, 1, StemmerFactory.StemmerType.NONE);
			
		float[][] points = matrixtf.toMatrix();
		
		int[] freq = new int[matrixtf.getDimensions()];
		Arrays.fill(freq, 0);
		
		for (int i = 0; i < points.length; i++) {
			for (int j = 0; j < points[i].length; j++) {
				// Column sums accumulate in ints, so each fractional entry is truncated as it is
				// added.
				freq[j] += points[i][j];
			}
		}
				
		ArrayList<GraphTopic.Pair> seq = new ArrayList<GraphTopic.Pair>();
		
		for (int i = 0; i < freq.length; i++) {
			seq.add(new GraphTopic.Pair(i, freq[i]));
		}
		
		// The order comes from Pair's own compareTo; each pair keeps its column index, so the term
		// name can still be found after sorting.
		Collections.sort(seq);
		
		ArrayList<String> attributes = matrixtf.getAttributes();
		
		// Prints at most 200 pairs, or fewer if the matrix has fewer terms.
		for (int i = 0; i < Math.min(200, seq.size()); i++) {
			System.out.println(attributes.get(seq.get(i).index) + ":" + seq.get(i).freq);	
		}
		
	}
	
}
