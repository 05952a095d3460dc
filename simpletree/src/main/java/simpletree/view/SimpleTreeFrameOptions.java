package simpletree.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import simpletree.model.SimpleTreeModel;

/**
 * The view options of a tree frame: background colour, rendering quality, labels and the drawing
 * of instances as images. It shows the frame's current values and applies them on OK. The image
 * options need a model, so they are disabled while the frame has none.
 */
public class SimpleTreeFrameOptions extends JDialog {

    /**
     * Shared by every call to getInstance, so the last applied "class on label" value carries over
     * between displays for the same frame.
     */
    private static SimpleTreeFrameOptions instance;

    private SimpleTreeFrame frame;
    private Color background;
    private JButton backgroundButton = new JButton("Choose...");
    private JCheckBox highQualityCheckBox = new JCheckBox();
    /**
     * Label size ranges from 6 to 72, default 12. Image size ranges from 1 to 500, default 4. Both
     * models hold Integer values, which apply casts.
     */
    private JSpinner labelSizeSpinner = new JSpinner(new SpinnerNumberModel(12, 6, 72, 1));
    private JCheckBox labelBoldCheckBox = new JCheckBox();
    private JCheckBox classOnLabelCheckBox = new JCheckBox();
    private JCheckBox imagesCheckBox = new JCheckBox();
    private JCheckBox frameCheckBox = new JCheckBox();
    private JSpinner imageSizeSpinner = new JSpinner(new SpinnerNumberModel(4, 1, 500, 1));

    private SimpleTreeFrameOptions(SimpleTreeFrame owner) {
        // The dialog is modal, so display blocks in setVisible(true) until OK or Cancel hides it.
        super(owner, "Tool Options", true);
        backgroundButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // showDialog returns null when cancelled, which leaves the chosen colour
                // unchanged.
                Color color = JColorChooser.showDialog(SimpleTreeFrameOptions.this, "Background", background);
                if (color != null) {
                    background = color;
                    backgroundButton.setBackground(color);
                }
            }
        });

        // Eight rows of label and control. Adding an option means raising the row count.
        JPanel options = new JPanel(new GridLayout(8, 2, 10, 4));
        options.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        options.add(new JLabel("Background colour"));
        options.add(backgroundButton);
        options.add(new JLabel("High quality rendering"));
        options.add(highQualityCheckBox);
        options.add(new JLabel("Label size"));
        options.add(labelSizeSpinner);
        options.add(new JLabel("Bold labels"));
        options.add(labelBoldCheckBox);
        options.add(new JLabel("Show class on label"));
        options.add(classOnLabelCheckBox);
        options.add(new JLabel("Draw instances as images"));
        options.add(imagesCheckBox);
        options.add(new JLabel("Draw image frame"));
        options.add(frameCheckBox);
        options.add(new JLabel("Image size"));
        options.add(imageSizeSpinner);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                apply();
                setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Cancel applies nothing. A colour picked in the meantime is dropped, because
                // display reloads the background from the frame.
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * The dialog is made again when the parent frame changes.
     */
    public static SimpleTreeFrameOptions getInstance(SimpleTreeFrame frame) {
        // The owner is compared by identity. A new owner frame gets a fresh dialog with default
        // values in every box.
        if (instance == null || instance.getOwner() != frame) {
            instance = new SimpleTreeFrameOptions(frame);
        }
        return instance;
    }

    /**
     * Shows the frame's current values. The frame offers no getter for "class on label", so that
     * box keeps the value last applied from this dialog.
     */
    public void display(SimpleTreeFrame frame) {
        this.frame = frame;
        background = frame.getView().getBackground();
        backgroundButton.setBackground(background);
        highQualityCheckBox.setSelected(frame.isHighQualityRender());
        labelSizeSpinner.setValue(frame.getLabelSize());
        labelBoldCheckBox.setSelected(frame.isLabelBold());

        SimpleTreeModel model = (SimpleTreeModel) frame.getModel();
        imagesCheckBox.setEnabled(model != null);
        frameCheckBox.setEnabled(model != null);
        imageSizeSpinner.setEnabled(model != null);
        if (model != null) {
            imagesCheckBox.setSelected(model.isDrawAsImage());
            frameCheckBox.setSelected(model.isDrawImageFrame());
            imageSizeSpinner.setValue(model.getImagesSize());
        }
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    private void apply() {
        frame.setViewerBackground(background);
        frame.setLabelSize((Integer) labelSizeSpinner.getValue());
        frame.setLabelBold(labelBoldCheckBox.isSelected());
        frame.setShowClassOnLabel(classOnLabelCheckBox.isSelected());
        // The model is checked again at apply time rather than relying on the boxes disabled in
        // display.
        if (frame.getModel() != null) {
            frame.setDrawInstancesAsImages(imagesCheckBox.isSelected());
            frame.setDrawFrame(frameCheckBox.isSelected());
            frame.setImagesSize((Integer) imageSizeSpinner.getValue());
        }
        // Last, as it also drops the cached image and repaints with every option above.
        frame.setHighQualityRender(highQualityCheckBox.isSelected());
    }
}
