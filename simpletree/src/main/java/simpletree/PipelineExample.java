package simpletree;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JFrame;

import simpletree.disk.BinaryReaderComp;
import simpletree.distance.dissimilarity.DissimilarityFactory;
import simpletree.io.file.component.BinaryWriterComp;
import simpletree.layout.circular.CircularLayoutComp;
import simpletree.matrix.AbstractMatrix;
import simpletree.matrix.MatrixFactory;
import simpletree.model.SimpleTreeModel;
import simpletree.model.SimpleTreeModelComp;
import simpletree.view.SimpleTreeFrameComp;

import vispipelinebasics.interfaces.AbstractParametersView;

/**
 * Does the pipeline host's part for the example and no more: creates the components, sets their
 * parameters, calls input / execute / output in pipeline order handing each output on, and shows
 * the writer's parameter editor as the host would. Usage: PipelineExample in.data out.stree
 */
public class PipelineExample {

    /**
     * The writer as the host sets it up: output file and clustering parameters.
     */
    public static BinaryWriterComp writer(String streeFile) {
        BinaryWriterComp writer = new BinaryWriterComp();
        writer.setFilename(streeFile);
        writer.setDissType(DissimilarityFactory.DissimilarityType.EUCLIDEAN);
        writer.setClusteringParams("10");
        writer.setMaxClusterSize(30);
        writer.setNumMedoids(5);
        return writer;
    }

    /**
     * Runs .data -> BinaryWriterComp (.stree) -> BinaryReaderComp -> SimpleTreeModelComp ->
     * CircularLayoutComp and returns the laid-out model.
     */
    public static SimpleTreeModel layout(BinaryWriterComp writer, AbstractMatrix matrix) throws IOException {
        // The writer produces the .stree file in execute. The reader reads it back by the same
        // filename, so the writer must run first.
        writer.input(matrix);
        writer.execute();

        BinaryReaderComp reader = new BinaryReaderComp();
        reader.setFilename(writer.getFilename());
        reader.execute();

        SimpleTreeModelComp modelComp = new SimpleTreeModelComp();
        modelComp.input(reader.output());
        modelComp.execute();

        CircularLayoutComp circular = new CircularLayoutComp();
        circular.input(modelComp.output());
        circular.execute();
        return circular.output();
    }

    /**
     * The last component: opens the tree window on the model, with the data matrix that the writer
     * clustered as its original data matrix.
     */
    public static void show(SimpleTreeModel model, AbstractMatrix matrix, String title) throws IOException {
        SimpleTreeFrameComp frameComp = new SimpleTreeFrameComp();
        frameComp.setTitle(title);
        frameComp.input(model);
        frameComp.input(matrix);
        frameComp.execute();
    }

    public static void main(String[] args) throws IOException {
        // args[0] is the .data input and args[1] the .stree output, which also titles the first
        // window.
        BinaryWriterComp writer = writer(args[1]);
        // The .data file is read once; its matrix goes to the writer and to the window, as the host
        // hands one component's output to each component connected to it.
        AbstractMatrix matrix = MatrixFactory.getInstance(args[0]);
        show(layout(writer, matrix), matrix, args[1]);

        // The writer's editor beside the tree window: reset() shows the component's values, and Run
        // stores the edited ones with finished() and runs the pipeline again from the writer on, as
        // the host does.
        AbstractParametersView editor = writer.getParametersEditor();
        editor.reset();
        JButton run = new JButton("Run");
        // The listener runs on the Swing event thread, so the interface is blocked until the whole
        // pipeline returns.
        run.addActionListener(e -> {
            try {
                // finished() must come before the rerun so the writer uses the edited values. Each
                // Run creates a new frame component for the new model.
                editor.finished();
                show(layout(writer, matrix), matrix, writer.getFilename());
            } catch (IOException ex) {
                Logger.getLogger(PipelineExample.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        JFrame frame = new JFrame("Pipeline parameters");
        frame.add(editor, BorderLayout.CENTER);
        frame.add(run, BorderLayout.SOUTH);
        frame.pack();
        frame.setLocation(610, 0);
        // Closing this window ends the JVM, and any tree windows with it.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
