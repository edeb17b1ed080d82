// Stand-in for the host program (teach-pendant host): the service the host asks, when it loads a program, whether and how to correct it.
package com.ur.view.polyscope.program;

import com.ur.monitor.model.RobotIdentification;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;

public interface ProgramCorrectionService {
    boolean isProgramCorrectionApplicable(String installationFileName, KinematicsCalibration kinematics, RobotIdentification robotSerialNumber);

    boolean applyProgramCorrection(String installationFileName, ProgramRootNode program);
}
