// Stand-in for the host program (teach-pendant host): how the Move screen paints joints (nothing to paint here).
package com.ur.polyscope.move;

public interface JointPaintStrategy {
}
