package simpletree.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A small non-modal dialog with a running progress bar, shown while a worker thread does its job.
 * It is non-modal because callers show it before they start the thread; the worker hides it.
 */
public class ProgressDialog extends JDialog {

    private JLabel label = new JLabel(" ");

    /**
     * @param thread the worker whose job the dialog stands for
     */
    public ProgressDialog(Thread thread) {
        setTitle("Please wait");
        setModal(false);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(label, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        getContentPane().add(panel);
        setLocationRelativeTo(null);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
