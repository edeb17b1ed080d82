// Stand-in for the host program (teach-pendant host): Move-screen behaviour for a kind of point object, chosen by useStrategy.
package com.ur.polyscope.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.J3DComponent;

public interface MoveTabPointStrategy {
    boolean useStrategy(Object o);

    void setPosition(Object o, RobotState robotState);

    void onEnter(Object o, JointPaintStrategy paintJointsStrategy, MoveTabPanel moveTabPanel);

    void onExit();

    JointPositionVector getShadowJPV(Object o);

    boolean hasVisualComponent();

    J3DComponent getComponent();
}
