package simpletree.basics.color;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A legend strip that paints the colour scale of a colour table from 0 (left) to 1 (right).
 */
public class ColorScalePanel extends JPanel {

    private final ColorTable colorTable;

    public ColorScalePanel(ColorTable colorTable) {
        this.colorTable = colorTable;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int width = getWidth();
        for (int x = 0; x < width; x++) {
            // x = 0 maps to 0 and x = width-1 maps to 1, so both ends are painted. A 1-pixel width
            // paints 0 and avoids dividing by zero.
            g.setColor(colorTable.getColor(width > 1 ? x / (float) (width - 1) : 0));
            // Leaves a 2-pixel margin at the top and the bottom.
            g.drawLine(x, 2, x, getHeight() - 3);
        }
    }
}
