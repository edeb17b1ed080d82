/*
 * A calibration-tree node wrapping a program node; it displays the wrapped node's text and names
 * NotAWaypointCard as its card.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.calibration.programcorrection.NotAWaypointCard;
import com.ur.swing.CardPanel;

import gui.program.ProgramNode;

public class NotAFixedWaypointNode extends RealNodeWrapperTreeNode {

    public NotAFixedWaypointNode(ProgramNode realNode) {
        super(realNode);
    }

    public String toString() {
        return realNode.toString();
    }
    @Override
    public Class<? extends CardPanel> getCardClass() {
        return NotAWaypointCard.class;
    }
}
