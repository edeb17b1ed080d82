// Stand-in for the host program (teach-pendant host): program drawing on a robot canvas (nothing is drawn).
package com.ur.polyscope.visualizer;

public class ProgramVisualization {
    private final RobotCanvas3D canvas;

    public ProgramVisualization(RobotCanvas3D canvas) {
        this.canvas = canvas;
    }

    public void clearVisualization() {
    }
}
