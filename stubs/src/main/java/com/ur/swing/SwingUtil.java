// Stand-in for the host program (teach-pendant host): runs code later on the Swing thread.
package com.ur.swing;

import javax.swing.SwingUtilities;

public class SwingUtil {

    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
