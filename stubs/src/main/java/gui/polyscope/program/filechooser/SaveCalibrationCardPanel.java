// Stand-in for the host program (teach-pendant host): the screen that picks the file a calibration is saved to.
package gui.polyscope.program.filechooser;

import java.io.File;

import javax.swing.JFileChooser;

/** The name field starts with the container's file name; ".calib" is added when missing. */
public class SaveCalibrationCardPanel extends FileChooserCard {

    public SaveCalibrationCardPanel() {
        super("Save calibration", JFileChooser.SAVE_DIALOG, "Calibration files (*.calib)", "calib");
        setName("saveCalibrationCard");
    }

    @Override
    void prefill(File given, File folder) {
        if (given != null && !given.getName().isEmpty()) {
            chooser.setSelectedFile(new File(folder, given.getName()));
        }
    }

    @Override
    File chosen() {
        File file = super.chosen();
        if (file != null && !file.getName().endsWith("." + extension())) {
            file = new File(file.getParentFile(), file.getName() + "." + extension());
        }
        return file;
    }
}
