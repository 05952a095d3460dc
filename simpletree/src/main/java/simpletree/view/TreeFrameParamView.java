/*
 * Edits a single value, the component's title, in one text field. reset copies the title from the
 * component into the field, and finished writes the field back. Edits therefore reach the
 * component only when finished is called.
 */
package simpletree.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * The pipeline editor of a SimpleTreeFrameComp: the title of the frame it opens.
 */
public class TreeFrameParamView extends AbstractParametersView {

    private SimpleTreeFrameComp comp;
    private JTextField titleTextField = new JTextField(35);

    public TreeFrameParamView(SimpleTreeFrameComp comp) {
        this.comp = comp;
        setBorder(BorderFactory.createTitledBorder("Simple Tree View Frame"));
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.EAST;
        add(new JLabel("Title"), gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(titleTextField, gbc);
        // Fills the field with the current title at construction, so the editor opens showing it.
        reset();
    }

    @Override
    public void reset() {
        titleTextField.setText(comp.getTitle());
    }

    @Override
    public void finished() {
        comp.setTitle(titleTextField.getText());
    }
}
