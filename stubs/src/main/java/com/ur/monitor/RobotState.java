// Stand-in for the host program (teach-pendant host): a snapshot of the robot's state handed to Move-tab strategies.
package com.ur.monitor;

import com.ur.monitor.model.JointPositionVector;

public class RobotState {
    public JointPositionVector targetJointPosition;
}
