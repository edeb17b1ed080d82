package com.ur.polyscope.calibration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Root of the key map overview. Its children are ProgramTransOverviewRobotPairNodes, each holding
 * ProgramTransOverviewPlaceNodes, which hold the ProgramTransOverviewKeyPairNodes.
 */
public class ProgramTransOverviewRoot extends DefaultMutableTreeNode implements Cloneable {

	public ProgramTransOverviewRoot() {
		super();
	}

	@Override
	public String toString() {
		return "Saved key-waypoints";
	}
}
