// Stand-in for the host program (teach-pendant host): the kind of a waypoint.
package com.ur.polyscope.visualizer.viewfacade;

public enum PositionNodeType {
    FIXED, RELATIVE
}
