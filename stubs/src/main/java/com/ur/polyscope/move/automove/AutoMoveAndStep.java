// Stand-in for the host program (teach-pendant host): the service that moves the robot automatically (nothing to do here).
package com.ur.polyscope.move.automove;

public class AutoMoveAndStep {
}
