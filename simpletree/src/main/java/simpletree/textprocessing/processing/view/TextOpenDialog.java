package simpletree.textprocessing.processing.view;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import simpletree.textprocessing.corpus.Corpus;
import simpletree.textprocessing.corpus.folder.FolderCorpus;
import simpletree.textprocessing.corpus.zip.ZipCorpus;
import simpletree.util.PropertiesManager;
import simpletree.util.filter.AbstractFilter;

/**
 * Asks for a text corpus: a zip file or a folder of documents.
 */
public class TextOpenDialog {

    /**
     * Shows a file chooser that starts in the last directory used with the filter. A zip file
     * gives a ZipCorpus and a folder a FolderCorpus; cancelling gives null.
     */
    public static Corpus openCorpus(PropertiesManager spm, AbstractFilter filter, Component parent) throws IOException {
        // A null stored directory makes the chooser start in the user's default directory.
        JFileChooser dialog = new JFileChooser(spm.getProperty(filter.getProperty()));
        // Directories must be selectable too, since a folder gives a FolderCorpus.
        dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        dialog.setFileFilter(filter);
        if (dialog.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = dialog.getSelectedFile();
        // The parent is stored so the next dialog opens where this file or folder sits.
        spm.setProperty(filter.getProperty(), file.getParent());
        if (file.isDirectory()) {
            return new FolderCorpus(file.getPath(), 1);
        }
        // Anything that is not a directory is opened as a zip. A file that is not a zip makes
        // ZipFile throw IOException.
        return new ZipCorpus(file.getPath(), 1);
    }
}
