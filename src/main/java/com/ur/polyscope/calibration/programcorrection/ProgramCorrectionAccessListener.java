package com.ur.polyscope.calibration.programcorrection;

/**
 * Told whether program correction is turned on. The host hands in the set of these listeners.
 */
public interface ProgramCorrectionAccessListener {

    void programCorrectionEnabled(boolean enabled);

}
