// Stand-in for the host program (teach-pendant host): a blank robot view that keeps what it is told to show.
package com.ur.polyscope.visualizer;

import com.ur.monitor.model.JointPositionVector;

import javax.media.j3d.Transform3D;
import javax.swing.JPanel;

public class RobotCanvas3D extends JPanel {
    private boolean robotAttached;
    private Transform3D tcp;
    private JointPositionVector shadowJoints;
    private JointPositionVector joints;

    RobotCanvas3D() {
    }

    public void addQueue(Runnable task) {
        task.run();
    }

    public void setRobotAttached(boolean attached) {
        robotAttached = attached;
    }

    public void updateTCP(Transform3D transform) {
        tcp = transform;
    }

    public void setShadowRobotJointAngleVector(JointPositionVector q) {
        shadowJoints = q;
    }

    public void setJointAngleVector(JointPositionVector q) {
        joints = q;
    }
}
