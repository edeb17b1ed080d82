// Stand-in for the host program (teach-pendant host): a pose as x, y, z (m) and a rotation vector (rad).
package com.ur.monitor.model;

import java.io.Serializable;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Vector3d;

public class Pose6d implements Serializable {
    private static final long serialVersionUID = 1L;

    private double[] values = new double[6];

    /** The first six values; missing ones are 0. */
    public Pose6d(double... values) {
        if (values != null) {
            System.arraycopy(values, 0, this.values, 0, Math.min(6, values.length));
        }
    }

    /** A new transform: the rotation vector's rotation, then the translation. */
    public Transform3D getTransform3D() {
        Transform3D transform = new Transform3D();
        double angle = Math.sqrt(values[3] * values[3] + values[4] * values[4] + values[5] * values[5]);
        if (angle > 1e-12) {
            transform.set(new AxisAngle4d(values[3] / angle, values[4] / angle, values[5] / angle, angle));
        }
        transform.setTranslation(new Vector3d(values[0], values[1], values[2]));
        return transform;
    }

    public double[] toArray() {
        return values.clone();
    }
}
