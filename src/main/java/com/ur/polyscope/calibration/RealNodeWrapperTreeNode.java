/*
 * Wraps a program node so it can sit in the calibration tree, keeping it available to subclasses
 * and callers.
 */
package com.ur.polyscope.calibration;

import gui.program.ProgramNode;

public class RealNodeWrapperTreeNode extends BasicTreeNode {
  
  protected final ProgramNode realNode;
  
  public RealNodeWrapperTreeNode(ProgramNode realNode) {
    this.realNode = realNode;
  }
  
  public ProgramNode getRealNode() {
    return realNode;
  }
  
}
