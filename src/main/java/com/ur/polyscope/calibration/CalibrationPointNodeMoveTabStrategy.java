/*
 * Move tab strategy for calibration points. It claims only CalibrationPointNode objects and shows
 * the OK/Cancel panel on entry. When a position is set, it stores the robot's target joint
 * position in the node. It offers that stored vector as the shadow pose and provides no 3D
 * component.
 */
package com.ur.polyscope.calibration;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.move.JointPaintStrategy;
import com.ur.polyscope.move.MoveTabPanel;
import com.ur.polyscope.move.MoveTabPointStrategy;
import com.ur.polyscope.visualizer.J3DComponent;

class CalibrationPointNodeMoveTabStrategy implements MoveTabPointStrategy {

    /* (non-Javadoc)
	 * @see com.ur.polyscope.move.MoveTabPointStrategy#useStrategy(java.lang.Object)
     */
    @Override
    public boolean useStrategy(Object o) {
        return o instanceof CalibrationPointNode;
    }

    /* (non-Javadoc)
	 * @see com.ur.polyscope.move.MoveTabPointStrategy#setPosition(java.lang.Object, com.ur.monitor.RobotState)
     */
    @Override
    public void setPosition(Object o, RobotState robotState) {

        // The cast assumes useStrategy has accepted the object; any other type throws a
        // ClassCastException here.
        CalibrationPointNode cpn = (CalibrationPointNode) o;
        cpn.setJointPositionVector(robotState.targetJointPosition);

    }

    /* (non-Javadoc)
	 * @see com.ur.polyscope.move.MoveTabPointStrategy#onEnter(java.lang.Object, com.ur.polyscope.move.JointPaintStrategy, com.ur.polyscope.move.MoveTabPanel)
     */
    @Override
    public void onEnter(Object o, JointPaintStrategy paintJointsStrategy, MoveTabPanel moveTabPanel) {
        moveTabPanel.showOkCancelPanel();
    }

    /* (non-Javadoc)
	 * @see com.ur.polyscope.move.MoveTabPointStrategy#onExit()
     */
    @Override
    public void onExit() {
    }

    /* (non-Javadoc)
	 * @see com.ur.polyscope.move.MoveTabPointStrategy#getShadowJPV(java.lang.Object)
     */
    @Override
    public JointPositionVector getShadowJPV(Object o) {
        CalibrationPointNode cpn = (CalibrationPointNode) o;
        // Returns null for a point whose joints were never recorded.
        return cpn.getJointPosition();
    }

    /* (non-Javadoc)
	 * @see com.ur.polyscope.move.MoveTabPointStrategy#hasVisualComponent()
     */
    @Override
    public boolean hasVisualComponent() {
        return false;
    }

    /* (non-Javadoc)
	 * @see com.ur.polyscope.move.MoveTabPointStrategy#getComponent()
     */
    @Override
    public J3DComponent getComponent() {
        return null;
    }
}
