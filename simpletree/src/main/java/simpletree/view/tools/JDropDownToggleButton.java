package simpletree.view.tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * A toggle button with a small arrow on its right side: a press on the arrow opens the popup menu
 * below the button, a press elsewhere toggles the button.
 */
public class JDropDownToggleButton extends JToggleButton {

    private static final int ARROW_WIDTH = 12;

    private JPopupMenu popupMenu;

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // The 12-pixel arrow strip on the right is added to the normal width even when no menu is
        // set.
        size.width += ARROW_WIDTH;
        return size;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Only the press is taken: the release that follows finds the button unpressed and does
        // not toggle it.
        if (popupMenu != null && e.getID() == MouseEvent.MOUSE_PRESSED && e.getX() >= getWidth() - ARROW_WIDTH) {
            // Returning here keeps the press from reaching the toggle logic.
            popupMenu.show(this, 0, getHeight());
            return;
        }
        super.processMouseEvent(e);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (popupMenu != null) {
            // The arrow is a downward triangle 6 pixels wide and 3 high, starting 3 pixels into
            // the strip. On a 100 x 24 button it spans x 91 to 97 and y 11 to 14.
            int x = getWidth() - ARROW_WIDTH + 3;
            int y = getHeight() / 2 - 1;
            g.setColor(getForeground());
            g.fillPolygon(new int[]{x, x + 6, x + 3}, new int[]{y, y, y + 3}, 3);
        }
    }
}
