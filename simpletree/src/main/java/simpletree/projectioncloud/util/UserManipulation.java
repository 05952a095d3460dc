/*
 * Builds a document map from a zipped text corpus and shows it in a window with one hand-picked
 * cluster marked. Stopwords are loaded first. The corpus then yields two matrices: unstemmed term
 * counts for topic labels, and Porter-stemmed TF-IDF weights that Projector maps to points. Each
 * projected row becomes a ProjectionInstance in a ProjectionPolygonModel, and map turns fixed
 * document ids into row positions of the projection to form the cluster. The model then computes
 * topics from the term-count matrix, and a ProjectionFrame displays it.
 */
package simpletree.projectioncloud.util;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;

import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.AbstractVector;
import simpletree.model.ProjectionInstance;
import simpletree.model.Scalar;
import simpletree.projectioncloud.projection.ProjectionPolygonModel;
import simpletree.projectioncloud.projection.Projector;
import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.zip.ZipCorpus;
import simpletree.textprocessing.processing.Preprocessor;
import simpletree.textprocessing.processing.Stopword;
import simpletree.textprocessing.processing.stemmer.StemmerFactory;
import simpletree.textprocessing.processing.transformation.MatrixTransformation;
import simpletree.textprocessing.processing.transformation.MatrixTransformationFactory;
import simpletree.view.ProjectionFrame;

public class UserManipulation {

	public static void main(String[] args) throws IOException {
		
		String stpfilename = "C:\\Users\\someuser\\Documents\\corpora\\stopwords_infovis04.spw";
		String corpusfilename = "C:\\Users\\someuser\\Documents\\corpora\\Infovis04_all.zip";
		
		int lowercut = 25;
		int uppercut = -1;
		int nrclusters = 12;
		
		Stopword stp = Stopword.getInstance();
		// Runs before either matrix is built; stp itself is never passed to the preprocessor.
		stp.changeStopwordList(stpfilename);
		
		Corpus corpus = new ZipCorpus(corpusfilename, 1);
				
		Preprocessor preproc = new Preprocessor(corpus);		   					
		// Unstemmed term counts with cut values 25 and -1; this matrix is kept for createTopics at
		// the end, while the projection uses the second, stemmed matrix below.
		AbstractMatrix matrixtf = preproc.getMatrix(lowercut, uppercut, 1, StemmerFactory.StemmerType.NONE);
		
		MatrixTransformation mt = MatrixTransformationFactory.getInstance(MatrixTransformationFactory.MatrixTransformationType.TF_IDF);
		// The same Preprocessor is asked again, this time with the Porter stemmer, and TF-IDF
		// weighting is applied to that result; only this weighted matrix feeds the projection.
		AbstractMatrix matrixtfidf = mt.tranform(preproc.getMatrix(lowercut,
				uppercut, 1, StemmerFactory.StemmerType.PORTER), null);
				
		Projector p = new Projector();
		
		// The rows of proj carry the document id and class that the loop below copies into the
		// model.
		AbstractMatrix proj = p.execute(matrixtfidf);
		
		ProjectionPolygonModel model = new ProjectionPolygonModel();		
		
		// Two per-instance scalars: cdata takes each row's class label, and "..." is set to 0 for
		// every instance.
		Scalar cdata = model.addScalar("cdata");
		Scalar dots = model.addScalar("..."); 
		
		int nrows = proj.getRowCount();
		// Instances are added in the row order of proj, the same order in which map counts the
		// positions it returns.
		for (int i = 0; i < nrows; i++) {
			AbstractVector row = proj.getRow(i);		
			// Only the first two columns of each projected row are read, as the x and y of the
			// instance.
			ProjectionInstance pi = new ProjectionInstance(row.getId(), row.getValue(0), row.getValue(1));
			model.addInstance(pi);
			pi.setScalarValue(cdata, row.getKlass());
			pi.setScalarValue(dots, 0f);
		}
		
		// A single cluster built from fixed document ids; each id is looked up in proj, so the
		// entries are row positions rather than ids, and an id that no row carries contributes -1.
		ArrayList<Integer> cluster = new ArrayList<Integer>();
		
		cluster.add(map(-1834871703, proj)); 
		cluster.add(map(-1018060726, proj)); 
		cluster.add(map(-1495353366, proj)); 
		cluster.add(map(-1493506324, proj)); 
		cluster.add(map(-1017137205, proj)); 
		cluster.add(map(-1464877173, proj)); 
		cluster.add(map(-1374372115, proj)); 
		cluster.add(map(-1351284090, proj)); 
		cluster.add(map(-1318037334, proj)); 
		cluster.add(map(-1315266771, proj)); 
		cluster.add(map(-1292178746, proj)); 
		cluster.add(map(-1291255225, proj)); 
		cluster.add(map(-1290331704, proj)); 
		cluster.add(map(-1288484662, proj)); 
		cluster.add(map(-1287561141, proj)); 
		cluster.add(map(-1286637620, proj)); 
		cluster.add(map(-1266320158, proj)); 
		cluster.add(map(-1265396637, proj)); 
		cluster.add(map(-1236767486, proj)); 
		cluster.add(map(-1233996923, proj)); 
		cluster.add(map(-603232080, proj)); 
		cluster.add(map(-600461517, proj)); 
		cluster.add(map(-579220534, proj)); 
		cluster.add(map(-578297013, proj)); 
		cluster.add(map(-577373492, proj)); 
		cluster.add(map(-576449971, proj)); 
		cluster.add(map(-575526450, proj)); 
		cluster.add(map(-574602929, proj)); 
		cluster.add(map(-573679408, proj)); 
		cluster.add(map(-570908845, proj)); 
		cluster.add(map(-987584533, proj)); 
		cluster.add(map(-545050257, proj)); 
		cluster.add(map(-544126736, proj)); 
		cluster.add(map(-543203215, proj)); 
		cluster.add(map(-542279694, proj)); 
		cluster.add(map(-521962232, proj)); 
		cluster.add(map(-461933367, proj)); 
		cluster.add(map(-434227737, proj)); 
		cluster.add(map(-433304216, proj)); 
		cluster.add(map(-432380695, proj)); 
		cluster.add(map(-404675065, proj)); 
		cluster.add(map(-400057460, proj)); 
		cluster.add(map(-374198872, proj)); 
		cluster.add(map(-370504788, proj)); 
		cluster.add(map(-981119886, proj)); 
		cluster.add(map(285195122, proj)); 
		cluster.add(map(286118643, proj)); 
		cluster.add(map(309206668, proj)); 
		cluster.add(map(310130189, proj)); 
		cluster.add(map(312900752, proj)); 
		cluster.add(map(336912298, proj)); 
		cluster.add(map(337835819, proj)); 
		cluster.add(map(340606382, proj)); 
		cluster.add(map(344300466, proj)); 
		cluster.add(map(368312012, proj)); 
		cluster.add(map(369235533, proj)); 
		cluster.add(map(394170600, proj)); 
		cluster.add(map(-956184819, proj)); 
		cluster.add(map(430187919, proj)); 
		cluster.add(map(455122986, proj)); 
		cluster.add(map(456970028, proj)); 
		cluster.add(map(481905095, proj)); 
		cluster.add(map(482828616, proj)); 
		cluster.add(map(488369742, proj)); 
		cluster.add(map(508687204, proj)); 
		cluster.add(map(509610725, proj)); 
		cluster.add(map(537316355, proj)); 
		cluster.add(map(541933960, proj)); 
		cluster.add(map(1167157677, proj)); 
		cluster.add(map(1168081198, proj)); 
		cluster.add(map(1171775282, proj)); 
		cluster.add(map(1200404433, proj)); 
		cluster.add(map(1201327954, proj)); 
		cluster.add(map(-930326231, proj)); 
		cluster.add(map(1225339500, proj)); 
		cluster.add(map(1231804147, proj)); 
		cluster.add(map(-929402710, proj)); 
		cluster.add(map(1258586256, proj)); 
		cluster.add(map(1259509777, proj)); 
		cluster.add(map(-928479189, proj)); 
		cluster.add(map(1281674281, proj)); 
		cluster.add(map(1286291886, proj)); 
		cluster.add(map(1287215407, proj)); 
		cluster.add(map(-927555668, proj)); 
		cluster.add(map(1314921037, proj)); 
		cluster.add(map(1315844558, proj)); 
		cluster.add(map(1318615121, proj)); 
		cluster.add(map(1342626667, proj)); 
		cluster.add(map(1369408776, proj)); 
		cluster.add(map(1370332297, proj)); 
		cluster.add(map(1371255818, proj)); 
		cluster.add(map(-924785105, proj)); 
		cluster.add(map(1398961448, proj)); 
		cluster.add(map(1403579053, proj)); 
		cluster.add(map(1430361162, proj)); 
		cluster.add(map(2055584879, proj)); 
		cluster.add(map(-901697080, proj)); 
		cluster.add(map(2118384307, proj)); 
		cluster.add(map(2145166416, proj)); 
		cluster.add(map(2146089937, proj)); 
		cluster.add(map(-2090695536, proj)); 
		cluster.add(map(-898002996, proj)); 
		cluster.add(map(-2065760469, proj)); 
		cluster.add(map(-2062989906, proj)); 
		cluster.add(map(-2062066385, proj)); 
		cluster.add(map(-2039901881, proj)); 
		cluster.add(map(-2008502167, proj)); 
		cluster.add(map(-2005731604, proj)); 
		cluster.add(map(-2003884562, proj)); 
		cluster.add(map(-1982643579, proj)); 
		cluster.add(map(-1978025974, proj)); 
		cluster.add(map(-1976178932, proj)); 
		cluster.add(map(-1345414089, proj)); 
		cluster.add(map(-1324173106, proj)); 
		cluster.add(map(-1323249585, proj)); 
		cluster.add(map(-869373845, proj)); 
		cluster.add(map(-845362299, proj)); 
		cluster.add(map(-816733148, proj)); 
		cluster.add(map(-809344980, proj)); 
		cluster.add(map(-788103997, proj)); 
		cluster.add(map(-782562871, proj)); 
		
		
		// The model takes a list of clusters; here the list holds just the one built above.
		ArrayList<ArrayList<Integer>> clusters = new ArrayList<ArrayList<Integer>>();
		clusters.add(cluster);
		
		model.setClusters(clusters);				
		// Topics are computed from the unstemmed term-count matrix, after the clusters have been
		// set.
		model.createTopics(matrixtf);
		
		ProjectionFrame frame = new ProjectionFrame();				
		frame.setSize(1200, 1200);
		frame.setModel(model);
		
		// DISPOSE_ON_CLOSE releases only this window when it is closed instead of exiting the
		// program.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		
		frame.setVisible(true);
	}
	
	/**
	 * Linear search that returns the position of the first row of matrix whose id equals id, or -1
	 * if no row matches. An empty matrix always yields -1. Each call scans from row 0, so building
	 * the cluster above costs up to one full pass over the rows per id.
	 */
	public static int map(int id, AbstractMatrix matrix) {
		
		for (int i = 0; i < matrix .getRowCount(); i++) {
			
			if (matrix.getRow(i).getId() == id) {
				
				return i;
			}
			
		}
		
		return -1;
	}
	
}
