/*
 * Declares two kinds of member: void methods that accept incoming log text, a status code and
 * residual errors for test point IDs, and getters that return parameter selections, test points
 * and grouped calibration points.
 */
package com.ur.polyscope.calibration.communication;

import com.ur.polyscope.calibration.CalibrationPointNode;
import com.ur.polyscope.calibration.ProgramCorrespondencePointNode;

import java.util.Vector;

public interface ICalibPlaneSocketReceiveActionList {

    void updateError(int[] testPointIDs, double[] residualError);

    void receiveParameterLog(String currentLogMessage);

    void receiveCalibrationLog(String currentLogMessage);

    void receiveCalibrationStatusCode(int newCode);

    Vector<Vector<String>> getSelectedParameters();

    Vector<ProgramCorrespondencePointNode> getTestpoints();

    Vector<Vector<CalibrationPointNode>> getRelative3DPlane();

}
