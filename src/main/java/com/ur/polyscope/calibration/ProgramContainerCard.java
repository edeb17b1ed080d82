/*
 * A card that shows the name of the program loaded by a ProgramContainerNode, under a fixed
 * heading, and offers one button that removes that node from the calibration tree.
 */
package com.ur.polyscope.calibration;

import com.ur.swing.CardPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class ProgramContainerCard extends CardPanel {

    /**
     * Holds the last node passed to enter(); the remove button acts on it.
     */
    private ProgramContainerNode programContainerNode;
    private JButton jButtonRemove;
    private JLabel jLabel1;
    private JLabel jLabelProgramName;

    public ProgramContainerCard() {
        this.programContainerNode = null;

        this.initComponents();
    }

    public void enter(Object object) {
        super.enter(object);

        // Any other argument leaves the previous node and its name label unchanged.
        if (object instanceof ProgramContainerNode) {
            programContainerNode = (ProgramContainerNode) object;
            jLabelProgramName.setText(programContainerNode.getLoadedProgram().getName());
        }
    }

    public Object exit() {
        return super.exit();
    }

    /**
     * Lays the heading, the name and the button out in one column; the name is indented 12 pixels,
     * and a stretchable gap of at least 213 pixels pushes the button to the bottom edge.
     */
    private void initComponents() {
        this.jLabel1 = new JLabel();
        this.jButtonRemove = new JButton();
        this.jLabelProgramName = new JLabel();
        this.jLabel1.setText("Program");
        this.jButtonRemove.setText("Remove this program");
        this.jButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ProgramContainerCard.this.jButtonRemoveActionPerformed(evt);
            }
        });
        this.jLabelProgramName.setText("Program name");
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(
                                                        layout.createSequentialGroup().addGap(12, 12, 12)
                                                                .addComponent(this.jLabelProgramName))
                                                .addComponent(this.jButtonRemove).addComponent(this.jLabel1))
                                .addContainerGap(293, Short.MAX_VALUE)));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup().addContainerGap().addComponent(this.jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.jLabelProgramName)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 213, Short.MAX_VALUE)
                                .addComponent(this.jButtonRemove).addContainerGap()));
    }

    private void jButtonRemoveActionPerformed(ActionEvent evt) {
        // Removes the node from the shared calibration tree; the card itself keeps its reference
        // to the node.
        CalibrationTreeContainer.getInstance().removeNode(programContainerNode);
    }
}
