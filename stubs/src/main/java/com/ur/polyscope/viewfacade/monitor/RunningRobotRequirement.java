// Stand-in for the host program (teach-pendant host): checks that the robot is running; the stand-in robot always is.
package com.ur.polyscope.viewfacade.monitor;

public class RunningRobotRequirement {

    /** True when the robot is in a good state (callers go on only then); the stand-in robot always runs. */
    public boolean checkAndInformBadState() {
        return true;
    }
}
