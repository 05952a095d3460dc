package simpletree.projectioncloud;

import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import simpletree.datamining.clustering.BKmeans;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.model.ProjectionInstance;
import simpletree.model.Scalar;
import simpletree.projectioncloud.fill.Group;
import simpletree.projectioncloud.projection.ProjectionPolygonModel;
import simpletree.projectioncloud.projection.Projector;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.zip.ZipCorpus;
import simpletree.textprocessing.processing.Preprocessor;
import simpletree.textprocessing.processing.Stopword;
import simpletree.textprocessing.processing.stemmer.StemmerFactory;
import simpletree.textprocessing.processing.transformation.MatrixTransformation;
import simpletree.textprocessing.processing.transformation.MatrixTransformationFactory;

public class NaiveTest {
	public static void main(String[] args) throws IOException {
		// VARIABLES
		String stpfilename     = "D:\\stopwords_eng.spw";
		String corpusfilename  = "D:\\AP_BBC_CNN_Reuters_nosource_nodate_novo.zip";
		
		// parameters for preprocessor
		int lowercut = 10;
		int uppercut = -1;

		int nrclusters = 6; 

		Stopword stp = Stopword.getInstance();
		// This is done before the preprocessor runs, so the list is in place when the matrix is
		// built.
		stp.changeStopwordList(stpfilename);

		Corpus corpus = new ZipCorpus(corpusfilename, 1);

		// matrix of word frequency (BOW)
		Preprocessor preproc = new Preprocessor(corpus);
		AbstractMatrix matrixtf = preproc.getMatrix(lowercut, uppercut, 1, StemmerFactory.StemmerType.NONE); 
		
		// transform the matrix of word frequency to term frequency times inverse document frequency
		MatrixTransformation mt = MatrixTransformationFactory.getInstance(MatrixTransformationFactory.MatrixTransformationType.TF_IDF);
		AbstractMatrix matrixtfidf = mt.tranform(matrixtf, null);

		// project the data from matrix of TFxIDF
		Projector p = new Projector();
		// The projection comes from the TF-IDF matrix, and the clusters below come from this
		// projection.
		AbstractMatrix proj = p.execute(matrixtfidf);
		
		// generate the model 
		ProjectionPolygonModel model = new ProjectionPolygonModel();
		Scalar cdata = model.addScalar("cdata");
		Scalar dots = model.addScalar("...");

		int nrows = proj.getRowCount();
		for (int i = 0 ; i < nrows ; ++i) {
			AbstractVector row = proj.getRow(i);
			ProjectionInstance pi = new ProjectionInstance (row.getId(), row.getValue(0), row.getValue(1));
			model.addInstance(pi);
			pi.setScalarValue(cdata, row.getKlass());
			pi.setScalarValue(dots, 0.0f);
		}

		// cluster the data
		BKmeans kmeans = new BKmeans(nrclusters);
		ArrayList<ArrayList<Integer>> clusters = kmeans.execute(new Euclidean(), proj);

		// The timing covers only term selection and polygon filling, printed in seconds. Only the
		// first cluster is used, and get(0) throws if clustering returned none.
		long initTime = System.currentTimeMillis();
		System.out.println("Start building word cloud...");

		// pick the first cluster
		ArrayList<Integer> cluster = clusters.get(0);

		// set the list of elements to the group
		Group group = new Group(cluster);

		// calculate the terms based on the matrix of TFxIDF
		group.calculateTerms(matrixtfidf);

		// define a simple polygon (triangle)
		int[] pointsx = {0, 150, 150};
		int[] pointsy = {0, 150, 0};
		// This is a right triangle with vertices (0,0), (150,150) and (150,0). Its area is 11250
		// square pixels, and with 5-pixel cells it gives a 30 by 30 grid.
		Polygon pol = new Polygon(pointsx, pointsy, 3);
		// The polygon must be set before fillPolygon, which uses its area to scale the fonts and
		// its shape to place the words.
		group.setPolygon(pol);
		// try to fill the defined polygon
		group.fillPolygon();
		
		System.out.println("Total time: " + (System.currentTimeMillis() - initTime) / 1000f);
		
		// draw it on a general BufferedImage
		BufferedImage im = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
		group.draw(im, true);
		// The ARGB image leaves pixels outside the words transparent in the PNG. The 150-pixel
		// triangle fits inside the 400-pixel image.
		ImageIO.write(im, "png", new File("D:\\testeCloud.png"));
	}
}
