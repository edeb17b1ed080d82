// Stand-in for the host program (teach-pendant host): the host's program-correction command screen (a plain label).
package gui.commandpanels;

import gui.program.ProgramNode;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class ProgramCorrection extends CommandPanel<ProgramNode> {

    public ProgramCorrection() {
        setLayout(new BorderLayout());
        add(new JLabel("Program correction"), BorderLayout.NORTH);
    }
}
