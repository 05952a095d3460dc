/*
 * Builds a bag-of-words term matrix from a zipped corpus and loads 2D projection coordinates from
 * a separate file. It turns each projected row into a ProjectionInstance and clusters the
 * projected points into three groups. It then builds topics from the term matrix and shows the
 * model in a window. The instances and clusters are added to the model before createTopics is
 * called.
 */
package simpletree.projectioncloud;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;

import simpletree.datamining.clustering.BKmeans;
import simpletree.distance.dissimilarity.Euclidean;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.matrix.MatrixFactory;
import simpletree.model.ProjectionInstance;
import simpletree.model.Scalar;
import simpletree.projectioncloud.projection.ProjectionPolygonModel;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.zip.ZipCorpus;
import simpletree.textprocessing.processing.Preprocessor;
import simpletree.textprocessing.processing.stemmer.StemmerFactory;
import simpletree.view.ProjectionFrame;

public class Main {
	public static void main(String[] args) throws IOException {
		// VARIABLES
		String corpusfilename = "/home/user/workspace/Data/Datasets/Text/cbr-ilp-ir-son-int.zip";
		
		// parameters for preprocessor
		int lowercut = 5;
		int uppercut = -1;

		int nrclusters = 3; 
		
		Corpus corpus = new ZipCorpus(corpusfilename, 1);

		// construction of the Bag-of-Words matrix representation
		Preprocessor preproc = new Preprocessor(corpus);
		// The third argument is passed as 1, and stemming is turned off, so words are counted as
		// they appear.
		AbstractMatrix matrixtf = preproc.getMatrix(lowercut, uppercut, 1, StemmerFactory.StemmerType.NONE);
		
		// file with the data projected by other application
		AbstractMatrix proj = MatrixFactory.getInstance("/media/user/DADOS/workspace/VisPipelineWorkspace/VisPipeline-User/ProjectionCloud/cbr-ilp-ir-son-int.lsp.data");
		
		// generate the model 
		ProjectionPolygonModel model = new ProjectionPolygonModel();
		Scalar cdata = model.addScalar("cdata");
		Scalar dots = model.addScalar("...");

		int nrows = proj.getRowCount();
		for (int i = 0 ; i < nrows ; ++i) {
			AbstractVector row = proj.getRow(i);
			// Only the first two columns of each projection row are read, as the instance's x and
			// y.
			ProjectionInstance pi = new ProjectionInstance (row.getId(), row.getValue(0), row.getValue(1));
			model.addInstance(pi);
			// The row's class value is stored under the "cdata" scalar; the "..." scalar is always
			// set to zero.
			pi.setScalarValue(cdata, row.getKlass());
			pi.setScalarValue(dots, 0.0f);
		}

		// cluster the data
		BKmeans kmeans = new BKmeans(nrclusters);
		// Clustering runs on the projected 2D coordinates with Euclidean distance, not on the term
		// matrix.
		ArrayList<ArrayList<Integer>> clusters = kmeans.execute(new Euclidean(), proj);
		model.setClusters(clusters);

		// create the topic for visualization
		model.createTopics(matrixtf);

		ProjectionFrame frame = new ProjectionFrame ();
		frame.setSize(1200, 1200);
		frame.setModel(model);
		// Closing the window ends the whole program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
