/*
 * Keeps a live snapshot of a dual-robot calibration controller, updated through two callbacks:
 * receiveMessageCode decodes an integer code tagged with a source string (main state, either
 * robot, or a measurement count) into fields, and receiveResults stores the calibration and
 * control results. Each update makes this instance the shared static last state and queues
 * delivery of it to every subscribed listener on the Swing event thread. A new subscriber is
 * handed the last state at once. doesCalibAndControlMatch judges a stored result pair three ways:
 * against fixed absolute limits, against each other, and against the control result's
 * reference-distance tolerance.
 */
package com.ur.polyscope.calibration.communication;

import com.ur.polyscope.calibration.dualrobot.DualRobotCalibStateListener;
import com.ur.util.logging.Log;

import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.SwingUtilities;

/**
 * Holds the current state of the dual robot calibration
 * controller
 */
public class DualRobotCalibState
        implements ICalibDualRobotSocketReceiveActionList {
    /**
     * These state fields hold the low byte of a code whose high byte selects the field, e.g.
     * Robot1 code 0x8003 sets robot1State to 3, which getStateText shows as Executing.
     */
    private int robot1State = 0;
    private int robot2State = 0;
    private int mainState = 0;
    private int manualState = 0;
    private int calibrationState = 0;
    private int numberOfMeasurements = 0;
    private int numberOfExpectedMeasurements = 0;

    /**
     * Each flag is set by one code and cleared by the code with the 0x0100 bit added, e.g. 0x0001
     * and 0x0101 for connection.
     */
    private boolean robot1Connected = false;
    private boolean robot1InNewHome = false;
    private boolean robot2Connected = false;
    private boolean robot2InNewHome = false;
    private boolean calibrationRunning = false;
    private boolean chainIsClosed = false;
    private int autoMoveStatus = 0;
    private int calibrationStatus = 0;
    private boolean calibrationEnoughMeasurements = false;
    /**
     * These int statuses take 1 from a set code and 0 from a clear code; the saved and zero
     * statuses can also take 2 from a 0x02xx code, e.g. Robot2 code 0x0205 sets
     * robot2calibrationIsSaved to 2.
     */
    private int robot1calibrationIsApplied = 0;
    private int robot2calibrationIsApplied = 0;
    private int robot1calibrationIsSaved = 0;
    private int robot2calibrationIsSaved = 0;
    private int robot1ZeroIsApplied = 0;
    private int robot2ZeroIsApplied = 0;
    private boolean verificationSucceed = false;

    /**
     * Set by receiveResults, with code 1 for the calibration result and code 2 for the control
     * result. Both are null until then, and both are cleared again when the main state reports
     * 0x1101.
     */
    private CalibrationResult calibratioResult = null;
    private CalibrationResult controlResult = null;

    @Override
    public void receiveMessageCode(int messageCode, String messageStr) {
        // The code is routed by comparing messageStr with fixed tags, and equals is called on
        // messageStr, so a null tag throws NullPointerException. A code under an unknown tag
        // changes no field but is still logged and notified.
        String robot1 = "Robot1";
        String robot2 = "Robot2";
        String main = "MainState";

        String numberOfMeasurementsStr = "NumberOfMeasurements";
        String numberOfExpectedMeasurementsStr = "NumberOfExpectedMeasurements";

        // For the two count tags the whole code is stored as the value, with no masking.
        if (messageStr.equals(numberOfMeasurementsStr))
            this.numberOfMeasurements = messageCode;
        else if (messageStr.equals(numberOfExpectedMeasurementsStr))
            this.numberOfExpectedMeasurements = messageCode;

        // The checks below are independent ifs, so one code can set several fields. 0x1101 has
        // high byte 0x11, so it sets calibrationStatus to 1 as well as clearing both results and
        // setting calibrationRunning. It leaves calibrationState alone, because that field needs
        // high byte 0x10.
        if (messageStr.equals(main)) {
            if ((messageCode & 0xFF00) == 0x8000)
                this.mainState = (messageCode & 0xFF);
            if ((messageCode & 0xFF00) == 0x4000)
                this.manualState = (messageCode & 0xFF);
            if ((messageCode & 0xFF00) == 0x1000)
                this.calibrationState = (messageCode & 0xFF);
            if (messageCode == 0x1101) {
                calibratioResult = null;
                controlResult = null;
                this.calibrationRunning = true;
            }
            // Through the 0x1100 mask below, these two codes also set calibrationStatus to 2 or 3.
            if ((messageCode == 0x1102) || (messageCode == 0x1103))
                this.calibrationRunning = false;
            // Under MainState, 0x0002 and 0x0102 set and clear the chain flag. The same codes
            // under a robot tag set and clear that robot's home flag instead.
            if (messageCode == 0x0002)
                this.chainIsClosed = true;
            if (messageCode == 0x0102)
                this.chainIsClosed = false;
            if ((messageCode & 0xFF00) == 0x1100)
                this.calibrationStatus = (messageCode & 0xFF);
            if ((messageCode & 0xFF00) == 0x1200)
                this.autoMoveStatus = (messageCode & 0xFF);

            // enough measurments
            if (messageCode == 0x0003)
                this.calibrationEnoughMeasurements = true;
            if (messageCode == 0x0103)
                this.calibrationEnoughMeasurements = false;

            // verificationSucceed
            if (messageCode == 0x0007)
                this.verificationSucceed = true;
            if (messageCode == 0x0107)
                this.verificationSucceed = false;
        }

        if (messageStr.equals(robot1)) {
            // connection status
            if (messageCode == 0x0001)
                this.robot1Connected = true;
            if (messageCode == 0x0101)
                this.robot1Connected = false;

            // home status
            if (messageCode == 0x0002)
                this.robot1InNewHome = true;
            if (messageCode == 0x0102)
                this.robot1InNewHome = false;

            // robot state
            if ((messageCode & 0xFF00) == 0x8000)
                this.robot1State = (messageCode & 0xFF);

            // calibrationIsApplied status
            if (messageCode == 0x0004)
                this.robot1calibrationIsApplied = 1;
            if (messageCode == 0x0104)
                this.robot1calibrationIsApplied = 0;

            // calibrationIsSaved status
            if (messageCode == 0x0005)
                this.robot1calibrationIsSaved = 1;
            if (messageCode == 0x0105)
                this.robot1calibrationIsSaved = 0;
            if (messageCode == 0x0205)
                this.robot1calibrationIsSaved = 2;

            // ZeroIsApplied status
            if (messageCode == 0x0106)
                this.robot1ZeroIsApplied = 0;
            if (messageCode == 0x0006)
                this.robot1ZeroIsApplied = 1;
            if (messageCode == 0x0206)
                this.robot1ZeroIsApplied = 2;
        }

        if (messageStr.equals(robot2)) {
            // connection status
            if (messageCode == 0x0001)
                this.robot2Connected = true;
            if (messageCode == 0x0101)
                this.robot2Connected = false;

            // home status
            if (messageCode == 0x0002)
                this.robot2InNewHome = true;
            if (messageCode == 0x0102)
                this.robot2InNewHome = false;

            // robot state
            if ((messageCode & 0xFF00) == 0x8000)
                this.robot2State = (messageCode & 0xFF);

            // calibrationIsApplied status
            if (messageCode == 0x0004)
                this.robot2calibrationIsApplied = 1;
            if (messageCode == 0x0104)
                this.robot2calibrationIsApplied = 0;

            // calibrationIsSaved status
            if (messageCode == 0x0005)
                this.robot2calibrationIsSaved = 1;
            if (messageCode == 0x0105)
                this.robot2calibrationIsSaved = 0;
            if (messageCode == 0x0205)
                this.robot2calibrationIsSaved = 2;

            // ZeroIsApplied status
            if (messageCode == 0x0106)
                this.robot2ZeroIsApplied = 0;
            if (messageCode == 0x0006)
                this.robot2ZeroIsApplied = 1;
            if (messageCode == 0x0206)
                this.robot2ZeroIsApplied = 2;
        }
        // Every packet is logged, including one that matched no check.
        Log.debug("Dual calib packet from " + messageStr + ": 0x" + Integer.toHexString(messageCode));
        // Passing this makes this instance the shared last state before the listeners are queued,
        // so getLastState returns the instance that was updated most recently.
        notifyAllSubscribers(this);
    }

    /**
     * A result code other than 1 or 2 stores nothing but still notifies subscribers.
     */
    @Override
    public void receiveResults(int resultCode, CalibrationResult result) {
        if (resultCode == 1)
            calibratioResult = result;
        if (resultCode == 2)
            controlResult = result;

        notifyAllSubscribers(this);
    }

    public int getNumberOfMeasurements() {
        return numberOfMeasurements;
    }

    public int getNumberOfExpectedMeasurements() {
        return numberOfExpectedMeasurements;
    }

    public int getMainState() {
        return mainState;
    }

    /**
     * 1 is the value that getStateText labels Idle.
     */
    public boolean isMainStateInIdle() {
        return mainState == 1;
    }

    public int getManualState() {
        return manualState;
    }

    public boolean isRobot1Connected() {
        return robot1Connected;
    }

    public boolean isRobot1InNewHome() {
        return robot1InNewHome;
    }

    public int getRobot1State() {
        return robot1State;
    }

    public boolean isRobot2Connected() {
        return robot2Connected;
    }

    public boolean isRobot2InNewHome() {
        return robot2InNewHome;
    }

    public int getRobot2State() {
        return robot2State;
    }

    public boolean areBothRobotsConnected() {
        return this.isRobot1Connected() && this.isRobot2Connected();
    }

    /**
     * Maps the main and robot state codes 0 to 14 to labels. Any other value, a negative one
     * included, yields Unknown state.
     */
    private String getStateText(int state) {
        switch (state) {
        case 0:
            return "No state";
        case 1:
            return "Idle";
        case 2:
            return "Starting";
        case 3:
            return "Executing";
        case 4:
            return "Completing";
        case 5:
            return "Complete";
        case 6:
            return "Resetting";
        case 7:
            return "Holding";
        case 8:
            return "Held";
        case 9:
            return "Unholding";
        case 10:
            return "Stopping";
        case 11:
            return "Stopped";
        case 12:
            return "Aborting";
        case 13:
            return "Aborted";
        case 14:
            return "Clearing";
        default:
            return "Unknown state";
        }
    }

    /**
     * Same scheme for the manual step state, covering codes 0 to 9.
     */
    private String getManualStateText(int state) {
        switch (state) {
        case 0:
            return "No state";
        case 1:
            return "Start step";
        case 2:
            return "Sensor change";
        case 3:
            return "Enougth data";
        case 4:
            return "Stop robots";
        case 5:
            return "Pause movement";
        case 6:
            return "Stopping movement";
        case 7:
            return "Save data";
        case 8:
            return "Start movement";
        case 9:
            return "Done";
        default:
            return "Unknown state";
        }
    }

    public String getMainStateText() {
        return getStateText(mainState);
    }

    public String getStepStateText() {
        return getManualStateText(manualState);
    }

    public String getRobot1StateText() {
        return getStateText(robot1State);
    }

    public String getRobot2StateText() {
        return getStateText(robot2State);
    }

    public CalibrationResult getCalibratioResult() {
        return calibratioResult;
    }

    public CalibrationResult getControlResult() {
        return controlResult;
    }

    public int getCalibrationState() {
        return calibrationState;
    }

    public boolean isCalibrationRunning() {
        return calibrationRunning;
    }

    public boolean isChainClosed() {
        return chainIsClosed;
    }

    public int getCalibrationStatus() {
        return calibrationStatus;
    }

    public int getAutoMoveStatus() {
        return autoMoveStatus;
    }

    public boolean isCalibrationEnoughMeasurements() {
        return calibrationEnoughMeasurements;
    }

    /**
     * Despite the is prefix, these return an int status rather than a boolean: 0 or 1 for the
     * applied statuses, and 0, 1 or 2 for the saved and zero statuses.
     */
    public int isRobot1CalibrationIsApplied() {
        return robot1calibrationIsApplied;
    }

    public int isRobot1CalibrationIsSaved() {
        return robot1calibrationIsSaved;
    }

    public int isRobot2CalibrationIsApplied() {
        return robot2calibrationIsApplied;
    }

    public int isRobot2CalibrationIsSaved() {
        return robot2calibrationIsSaved;
    }

    public int isRobot1ZeroIsApplied() {
        return robot1ZeroIsApplied;
    }

    public int isRobot2ZeroIsApplied() {
        return robot2ZeroIsApplied;
    }

    public boolean isVerificationSucceed() {
        return verificationSucceed;
    }

    /***************************************************************************
     * Subscription logic
     **************************************************************************/

    private static CopyOnWriteArraySet<DualRobotCalibStateListener> stateListenerSet = new CopyOnWriteArraySet<DualRobotCalibStateListener>();

    /**
     * Static, so all instances share it. It starts as a fresh default instance, so subscribe has a
     * state to hand over before any message has arrived.
     */
    private static DualRobotCalibState lastState = new DualRobotCalibState();

    public static DualRobotCalibState getLastState() {
        return lastState;
    };

    /**
     * The set ignores a listener that is already present. More than 10 listeners only logs an
     * error; the new listener is still kept. This first callback runs synchronously on the
     * caller's thread, while later notifications run on the Swing event thread.
     */
    public static void subscribe(DualRobotCalibStateListener listener) {
        stateListenerSet.add(listener);
        if (stateListenerSet.size() > 10) {
            Log.error(
                    "There are now " + stateListenerSet.size() + " dual robot calibration state subscribers!");
        }
        listener.handleDualRobotCalibState(lastState);
    }

    /**
     * Returns false when the listener was not subscribed.
     */
    public static boolean unsubscribe(DualRobotCalibStateListener listener) {
        return stateListenerSet.remove(listener);
    }

    /**
     * Runs on the event thread. Iterating the copy-on-write set walks a snapshot, so a listener
     * may subscribe or unsubscribe during the loop without a ConcurrentModificationException.
     */
    private static void handleRobotMessagesSwingThreadSafe(DualRobotCalibState dualRobotCalibState) {
        for (DualRobotCalibStateListener listener : stateListenerSet) {
            listener.handleDualRobotCalibState(dualRobotCalibState);
        }
    }

    /**
     * Re-sends the current last state to all listeners without any new message.
     */
    public static void notifyAllSubscribers() {
        DualRobotCalibState dualRobotCalibState = getLastState();
        notifyAllSubscribers(dualRobotCalibState);
    }

    /**
     * lastState is replaced at once on the calling thread, but the listeners run later. The queued
     * task holds the same mutable instance, so listeners see the field values as they are when the
     * task runs, not as they were when it was queued.
     */
    private static void notifyAllSubscribers(DualRobotCalibState dualRobotCalibState) {
        lastState = dualRobotCalibState;

        // Make sure all handlers run in the Swing thread.
        final DualRobotCalibState innerVersion = dualRobotCalibState;
        Runnable doWorkRunnable = new Runnable() {
            public void run() {
                handleRobotMessagesSwingThreadSafe(innerVersion);
            }
        };
        SwingUtilities.invokeLater(doWorkRunnable);
    }

    /***************************************************************************
     * Calibration result checks
     **************************************************************************/

    private static final double DIFF_CALIB_CONTROL_RESULT = 0.5;
    /**
     * Limits used by absoluteRange: each matching value of both results must be strictly below its
     * limit.
     */
    private static final double MAX_POSITION_MEAN_ERROR = 0.001;
    private static final double MAX_POSITION_STD_ERROR = 0.0005;
    private static final double MAX_ORIENTATION_MEAN_ERROR = 0.002;
    private static final double MAX_ORIENTATION_STD_ERROR = 0.001;

    /**
     * Returns the smaller value divided by the larger, e.g. 0.4 and 0.8 give 0.5. Two zeros give
     * 1, so equal zero errors count as a full match.
     */
    private double compareRatio(double a, double b) {
        double min = Math.min(a, b);
        double max = Math.max(a, b);
        if (max == 0)
            return 1;
        return min / max;
    }

    /**
     * All four ratios must exceed 0.5, so each calibration figure must be within a factor of two
     * of the control figure. A ratio of exactly 0.5 fails, as 0.4 against 0.8 does. Returns false
     * if either result is missing.
     */
    private boolean interRelation() {
        if (this.calibratioResult != null && this.controlResult != null) {
            return compareRatio(this.calibratioResult.getMeanPos(),
                    this.controlResult.getMeanPos()) > DIFF_CALIB_CONTROL_RESULT
                    && compareRatio(this.calibratioResult.getMeanRot(),
                            this.controlResult.getMeanRot()) > DIFF_CALIB_CONTROL_RESULT
                    && compareRatio(this.calibratioResult.getStdPos(),
                            this.controlResult.getStdPos()) > DIFF_CALIB_CONTROL_RESULT
                    && compareRatio(this.calibratioResult.getStdRot(),
                            this.controlResult.getStdRot()) > DIFF_CALIB_CONTROL_RESULT;
        }
        return false;
    }

    /**
     * Dereferences both results without a null check, so it relies on the caller having already
     * checked them.
     */
    private boolean absoluteRange() {
        return this.calibratioResult.getMeanPos() < MAX_POSITION_MEAN_ERROR
                && this.controlResult.getMeanPos() < MAX_POSITION_MEAN_ERROR
                && this.calibratioResult.getStdPos() < MAX_POSITION_STD_ERROR
                && this.controlResult.getStdPos() < MAX_POSITION_STD_ERROR
                && this.calibratioResult.getMeanRot() < MAX_ORIENTATION_MEAN_ERROR
                && this.controlResult.getMeanRot() < MAX_ORIENTATION_MEAN_ERROR
                && this.calibratioResult.getStdRot() < MAX_ORIENTATION_STD_ERROR
                && this.controlResult.getStdRot() < MAX_ORIENTATION_STD_ERROR;
    }

    /**
     * Passes when the absolute value of the control result's reference distance is at most the
     * control result's own tolerance; the boundary counts as a pass.
     */
    private boolean isReferanceDistanceRange() {
        return java.lang.Math.abs(this.controlResult.getRefDist()) <=
                this.controlResult.getRefTol();
    }

    /**
     * The null check has to come first, because absoluteRange and isReferanceDistanceRange
     * dereference both results. The three checks short-circuit in the order written.
     */
    public boolean doesCalibAndControlMatch() {
        if (this.calibratioResult != null && this.controlResult != null)
            return this.absoluteRange() && this.interRelation() &&
                    this.isReferanceDistanceRange();
        else
            return false;
    }
}
