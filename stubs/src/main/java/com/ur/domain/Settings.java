// Stand-in for the host program (teach-pendant host): settings from system properties "programs.dir" and "network.interface".
package com.ur.domain;

import java.io.File;

public class Settings {

    /** Property "programs.dir", by default the folder "programs" in the user's home. */
    public static File getProgramDir() {
        String dir = System.getProperty("programs.dir");
        if (dir == null || dir.isEmpty()) {
            dir = System.getProperty("user.home") + File.separator + "programs";
        }
        return new File(dir);
    }

    /** Property "network.interface"; the default names no interface of this machine. */
    public static String getNetworkInterface() {
        return System.getProperty("network.interface", "calib-none0");
    }
}
