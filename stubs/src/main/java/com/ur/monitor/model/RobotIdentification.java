// Stand-in for the host program (teach-pendant host): a robot's identity, its serial number.
package com.ur.monitor.model;

import java.io.Serializable;

public class RobotIdentification implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String serial;

    public RobotIdentification(String serial) {
        this.serial = serial == null ? "" : serial.trim();
    }

    public boolean matches(RobotIdentification other) {
        return other != null && serial.equals(other.serial);
    }

    public String serialAsString() {
        return serial;
    }

    @Override
    public String toString() {
        return serial;
    }
}
