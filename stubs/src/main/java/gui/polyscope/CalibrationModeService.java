// Stand-in for the host program (teach-pendant host): remembers whether the calibration screen is in use.
package gui.polyscope;

import javax.inject.Singleton;

@Singleton
public class CalibrationModeService {

    public enum CalibrationMode {
        CALIBRATION_MODE,
        NO_CALIBRATION_MODE
    }

    private volatile CalibrationMode mode = CalibrationMode.NO_CALIBRATION_MODE;

    public void setMode(CalibrationMode mode) {
        this.mode = mode;
    }
}
