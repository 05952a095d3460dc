/*
 * Displays a captured image at its natural size, and brings the given frame to the front on any
 * mouse click.
 */
package simpletree.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A small snapshot of another frame's view; a click on it brings that frame to the front.
 */
public class ThumbnailPanel extends JPanel {

    private BufferedImage image;

    public ThumbnailPanel(final SimpleTreeFrame frame) {
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                frame.toFront();
            }
        });
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        // The image must be non-null because its size is read here. Sizing the panel to the image
        // and revalidating lets the parent layout resize it before the repaint.
        setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Until the first setImage call, only the background is painted.
        if (image != null) {
            g.drawImage(image, 0, 0, null);
        }
    }
}
