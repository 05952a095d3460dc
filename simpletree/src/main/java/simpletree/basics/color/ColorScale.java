package simpletree.basics.color;

import java.awt.Color;

/**
 * A colour scale: a fixed run of colours that a value in 0..1 picks from, optionally read in
 * reverse. Subclasses fill the colours.
 */
public abstract class ColorScale {

    protected Color[] colors;
    private boolean reverse;

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * The colour at value (0..1) along the scale; a value outside 0..1 indexes past the colours
     * and throws ArrayIndexOutOfBoundsException.
     */
    public Color getColor(float value) {
        // Example with 256 colours: value 0.5 gives round(127.5) = 128, and read in reverse that
        // becomes 255 - 128 = 127.
        int index = Math.round(value * (colors.length - 1));
        return colors[reverse ? colors.length - 1 - index : index];
    }
}
