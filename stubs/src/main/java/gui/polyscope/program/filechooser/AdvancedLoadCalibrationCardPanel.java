// Stand-in for the host program (teach-pendant host): the screen that picks a calibration file (*.calib) to load.
package gui.polyscope.program.filechooser;

import javax.swing.JFileChooser;

public class AdvancedLoadCalibrationCardPanel extends FileChooserCard {

    public AdvancedLoadCalibrationCardPanel() {
        super("Load calibration", JFileChooser.OPEN_DIALOG, "Calibration files (*.calib)", "calib");
        setName("advancedLoadCalibrationCard");
    }
}
