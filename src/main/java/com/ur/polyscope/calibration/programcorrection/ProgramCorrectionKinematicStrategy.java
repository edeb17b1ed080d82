/*
 * Decides for each program whether program correction may be applied. The G3 strategy always
 * allows it, and the G5 strategy requires all calibrations to agree.
 */
package com.ur.polyscope.calibration.programcorrection;

import gui.program.ProgramRootNode;

public interface ProgramCorrectionKinematicStrategy {

    boolean allowProgramCorrection(ProgramRootNode programRootNode);

}
