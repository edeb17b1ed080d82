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

    void receiveRobotPlace(int checksum, String robotName, String[] robotPlaceList);

    /**
     * Each robot has its own checksum, identification, place name and key vector, followed by
     * shared offset data.
     */
    void receiveCorrespondingKey(int checksum1, RobotIdentification robot1, String placename1, double[] q1, 
                                 int checksum2, RobotIdentification robot2, String placename2, double[] q2, 
                                 double[] transOffsetVector, double residualError);
    
    void receiveKeyMap(ProgramTransOverviewRoot programTransOverviewRoot);

    /**
     * The robot 1 and robot 2 arguments mirror each other. Returns a list of strings to the caller.
     */
    List<String> receiveCorrectedProgramConfigurations(int checksum1, RobotIdentification robotName1, String placeName1,
                                                       int checksum2, RobotIdentification robotName2, String placeName2,
                                                       Vector<JointPositionVector> original, Vector<JointPositionVector> corrected);

    void endSocket();

    void receiveReteachedWaypoints(HashMap<JointPositionVector, JointPositionVector> retachedWaypoints);

}
