package simpletree.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog with the memory use of the JVM, in megabytes.
 */
public class MemoryCheck extends JDialog {

    private JLabel total = new JLabel();
    private JLabel free = new JLabel();
    private JLabel used = new JLabel();
    private JLabel max = new JLabel();

    private MemoryCheck() {
        setTitle("Memory Check");
        setModal(true);
        JPanel values = new JPanel(new GridLayout(4, 2, 10, 4));
        values.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        values.add(new JLabel("Total:"));
        values.add(total);
        values.add(new JLabel("Free:"));
        values.add(free);
        values.add(new JLabel("Used:"));
        values.add(used);
        values.add(new JLabel("Max:"));
        values.add(max);

        JButton gcButton = new JButton("Run GC");
        gcButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // This only requests a collection, so the values may not drop.
                System.gc();
                refresh();
            }
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Each call to showMemoryCheck builds a new dialog, so closing disposes it.
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(gcButton);
        buttons.add(closeButton);

        getContentPane().add(values, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Filled before pack so the labels have text when sizes are computed.
        refresh();
        pack();
        setLocationRelativeTo(null);
    }

    private void refresh() {
        Runtime runtime = Runtime.getRuntime();
        total.setText(megabytes(runtime.totalMemory()));
        free.setText(megabytes(runtime.freeMemory()));
        used.setText(megabytes(runtime.totalMemory() - runtime.freeMemory()));
        max.setText(megabytes(runtime.maxMemory()));
    }

    private static String megabytes(long bytes) {
        // Integer division truncates: 1,572,864 bytes shows as "1 MB".
        return (bytes / (1024 * 1024)) + " MB";
    }

    public static void showMemoryCheck() {
        // Modal, so this blocks until the dialog is closed.
        new MemoryCheck().setVisible(true);
    }
}
