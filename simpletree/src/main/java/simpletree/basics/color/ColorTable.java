package simpletree.basics.color;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maps a normalised value (0..1) to a colour through a colour scale that can be swapped; the
 * default scale is the PseudoRainbowScale.
 */
public class ColorTable {

    private ColorScale colorScale;

    public ColorTable() {
        colorScale = new PseudoRainbowScale();
    }

    /**
     * A table over a new scale of the given type (as getColorScaleType returns it).
     */
    public ColorTable(Class<? extends ColorScale> scaleType) {
        try {
            // The scale needs an accessible no-argument constructor. Any reflective failure is
            // logged, including a missing or private constructor, an abstract type or a
            // constructor that throws, and the default scale is used instead.
            colorScale = scaleType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(ColorTable.class.getName()).log(Level.SEVERE, null, ex);
            colorScale = new PseudoRainbowScale();
        }
    }

    public Color getColor(float value) {
        return colorScale.getColor(value);
    }

    public Class<? extends ColorScale> getColorScaleType() {
        return colorScale.getClass();
    }

    public ColorScale getColorScale() {
        return colorScale;
    }

    public void setColorScale(ColorScale colorScale) {
        this.colorScale = colorScale;
    }
}
