package simpletree.projectioncloud.fill;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*
 * Algorithm for arranging rectangles in a polygon.
 * 1. Form an orthogonal grid G over the bounding box of the polygon; cells outside the polygon are marked as filled
 * 2. While the workpile of words is not empty:
 * 		2.1 Take the largest word from the workpile
 * 		2.2 Place the word in the free position of G closest to the polygon's centroid
 * 		2.3 Otherwise, rotate it 90 degrees and try again
 * 		2.4 If the word still can't be placed then:
 * 			2.4.1 reset G and scale all words by 5% 
 * 			2.4.2 restart the workpile
 */

public class PolygonCoverage {

	/**
	 * Reorders rectangles largest first, then gives each feasible one a position on a 5-pixel grid
	 * inside pol. pol needs at least one vertex.
	 */
	public final void execute (Polygon pol, ArrayList<TermRectangle> rectangles) {
		this.pol = pol;

		origpol = new Polygon();
		for (int i = 0 ; i < pol.npoints ; ++i)
			origpol.addPoint(pol.xpoints[i], pol.ypoints[i]);

		// sort all rectangles from greatest to smallest area
		sort(rectangles);

		// center
		centr = centroid(pol);

		// identify cells within the polygon, while the other ones outside it are marked as filled
		grid();

		// list of the (feasible) terms to be placed in the polygon
		ArrayList<TermRectangle> workpile = new ArrayList<TermRectangle>();
		// Infeasible rectangles are never queued, so they get no position and are not drawn.
		for (int i = 0 ; i < rectangles.size() ; ++i)
			if (rectangles.get(i).isFeasible())
				workpile.add(rectangles.get(i));

		System.currentTimeMillis();
		// scale factor applied to all terms
		float scale = 0.95f;
		// while the list of terms is not empty
		while (!workpile.isEmpty()) {
			// remove the first term (with the largest area)
			TermRectangle r = workpile.remove(0);

			// find or not a place for the current term
			Cell place = place(r);
			if (place != null) {
				// place the term if founded a position  
				r.x = place.pos.x;
				r.y = place.pos.y;
				occupy(r, place);
			} else {
				// otherwise, rotate it
				r.rotate(); 

				// try again to place the term
				place = place(r);
				// If the rotated word also fails, every placement so far is discarded and all
				// feasible words restart shrunk by 5%. Each shrink truncates sizes to a smaller
				// int, so words eventually become infeasible and the loop ends even if nothing
				// fits.
				if (place != null) {
					// place the term if founded a position  
					r.x = place.pos.x;
					r.y = place.pos.y;
					occupy(r, place);
				} else {
					// re-initiate the grid
					grid();
					
					// scale 5% all the terms to fill empty spaces
					workpile = new ArrayList<TermRectangle>();
					for (int i = 0 ; i < rectangles.size() ; ++i)
						if (rectangles.get(i).isFeasible())
							workpile.add(rectangles.get(i));

					for (TermRectangle rect : workpile) {
						rect.scale(scale);
						// Rotated words go back to horizontal, so each pass starts unrotated.
						if (rect.direction == TermRectangle.Direction.VERTICAL) rect.rotate();
					}
				}
			}
		}
		System.currentTimeMillis();
	}

	// sort the rectangles from the largest to the smallest area
	private void sort(ArrayList<TermRectangle> rectangles) {
		Collections.sort(rectangles, new Comparator<TermRectangle>() {
			@Override
			public int compare(TermRectangle o1, TermRectangle o2) {

				// Sorting is descending by area, so remove(0) always takes the largest remaining
				// word.
				return  (o2.width * o2.height) - (o1.width * o1.height);
			}
		});

	}

	/// Find for a suitable place for a give rectangle.
	private Cell place (TermRectangle r) {
		// the place here will be the one closer to the centroid of the polygon
		Cell closest = null;
		float dist = Float.POSITIVE_INFINITY;
		for (int i = 0 ; i < grid.length ; ++i) {
			for (int j = 0 ; j < grid[i].length ; ++j) {
				if (canOccupy(r, grid[i][j])) {
					// Distance is measured from the word's center as if it were placed at this
					// cell. The strict comparison keeps the first cell found in row order on ties.
					float dst = distance(centr, new Point (grid[i][j].pos.x + r.width / 2, grid[i][j].pos.y + r.height / 2));
					if (dist > dst) {
						closest = grid[i][j];
						dist = dst;
					}
				}
			}
		}
		return closest;
	}

	/// Mark cells as filled given the "term" size and its position in "c".
	private void occupy (TermRectangle r, Cell c) {
		// Covered cells are rounded up: width 23 with 5-pixel cells spans 5 columns. Callers check
		// canOccupy first, since no bounds check is made here.
		int sizex = r.width / deltax + (r.width % deltax > 0 ? 1 : 0);
		int sizey = r.height / deltay + (r.height % deltay > 0 ? 1 : 0);

		for (int i = 0 ; i < sizey ; ++i)
			for (int j = 0 ; j < sizex ; ++j)
				grid[i + c.lin][j + c.col].filled = true;
	}

	/// Verify if the rectangle r can fit in the cell c.
	private boolean canOccupy (TermRectangle r, Cell c) {
		if (c.filled) return false;

		int sizex = r.width / deltax + (r.width % deltax > 0 ? 1 : 0);
		int sizey = r.height / deltay + (r.height % deltay > 0 ? 1 : 0);

		// Rejects cells where the word would run past the grid's last row or column.
		if (sizey + c.lin > grid.length || sizex + c.col > grid[0].length)
			return false;

		for (int i = 0 ; i < sizey ; ++i) { 
			for (int j = 0 ; j < sizex ; ++j) {
				if (grid[i + c.lin][j + c.col].filled) return false;
			}
		}
		return true;
	}

	private float distance(Point a, Point b) {
		return (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
	}

	/**
	 * This is the average of the vertices, not the area centroid, truncated to int. The pentagon
	 * in main gives (138, 78).
	 */
	private Point centroid (Polygon pol) {
		Point center = new Point (0, 0);
		for (int i = 0 ; i < pol.npoints ; ++i) {
			center.x += pol.xpoints[i];
			center.y += pol.ypoints[i];
		}
		center.x /= pol.npoints ;
		center.y /= pol.npoints ;
		return center;
	}

	public class Cell {
		// position
		public Point pos = new Point();
		// coordinates
		public int lin = 0;
		public int col = 0;
		// flag indicating if this cell is filled
		public boolean filled = false;
	}

	// step in the direction X
	private int deltax = 5;
	// step in the direction Y
	private int deltay = 5;
	// cells contaning flags for occupied space
	private Cell[][] grid;
	// polygon
	private Polygon pol;
	// copy of the original polygon
	private Polygon origpol;
	// center of the polygon
	private Point centr;

	public static void main (String[] args) {
		Polygon pol = new Polygon();
		pol.addPoint(20, 20);
		pol.addPoint(200, 20);
		pol.addPoint(250, 50);
		pol.addPoint(200, 150);
		pol.addPoint(20, 150);

		PolygonCoverage cov = new PolygonCoverage();
		cov.pol = pol;
		cov.grid();

		System.out.println("End!");
	}

	private void grid() {
		// delimited by the bounding box of the polygon
		Rectangle bounds = pol.getBounds(); 
		// Integer division drops a partial strip: bounds of 230 by 130 give 46 by 26 cells.
		int sizex = bounds.width / deltax;
		int sizey = bounds.height / deltay;

		// arrange of cells 
		grid = new Cell[sizey][sizex];

		for (int i = 0 ; i < sizey ; ++i) {
			for (int j = 0 ; j < sizex ; ++j) {
				grid[i][j] = new Cell ();
				// get the position of the cell
				grid[i][j].pos.setLocation(bounds.x + j * deltax, bounds.y + i * deltay);
				// verify if any vertex of the cell is outside the polygon
				grid[i][j].filled =  pol.contains(grid[i][j].pos.x, grid[i][j].pos.y);
				grid[i][j].filled &=  pol.contains(grid[i][j].pos.x + deltax - 1, grid[i][j].pos.y);
				grid[i][j].filled &=  pol.contains(grid[i][j].pos.x + deltax - 1, grid[i][j].pos.y + deltay - 1);
				grid[i][j].filled &=  pol.contains(grid[i][j].pos.x, grid[i][j].pos.y + deltay - 1);
				// A cell is free only when all four corner pixels lie inside the polygon;
				// otherwise it counts as filled.
				grid[i][j].filled =  !grid[i][j].filled;
				// indices of the cell in the grid
				grid[i][j].lin = i;
				grid[i][j].col = j;
			}
		}
	}
}
