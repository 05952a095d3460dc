/*
 * Non-modal dialog that shows twelve region-counting values from the paraconsistent parameters in
 * read-only text fields. The constructor builds every label and field once and lays them out in a
 * four-column grid inside a titled panel. display then copies the twelve values from the
 * parameters' QUPC information into the fields and shows the dialog. The fields start with fixed
 * texts, which stay on screen only until display first runs.
 */
package simpletree.textprocessing.processing.transformation;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Holds no model of its own. Each field keeps only the text last written by display, so showing
 * fresh numbers means calling display again.
 */
public class DialogQUPCCountingReportView extends JDialog {

    /**
     * Each label is paired with the text field that has the same prefix; for example, ATTInc_Label
     * sits directly above ATTInc_Text. The short names are spelled out only in their tooltips.
     */
    private JLabel ATTInd_Label;
    private JLabel IndTT_Label;
    private JLabel IncTT_Label;
    private JLabel AFTInc_Label;
    private JLabel AFTInd_Label;
    private JLabel IndTF_Label;
    private JLabel IncTF_Label;
    private JLabel true_Label;
    private JLabel inc_Label;
    private JLabel ATTInc_Label;
    private JLabel false_Label;
    private JLabel ind_Label;
    /**
     * Outer panel with the Paraconsistent Information border, whose single child is
     * regionCountingPanel.
     */
    private JPanel paraconsistentPanel;
    /**
     * Holds all twelve labels and fields in a GridBagLayout grid of four columns, gridx 0 to 3,
     * with explicit rows up to gridy 5.
     */
    private JPanel regionCountingPanel;
    private JTextField ATTInc_Text;
    private JTextField ATTInd_Text;
    private JTextField IncTT_Text;
    private JTextField IndTT_Text;
    private JTextField false_Text;
    private JTextField ind_Text;
    private JTextField inc_Text;
    private JTextField true_Text;
    private JTextField AFTInc_Text;
    private JTextField AFTInd_Text;
    private JTextField IncTF_Text;
    private JTextField IndTF_Text;

    public DialogQUPCCountingReportView(Frame parent) {
        // Passing false makes the dialog non-modal, so display returns at once and the parent
        // frame stays usable while the dialog is open.
        super(parent, false);
        initComponents();

    }

    /**
     * Creates every component, then places each one with a fresh GridBagConstraints so that
     * settings from one cell never carry into the next. Explicit cells use gridx for the column
     * and gridy for the row. The four single-word labels keep the default relative position
     * instead.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        paraconsistentPanel = new JPanel();
        regionCountingPanel = new JPanel();
        true_Label = new JLabel();
        true_Text = new JTextField();
        inc_Label = new JLabel();
        inc_Text = new JTextField();
        ATTInc_Label = new JLabel();
        ATTInc_Text = new JTextField();
        false_Label = new JLabel();
        false_Text = new JTextField();
        ind_Text = new JTextField();
        ind_Label = new JLabel();
        ATTInd_Label = new JLabel();
        ATTInd_Text = new JTextField();
        IndTT_Label = new JLabel();
        IndTT_Text = new JTextField();
        IncTT_Label = new JLabel();
        IncTT_Text = new JTextField();
        AFTInc_Text = new JTextField();
        AFTInc_Label = new JLabel();
        AFTInd_Label = new JLabel();
        AFTInd_Text = new JTextField();
        IndTF_Label = new JLabel();
        IndTF_Text = new JTextField();
        IncTF_Label = new JLabel();
        IncTF_Text = new JTextField();

        // Closing the window disposes it rather than hiding it. A later display call brings it
        // back through setVisible, with the texts already set.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // One row with as many columns as there are children. The only child is
        // paraconsistentPanel, so it fills the whole content pane.
        getContentPane().setLayout(new GridLayout(1, 0));

        paraconsistentPanel.setBorder(BorderFactory.createTitledBorder("Paraconsistent Information"));
        paraconsistentPanel.setLayout(new GridBagLayout());

        regionCountingPanel.setBorder(BorderFactory.createTitledBorder("Region Counting"));
        regionCountingPanel.setLayout(new GridBagLayout());

        // The True, Inconsistent, False and Indeterminate labels get default constraints, so
        // GridBagLayout places each of them relative to the components added before it. Moving
        // these add calls changes where the labels land, unlike the components that have explicit
        // gridx and gridy.
        true_Label.setText("True");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(true_Label, gridBagConstraints);

        // Row 1 holds the four main values from left to right: True, Inconsistent, False and
        // Indeterminate, at gridx 0 to 3.
        true_Text.setEditable(false);
        true_Text.setText("1.0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // HORIZONTAL fill stretches the field to the width of its column, so every field in a
        // column matches the widest one there.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(true_Text, gridBagConstraints);

        inc_Label.setText("Inconsistent");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(inc_Label, gridBagConstraints);

        inc_Text.setEditable(false);
        inc_Text.setText("0.25");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(inc_Text, gridBagConstraints);

        // Rows 4 and 5 hold ATTInc, ATTInd, IndTT and IncTT in columns 0 to 3, with labels in row
        // 4 and fields in row 5.
        ATTInc_Label.setText("ATTInc");
        // The same tooltip is set on both the label and the field, so hovering over either one
        // shows the full name.
        ATTInc_Label.setToolTipText("Almost True Tending to Inconsistent");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(ATTInc_Label, gridBagConstraints);

        ATTInc_Text.setEditable(false);
        ATTInc_Text.setText("0.85");
        ATTInc_Text.setToolTipText("Almost True Tending to Inconsistent");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // ipadx adds internal padding to this field's width. Only ATTInc_Text, IndTT_Text and
        // IndTF_Text set it, which widens columns 0 and 2; the horizontal fill then widens every
        // other field in those columns too.
        gridBagConstraints.ipadx = 37;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(ATTInc_Text, gridBagConstraints);

        false_Label.setText("False");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(false_Label, gridBagConstraints);

        false_Text.setEditable(false);
        false_Text.setText("0.25");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(false_Text, gridBagConstraints);

        // ind_Text is added before ind_Label. Its own cell is fixed at column 3, but the relative
        // ind_Label that follows is positioned from the components that precede it.
        ind_Text.setEditable(false);
        ind_Text.setText("0.25");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(ind_Text, gridBagConstraints);

        ind_Label.setText("Indeterminate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(ind_Label, gridBagConstraints);

        ATTInd_Label.setText("ATTInd");
        ATTInd_Label.setToolTipText("Almost True Tending to Indeterminate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(ATTInd_Label, gridBagConstraints);

        ATTInd_Text.setEditable(false);
        ATTInd_Text.setText("0.85");
        ATTInd_Text.setToolTipText("Almost True Tending to Indeterminate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(ATTInd_Text, gridBagConstraints);

        IndTT_Label.setText("IndTT");
        IndTT_Label.setToolTipText("Indeterminate Tending to True");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(IndTT_Label, gridBagConstraints);

        IndTT_Text.setEditable(false);
        IndTT_Text.setText("0.7");
        IndTT_Text.setToolTipText("Indeterminate Tending to True");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 37;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(IndTT_Text, gridBagConstraints);

        IncTT_Label.setText("IncTT");
        IncTT_Label.setToolTipText("Inconsistent Tending to True");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(IncTT_Label, gridBagConstraints);

        IncTT_Text.setEditable(false);
        IncTT_Text.setText("0.7");
        IncTT_Text.setToolTipText("Inconsistent Tending to True");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(IncTT_Text, gridBagConstraints);

        // Rows 2 and 3 hold AFTInc, AFTInd, IndTF and IncTF in columns 0 to 3, with labels in row
        // 2 and fields in row 3.
        AFTInc_Text.setEditable(false);
        AFTInc_Text.setText("0.4");
        AFTInc_Text.setToolTipText("Almost false tending to Inconsistent");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(AFTInc_Text, gridBagConstraints);

        AFTInc_Label.setText("AFTInc");
        AFTInc_Label.setToolTipText("Almost false tending to Inconsistent");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(AFTInc_Label, gridBagConstraints);

        AFTInd_Label.setText("AFTInd");
        AFTInd_Label.setToolTipText("Almost false tending to Indeterminate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(AFTInd_Label, gridBagConstraints);

        AFTInd_Text.setEditable(false);
        AFTInd_Text.setText("0.4");
        AFTInd_Text.setToolTipText("Almost false tending to Indeterminate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(AFTInd_Text, gridBagConstraints);

        IndTF_Label.setText("IndTF");
        IndTF_Label.setToolTipText("Indeterminate Tending to False");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(IndTF_Label, gridBagConstraints);

        IndTF_Text.setEditable(false);
        IndTF_Text.setText("0.55");
        IndTF_Text.setToolTipText("Indeterminate Tending to False");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 37;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(IndTF_Text, gridBagConstraints);

        IncTF_Label.setText("IncTF");
        IncTF_Label.setToolTipText("Inconsistent Tending to False");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(IncTF_Label, gridBagConstraints);

        IncTF_Text.setEditable(false);
        IncTF_Text.setText("0.55");
        IncTF_Text.setToolTipText("Inconsistent Tending to False");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        regionCountingPanel.add(IncTF_Text, gridBagConstraints);

        // BOTH fill and 10-pixel insets let the inner grid take all of the outer panel's space
        // while leaving a margin inside the outer titled border.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        paraconsistentPanel.add(regionCountingPanel, gridBagConstraints);

        getContentPane().add(paraconsistentPanel);

        // pack must come after every add. It sizes the dialog to the preferred sizes of the
        // components, and for these text fields, created without a column count, that size follows
        // the initial texts. display does not pack again, so later values keep this size.
        pack();
    }
    
    /**
     * Copies the twelve region counts into their fields, converting each float with
     * Float.toString, then shows the dialog. Each getRegionCounting index belongs to one field: 0
     * True, 1 False, 2 Indeterminate, 3 Inconsistent, 4 ATTInc, 5 ATTInd, 6 IncTT, 7 IndTT, 8
     * IncTF, 9 IndTF, 10 AFTInc and 11 AFTInd.
     */
    public void display(ParaconsistentParameters paraParam){
        // getQUPCInf is called again for each field. If it returns null, this first line throws
        // NullPointerException before any field changes, and the dialog is not shown.
        true_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(0)));
        // Fields are filled in screen order, not index order: inc_Text, second in row 1, takes
        // index 3, while false_Text, third in that row, takes index 1.
        inc_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(3)));
        false_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(1)));
        ind_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(2)));
        // The row 3 fields read indices 10, 11, 9 and 8 from left to right, and the row 5 fields
        // below them read 4, 5, 7 and 6.
        AFTInc_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(10)));
        AFTInd_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(11)));
        IndTF_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(9)));
        IncTF_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(8)));
        ATTInc_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(4)));
        ATTInd_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(5)));
        IndTT_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(7)));
        IncTT_Text.setText(Float.toString(paraParam.getQUPCInf().getRegionCounting(6)));
        // Called only after all texts are set, so the dialog first appears with the new values.
        // Because the dialog is non-modal this returns at once, and on a dialog that is already
        // visible it only refreshes the texts.
        setVisible(true);                
    }
}
