// Stand-in for the host program (teach-pendant host): the Move screen; edit the robot's joints (rad), OK teaches the point.
package com.ur.polyscope.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.HMC;
import com.ur.swing.CardPanel;

import gui.program.WaypointNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.vecmath.Point3d;

import standin.Robot;

public class MoveTab extends CardPanel {
    private final Set<MoveTabPointStrategy> strategies;
    private final JTextField[] fields = new JTextField[6];
    private final MoveTabPanel moveTabPanel;
    private MoveTabPointStrategy strategy;
    private Object point;

    @Inject
    public MoveTab(Set<MoveTabPointStrategy> strategies) {
        this.strategies = strategies;
        setLayout(new BorderLayout());
        add(new JLabel("Move: joint positions of the robot (rad)"), BorderLayout.NORTH);
        JPanel grid = new JPanel(new GridLayout(6, 2, 4, 4));
        for (int i = 0; i < 6; i++) {
            fields[i] = new JTextField(12);
            fields[i].setName("joint" + i);
            grid.add(new JLabel("Joint " + (i + 1)));
            grid.add(fields[i]);
        }
        add(grid, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.setName("moveOk");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.setName("moveCancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        moveTabPanel = new MoveTabPanel(ok, cancel);
        add(moveTabPanel, BorderLayout.SOUTH);
    }

    @Override
    public void enter(Object arg) {
        super.enter(arg);
        point = arg;
        strategy = null;
        JointPositionVector joints = Robot.joints;
        for (int i = 0; i < 6; i++) {
            fields[i].setText(Double.toString(joints.getJoint(i)));
            fields[i].setBackground(Color.WHITE);
        }
        moveTabPanel.setVisible(false);
        for (MoveTabPointStrategy each : strategies) {
            if (each.useStrategy(arg)) {
                strategy = each;
                each.onEnter(arg, null, moveTabPanel);
                break;
            }
        }
        if (strategy == null) {
            moveTabPanel.showOkCancelPanel();
        }
    }

    @Override
    public Object exit() {
        // Left by the host's Back: the strategy still gets its onExit.
        if (strategy != null) {
            strategy.onExit();
            strategy = null;
        }
        return super.exit();
    }

    private void ok() {
        double[] values = new double[6];
        for (int i = 0; i < 6; i++) {
            try {
                values[i] = Double.parseDouble(fields[i].getText().trim());
                fields[i].setBackground(Color.WHITE);
            } catch (NumberFormatException e) {
                fields[i].setBackground(Color.PINK);
                return;
            }
        }
        JointPositionVector joints = new JointPositionVector(values);
        Robot.joints = joints;
        RobotState state = new RobotState();
        state.targetJointPosition = new JointPositionVector(joints);
        if (strategy != null) {
            strategy.setPosition(point, state);
        } else if (point instanceof WaypointNode) {
            Pose6d pose = new HMC().getTCPPose(joints);
            double[] p = pose == null ? new double[6] : pose.toArray();
            ((WaypointNode) point).setPosition(new JointPositionVector(joints), new Point3d(p[0], p[1], p[2]), new Point3d(p[3], p[4], p[5]));
        }
        finish();
    }

    private void finish() {
        if (strategy != null) {
            strategy.onExit();
            strategy = null;
        }
        standin.Launcher.back();
    }
}
