package simpletree.projectioncloud.fill;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import simpletree.basics.color.ColorTable;
import simpletree.projectioncloud.topic.Term;
import simpletree.projectioncloud.util.Util;

/**
 * Box for a rendered term: the text size plus an inset on each side, positioned by
 * PolygonCoverage.
 */
public class TermRectangle extends Rectangle {
	// insets for the rectangle (for better rendering the text inside)
	private int inset;
	// scale factor applied for this rectangle
	private float scale = 1;
	// it has a font
	public Font font;
	// it has is original term
	public Term term;
	//orientation of the rectangle
	public Direction direction = Direction.HORIZONTAL;
	// Color table available to define the color used for rendering the term inside the polygon
	private static final ColorTable ct = new ColorTable();
	
	// Term orientation (horizontal or vertical)
	public enum Direction {
		HORIZONTAL, VERTICAL
	}

	static {
		ct.setColorScale (new MilkPaintsScale());
		ct.getColorScale().setReverse(true);
	}

	// constructor
	public TermRectangle (int width, int height) {
		super (width, height);
	}

	// constructors
	public TermRectangle (Term term, Font font) {
		// term must be set before setFont, which measures term.term.
		this.term = term;
		setFont (font);
	}

	// draw the current rectangle
	public void draw (Graphics2D g2) {
		// draw only feasible rectangles
		if (isFeasible()) {
			// Glyphs use the unscaled font, so the accumulated scale is applied by the transform.
			// Horizontal text scales around the bottom-left corner. Vertical text scales around
			// the bottom-right corner and reads upward.
			g2.setFont(font);
			g2.setColor(ct.getColor(term.weight));
			AffineTransform saved = g2.getTransform();

			// the text baseline lies at the bottom of the rectangle
			if (direction == Direction.VERTICAL) {
				// rotation to the left
				AffineTransform at = new AffineTransform ();
				at.translate(x + width, y + height);
				at.rotate(Math.toRadians(-90));
				at.scale(scale, scale);
				at.translate(- (x + width), - (y + height));
				g2.transform (at);
				// render the string
				g2.drawString (term.term, x + width + inset, y + height - inset);
			} else {
				AffineTransform at = new AffineTransform ();
				at.translate(x, y + height);
				at.scale (scale, scale);
				at.translate(-x, - (y + height));
				g2.transform (at);
				// render the string
				g2.drawString (term.term, x + inset, y + height - inset);
			}
			
			// the caller's transform is restored
			g2.setTransform(saved);
		}
	}

	// scale this rectangle
	public void scale(float scale) {
		// Scaling is cumulative: two 0.95 scalings make this 0.9025, while width 100 becomes 95
		// and then 90.
		this.scale *= scale;
		// update its width and height
		width = (int) (width * scale);
		height = (int) (height * scale);
	}

	// rotate this rectangle by 90 degrees
	public void rotate() {
		// swap width and height
		int tmp = height;
		height = width;
		width = tmp;

		if (direction == Direction.HORIZONTAL) {
			direction = Direction.VERTICAL;
		} else {
			direction = Direction.HORIZONTAL;
		}
	}

	// update font, size and insets of this rectangle
	public final void setFont (Font font) {
		this.font = font;

		Dimension dimension = Util.getSizeExact(term.term, font);
		// The inset is 10% of the text height, clamped to 3..4 and truncated: height 20 gives 3
		// and height 50 gives 4.
		inset = (int) Math.max(3, Math.min(dimension.height * 0.1f, 4));
		setSize(dimension.width + inset * 2, dimension.height + inset * 2);
	}

	// verify if the width and height of this rectangle are suitable for showing the term
	public boolean isFeasible () {
		// Becomes false once the box leaves no room inside the insets.
		return (width > (2 * inset) && height > (2 * inset)); 
	}
}
