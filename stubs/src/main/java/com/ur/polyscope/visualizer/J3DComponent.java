// Stand-in for the host program (teach-pendant host): a 3D component a Move-tab strategy may show.
package com.ur.polyscope.visualizer;

public class J3DComponent {
}
