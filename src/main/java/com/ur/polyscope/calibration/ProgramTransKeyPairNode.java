package com.ur.polyscope.calibration;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.calibration.programcorrection.ProgramTransKeyPairCard;
import com.ur.polyscope.calibration.programcorrection.ProgramTransPanel;
import com.ur.swing.CardPanel;

import gui.program.KinematicsCalibration;
import gui.program.WaypointNode;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Tree node wrapping a waypoint of a program to be transferred, holding its joint position,
 * tool pose and tool offset.
 */
public class ProgramTransKeyPairNode extends RealNodeWrapperTreeNode {

	String name = ""; // the name of the node
	Point3d toolPosition = null; // 3d position of the tool
	Point3d toolAxisAngle = null; // Angular axis of the tool
	/**
	 * Six values, of which getCorrespondingToolOffset reads the first three as a position. The
	 * array is held as given, not copied.
	 */
	private double[] CorrespondingToolPositionOffset = null;
	JointPositionVector robot1JointPosition = null; // previous joint position, robot 1

	ProgramTransProgramContainerNode programTransProgramContainerNode = null; // the program container this node belongs to

	private ProgramTransPanel programTransPanel;

	// Index of the waypoint
	public transient int indexNumber = 0;
	public transient double error = 0;

	/**
	 * Changes the name of the node
	 *
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set the robot 1 joint position if it is new
	 *
	 * @param robot1JointPosition
	 */
	public void setRobot1JointPosition(JointPositionVector robot1JointPosition) {
		if (this.robot1JointPosition == null) {
			this.robot1JointPosition = robot1JointPosition;
			somethingChanged();
		} else if (!this.robot1JointPosition.equals(robot1JointPosition)) {
			this.robot1JointPosition = robot1JointPosition;
			somethingChanged();
		}
	}

	/**
	 * Set the tool axis angle if it is new
	 *
	 * @param toolAxisAngle
	 */
	public void setToolAxisAngle(Point3d toolAxisAngle) {
		if (this.toolAxisAngle == null) {
			this.toolAxisAngle = toolAxisAngle;
			somethingChanged();
		} else if (!this.toolAxisAngle.equals(toolAxisAngle)) {
			this.toolAxisAngle = toolAxisAngle;
			somethingChanged();
		}
	}

	/**
	 * Set the tool position if it is new
	 *
	 * @param toolPosition
	 */
	public void setToolPosition(Point3d toolPosition) {
		if (this.toolPosition == null) {
			this.toolPosition = toolPosition;
			somethingChanged();
		} else if (!this.toolPosition.equals(toolPosition)) {
			this.toolPosition = toolPosition;
			somethingChanged();
		}
	}

	// Get the tool offset of robot 1.
	public double[] getCorrespondingToolTransformationOffset() {
		return CorrespondingToolPositionOffset;
	}

	// Get the position part of the tool offset of robot 1.
	public Point3d getCorrespondingToolOffset() {
		// This needs an array of at least three values, so it fails on a name-only node.
		return new Point3d(CorrespondingToolPositionOffset[0], CorrespondingToolPositionOffset[1], CorrespondingToolPositionOffset[2]);
	}

	// Save the tool offset of robot 1.
	public void setCorrespondingToolTransformationOffset(double[] CorrespondingToolPosition) {
		// The array is stored as given, with no copy and no null check.
		this.CorrespondingToolPositionOffset = CorrespondingToolPosition;
	}

	/**
	 * Gets the robot 1 joint position
	 */
	public JointPositionVector getRobot1JointPosition() {
		return robot1JointPosition;
	}

	/**
	 * gets the name of the node
	 */
	public String getName() {
		return name;
	}

	/**
	 * gets the tool axis angle vector
	 */
	public Point3d getToolAxisAngle() {
		return toolAxisAngle;
	}

	/**
	 * Get The tool position
	 */
	public Point3d getToolPosition() {
		return toolPosition;
	}

	public ProgramTransProgramContainerNode getProgramTransProgramContainerNode() {
		return programTransProgramContainerNode;
	}

	/**
	 * Constructor of the empty node, just holding the name
	 *
	 * @param name the name of the point
	 */
	public ProgramTransKeyPairNode(String name) {
		// A name-only node has no program node, no pose, no container and no panel.
		super(null);
		this.name = name;
	}

	/**
	 * @param programRoot the program container this node belongs to
	 * @param wp the waypoint to wrap
	 * @param parametersFromTheProgram the kinematics used to compute the tool pose
	 * @param programTransPanel the panel that tracks which positions have been reteached
	 */
	public ProgramTransKeyPairNode(ProgramTransProgramContainerNode programRoot, WaypointNode wp, KinematicsCalibration parametersFromTheProgram,
			ProgramTransPanel programTransPanel) {
		super(wp);

		name = wp.toString();
		robot1JointPosition = wp.getJointPositionVector();

		programTransProgramContainerNode = programRoot;
		this.programTransPanel = programTransPanel;

		// convert the joint position to the base-to-end transform
		Transform3D end = parametersFromTheProgram.getBaseToEnd(robot1JointPosition);
		Vector3d pos = new Vector3d();
		Matrix3d rot = new Matrix3d();

		// Retrieve the values,  set pos and axis angle
		end.get(rot, pos);

		toolPosition = new Point3d(pos);

		// Extract Axis angle values
		AxisAngle4d rot4D = new AxisAngle4d();
		rot4D.set(rot);

		// Convert to sensible axis angle vector
		toolAxisAngle = new Point3d(rot4D.x * rot4D.angle, rot4D.y * rot4D.angle, rot4D.z * rot4D.angle);

		// The offset is taken from the TCP selected at construction time. Later TCP changes do not
		// reach this node.
		CorrespondingToolPositionOffset = programRoot.getRobotInstallation().getTCPSettings().getSelectedTCP().getOffset().toArray();
		if (CorrespondingToolPositionOffset == null) {
			// The six values default to zero.
			CorrespondingToolPositionOffset = new double[] { 0, 0, 0, 0, 0, 0 };
		}
	}

	/**
	 * Gets the name of the node
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Gets the card class for this node
	 */
	@Override
	public Class<? extends CardPanel> getCardClass() {
		return ProgramTransKeyPairCard.class;
	}

	/**
	 * Returns whether the joint position of this node has been reteached.
	 */
	public boolean isReteached() {
		// Reteach state lives in the panel and is keyed by the robot 1 joint position. It works
		// only on nodes built with a panel.
		return programTransPanel.isReteached(robot1JointPosition);
	}

}
