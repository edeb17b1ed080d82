package com.ur.polyscope.calibration;

import com.ur.polyscope.calibration.programcorrection.ProgramTransSettingsAndOverviewTab;
import com.ur.swing.CardPanel;

/**
 * Root of the program correction tree. The loaded programs are added below it, and its card is
 * the settings and overview tab.
 */
public class ProgramTransSettingsAndOverviewNode extends BasicTreeNode {

    @Override
    public String toString() {
        // This is the label shown for the node in the program correction tree.
        return "Program correction";
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return ProgramTransSettingsAndOverviewTab.class;
    }
}
