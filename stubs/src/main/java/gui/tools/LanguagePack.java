// Stand-in for the host program (teach-pendant host): the user-visible texts, in English only.
package gui.tools;

import com.ur.swing.dialog.ErrorMessage;

public class LanguagePack {

    private static final TextResource TEXTS = new TextResource();
    private static final ErrorMessages ERRORS = new ErrorMessages();
    private static final ConfirmationMessages CONFIRMATIONS = new ConfirmationMessages();

    public static TextResource getTextResource() {
        return TEXTS;
    }

    public static ErrorMessages getErrorMessages() {
        return ERRORS;
    }

    public static ConfirmationMessages getConfirmationMessages() {
        return CONFIRMATIONS;
    }

    public static class TextResource {

        public String errorLoading() {
            return "Error loading";
        }

        public String errorLoadingPlateCalibrationFile(String fileName) {
            return "The plate calibration file " + fileName + " could not be loaded.";
        }

        public String notANumber() {
            return "Not a number";
        }

        public String placeholderUnnamed() {
            return "unnamed";
        }

        public String programCorrection() {
            return "Program correction";
        }

        public String programCorrectionDone() {
            return "Program correction done.";
        }

        public String programCorrectionFailed() {
            return "Program correction failed.";
        }

        public String programCorrectionWaypointsSkipped() {
            return "This waypoint was skipped: ";
        }

        public String programCorrectionWaypointsSkippedPlural() {
            return "These waypoints were skipped: ";
        }

        public String correctingProgram() {
            return "Correcting program...";
        }

        public String loadProgram() {
            return "Load program";
        }
    }

    public static class ErrorMessages {

        public ErrorMessage validationError(String detail) {
            return new ErrorMessage("Validation error", detail);
        }

        public ErrorMessage unableToFindRobotInstallation(String installationName) {
            return new ErrorMessage("Installation not found",
                    "Unable to find the robot installation \"" + installationName + "\". The current installation is used instead.");
        }
    }

    public static class ConfirmationMessages {

        public ConfirmationMessage confirmDisconnectAndFlushMeasurements() {
            return new ConfirmationMessage("Disconnect",
                    "Disconnect the robots and discard all measurements?", "Disconnect", "Cancel");
        }

        public ConfirmationMessage confirmZeroAllRobotsAtThisPosition() {
            return new ConfirmationMessage("Zero position",
                    "Set the current position of all robots as their zero position?", "Zero all robots", "Cancel");
        }
    }
}
