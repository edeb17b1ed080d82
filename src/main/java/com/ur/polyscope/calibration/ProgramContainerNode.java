/*
 * A calibration-tree node that loads a program file and mirrors the main program's node hierarchy
 * into the shared calibration tree. loadProgram reads the file without a kinematics check,
 * requires kinematic data to be present, then walks the main program depth first. Each fixed
 * waypoint becomes a correspondence point built with the program's kinematics, any other
 * non-waypoint node becomes a wrapper node, and waypoints of other types are dropped together with
 * their subtrees. toString and the card read back the loaded program.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.swing.CardPanel;
import com.ur.util.CollectionUtils;
import com.ur.util.logging.Log;

import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;

import java.io.File;
import java.util.Enumeration;

public class ProgramContainerNode extends BasicTreeNode {

    // Static constants
    private static final int MISSING_KINEMATICS_INFORMATION = -1;

    // Private properties
    private ProgramRootNode loadedProgram;

    // Constructor
    public ProgramContainerNode() {
        super();
        this.loadedProgram = null;
    }

    public Class<? extends CardPanel> getCardClass() {
        return ProgramContainerCard.class;
    }

    /**
     * Returns -1 when the program has no kinematics or cannot be loaded, and 0 otherwise.
     */
    public int loadProgram(File f) {

        try {

            // Load the program file
            this.loadedProgram = ProgramRootNodeLoad.loadWithOutKinematicCheck(f);

            // Check if the program already contains kinematic data
            KinematicDataComponent component;
            component = this.loadedProgram.getComponent(KinematicDataComponent.class);
            // Returns before any tree node is added, so a program without kinematics contributes
            // nothing to the tree.
            if ((component == null) || (component.getKinematics() == null))
                return MISSING_KINEMATICS_INFORMATION;

            // For debugging only
            if (Log.canLog(Log.Level.TRACE)) {
                Enumeration<?> e = this.loadedProgram.children();
                while (e.hasMoreElements()) {
                    Log.trace(""+e.nextElement());
                }
            }

            Log.debug("ProgramContainerNode.loadedProgram has " + this.loadedProgram.getMainProgram().getChildCount()
                    + " children");

            // And now, extract program nodes to calibration nodes
            this.extractNode(this.loadedProgram.getMainProgram(), this);

        } catch (Exception e) {
            Log.error("ProgramContainerNode.loadProgram() caugt exception: "+e);
            return MISSING_KINEMATICS_INFORMATION;
        }

        return 0;
    }

    /**
     * Builds each child's subtree under its new tree node before attaching that node to treeNode;
     * a child mapped to null is skipped together with everything beneath it.
     */
    private void extractNode(ProgramNode programNode, BasicTreeNode treeNode) {

        // For example, a Move node holding a fixed waypoint W1 and a waypoint W2 of another type
        // yields a wrapper node for Move with a correspondence point for W1 beneath it, and
        // nothing for W2.
        for(ProgramNode tmpNode: CollectionUtils.filter(programNode.children(), ProgramNode.class)) {
            BasicTreeNode newTreeNode = this.newProgramTreeNode(tmpNode);
            if (newTreeNode == null) {
                continue;
            }
            this.extractNode(tmpNode, newTreeNode);
            CalibrationTreeContainer.getInstance().addNode(newTreeNode, treeNode);
        }
    }

    private BasicTreeNode newProgramTreeNode(ProgramNode programNode) {
        BasicTreeNode newTreeNode = null;

        if (this.isWaypointOfType(programNode, PositionNodeType.FIXED)) {
            WaypointNode waypointNode = (WaypointNode)programNode;
            // The kinematics are read again from the program; loadProgram has already checked them
            // for null before extraction starts.
            KinematicDataComponent kdc = this.loadedProgram.getComponent(KinematicDataComponent.class);
            newTreeNode = new ProgramCorrespondencePointNode(waypointNode, kdc.getKinematics());
        } else {
            if (!(programNode instanceof WaypointNode)) {
                newTreeNode = new NotAFixedWaypointNode(programNode);
            }
        }

        return newTreeNode;
    }

    private boolean isWaypointOfType(ProgramNode programNode, PositionNodeType desiredType) {

        // To be a desired waypoint type, the program node must first be a waypoint
        if (programNode instanceof WaypointNode) {

            // Then it should be the desired waypoint type
            WaypointNode tmpWP = (WaypointNode)programNode;
            // Types are compared by identity, so only the exact desired type matches.
            return (tmpWP.getType() == desiredType);

        }

        return false;
    }

    // Getters
    public ProgramRootNode getLoadedProgram() {
        return this.loadedProgram;
    }

    public String toString() {
        // Shows a placeholder until a program has been loaded.
        if(loadedProgram!=null)
            return "P:"+getLoadedProgram().getName();
        else
            return "P:<select program>";
    }
}
