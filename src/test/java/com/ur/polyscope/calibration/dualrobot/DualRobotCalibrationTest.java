package com.ur.polyscope.calibration.dualrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.calibration.G3NewCalibration;
import com.ur.polyscope.calibration.HostTestSupport;
import com.ur.polyscope.calibration.communication.CalibrationResult;
import com.ur.polyscope.calibration.communication.DualRobotCalibState;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Launcher;

/**
 * The dual-robot wizard (G3) with the backend stand-in answering. The tests share one
 * wizard and run by name, because two flags outlive Exit: the manual routine stays selected for
 * the routine card (so j4 uses that card before j5 selects the manual routine), and the auto
 * card's "already sent" step stays at 2 after j6 (so only j7, which stops at step 1, follows).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DualRobotCalibrationTest extends HostTestSupport {

    @BeforeClass
    public static void startG3() {
        start();
    }

    @Test
    public void j1ConnectionChoicesMasterAndSlave() {
        openWizard();
        assertTrue(findAll(AbstractButton.class, b -> "Home".equals(b.getText())).isEmpty());
        click(exact("Master"));
        JTextField host = find(JTextField.class, f -> true);
        assertEquals("10.17.17.19", call(host::getText));
        assertFalse(call(host::isEditable));
        click(exact("Back"));
        click(exact("Slave"));
        find(DualRobotSlaveStatusCard.class, c -> true);
        click(exact("Exit slave mode"));
        find(G3NewCalibration.class, c -> true);
    }

    @Test
    public void j2ConnectShowsBothRobotsConnected() {
        openWizard();
        connect();
        exact("Connect robots");
        assertEquals(2, findAll(JLabel.class, l -> l.getText().startsWith("Connected (")).size());
        exit(false);
    }

    /** The connect's error paths: this robot's own address is refused; an unanswered connect times out. */
    @Test
    public void j2ConnectFailures() {
        openWizard();
        click(exact("Manual"));
        JTextField host = find(JTextField.class, f -> true);
        type(host, "127.0.0.1");
        click(exact("Connect network"));
        assertTrue(showsText("The IP address entered is used by this robot"));
        type(host, " ");
        click(exact("Connect network"));
        waitForLabel("Couldn't connect.");
        assertTrue(state().isRobot1Connected() && !state().isRobot2Connected());
        exit(false);
    }

    @Test
    public void j3AutomaticRoutineRunsToCompleted() {
        openWizard();
        connect();
        click(exact("Connect robots"));
        assertTrue(answerDialog("Proceed >").contains("initial measurement positions"));
        find(AbstractButton.class, b -> "Completed".equals(b.getText()));
        waitForLabel("completed successfully");
        assertEquals(12, resultValues());
        assertTrue(call(() -> Launcher.get(DualRobotCalibMain.class).isResultPassed()));
        DualRobotCalibState s = state();
        assertTrue(s.isRobot2InNewHome() && s.isRobot2ZeroIsApplied() == 1 && s.isVerificationSucceed());
        exit(false);
        openWizard(); // the connection choice again, not a later step
        exit(false);
    }

    /** Unticking "Save calibration" clears "Correct home position" and sends the cleared bit. */
    @Test
    public void j4SaveAndHomeChoicesReachTheBackend() {
        openWizard();
        swipe();
        connect();
        List<JCheckBox> save = findAll(JCheckBox.class, b -> "Save calibration".equals(b.getText()));
        List<JCheckBox> home = findAll(JCheckBox.class, b -> "Correct home position".equals(b.getText()));
        click(save.get(0)); // the master's; choosing the connection type sent all four boxes before
        assertFalse(call(home.get(0)::isSelected));
        click(exact("Zero"));
        answerDialog("Zero all robots");
        // 1289 answers 0x0206 (not chosen) for a robot whose home bit is clear in 1292, 0x0006 otherwise
        waitFor("the zero states", () -> state().isRobot1ZeroIsApplied() == 2 && state().isRobot2ZeroIsApplied() == 1);
        click(save.get(0));
        assertTrue(call(home.get(0)::isSelected));
        exit(false);
        routineSelectionOff();
    }

    @Test
    public void j5ManualRoutineFreeDriveStopCalculateApplySave() {
        openWizard();
        swipe();
        connect();
        click(exact("Manual"));
        click(exact("Auto connect"));
        waitFor("the chain to close", () -> state().isChainClosed());
        click(exact("Confirm"));
        click(exact("Make them moveable"));
        click(exact("Stop"));
        waitFor("12 measurements", () -> state().getNumberOfMeasurements() == 12 && state().isMainStateInIdle());
        click(exact("Calibrate"));
        click(exact("Calculate"));
        click(exact("Apply"));
        waitFor("the calibration applied", () -> state().isRobot2CalibrationIsApplied() == 1);
        click(exact("Save"));
        waitFor("the calibration saved", () -> state().isRobot1CalibrationIsSaved() == 1 && state().isRobot2CalibrationIsSaved() == 1);
        assertEquals(12, resultValues());
        exit(true);
        routineSelectionOff();
    }

    @Test
    public void j6AbortAnswerToTheBackendsQuestionAbortsTheMeasurements() {
        openWizard();
        connect();
        click(exact("Connect robots"));
        answerDialog("Abort Calibration");
        waitForLabel("Aborted!");
        assertEquals(0, state().getNumberOfMeasurements());
        exit(false);
    }

    /** Back and Exit, after a Master choice left with Exit; Back comes after the connect's 3 s timeout. */
    @Test
    public void j7BackStepsBackAndExitReturnsToTheStartCard() throws InterruptedException {
        openWizard();
        click(exact("Master"));
        click(exact("Exit"));
        openWizard();
        connect();
        Thread.sleep(3500);
        click(exact("Back")); // at "Connect robots": 1293 resets the link, the connection card returns
        exact("Connect network");
        waitFor("the robots to be disconnected", () -> !state().isRobot2Connected());
        assertTrue(findAll(JLabel.class, l -> l.getText().contains("Couldn't connect.")).isEmpty());
        assertTrue(call(() -> find(JTextField.class, f -> true).isEditable()));
        click(exact("Back"));
        exact("Master");
        click(exact("Exit"));
        find(G3NewCalibration.class, c -> true);
    }

    // ---- the rules the wizard rests on; fresh states, never with both robots connected ----

    @Test
    public void stateDecodingDependsOnTheSource() {
        DualRobotCalibState s = new DualRobotCalibState();
        s.receiveMessageCode(0x0002, "MainState");
        assertTrue(s.isChainClosed());
        assertFalse(s.isRobot1InNewHome());
        s.receiveMessageCode(0x0102, "Robot1");
        assertTrue(s.isChainClosed());
        s.receiveMessageCode(0x8003, "MainState");
        s.receiveMessageCode(0x1202, "MainState");
        s.receiveMessageCode(0x4009, "MainState");
        s.receiveMessageCode(0x0205, "Robot2");
        s.receiveMessageCode(0x0206, "Robot1");
        s.receiveMessageCode(0x1234, "NumberOfMeasurements");
        assertFalse(s.isMainStateInIdle());
        assertEquals("Executing", s.getMainStateText());
        assertEquals(2, s.getAutoMoveStatus());
        assertEquals("Done", s.getStepStateText());
        assertEquals(2, s.isRobot2CalibrationIsSaved());
        assertEquals(2, s.isRobot1ZeroIsApplied());
        assertEquals(0x1234, s.getNumberOfMeasurements());
        s.receiveMessageCode(0x0001, "Robot1");
        assertTrue(s.isRobot1Connected() && !s.areBothRobotsConnected());
    }

    @Test
    public void newCalculationDropsOldResults() {
        DualRobotCalibState s = judged(result(0.0004, 0.0002), result(0.0004, 0.0002));
        assertTrue(s.doesCalibAndControlMatch());
        s.receiveMessageCode(0x1101, "MainState");
        assertEquals(1, s.getCalibrationStatus());
        assertTrue(s.isCalibrationRunning());
        assertFalse(s.doesCalibAndControlMatch());
    }

    @Test
    public void resultsMatchOnlyWithinLimitsAndWithinAFactorBelowTwo() {
        CalibrationResult good = result(0.0004, 0.0002);
        assertFalse(judged(good, null).doesCalibAndControlMatch());
        assertFalse(judged(good, result(0.0008, 0.0002)).doesCalibAndControlMatch()); // ratio exactly 0.5
        assertTrue(judged(good, result(0.0007, 0.0002)).doesCalibAndControlMatch());
        assertFalse(judged(result(0.001, 0.0002), result(0.001, 0.0002)).doesCalibAndControlMatch()); // mean at the limit
        assertTrue(judged(good, new CalibrationResult(0.0004, 0.0002, 0, 0.0008, 0.0004, 0, 0.001, 0.001)).doesCalibAndControlMatch());
        assertFalse(judged(good, new CalibrationResult(0.0004, 0.0002, 0, 0.0008, 0.0004, 0, -0.0011, 0.001)).doesCalibAndControlMatch());
    }

    // ---- helpers ----

    private static DualRobotCalibState judged(CalibrationResult calibration, CalibrationResult control) {
        DualRobotCalibState s = new DualRobotCalibState();
        s.receiveResults(1, calibration);
        s.receiveResults(2, control);
        return s;
    }

    private static CalibrationResult result(double meanPos, double stdPos) {
        return new CalibrationResult(meanPos, stdPos, 0.001, 2 * meanPos, 2 * stdPos, 0.002, 0.0002, 0.001);
    }

    private static DualRobotCalibState state() {
        return DualRobotCalibState.getLastState();
    }

    private static void waitForLabel(String part) {
        waitFor("a label with " + part, () -> !findAll(JLabel.class, l -> l.getText().contains(part)).isEmpty());
    }

    /** The numbers of the two result panels: mean, standard and max deviation, position and rotation. */
    private static int resultValues() {
        return findAll(JLabel.class, l -> l.getText().matches("\\d+\\.\\d{3}")).size();
    }

    private static AbstractButton exact(String text) {
        return find(AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
    }

    /** From the start card to the wizard's connection choice. */
    private static void openWizard() {
        click("Dual Robot Calibration");
        exact("Master");
    }

    /** Manual IP: the stand-in answers 1281 with both robots connected and dials nothing. */
    private static void connect() {
        click(exact("Manual"));
        type(find(JTextField.class, f -> true), "otherrobot");
        click(exact("Connect network"));
        waitFor("both robots connected", () -> state().areBothRobotsConnected());
    }

    private static void exit(boolean confirm) {
        click(exact("Exit"));
        if (confirm) {
            answerDialog("Disconnect");
        }
        find(G3NewCalibration.class, c -> true);
        waitFor("the robots to be disconnected", () -> !state().isRobot2Connected());
    }

    /** The hidden gesture: a release far left of Exit toggles the routine selection. */
    private static void swipe() {
        AbstractButton exit = exact("Exit");
        onEdt(() -> exit.dispatchEvent(new MouseEvent(exit, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, -300, 5, 1, false,
                MouseEvent.BUTTON1)));
    }

    /** Turning the selection off puts the wizard on "Connect robots"; Exit from there leaves it clean. */
    private static void routineSelectionOff() {
        openWizard();
        swipe();
        assertFalse(call(() -> Launcher.get(DualRobotCalibMain.class).getRoutineCard().isRoutineSelectionEnabled()));
        exit(false);
    }
}
