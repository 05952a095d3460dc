package simpletree.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import simpletree.textprocessing.corpus.Corpus;

/**
 * Shows the full text of several documents of a corpus, one after the other, each headed by its
 * title in the colour of its class.
 */
public class NewMultipleFileView extends JDialog {

    private static NewMultipleFileView instance;

    private JTextPane textPane = new JTextPane();

    private NewMultipleFileView(JFrame parent) {
        super(parent, "Documents Multiple View", false);
        textPane.setEditable(false);
        JScrollPane scroll = new JScrollPane(textPane);
        scroll.setPreferredSize(new Dimension(600, 500));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public static NewMultipleFileView getInstance(JFrame parent) {
        if (instance == null || instance.getParent() != parent) {
            instance = new NewMultipleFileView(parent);
        }
        return instance;
    }

    /**
     * Lists the documents with those ids; colors holds the class colour of each, in the same order.
     */
    public void display(Corpus corpus, List<Integer> ids, List<Color> colors) {
        setTitle("Documents Multiple View (" + ids.size() + " documents)");
        textPane.setText("");
        StyledDocument doc = textPane.getStyledDocument();
        try {
            for (int i = 0; i < ids.size(); i++) {
                int id = ids.get(i);
                String title = corpus.getLabel(id) != null ? corpus.getLabel(id) : "Document " + id;
                SimpleAttributeSet titleStyle = new SimpleAttributeSet();
                StyleConstants.setBold(titleStyle, true);
                StyleConstants.setFontSize(titleStyle, 14);
                StyleConstants.setForeground(titleStyle, colors.get(i));
                doc.insertString(doc.getLength(), title + "\n", titleStyle);
                doc.insertString(doc.getLength(), corpus.getFullContent(id) + "\n\n", null);
            }
        } catch (IOException | BadLocationException ex) {
            Logger.getLogger(NewMultipleFileView.class.getName()).log(Level.SEVERE, null, ex);
        }
        textPane.setCaretPosition(0);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
}
