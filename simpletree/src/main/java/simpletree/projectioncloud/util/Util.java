/*
 * Helpers for measuring text and polygons, plus console runs that print term frequencies of a
 * corpus. calcArea applies the shoelace formula to an AWT Polygon. getSize and getSizeExact both
 * measure a string on one shared off-screen image: the first reads font metrics, the second draws
 * the string and boxes the pixels it inks. trim crops any image to its non-background pixels in
 * the same way. createWordle and createWordleCluster load a zipped corpus into a term-count matrix
 * and print word totals, the latter per cluster that BKmeans finds on the Projector output.
 */
package simpletree.projectioncloud.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

import simpletree.datamining.clustering.BKmeans;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.matrix.AbstractMatrix;
import simpletree.projectioncloud.projection.Projector;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.zip.ZipCorpus;
import simpletree.textprocessing.processing.Preprocessor;
import simpletree.textprocessing.processing.Stopword;
import simpletree.textprocessing.processing.stemmer.StemmerFactory;
import simpletree.textprocessing.processing.transformation.MatrixTransformation;
import simpletree.textprocessing.processing.transformation.MatrixTransformationFactory;

public class Util {

    /**
     * Scratch canvas shared by getSize and getSizeExact; getSizeExact repaints all of it on each
     * call, and only the part of a string that lands inside its 400x200 pixels is measured.
     */
    private static BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
    
    public static float calcArea(Polygon polygon) {

        // The doubled signed area accumulates in an int. For the square (0,0),(2,0),(2,2),(0,2)
        // the terms are 0, 4, 4 and 0, giving a sum of 8 and an area of 4; a polygon with no
        // points returns 0.
        int sum = 0;

        // shoelace formula, including the edge from the last point back to the first
        for (int i = 0; i < polygon.npoints; i++) {

            int next = (i + 1) % polygon.npoints;
            sum += polygon.xpoints[i]*polygon.ypoints[next] - polygon.ypoints[i]*polygon.xpoints[next];
            
        }           

        // abs makes the result the same whether the vertices run clockwise or counter-clockwise;
        // dividing by 2.0f keeps the half for odd sums, so a sum of 5 gives 2.5.
        return Math.abs(sum / 2.0f);
    }
	
    public static Dimension getSize(String str, Font font) {
	  	
	    // Only the graphics context is needed for metrics; nothing is drawn here, so the shared
	    // image is left unchanged.
	    Graphics2D g2 = (Graphics2D) image.getGraphics();	  
	    
	    FontMetrics metrics = g2.getFontMetrics(font);
	    
	    int hgt = metrics.getHeight();
	    int adv = metrics.stringWidth(str);
	    g2.dispose();
	   	    	    
	    // Width is the advance width, but height is half the font's line height plus 2 with
	    // integer division, so a metric height of 17 gives 17/2+2 = 10.
	    return new Dimension(adv, hgt/2 + 2);
    }
    
    public static Dimension getSizeExact(String str, Font font) {
    	
	    Graphics2D g2 = (Graphics2D) image.getGraphics();	  	    
	    
	    // With antialiasing on, edges are drawn in grey; those pixels count as ink too, because
	    // any pixel that isn't pure white does.
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

	    g2.setColor(Color.WHITE);
	    g2.fillRect(0, 0, image.getWidth(), image.getHeight());
	    g2.setColor(Color.BLACK);
	    g2.setFont(font);
	    // Drawn 10 px from the left with the baseline at row 150 of 200, leaving room for
	    // ascenders above it and descenders below it.
	    g2.drawString(str, 10, (int) (image.getHeight() * 0.75f));
	    g2.dispose();
	  
    	int width = image.getWidth();
    	int height = image.getHeight();		
    	int rgbback = Color.WHITE.getRGB();		
		
    	int startx = width, starty = height;
    	int endx = 0, endy = 0;
		
		// Scans every pixel for the smallest box holding all non-white pixels; the 4 added at the
		// end is padding, so ink in columns 10..59 gives a width of 59-10+4 = 53.
		for (int i = 0; i < height; i++) {
			
			for (int j = 0; j < width; j++) {
				 
				int rgb = image.getRGB(j, i);				
				if (rgb != rgbback) {
					
					startx = Math.min(startx, j);
					starty = Math.min(starty, i);
					
					endx = Math.max(endx, j);
					endy = Math.max(endy, i);

				}
												
			}
			
		}		
		
		return new Dimension(endx-startx + 4, endy-starty + 4);
    }
    
    /**
     * Crops image to the box around all pixels that differ from background, widened by up to 2
     * pixels on each side. For a 100x50 image with ink in columns 10..20 and rows 5..8, that gives
     * columns 8..22 and rows 3..10, a 15x8 result. The result comes from getSubimage, so it shares
     * pixel data with the input.
     */
    public static BufferedImage trim(BufferedImage image, Color background) {    	
    	
    	int width = image.getWidth();
    	int height = image.getHeight();		
    	int rgbback = background.getRGB();		
		
    	int startx = width, starty = height;
    	int endx = 0, endy = 0;		
		
		for (int i = 0; i < height; i++) {
			
			for (int j = 0; j < width; j++) {
				 
				int rgb = image.getRGB(j, i);				
				if (rgb != rgbback) {
					
					startx = Math.min(startx, j);
					starty = Math.min(starty, i);
					
					endx = Math.max(endx, j);
					endy = Math.max(endy, i);

				}
				
			 }
			
		}
		
		// The margins are clamped so the crop never starts before 0 and never ends past the last
		// column or row.
		startx = (startx - 2 > 0) ? startx - 2 : 0;
		starty = (starty - 2 > 0) ? starty - 2 : 0;
		
		endx = (endx + 2 < width) ? endx + 2 : width - 1;
		endy = (endy + 2 < height) ? endy + 2 : height - 1;
		
		return image.getSubimage(startx, starty, endx-startx+1, endy-starty+1);
    }
	
    
    /**
     * Prints each term of the unstemmed term-count matrix with its column sum, that is, its total
     * count over all documents.
     */
    public static void createWordle() throws IOException {
		
		String stpfilename = "C:\\Users\\someuser\\Documents\\corpora\\stopwords_infovis04.spw";
		String corpusfilename = "C:\\Users\\someuser\\Documents\\corpora\\Infovis04_all.zip";
		
		int lowercut = 25;
		int uppercut = -1;
		
		Stopword stp = Stopword.getInstance();
		stp.changeStopwordList(stpfilename);
		
		Corpus corpus = new ZipCorpus(corpusfilename, 1);
				
		Preprocessor preproc = new Preprocessor(corpus);		   					
		AbstractMatrix matrixtf = preproc.getMatrix(lowercut, uppercut, 1, StemmerFactory.StemmerType.NONE);
		
		ArrayList<String> attr = matrixtf.getAttributes();
		float[][] mat = matrixtf.toMatrix();
		
		for (int i = 0; i < attr.size(); i++) {
			
			System.out.print(attr.get(i) + ":");
			int freq = 0; 
			for (int j = 0; j < mat.length; j++) {
				// The compound assignment casts back to int at each step, so fractional entries
				// are truncated as they are added.
				freq += mat[j][i];
			}
			System.out.println(freq);
			
		}
				
    }
    
    
    /**
     * Projects the stemmed TF-IDF matrix and asks BKmeans for 12 clusters under Euclidean
     * distance. For each cluster it prints every unstemmed term whose summed count over the
     * cluster's documents exceeds 10.
     */
    public static void createWordleCluster() throws IOException {
		
		String stpfilename = "C:\\Users\\someuser\\Documents\\corpora\\stopwords_news.spw";
		String corpusfilename = "C:\\Users\\someuser\\Documents\\corpora\\rssnewsfeeds.zip";
		
		int lowercut = 25;
		int uppercut = -1;
		int nrclusters = 12;
		
		Stopword stp = Stopword.getInstance();
		stp.changeStopwordList(stpfilename);
		
		Corpus corpus = new ZipCorpus(corpusfilename, 1);
				
		Preprocessor preproc = new Preprocessor(corpus);		   					
		AbstractMatrix matrixtf = preproc.getMatrix(lowercut, uppercut, 1, StemmerFactory.StemmerType.NONE);
		
		MatrixTransformation mt = MatrixTransformationFactory.getInstance(MatrixTransformationFactory.MatrixTransformationType.TF_IDF);
		AbstractMatrix matrixtfidf = mt.tranform(preproc.getMatrix(lowercut,
				uppercut, 1, StemmerFactory.StemmerType.PORTER), null);
				
		Projector p = new Projector();
		
		AbstractMatrix proj = p.execute(matrixtfidf);
		
		BKmeans kmeans = new BKmeans(nrclusters);		
		ArrayList<ArrayList<Integer>> clusters = kmeans.execute(new Euclidean(), proj); 
		
		ArrayList<String> attr = matrixtf.getAttributes();
		float[][] mat = matrixtf.toMatrix();
		
		for (int i = 0; i < clusters.size(); i++) {
			
			System.out.println("############# Cluster #############");
			
			for (int j = 0; j < attr.size(); j++) {
				
				int freq = 0; 
				
				for (int k = 0; k < clusters.get(i).size(); k++) {
				
					// Cluster members are row positions in proj and are used directly as row
					// indices of the term-count matrix, so both matrices must list documents in
					// the same order.
					freq += mat[clusters.get(i).get(k)][j];
					
				}
				
				// A term must occur more than 10 times within the cluster to be printed; a total
				// of exactly 10 is left out.
				if (freq > 10) {
					
					System.out.println(attr.get(j) + ":" + freq);
					
				}
				
			}
					
			System.out.println("############# Cluster #############");
			
		}
		
		
    }

    
	/**
	 * Runs only the per-cluster listing.
	 */
	public static void main(String[] args) throws IOException {
		
		createWordleCluster();
		
	}
	
}
