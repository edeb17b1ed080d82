package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.communication.DualRobotCalibState;

/**
 * Subscriber of DualRobotCalibState. Apart from the first call on subscribing, the state arrives
 * on the Swing thread.
 */
public interface DualRobotCalibStateListener {

    void handleDualRobotCalibState(DualRobotCalibState status);

}
