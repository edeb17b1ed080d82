package com.ur.polyscope.calibration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node pairing the place of the first robot with the place of the second robot. The label
 * depends on whether the two places are the same.
 */
public class ProgramTransOverviewPlaceNode extends DefaultMutableTreeNode implements Cloneable {

	private final String robotPlace1;
	private final String robotPlace2;

	public ProgramTransOverviewPlaceNode(String robotPlace1, String robotPlace2) {
		super();
		this.robotPlace1 = robotPlace1;
		this.robotPlace2 = robotPlace2;
	}

	@Override
	public String toString() {
		// One name when both robots use the same place, otherwise both in order.
		if (robotPlace1.equals(robotPlace2)) {
			return String.format("Installation: %s", robotPlace1);
		} else {
			return String.format("Installation: %s to %s", robotPlace1, robotPlace2);
		}
	}

	public String getRobotPlace1() {
		return robotPlace1;
	}

	public String getRobotPlace2() {
		return robotPlace2;
	}
}
