package com.ur.polyscope.calibration;

import com.ur.monitor.model.JointPositionVector;
import com.ur.swing.CardPanel;

import gui.program.KinematicsCalibration;
import gui.program.WaypointNode;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Tree node wrapping a waypoint, holding its old and newly taught joint positions.
 */
public class ProgramCorrespondencePointNode extends RealNodeWrapperTreeNode {

    String name = ""; // the name of the node
    Point3d toolPosition = null; // 3d position of the tool
    Point3d toolAxisAngle = null; // Angular axis of the tool
    Point3d offsetPosition = null; // the offset from the tool position
    Point3d offsetAxisAngle = null; // the offset from the axis angle
    JointPositionVector oldJointPosition = null; // previous joint position
    JointPositionVector teachedJointPosition = null; // the new taught joint position

    // Index of the waypoint
    public transient int indexNumber = 0;
    
    /**
     * This is the residual error shown on the card. It is not set in this class.
     */
    public transient double error = 0;

    /**
     * Changes the name of the node
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the old joint position if it is new
     *
     * @param oldJointPosition
     */
    public void setOldJointPosition(JointPositionVector oldJointPosition) {
        // Each setter fires somethingChanged only on the first assignment or when the value
        // differs by equals. Passing null over a set value stores null and fires.
        if (this.oldJointPosition == null) {
            this.oldJointPosition = oldJointPosition;
            somethingChanged();
        } else if (!this.oldJointPosition.equals(oldJointPosition)) {
            this.oldJointPosition = oldJointPosition;
            somethingChanged();
        }
    }

    /**
     * Set the tool axis angle if it is new
     *
     * @param toolAxisAngle
     */
    public void setToolAxisAngle(Point3d toolAxisAngle) {
        if (this.toolAxisAngle == null) {
            this.toolAxisAngle = toolAxisAngle;
            somethingChanged();
        } else if (!this.toolAxisAngle.equals(toolAxisAngle)) {
            this.toolAxisAngle = toolAxisAngle;
            somethingChanged();
        }
    }

    /**
     * Set the tool position if it is new
     *
     * @param toolPosition
     */
    public void setToolPosition(Point3d toolPosition) {
        if (this.toolPosition == null) {
            this.toolPosition = toolPosition;
            somethingChanged();
        } else if (!this.toolPosition.equals(toolPosition)) {
            this.toolPosition = toolPosition;
            somethingChanged();
        }
    }

    /**
     * Set a copy of the teached joint position if it is new
     *
     * @param TeachedJointPosition
     */
    public void setTeachedJointPosition(JointPositionVector TeachedJointPosition) {
        // A copy is stored, so the caller's vector can change without affecting this node. Taught
        // values equal to the current ones leave the same object in place, so isTeached stays
        // unchanged.
        JointPositionVector position = new JointPositionVector(TeachedJointPosition);
        if (!teachedJointPosition.equals(position)) {
            teachedJointPosition = position;
            somethingChanged();
        }
    }

    /**
     * Gets the offset axis angle
     */
    public Point3d getOffsetAxisAngle() {
        return offsetAxisAngle;
    }

    /**
     * Sets the offset axis angle if it is new
     *
     * @param offsetAxisAngle
     */
    public void setOffsetAxisAngle(Point3d offsetAxisAngle) {
        if (!this.offsetAxisAngle.equals(offsetAxisAngle)) {
            this.offsetAxisAngle = offsetAxisAngle;
            somethingChanged();
        }
    }

    /**
     * Returns the offset position vector
     */
    public Point3d getOffsetPosition() {
        return offsetPosition;
    }

    /**
     * Sets offset position vector if it is new
     *
     * @param offsetPosition
     */
    public void setOffsetPosition(Point3d offsetPosition) {
        // A null argument is ignored.
        if (offsetPosition != null && !this.offsetPosition.equals(offsetPosition)) {
            this.offsetPosition = offsetPosition;
            somethingChanged();
        }
    }

    /**
     * Gets the teached joint position
     */
    public JointPositionVector getTeachedJointPosition() {
        return teachedJointPosition;
    }

    /**
     * Get the old joint position
     */
    public JointPositionVector getOldJointPosition() {
        return oldJointPosition;
    }

    /**
     * gets the name of the node
     */
    public String getName() {
        return name;
    }

    /**
     * gets the tool axis angle vector
     */
    public Point3d getToolAxisAngle() {
        return toolAxisAngle;
    }

    /**
     * Get The tool position
     */
    public Point3d getToolPosition() {
        return toolPosition;
    }

    /**
     * Constructor of the calibration point
     *
     * @param name the name of the point
     */
    public ProgramCorrespondencePointNode(String name) {
        // A name-only point wraps no program node. Every pose field stays null and isTeached is
        // false.
        super(null);
        this.name = name;
    }

    /**
     * Constructor of the calibration point
     *
     * @param wp the waypoint to wrap
     * @param parametersFromTheProgram the kinematics used to compute the tool pose
     */
    public ProgramCorrespondencePointNode(WaypointNode wp, KinematicsCalibration parametersFromTheProgram) {
        super(wp);

        name = wp.toString();
        oldJointPosition = wp.getJointPositionVector();

        // convert the joint position to the base-to-end transform
        Transform3D end = parametersFromTheProgram.getBaseToEnd(oldJointPosition);

        // Temp values
        Matrix3d rot = new Matrix3d();
        Vector3d pos = new Vector3d();

        // Retrieve the values,  set pos and axis angle
        end.get(rot, pos);
        toolPosition = new Point3d(pos);

        // Extract Axis angle values
        AxisAngle4d rot4D = new AxisAngle4d();
        rot4D.set(rot);
        // Convert to sensible axis angle vector
        toolAxisAngle = new Point3d(rot4D.x * rot4D.angle, rot4D.y * rot4D.angle, rot4D.z * rot4D.angle);

        // Set the new values to the old joint position. Will be updated later
        teachedJointPosition = oldJointPosition;

        // Offsets start at zero
        offsetPosition = new Point3d(0, 0, 0);
        offsetAxisAngle = new Point3d(0, 0, 0);
    }

    /**
     * Gets the name of the node
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Gets the card class for this node
     */
    @Override
    public Class<? extends CardPanel> getCardClass() {
        return ProgramCorrespondencePointCard.class;
    }

    /**
     * Returns whether a new joint position has been taught.
     */
    public boolean isTeached() {
        // This is a reference comparison, not equals.
        if (oldJointPosition != teachedJointPosition) {
            return true;
        }
        return false;
    }
}
