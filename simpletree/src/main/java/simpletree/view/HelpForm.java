package simpletree.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The About dialog of the program.
 */
public class HelpForm extends JDialog {

    private static HelpForm instance;

    private HelpForm(SimpleTreeFrame frame) {
        super(frame, "About", true);
        JLabel name = new JLabel("Visual SuperTree Explorer", SwingConstants.CENTER);
        name.setFont(name.getFont().deriveFont(Font.BOLD, 16f));
        name.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Hides rather than disposes, so the same instance can be shown again.
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(name, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * The dialog is made again when the parent frame changes.
     */
    public static HelpForm getInstance(SimpleTreeFrame frame) {
        // Owners are compared by identity, so only the same frame object reuses the dialog.
        if (instance == null || instance.getOwner() != frame) {
            instance = new HelpForm(frame);
        }
        return instance;
    }

    public void display() {
        setLocationRelativeTo(getOwner());
        // The dialog is modal, so this call blocks until Close is pressed.
        setVisible(true);
    }
}
