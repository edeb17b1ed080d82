package com.ur.polyscope.calibration;

import com.ur.swing.CardPanel;

/**
 * A node class that is representing the settings part of a calibration procedure.
 */
public class CalibrationSettingsPlaneSurfaceNode extends BasicTreeNode
{
    /**
     * To string method used to set the text shown in the tree.
     * @return - The name of the node we want to show to the user.
     */
    @Override
    public String toString() {
        // This is the label shown for the node in the calibration tree.
        return "Plates";
    }
    
    /**
     * Returns the class the card should use when a node is cliked in the tree.
     * @return - The card class to use.
     */
    @Override
    public Class<? extends CardPanel> getCardClass() {
        // Clicking this node opens the plate settings card.
        return CalibrationSettingsPlaneSurfaceCard.class;
    }
}
