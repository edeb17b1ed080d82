package com.ur.polyscope.calibration.communication;

import com.ur.polyscope.calibration.ProgramTransOverviewRoot;

/**
 * Listener for the key map of saved key pairs. ProgramTransPanel hands each received map to its
 * listeners.
 */
public interface ICalibProgramTransKeyMapReceived {

    void keyMapReceived(ProgramTransOverviewRoot programTransOverviewRoot);

}
