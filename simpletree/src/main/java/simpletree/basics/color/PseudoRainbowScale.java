package simpletree.basics.color;

import java.awt.Color;

/**
 * The default colour scale: 256 hues running from blue through green and yellow to red.
 */
public class PseudoRainbowScale extends ColorScale {

    public PseudoRainbowScale() {
        colors = new Color[256];
        for (int i = 0; i < colors.length; i++) {
            // The hue falls linearly from 2/3 (blue) at i = 0 to 0 (red) at i = 255. At i = 128 it
            // is about 0.332, which is green.
            float hue = (2f / 3f) * (1f - i / (float) (colors.length - 1));
            colors[i] = Color.getHSBColor(hue, 0.85f, 0.95f);
        }
    }
}
