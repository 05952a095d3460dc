package simpletree.projectioncloud.fill;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import simpletree.matrix.AbstractMatrix;
import simpletree.model.AbstractInstance;
import simpletree.model.ProjectionInstance;
import simpletree.projectioncloud.projection.ConvexHull;
import simpletree.projectioncloud.topic.GraphTopic;
import simpletree.projectioncloud.topic.Term;
import simpletree.projectioncloud.util.Util;

/**
 * Word cloud for one cluster: its instance indices, the selected terms, and their rectangles
 * placed inside a polygon.
 */
public class Group {

	// minimum font size (pixels)
	private static final int fontmin = 12;
	// maximum font size (pixels)
	private static final int fontmax = 30;
	// typeface name
	private static final String fontname = "Cooper Black";

	// rectangles to be arranged in the polygon
	private ArrayList<TermRectangle> rectangles;
	// array of terms, including their weights, words and order
	private ArrayList<Term> terms;
	// index of elements (instances) associated with the group
	private ArrayList<Integer> elements;
	// polygon
	private Polygon polygon;
	// bounding box of the polygon
	private Rectangle boundingBox;

	// constructor
	public Group (ArrayList<Integer> elements) {
		// The caller's list is kept, not copied.
		this.elements = elements;
	}

	public void draw (BufferedImage image, boolean highquality) {
		Graphics2D g2 = (Graphics2D) image.getGraphics();
		draw(g2, highquality);
	}

	public void draw (Graphics2D g2, boolean highquality) {
		if (polygon != null) {
		}
		if (terms != null) {
			// word cloud will be rendered with anti-aliasing 
			if (highquality) {
				// These hints stay set on the caller's Graphics2D after drawing.
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
			if (rectangles != null) {
				for (int i = 0 ; i < rectangles.size() ; ++i) {
					// draw each rectangle
					rectangles.get(i).draw(g2);
				}
			}
			dump();
		}
	}

	/**
	 * Weights are rescaled to 0..1 in place: 2, 5 and 8 become 0, 0.5 and 1; equal weights all
	 * become 1.
	 */
	public void setTerms (ArrayList<Term> terms) {
		this.terms = terms;

		// normalize the weight of each term in each group (from 0 to 1)
		float max = Float.NEGATIVE_INFINITY;
		float min = Float.POSITIVE_INFINITY;
		for (int i = 0 ; i < terms.size() ; ++i) {
			float w = terms.get(i).weight;
			if (max < w) max = w;
			if (min > w) min = w;
		}
		for (int i = 0 ; i < terms.size() ; ++i) {
			terms.get(i).weight = (max > min) ? (terms.get(i).weight - min) / (max - min) : 1;
		}
	}

	/**
	 * Get the most representative terms of the cluster.
	 * @param matrix
	 */
	public ArrayList<Term> calculateTerms(AbstractMatrix matrix) throws IOException {
		// fontmax also serves as the number of terms requested, so changing the largest font size
		// changes how many terms are kept.
		GraphTopic gt = new GraphTopic (matrix);
		// keep only the 30-most relevant terms constituting a graph topic
		terms = gt.create (elements, fontmax);

		// normalize the weight of each term in each group (from 0 to 1)
		float max = Float.NEGATIVE_INFINITY;
		float min = Float.POSITIVE_INFINITY;
		for (int i = 0 ; i < terms.size() ; ++i) {
			float w = terms.get(i).weight;
			if (max < w) max = w;
			if (min > w) min = w;
		}
		for (int i = 0 ; i < terms.size() ; ++i) {
			terms.get(i).weight = (max > min) ? (terms.get(i).weight - min) / (max - min) : 1;
		}

		return terms;
	}

	/**
	 * Sorts the shared term list ascending, then replaces weights by rank. Four terms get 0, 0.25,
	 * 0.5 and 0.75, so the top weight stays below 1.
	 */
	public void distributeWeightsLinearly() {

		Collections.sort(terms, new Comparator () {
			@Override
			public int compare(Object o1, Object o2) {
				Term t1 = (Term) o1;
				Term t2 = (Term) o2;
				return Float.compare(t1.weight, t2.weight);
			}
		});

		float currentWeight = 0;
		float step = 1.0f / terms.size();
		for (int i = 0 ; i < terms.size() ; ++i) {
			// select the current term
			terms.get(i).weight = currentWeight;
			currentWeight += step;
		}
	}

	public Rectangle getBoundingBox() {
		return boundingBox;
	}
	/**
	 * Calculate the polygon that this group will occupy.
	 */
	public Polygon calculateConvexHullPolygon(ArrayList<AbstractInstance> instances) {
		ArrayList<Point2D> points = new ArrayList<Point2D>();

		// The bounding box built from these is truncated to int: minX 1.7 and maxX 10.2 give x 1
		// and width 8.
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		
		// puts all the elements (points in the dynamic projection) of the group in a list
		for (int j = 0 ; j < elements.size() ; ++j) {
			// Each element is an index into instances and must refer to a ProjectionInstance, or
			// the cast fails.
			ProjectionInstance pi = (ProjectionInstance) instances.get(elements.get(j));
			points.add(new Point2D.Float(pi.getX(), pi.getY()));
			
			if (pi.getX() > maxX) maxX = pi.getX();
			if (pi.getX() < minX) minX = pi.getX();
			if (pi.getY() > maxY) maxY = pi.getY();
			if (pi.getY() < minY) minY = pi.getY();
		}

		// define a bounding box for the group
		boundingBox = new Rectangle((int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY));
		
		// calculate the convex hull
		ConvexHull ch = new ConvexHull();
		ArrayList<Point2D> hull = ch.execute(points);

		// generate a polygon based on the calculated convex hull
		polygon = new Polygon();
		for (int j = 0 ; j < hull.size() ; ++j) {
			Point2D point = hull.get(j);
			polygon.addPoint((int) point.getX(), (int) point.getY());
		}

		return polygon;
	}

	/**
	 * Fill the generate polygon with their terms.
	 */
	public void fillPolygon() {
		// arrange the rectangles corresponding to each term in the polygon
		rectangles = new ArrayList<TermRectangle> ();
		// position and size of each (initial) rectangle
		calculateFontSize(rectangles);
		// organization of the rectangles inside the polygon
		PolygonCoverage pc = new PolygonCoverage ();
		// PolygonCoverage reorders this list in place, sets each rectangle's position, and may
		// shrink or rotate it.
		pc.execute(polygon, rectangles);
	}

	public Polygon getPolygon() {
		return polygon;
	}

	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
	}

	public ArrayList<Term> getTerms() {return terms;}

	// determine the size of the word (in pixels, based on the typography used and the relative size of the wordle)
	private void calculateFontSize(ArrayList<TermRectangle> rectangles) {
		// Without terms no rectangles are made, and the coverage gets an empty list.
		if (terms != null) {
			// define if the value will multiply depending on the size of the polygon / group
			float polarea = Util.calcArea(polygon);
			float max = Float.NEGATIVE_INFINITY;
			float min = Float.POSITIVE_INFINITY;

			for (int i = 0 ; i < terms.size() ; ++i) {
				float w = terms.get(i).weight;
				if (max < w) max = w;
				if (min > w) min = w;
			}

			// Determine the initial positions and the dimension of the rectangles
			float rectarea = 0.0f;
			for (int i = 0 ; i < terms.size() ; ++i) {
				Term term = terms.get(i);
				// Weight maps linearly onto 12..30 pixels and is truncated: the minimum gives 12,
				// midway gives 21 and the maximum gives 30.
				if (max > min) {
					// define font size and generate a rectangle to represent the term
					int fontsize = (int) ( (term.weight - min) / (max - min) * (fontmax - fontmin) + fontmin );
					TermRectangle rect = new TermRectangle(terms.get(i), new Font(fontname, Font.PLAIN, fontsize));
					rectangles.add(rect);
					rectarea += rect.width * rect.height;
				} else {
					// eliminate impact from the weight
					TermRectangle rect = new TermRectangle(terms.get(i), new Font(fontname, Font.PLAIN, fontmax));
					rectangles.add(rect);
					rectarea += rect.width * rect.height;
				}
			}

			// Calculate the largest scale value to multiply the size values of each rectangle, while trying to fill the polygon 
			float scale = Math.max(1, 2 * (float) Math.sqrt(polarea / rectarea));
			for (TermRectangle r : rectangles) {
				r.scale(scale);
			}
		}
	}

	public void dump() {
	}

	public void dumpWordle() {
	}
}
