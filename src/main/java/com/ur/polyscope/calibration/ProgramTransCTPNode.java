package com.ur.polyscope.calibration;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.calibration.programcorrection.ProgramTransCTPPositionCard;
import com.ur.swing.CardPanel;

/**
 * What the corresponding tool position card is entered with: the key pair node whose tool offset
 * is changed, and the joints of the second robot that the key pair is sent with again.
 */
public class ProgramTransCTPNode extends BasicTreeNode {

    private final ProgramTransKeyPairNode wp;
    private final JointPositionVector q2;

    public ProgramTransCTPNode(ProgramTransKeyPairNode wp, JointPositionVector q2) {
        this.wp = wp;
        this.q2 = q2;
    }

    public ProgramTransKeyPairNode getwp() {
        return wp;
    }

    public JointPositionVector getQ2() {
        return q2;
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return ProgramTransCTPPositionCard.class;
    }
}
