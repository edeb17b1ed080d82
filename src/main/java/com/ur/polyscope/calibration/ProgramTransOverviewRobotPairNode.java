/*
 * Keeps two robot identities, each paired with an integer checksum, as a Swing tree node. The
 * constructor sets all four values, the getters only read them back, and the node's label comes
 * from comparing the two identities.
 */
package com.ur.polyscope.calibration;

import com.ur.monitor.model.RobotIdentification;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProgramTransOverviewRobotPairNode extends DefaultMutableTreeNode implements Cloneable {

	private int checksum1 = 0;
	private int checksum2 = 0;
	private final RobotIdentification robotName1;
	private final RobotIdentification robotName2;

	public ProgramTransOverviewRobotPairNode(int checksum1, RobotIdentification robotName1, int checksum2,
			RobotIdentification robotName2) {
		super();
		this.checksum1 = checksum1;
		this.robotName1 = robotName1;
		this.checksum2 = checksum2;
		this.robotName2 = robotName2;
	}

	@Override
	public String toString() {
		// When the first identity matches the second, the label is a fixed text. Otherwise the
		// first identity is put into the label through its string form via the %s placeholder, so
		// that form decides what appears after "SN:".
		if (robotName1.matches(robotName2)) {
			return String.format("Older revision to this robot");
		} else {
			return String.format("SN: %s robot to this robot", robotName1);
		}
	}

	public int getChecksum1() {
		return checksum1;
	}

	public int getChecksum2() {
		return checksum2;
	}

	public RobotIdentification getRobotName1() {
		return robotName1;
	}

	public RobotIdentification getRobotName2() {
		return robotName2;
	}
}
