// Stand-in for the host program (teach-pendant host): robot identities from serial-number text.
package com.ur.view.serialnumber.model;

import com.ur.monitor.model.RobotIdentification;

public class Repository {

    public static RobotIdentification fromStringHydrateProgram(String serial) {
        return new RobotIdentification(serial);
    }
}
