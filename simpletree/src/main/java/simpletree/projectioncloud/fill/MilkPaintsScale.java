package simpletree.projectioncloud.fill;

import java.awt.Color;

import simpletree.basics.color.ColorScale;

/**
 * A fixed palette of eight soft milk-paint colours, from the deepest (index 0) to the palest.
 */
public class MilkPaintsScale extends ColorScale {

    public MilkPaintsScale() {
        // Eight entries, so valid indices are 0 to 7; reordering changes which colour each index
        // gets.
        colors = new Color[]{
            new Color(0x2F4A5F), // federal blue
            new Color(0x7C2E25), // barn red
            new Color(0x4E5B3A), // lexington green
            new Color(0x5E7C8C), // soldier blue
            new Color(0xC7713A), // pumpkin
            new Color(0xB5654F), // salmon brick
            new Color(0xC9A13B), // mustard
            new Color(0x9AA58A)  // sage
        };
    }
}
