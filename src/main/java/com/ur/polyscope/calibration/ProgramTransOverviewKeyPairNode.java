package com.ur.polyscope.calibration;

import com.ur.monitor.model.JointPositionVector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node for one saved key pair: the joints of the first robot (q1), the joints of the second
 * robot (q2), the waypoint name and the corresponding tool position. The label is the name.
 */
public class ProgramTransOverviewKeyPairNode extends DefaultMutableTreeNode implements Cloneable {

	private final JointPositionVector q1;
	private final JointPositionVector q2;
	private final String name;
	/**
	 * Held as given, not copied.
	 */
	private final double[] ctp;

	public ProgramTransOverviewKeyPairNode(JointPositionVector q1, JointPositionVector q2, String name, double[] ctp) {
		super();
		this.q1 = q1;
		this.q2 = q2;
		this.name = name;
		this.ctp = ctp;
	}

	@Override
	public String toString() {
		return name;
	}

	public JointPositionVector getQ1() {
		return q1;
	}

	public JointPositionVector getQ2() {
		return q2;
	}

	public double[] getCtp() {
		return ctp;
	}
}
