/*
 * Allows program correction for every program, with no check of its calibration data.
 */
package com.ur.polyscope.calibration.programcorrection;

import gui.program.ProgramRootNode;

public class G3ProgramCorrectionKinematicStrategy implements ProgramCorrectionKinematicStrategy {

    @Override
    public boolean allowProgramCorrection(ProgramRootNode program) {
        return true;
    }
}
