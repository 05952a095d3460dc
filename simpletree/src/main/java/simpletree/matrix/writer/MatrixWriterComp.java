package simpletree.matrix.writer;

import java.io.IOException;

import simpletree.matrix.AbstractMatrix;

import vispipelinebasics.annotations.Param;
import vispipelinebasics.annotations.VisComponent;
import vispipelinebasics.interfaces.AbstractComponent;
import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Pipeline component that writes its input matrix to a .data file.
 */
@VisComponent(hierarchy = "Simple Tree.Disk",
        name = "Matrix Writer",
        description = "Write a points matrix to a file.")
public class MatrixWriterComp implements AbstractComponent {

    /**
     * the default serial UID.
     */
    public static final long serialVersionUID = 1L;

    /**
     * The file the matrix is written to.
     */
    private String filename = "matrix.data";
    /**
     * The parameter editor.
     */
    private transient MatrixWriterParamView paramview;
    /**
     * The matrix to write.
     */
    private transient AbstractMatrix matrix;

    /**
     * Writes the input matrix to the file.
     * @throws IOException if no matrix was provided or the file cannot be written.
     */
    public void execute() throws IOException {
        // A missing input, or one dropped by reset(), makes execute fail here rather than touch
        // the file.
        if (matrix != null) {
            matrix.save(filename);
        } else {
            throw new IOException("A points matrix should be provided.");
        }
    }

    /**
     * Defines the input data of this component.
     * @param matrix the matrix to write.
     */
    public void input(@Param(name = "points matrix") AbstractMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Gets the editor of the file name.
     */
    public AbstractParametersView getParametersEditor() {
        // Created on the first request and reused afterwards, so every caller edits the same view.
        if (paramview == null) {
            paramview = new MatrixWriterParamView(this);
        }
        return paramview;
    }

    /**
     * Resets the component, dropping the input matrix.
     */
    public void reset() {
        // Only the input is dropped. The file name set through the editor is kept.
        this.matrix = null;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * No check is made here. Blank names are rejected only by the editor's finished().
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

}
