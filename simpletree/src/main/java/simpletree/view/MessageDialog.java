package simpletree.view;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A non-modal dialog with one line of text, shown while some work runs and closed after it.
 */
public class MessageDialog extends JDialog {

    private MessageDialog(String text) {
        // Non-modal, so show returns at once and the caller can go on with its work.
        setModal(false);
        setUndecorated(true);
        JLabel label = new JLabel(text);
        label.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
        getContentPane().add(label);
        pack();
    }

    /**
     * Shows the message centred over the parent.
     */
    public static MessageDialog show(Component parent, String text) {
        MessageDialog dialog = new MessageDialog(text);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Closes the dialog; it may be called from any thread.
     */
    public void close() {
        // dispose is queued onto the event dispatch thread, so a worker thread can call this.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                dispose();
            }
        });
    }
}
