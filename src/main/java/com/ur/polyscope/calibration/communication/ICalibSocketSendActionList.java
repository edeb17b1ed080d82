package com.ur.polyscope.calibration.communication;

import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.CalibrationPointNode;
import com.ur.polyscope.calibration.ProgramCorrespondencePointNode;

import gui.program.ProgramRootNode;

import java.util.Vector;

/**
 * Outgoing requests for plane calibration, program transfer and dual calibration.
 */
public interface ICalibSocketSendActionList {
    boolean isConnected();
    void sendStatusMessage(String statusMessage);
    void sendAllParameterRequest();
    void sendQuitRequest();
    
    /**
     * Test-point and relative-3D-point calibrations both send the selected parameters along with
     * their own point sets.
     */
    void sendPacketForCalibrationTestPointNodes(Vector<Vector<String>> selectedParameters, Vector<ProgramCorrespondencePointNode> testpoints);
    void sendPacketForCalibrationRelative3dPoints(Vector<Vector<String>> selectedParameters, Vector<Vector<CalibrationPointNode>> relative3DPlane);
    void sendPacketForApplyCalibration();
    void sendPacketForSaveAsDefaultCalibration();
    void sendPacketForReloadDefaultCalibration();

    void sendPacketProgramTrans_ListRobotPlaneRequest               (int transactionID, RobotIdentification A);
    void sendPacketProgramTrans_AddRobotPlace                       (int transactionID, RobotIdentification A, String basePlaneCableMacName);
    void sendPacketProgramTrans_RemoveRobotPlace                    (int transactionID, RobotIdentification A, String basePlaneCableMacName);
    
    /**
     * Each robot gets its own transaction ID, plane name and key vector. keyCommand and offsets
     * apply to the pair.
     */
    void sendPacketProgramTrans_AddKeyPair                          (int transactionIDA, RobotIdentification A, String APlaneName, double[] A_key_j_en, 
                                                                     int transactionIDB, RobotIdentification B, String BPlaneName, double[] B_key_j_en,
                                                                     String keyCommand, double[] offsets);
    void sendPacketProgramTrans_RemoveKeyPair                       (int transactionIDA, RobotIdentification A, String APlaneName, double[] A_key_j_en,
                                                                     int transactionIDB, RobotIdentification B, String BPlaneName, double[] B_key_j_en);
    /**
     * Unlike AddKeyPair, this sends no key vector for robot B.
     */
    void sendPacketProgramTrans_CorrespondingKeyRequest             (int transactionIDA, RobotIdentification A, String APlaneName, double[] A_key_j_en, 
                                                                     int transactionIDB, RobotIdentification B, String BPlaneName);
    void sendPacketProgramTrans_KeyPairMapRequest                   (int transactionIDA, RobotIdentification A);
    void sendPacketProgramTrans_save                                ();
    void sendPacketProgramTrans_CorrectProgramRequest               (String programXName, String yamlX, ProgramRootNode programRootNode);
    
    /**
     * Takes both a primary and a redundant remote name.
     */
    void sendPackeDualcalib_setHostNameRequest(String remoteName, String redundantRemoteName);
    
    
}
