// Stand-in for the host program (teach-pendant host): forward kinematics of the controller's arm (DH of KinematicsCalibration.fromController).
package com.ur.polyscope.controllerinterface;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import gui.program.KinematicsCalibration;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public class HMC {

    /** The flange pose (x, y, z, rotation vector) for the joints; null for an undefined vector. */
    public Pose6d getTCPPose(JointPositionVector q) {
        KinematicsCalibration kinematics = KinematicsCalibration.fromController;
        if (q == null || q.isUndefined() || kinematics == null) {
            return null;
        }
        Transform3D end = kinematics.getBaseToEnd(q);
        Matrix3d rotation = new Matrix3d();
        Vector3d position = new Vector3d();
        end.get(rotation, position);
        AxisAngle4d axisAngle = new AxisAngle4d();
        axisAngle.set(rotation);
        return new Pose6d(position.x, position.y, position.z,
                axisAngle.x * axisAngle.angle, axisAngle.y * axisAngle.angle, axisAngle.z * axisAngle.angle);
    }
}
