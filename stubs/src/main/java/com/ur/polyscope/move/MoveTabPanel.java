// Stand-in for the host program (teach-pendant host): the Move screen's OK/Cancel panel, shown on request.
package com.ur.polyscope.move;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MoveTabPanel extends JPanel {

    MoveTabPanel(JButton ok, JButton cancel) {
        super(new FlowLayout(FlowLayout.RIGHT));
        add(ok);
        add(cancel);
    }

    public void showOkCancelPanel() {
        setVisible(true);
    }
}
