/*
 * Declares outgoing requests grouped by purpose: a connection check, a status message, a parameter
 * request and a quit request; calibration packets built from a parameter selection; apply, save
 * and reload of a calibration; program-translation requests; and a host-name request covering both
 * robots.
 */
package com.ur.polyscope.calibration.communication;

import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.CalibrationPointNode;
import com.ur.polyscope.calibration.ProgramCorrespondencePointNode;

import gui.program.ProgramRootNode;

import java.util.Vector;

public interface ICalibSocketSendActionList {
    /**
     * Reports whether the sender is connected, so callers can check it before using the send
     * methods.
     */
    boolean isConnected();
    void sendStatusMessage(String statusMessage);
    void sendAllParameterRequest();
    void sendQuitRequest();
    
    /**
     * The two calibration packets take the same parameter selection. They differ only in the
     * points sent: program correspondence nodes here, groups of calibration nodes in the next
     * method.
     */
    void sendPacketForCalibrationTestPointNodes(Vector<Vector<String>> selectedParameters, Vector<ProgramCorrespondencePointNode> testpoints);
    void sendPacketForCalibrationRelative3dPoints(Vector<Vector<String>> selectedParameters, Vector<Vector<CalibrationPointNode>> relative3DPlane);
    void sendPacketForApplyCalibration();
    void sendPacketForSaveAsDefaultCalibration();
    void sendPacketForReloadDefaultCalibration();

    /**
     * Each program-translation request identifies a robot by a checksum plus its
     * RobotIdentification. The place requests also carry a place name.
     */
    void sendPacketProgramTrans_ListRobotPlaneRequest               (int checksum, RobotIdentification robotName);
    void sendPacketProgramTrans_AddRobotPlace                       (int checksum, RobotIdentification robotName, String placename);
    void sendPacketProgramTrans_RemoveRobotPlace                    (int checksum, RobotIdentification robotName, String placename);
    
    /**
     * Each robot gets its own checksum, place name and key vector. The name and offsets
     * apply to the pair.
     */
    void sendPacketProgramTrans_AddKeyPair                          (int checksum1, RobotIdentification robotName1, String placename1, double[] q1, 
                                                                     int checksum2, RobotIdentification robotName2, String placename2, double[] q2,
                                                                     String name, double[] offsets);
    /**
     * Removing a key pair takes the same per-robot arguments as adding one, but no name or
     * offsets.
     */
    void sendPacketProgramTrans_RemoveKeyPair                       (int checksum1, RobotIdentification robotName1, String placename1, double[] q1,
                                                                     int checksum2, RobotIdentification robotName2, String placename2, double[] q2);
    /**
     * Unlike AddKeyPair, this sends no key vector for robot 2.
     */
    void sendPacketProgramTrans_CorrespondingKeyRequest             (int checksum1, RobotIdentification robotName1, String placename1, double[] q1, 
                                                                     int checksum2, RobotIdentification robotName2, String placename2);
    /**
     * Requests the key-pair map for a single robot, identified by checksum and
     * RobotIdentification.
     */
    void sendPacketProgramTrans_KeyPairMapRequest                   (int checksum, RobotIdentification robotIdentification);
    void sendPacketProgramTrans_save                                ();
    /**
     * Unlike the other program-translation requests, this one names the places only, with no
     * checksum or robot identification, and passes a whole program tree.
     */
    void sendPacketProgramTrans_CorrectProgramRequest               (String place1, String place2, ProgramRootNode programRootNode);
    
    /**
     * Takes the host names of robot 1 and robot 2.
     */
    void sendPackeDualcalib_setHostNameRequest(String hostnameRobot1, String hostnameRobot2);
    
    
}
