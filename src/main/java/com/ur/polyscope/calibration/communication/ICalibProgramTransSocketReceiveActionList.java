package com.ur.polyscope.calibration.communication;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.ProgramTransOverviewRoot;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Callbacks for program-transfer replies. Paired parameters for the two robots appear in matching
 * order.
 */
public interface ICalibProgramTransSocketReceiveActionList {

    void receiveRobotPlace(int transactionID, String superRoot, String[] robotPlaceList);

    /**
     * Each robot has its own transaction ID, identification, reference and key vector, followed by
     * shared offset data.
     */
    void receiveCorrespondingKey(int transactionID, RobotIdentification robot1, String refUrl1, double[] KeyFrameVec1, 
                                 int transactionID2, RobotIdentification robot2, String refUrl2, double[] KeyFrameVec2, 
                                 double[] transOffsetVector, double signumOfCrossProductZ);
    
    void receiveKeyMap(ProgramTransOverviewRoot programTransOverviewRoot);

    /**
     * The A and B arguments mirror each other. Returns a list of strings to the caller.
     */
    List<String> receiveCorrectedProgramConfigurations(int programAXID, RobotIdentification ppAX, String yamlAX,
                                                       int programBXID, RobotIdentification ppBX, String yamlBX,
                                                       Vector<JointPositionVector> recorrectedProgramTreeAX, Vector<JointPositionVector> recorrectedProgramTreeBX);

    void endSocket();

    void receiveReteachedWaypoints(HashMap<JointPositionVector, JointPositionVector> retachedWaypoints);

}
