package com.ur.polyscope.calibration.communication;

/**
 * Callbacks for the plain text messages of the backend: errors, warnings and status.
 */
public interface ICalibBasicSocketReceiveActionList {

    void receiveErrorMessage(String errorMessage);

    void receiveWarningMessage(String warningMessage);

    void receiveStatusMessage(String statusMessage);

}
