// Stand-in for the host program (teach-pendant host): makes robot views.
package com.ur.polyscope.visualizer;

public class RobotCanvas3DFactory {

    public RobotCanvas3D build() {
        return new RobotCanvas3D();
    }
}
