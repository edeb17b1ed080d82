/*
 * Permits program correction only when the program's kinematics calibration matches the
 * calibration stored with each fixed waypoint. allowProgramCorrection collects the program-level
 * calibration plus one for each FIXED waypoint it finds by breadth-first traversal of the program
 * tree. onlyOneCalibration then checks that all of them are equal.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.google.common.collect.Lists;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;

import gui.program.G5Position;
import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;

import java.util.Enumeration;
import java.util.List;

public class G5ProgramCorrectionKinematicStrategy implements ProgramCorrectionKinematicStrategy {
    @Override
    public boolean allowProgramCorrection(ProgramRootNode program) {
        List<KinematicsCalibration> calibrations = Lists.newArrayList();
        calibrations.add(program.getComponent(KinematicDataComponent.class).getKinematics());
        Enumeration<?> e = program.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof WaypointNode) {
                WaypointNode waypointNode = (WaypointNode) o;
                // Only fixed waypoints add a calibration, and their position is cast to G5Position
                // to read it.
                if (waypointNode.getType() == PositionNodeType.FIXED) {
                    calibrations.add(((G5Position) waypointNode.getPosition()).getCalibration());
                }
            }
        }
        return onlyOneCalibration(calibrations);
    }

    /**
     * Compares each entry with the one before it using equals, so all entries are equal when every
     * adjacent pair is. For example, [A, A, B] fails at B, while a single-entry list passes.
     */
    private boolean onlyOneCalibration(List<KinematicsCalibration> calibrations) {
        KinematicsCalibration last = null;
        for (KinematicsCalibration calibration : calibrations) {
            if (last != null && !last.equals(calibration)) {
                return false;
            }
            last = calibration;
        }
        return true;
    }
}
