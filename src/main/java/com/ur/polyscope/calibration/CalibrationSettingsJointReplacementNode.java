/*
 * Tree node labelled "Joint replacement" that opens CalibrationSettingsJointReplacementCard, whose
 * enter() attaches loaded programs beneath the node.
 */
package com.ur.polyscope.calibration;

import com.ur.swing.CardPanel;

public class CalibrationSettingsJointReplacementNode extends BasicTreeNode {

    @Override
    public String toString(){
        return "Joint replacement";
    }
    @Override
    public Class<? extends CardPanel> getCardClass() {
        return CalibrationSettingsJointReplacementCard.class;
    }
}
