// Stand-in for the host program (teach-pendant host): shared part of the file-chooser screens (an embedded JFileChooser).
package gui.polyscope.program.filechooser;

import com.ur.domain.Settings;
import com.ur.swing.CardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * enter(FileContainer) shows the chooser in the folder of the container's file, or else the
 * program folder. OK puts the chosen file into the container, Cancel empties it; both then go
 * back to the screen that opened this one. The chooser is named "fileChooser".
 */
abstract class FileChooserCard extends CardPanel {

    protected final JFileChooser chooser = new JFileChooser();
    private final String extension;
    private FileContainer container;

    FileChooserCard(String title, int dialogType, String filterText, String extension) {
        this.extension = extension;
        setLayout(new BorderLayout());
        chooser.setName("fileChooser");
        chooser.setDialogType(dialogType);
        chooser.setDialogTitle(title);
        chooser.setControlButtonsAreShown(true);
        chooser.setAcceptAllFileFilterUsed(true);
        FileFilter filter = new FileNameExtensionFilter(filterText, extension);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        chooser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                    finish(chosen());
                } else if (JFileChooser.CANCEL_SELECTION.equals(e.getActionCommand())) {
                    finish(null);
                }
            }
        });
        add(chooser, BorderLayout.CENTER);
    }

    @Override
    public void enter(Object arg) {
        super.enter(arg);
        container = arg instanceof FileContainer ? (FileContainer) arg : null;
        File given = container == null ? null : container.getFile();
        File folder = given == null ? null : given.getAbsoluteFile().getParentFile();
        if (given == null || given.getParentFile() == null || folder == null || !folder.isDirectory()) {
            folder = Settings.getProgramDir();
        }
        chooser.setSelectedFile(null);
        chooser.setCurrentDirectory(folder);
        chooser.rescanCurrentDirectory();
        prefill(given, folder);
    }

    /** Called at the end of enter with the container's file (or null) and the starting folder. */
    void prefill(File given, File folder) {
    }

    File chosen() {
        return chooser.getSelectedFile();
    }

    String extension() {
        return extension;
    }

    private void finish(File file) {
        if (container != null) {
            container.setFile(file == null ? null : file.getAbsoluteFile());
        }
        container = null;
        standin.Launcher.back();
    }
}
