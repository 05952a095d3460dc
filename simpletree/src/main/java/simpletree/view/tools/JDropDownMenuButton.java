/*
 * On each button action, opens the menu given to setPopupMenu at the button's lower left corner;
 * with no menu set, a click does nothing.
 */
package simpletree.view.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that opens its popup menu below itself when clicked.
 */
public class JDropDownMenuButton extends JButton {

    private JPopupMenu popupMenu;

    public JDropDownMenuButton() {
        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (popupMenu != null) {
                    // A y of getHeight() puts the menu's top edge just under the button.
                    popupMenu.show(JDropDownMenuButton.this, 0, getHeight());
                }
            }
        });
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }
}
