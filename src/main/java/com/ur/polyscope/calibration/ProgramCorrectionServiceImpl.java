/*
 * Answers whether a stored program correction fits an installation and kinematics, and applies one
 * through the program-trans panel. The check starts the backend, registers this object as a
 * key-map listener, and sends key-map requests until keyMapReceived stores the reply and clears
 * the waiting flag. It then unregisters and looks for a robot pair whose checksums and robot
 * identities match and whose place node names the installation on both sides with at least one
 * child. Applying a correction starts the backend and passes the installation name as both source
 * and target place.
 */
package com.ur.polyscope.calibration;

import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.communication.ICalibProgramTransKeyMapReceived;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.program.ProgramCorrectionService;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ProgramCorrectionServiceImpl implements ProgramCorrectionService, ICalibProgramTransKeyMapReceived {

	private final MainCalibration mainCalibration;
	/**
	 * Both fields are volatile because keyMapReceived writes them while the polling loop in
	 * another call reads them.
	 */
	private volatile boolean waitingForKeyMapReply;
	private volatile ProgramTransOverviewRoot receivedKeyMap;
    private Provider<RobotIdentification> robotIdentificationProvider;

	@Inject
	public ProgramCorrectionServiceImpl(MainCalibration mainCalibration, Provider<RobotIdentification> robotIdentificationProvider) {
		this.mainCalibration = mainCalibration;
		this.robotIdentificationProvider = robotIdentificationProvider;
	}

	@Override
	public void keyMapReceived(ProgramTransOverviewRoot overview) {
		// The map is stored before the flag is cleared, so the loop sees the new map once it sees
		// the flag turn false.
		receivedKeyMap = overview;
		waitingForKeyMapReply = false;
	}
	
	public boolean isProgramCorrectionApplicable(String installationFileName, KinematicsCalibration kinematics, RobotIdentification robotSerialNumber) {
		final String placeName = installationFileName;
		
		mainCalibration.startBackend();
		mainCalibration.getProgramTransPanel().addKeyMapReceivedListener(this);
		waitingForKeyMapReply = true;
		// Blocks the caller until a reply arrives; each pass waits 100 ms, sends a request, then
		// waits 1000 ms, and an interrupt is logged and the loop goes on.
		while (waitingForKeyMapReply) {
			try {				
				Thread.sleep(100);
				// The request is repeated until the key map reply has been received
				mainCalibration.getSocket().sendPacketProgramTrans_KeyPairMapRequest(KinematicsCalibration.fromController.getMergedChecksum(), robotIdentificationProvider.get());
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.info("Failed: " + e.getMessage());
			}
		}
		mainCalibration.getProgramTransPanel().removeKeyMapReceivedListener(this);
		
		// A null map, which is the case if the reply carried none, means no correction applies.
		if (receivedKeyMap == null) {
			return false;
		}
		
		// Checks if any of the received robot pairs is based on the same connected robots, installation and kinematics.
		for (int index = 0; index < receivedKeyMap.getChildCount(); index++) {
			
			// If the checksums and robot identifications match, then we have the same kinematics.
			ProgramTransOverviewRobotPairNode robotPair = (ProgramTransOverviewRobotPairNode) receivedKeyMap.getChildAt(index);			
			// Robot 1 must match the given kinematics and robot identity, and robot 2 the
			// controller's current merged checksum and the connected robot.
			boolean robotMatches = kinematics.getMergedChecksum() == robotPair.getChecksum1()
					&& KinematicsCalibration.fromController.getMergedChecksum() == robotPair.getChecksum2()
					&& robotSerialNumber.matches(robotPair.getRobotName1())
					&& robotIdentificationProvider.get().matches(robotPair.getRobotName2());
			if (robotMatches) {
			
				// The installation must match as well
				for (int placeNodeIndex = 0; placeNodeIndex < robotPair.getChildCount(); placeNodeIndex++) {
					ProgramTransOverviewPlaceNode placeNode = (ProgramTransOverviewPlaceNode) robotPair.getChildAt(placeNodeIndex);
					// Both places must equal the installation name; for example, an installation
					// named a.installation matches only a place node whose two places are
					// a.installation and which has at least one child.
					boolean found = placeNode.getRobotPlace1().equals(placeName)
							&& placeNode.getRobotPlace2().equals(placeName)
							&& placeNode.getChildCount() > 0;
					if (found) {
						return true;
					}
				}	
			}
		}
		
		return false;
	}
	
	public boolean applyProgramCorrection(String installationFileName, ProgramRootNode program) {
		final String placeName = installationFileName;
		
		mainCalibration.startBackend();
		// The program's own file is passed along with the program node.
		return mainCalibration.getProgramTransPanel().correctProgram(placeName, placeName, program.getProgramFile(), program);
	}
}
