package simpletree.view;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box whose popup list is as wide as its widest item, even when the box itself is
 * narrower.
 */
public class JExtendedComboBox extends JComboBox {

    private boolean layingOut = false;

    public JExtendedComboBox(DefaultComboBoxModel model) {
        super(model);
    }

    @Override
    public void doLayout() {
        // Inside layout the real width is used so the box lays out its own parts; finally clears
        // the flag even if layout throws.
        layingOut = true;
        try {
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    /**
     * The popup takes its width from this size, so outside layout it is widened to the width the
     * look and feel needs for the widest item (a preferred size set on the box does not count).
     */
    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (!layingOut) {
            size.width = Math.max(size.width, getUI().getPreferredSize(this).width);
        }
        return size;
    }
}
