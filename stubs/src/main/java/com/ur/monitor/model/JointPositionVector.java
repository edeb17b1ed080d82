// Stand-in for the host program (teach-pendant host): six joint angles in radians; undefined when any joint is NaN.
package com.ur.monitor.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;

public class JointPositionVector implements Serializable {
    private static final long serialVersionUID = 1L;

    private double[] joints = new double[6];

    /** An undefined vector (all joints NaN). */
    public JointPositionVector() {
        Arrays.fill(joints, Double.NaN);
    }

    /** The first six values; missing ones are NaN, so fewer than six give an undefined vector. */
    public JointPositionVector(double... values) {
        this();
        if (values != null) {
            System.arraycopy(values, 0, joints, 0, Math.min(6, values.length));
        }
    }

    public JointPositionVector(JointPositionVector other) {
        this(other.joints);
    }

    public boolean isUndefined() {
        for (double joint : joints) {
            if (Double.isNaN(joint)) {
                return true;
            }
        }
        return false;
    }

    public double[] getJoints() {
        return joints.clone();
    }

    public double getJoint(int index) {
        return joints[index];
    }

    public void setJoint(int index, double value) {
        joints[index] = value;
    }

    public void scale(double factor) {
        for (int i = 0; i < joints.length; i++) {
            joints[i] *= factor;
        }
    }

    public String toString(DecimalFormat format) {
        if (isUndefined()) {
            return "undefined";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < joints.length; i++) {
            text.append(i == 0 ? "" : ", ").append(format.format(joints[i]));
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return isUndefined() ? "[undefined]" : Arrays.toString(joints);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JointPositionVector && Arrays.equals(joints, ((JointPositionVector) o).joints);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(joints);
    }
}
