package com.ur.polyscope.calibration;

import com.ur.util.commandline.BashScriptRunner;
import com.ur.util.logging.Log;

/**
 * Runs the shell commands that add and remove the network alias of a dual robot calibration.
 */
public final class AssignIP {

    private AssignIP() {
    }

    /**
     * Formats the command with String.format and runs it with bash. A failure, including a format
     * that does not fit the arguments, is only logged, so the caller goes on either way.
     */
    public static void runShellCommand(String format, String... args) {
        String command = format;
        try {
            command = String.format(format, (Object[]) args);
            BashScriptRunner runner = new BashScriptRunner(command);
            runner.execute();
            Log.debug("Ran \"" + command + "\": " + runner.getOutputString());
        } catch (Exception e) {
            Log.error("Could not run \"" + command + "\"", e);
        }
    }
}
