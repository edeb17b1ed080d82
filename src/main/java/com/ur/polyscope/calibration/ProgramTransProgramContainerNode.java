/*
 * Loads a program file and mirrors its program tree as calibration tree nodes under this
 * container. loadProgram deserializes the file into loadedProgram, checks its kinematics, loads
 * the installation and only then calls extractProgram. extractProgram walks the program
 * depth-first, turning FIXED waypoints into key pair nodes that carry the loaded kinematics and
 * every other node into a plain wrapper. Because extractProgram, newProgramTreeNode and
 * isProgramForThisRobot all read loadedProgram, loadProgram must have set it before any of them
 * runs.
 */
package com.ur.polyscope.calibration;

import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.persistence.EventlessInstallationLoader;
import com.ur.polyscope.calibration.programcorrection.ProgramCorrectionKinematicStrategy;
import com.ur.polyscope.calibration.programcorrection.ProgramTransPanel;
import com.ur.polyscope.calibration.programcorrection.ProgramTransProgramCard;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.swing.CardPanel;
import com.ur.util.CollectionUtils;
import com.ur.util.logging.Log;

import gui.installation.RobotInstallation;
import gui.program.MainProgram;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;

import java.io.File;
import java.util.Enumeration;

import javax.inject.Inject;

/**
 * Container for a program file, visually represented as P:*name of program*
 */

public class ProgramTransProgramContainerNode extends BasicTreeNode {

	/**
	 * Result of loadProgram. Every value other than SUCCESS and FAILED_TO_LOAD is returned before
	 * the installation is loaded or the tree is extracted. FAILED_TO_LOAD stands for any exception
	 * thrown along the way.
	 */
	public static enum LoadProgram {
		SUCCESS, MISSING_KINEMATICS, MISSING_KINEMATICS_CHECKSUM, FAILED_TO_LOAD, MULTIPLE_KINEMATICS
	}

	/**
	 * Assigned right after deserialization, before the checks run, so it stays set even when a
	 * check then returns a failure. While it is null, toString shows the select-program label.
	 */
	private ProgramRootNode loadedProgram = null;
	private RobotInstallation robotInstallation = null;
	/**
	 * Empty until a load gets past extraction, then set to the loaded program's installation file
	 * name.
	 */
	private String placeName = "";
	private EventlessInstallationLoader eventlessInstallationLoader;
	private final ProgramTransPanel programTransPanel;
	private ProgramCorrectionKinematicStrategy kinematicStrategy;


    public RobotInstallation getRobotInstallation() {
        return robotInstallation;
    }
	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}


	@Inject
	public ProgramTransProgramContainerNode(EventlessInstallationLoader eventlessInstallationLoader,
			ProgramTransPanel programTransPanel, ProgramCorrectionKinematicStrategy kinematicStrategy) {
		this.eventlessInstallationLoader = eventlessInstallationLoader;
		this.programTransPanel = programTransPanel;
		this.kinematicStrategy = kinematicStrategy;
	}

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return ProgramTransProgramCard.class;
    }

	/**
	 * Compares the robot identification stored in the loaded program's metadata with the given
	 * one. loadedProgram is used directly, so loadProgram must have run first.
	 */
	public boolean isProgramForThisRobot(RobotIdentification serialNumber) {
		return getLoadedProgram().getComponent(ProgramMetaDataComponent.class)
            .getRobotIdentification().matches(serialNumber);
	}

	/**
	 * Checks run in a fixed order and the first failure decides the result: null kinematics, then
	 * a null joint checksum, then the strategy refusing correction, which is reported as
	 * MULTIPLE_KINEMATICS. Any exception from deserializing, loading the installation or
	 * extracting is logged and turned into FAILED_TO_LOAD.
	 */
	public LoadProgram loadProgram(final File programFile) {
		try {
			// load program
			loadedProgram = ProgramRootNodeLoad.deserializeProgram(programFile);
			// Missing Kinematics for this robot
			if (loadedProgram.getComponent(KinematicDataComponent.class).getKinematics() == null) {
				return LoadProgram.MISSING_KINEMATICS;
			}
			// Missing Checksum for this robots kinematics
			if (loadedProgram.getComponent(KinematicDataComponent.class).getKinematics()
					.getJointChecksum() == null) {
				return LoadProgram.MISSING_KINEMATICS_CHECKSUM;
			}
			if (!kinematicStrategy.allowProgramCorrection(loadedProgram)) {
				return LoadProgram.MULTIPLE_KINEMATICS;
			}

            robotInstallation = eventlessInstallationLoader.loadRobotInstallation(programFile, loadedProgram);

			// The children are listed only when trace logging is enabled, so the loop costs
			// nothing otherwise.
			if (Log.canLog(Log.Level.TRACE)) {
				Enumeration<?> e = loadedProgram.children();
				while (e.hasMoreElements()) {
					Log.trace("" + e.nextElement());
				}
			}

			// Found a program
			// Extract program and set name
			extractProgram(loadedProgram.getMainProgram());

			setPlaceName(loadedProgram.getInstallationFileName());

		} catch (Exception e) {
			Log.error("", e);
			return LoadProgram.FAILED_TO_LOAD;
		}

		return LoadProgram.SUCCESS;
	}

	/**
	 * The child count in the debug message comes from loadedProgram's main program, not from the
	 * argument, so loadedProgram must already be set.
	 */
	public void extractProgram(MainProgram program) {
		Log.debug("ProgramContainerNode.loadedProgram isSpecified " + loadedProgram.getMainProgram().getChildCount()
				+ " children");

		extractNode(program, this);
	}

	/**
	 * Depth-first: each child is converted and its own subtree is filled before it is attached to
	 * its parent through the shared CalibrationTreeContainer instance. A node is therefore
	 * complete when it is added. Children that are not ProgramNode instances are dropped by the
	 * filter.
	 */
	private void extractNode(ProgramNode programNode, BasicTreeNode treeNode) {
		for (ProgramNode tmpNode : CollectionUtils.filter(programNode.children(), ProgramNode.class)) {
			BasicTreeNode newTreeNode = newProgramTreeNode(tmpNode);
			extractNode(tmpNode, newTreeNode);
			CalibrationTreeContainer.getInstance().addNode(newTreeNode, treeNode);
		}
	}

	/**
	 * Only waypoints of type FIXED become key pair nodes, each given this container, the loaded
	 * program's kinematics and the panel. Non-fixed waypoints and all other nodes become
	 * NotAFixedWaypointNode.
	 */
	private BasicTreeNode newProgramTreeNode(ProgramNode programNode) {
		if (programNode instanceof WaypointNode) {
			WaypointNode tmpWP = (WaypointNode) programNode;
			if (tmpWP.getType() == PositionNodeType.FIXED) {
				return new ProgramTransKeyPairNode(this, tmpWP,
						loadedProgram.getComponent(KinematicDataComponent.class)
								.getKinematics(),
						programTransPanel);

			}
		}
		return new NotAFixedWaypointNode(programNode);
	}

	public ProgramRootNode getLoadedProgram() {
		return loadedProgram;
	}

	@Override
	public String toString() {
		if (loadedProgram != null) {
			return "P:" + getLoadedProgram().getName();
		} else {
			return "P:<select program>";
		}
	}
}
