package com.ur.polyscope.calibration.communication;

/**
 * Callbacks for dual robot calibration messages: a state code with the name of its source, and
 * the results.
 */
public interface ICalibDualRobotSocketReceiveActionList {

    /**
     * messageStr names the source of the code, such as "MainState", "Robot1" or "Robot2".
     */
    void receiveMessageCode(int messageCode, String messageStr);

    /**
     * resultCode 1 is the calibration result and 2 the control result.
     */
    void receiveResults(int resultCode, CalibrationResult result);

}
