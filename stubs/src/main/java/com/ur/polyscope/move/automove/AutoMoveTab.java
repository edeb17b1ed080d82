// Stand-in for the host program (teach-pendant host): the AutoMove screen; "Move" puts the robot at the given joints.
package com.ur.polyscope.move.automove;

import com.ur.monitor.model.JointPositionVector;
import com.ur.swing.CardPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import standin.Robot;

public class AutoMoveTab extends CardPanel {
    private final JLabel target = new JLabel();
    private final JButton move = new JButton("Move");
    private JointPositionVector joints;

    public AutoMoveTab() {
        setLayout(new BorderLayout());
        add(new JLabel("Move the robot to (rad):"), BorderLayout.NORTH);
        target.setName("autoMoveTarget");
        add(target, BorderLayout.CENTER);
        move.setName("autoMove");
        move.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (joints != null && !joints.isUndefined()) {
                    Robot.joints = new JointPositionVector(joints);
                }
                standin.Launcher.back();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.setName("autoMoveCancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                standin.Launcher.back();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(move);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public void enter(Object arg) {
        super.enter(arg);
        joints = arg instanceof JointPositionVector ? new JointPositionVector((JointPositionVector) arg) : null;
        target.setText(joints == null ? "no target" : "[" + joints.toString(new DecimalFormat("0.0000")) + "]");
        move.setEnabled(joints != null && !joints.isUndefined());
    }
}
