/*
 * Drives a two-robot calibration wizard as a Swing card panel: the user picks a connection type,
 * the robots are joined over Ethernet, and a step counter then moves through mounting, measuring,
 * calculating, saving, homing and verifying. Controller state arrives through the
 * DualRobotCalibState subscription, and handleDualRobotCalibState routes each update to
 * updateAutoState or updateManState. Those show the card and text for the current step and call
 * autoNextStep or manNextStep once the reported state meets that step's condition. Commands go out
 * through the socket of the MainCalibration window. setMainCalibration must run before the panel
 * is used, since it builds the components and subscribes, while the Back and Exit buttons rewind
 * the counters or reset the whole process.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.domain.Settings;
import com.ur.lang.Defense;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.calibration.AssignIP;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.communication.DualRobotCalibState;
import com.ur.polyscope.move.automove.AutoMoveTab;
import com.ur.swing.CardPanel;
import com.ur.swing.URFontFactory;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.Waiting;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.CalibrationVerificationType;

import gui.tools.ConfirmationMessage;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTitledSeparator;

/**
 * As a singleton, one instance holds the step counters and connection type for the whole UI. It is
 * both the state listener and the callback through which the connection-type card reports the
 * user's choice via set.
 */
@Singleton
public class DualRobotCalibMain extends CardPanel implements DualRobotCalibStateListener, DualRobotSelectConnectTypeCard.SetConnectionType {

    /**
     * Texts shown in jLabelDescription for each step. The HTML wrapper lets the label wrap lines
     * and render the numbered and bulleted instructions.
     */
    private static final String SELECT_A_CONNECTION_TYPE_TEXT = "<html>Select a connection type:"
            + "<ul><li>Choose one robot as Master and the other as Slave or</li>"
            + "<li>Select Manual and connect to another robot via an IP address</li></ul></html>";

    private static final String CONNECT_TO_ETHERNET_MASTER_TEXT = "<html><ol><li>Connect the two robots to a Ethernet network</li>"
            + "<p><li>Select the other robot as slave and pres 'Connect'</li></ol></html>";

    private static final String CONNECT_TO_ETHERNET_TEXT_ENTER_IP = "<html><ol><li>Connect the two robots to a Ethernet network</li>"
            + "<p><li>Connect this robot with the other robot by entering the IP address and press 'Connect network'</li></ol></html>";

    private static final String MOUNT_THE_ROBOTS_TEXT = "<html>Connect robots<ol>"
            + "<li>Mount the robots tool flanges together.</li>"
            + "<p><li>Press \"Connect robots\" to connect the tools. <br><b>Caution: The Robots will begin to move</b>.</li>"
            + "<p></ol></html>";

    private static final String COLLECT_INITIAL_MEASUREMENTS_TEXT = "<html>Collect 'initial' measurements</html>";

    private static final String COLLECTING_INITIAL_MEASUREMENTS_TEXT = "<html>Collecting 'initial' measurements...</html>";

    private static final String COLLECT_MEASUREMENTS_ABORT_TEXT = "<html>Collect measurements - Aborted!<p> In wrong start position or could not find path file</html>";

    private static final String CALCULATE_INITIAL_CALIBRATION_TEXT = "<html>Calculate the 'initial' calibration</html>";

    private static final String CALCULATING_INITIAL_CALIBRATION_TEXT = "<html>Calculating the 'initial' calibration...</html>";

    private static final String COLLECT_MEASUREMENTS_TEXT = "<html>Collect measurements</html>";

    private static final String COLLECTING_MEASUREMENTS_TEXT = "<html>Collecting measurements...</html>";

    private static final String CALCULATE_CALIBRATION_TEXT = "<html>Calculate the calibration</html>";

    private static final String CALCULATING_CALIBRATION_TEXT = "<html>Calculating the calibration...</html>";

    private static final String CALIBRATION_ABORTED_TEXT = "<html>The calibration was aborted</html>";

    private static final String NOT_ENOUGH_MEASUREMENTS_TEXT = "<html>Not enough measurements collected to preform a calibration</html>";

    private static final String APPLY_AND_SAVE_THE_CALIBRATION_TEXT = "<html>Apply and save the calibration</html>";

    private static final String CALIBRATION_DID_NOT_SUCCEED_TEXT = "<html>The calibration did not succeed."
            + "<br>Please verify that the robots are properly assambled and connected, and try again<p>Press 'Exit' to try again</html>";

    private static final String CALIBRATION_APPLIED_AND_SAVED_TEXT = "<html>The calibration has been applied and saved.<p>Press 'Disconnect Robots' to disconnecting the robots.</html>";

    private static final String ROBOT_HAVE_BEEN_DISCONNECTED_TEXT = "<html>The robot have been disconnected.<p>Press 'Exit' to finish or 'Correct Home Position' correct the home position."
            + "<p><p>It is not recommended and only optional to 'Correct joints zero angle' since this can introduces errors to existing programs if the robot was not calibrated in the first place.</html>";

    private static final String PRESS_VERIFIFY_TO_RUN_VERIFICATION_TEXT = "<html>The joints home position have been adjusted.<p>Press 'Verify' to run a verification routine</html>";

    // text for manual calibration steps
    private static final String MOUNT_TOOL_FLANGES_TEXT = "<html>Important<ol><li>Mount the tool flanges of the robots together.</li>"
            + "<p><li>Confirm that the robots tools is mounted together.</li></ol></html>";

    private static final String COLLECT_MEASUREMENT_DATA_TEXT = "<html>Collect measurement data<ol>"
            + "<li>Press 'Make them Moveable' to toggle the freedrive mode in both robots.</li>"
            + "<p><li>Move the chain in various positions as different as possible.</li></ol></html>";

    private static final String CALIBRATE_ROBOTS_INFO_TEXT = "<html>Calibrate robots<ol><li>Press 'Calibrate' to start the calibration process using the measurements collected.</li>"
            + "<p><li>Press 'Apply' to activate the new calibration to the robot controllers.</li><li>Press 'Save' to override the old default with the new calibration.</li></ol></html>";

        /**
         * Read once when the class loads, from a system property. When it is true, initComponents
         * adds a Home button next to Back and Exit.
         */
        private static final boolean showHomeButton = "g5".equals(System.getProperty("polyscope.generation"));

    /**
     * Step numbers shared by both counters. Their order matters: the next and previous steps add
     * or subtract one, and tests such as autoStepCount >= VERIFICATION depend on it. The value -1
     * lets the >= 0 tests in backButtonActionPerformed tell "not started" apart from any started
     * step.
     */
    private final static int NOT_STARTED_NO_NETWORK = -1;
    public final static int AT_BEGINNING_CONNECTED_NETWORK = 0;
    public final static int MOUNT_THE_ROBOTS = 1;
    public final static int COLLECT_INITIAL_MEASUREMENTS = 2;
    public final static int CALCULATE_INITIAL_CALIBRATION = 3;
    public final static int COLLECT_MAIN_MEASUREMENTS = 4;
    public final static int CALCULATE_FINAL_CALIBRATION = 5;
    public final static int STATISTICS_CALIBRATION =  6;
    public final static int SAVED_AND_APPLIED_CALIBRATION = 7;
    public final static int ROBOTS_ARE_DISCONNECTED = 8;
    public final static int VERIFICATION = 9;
    /**
     * Injected through the constructor and passed on to the calibration result card in
     * initComponents.
     */
    private URFontFactory fontFactory;

    /**
     * Upper bound for autoStepCount in autoNextStep. The manual counter stops one step earlier, at
     * VERIFICATION.
     */
    public final static int COMPLETED = 10;

    /**
     * MASTER and SLAVE each carry a fixed address that setUp binds as an interface alias. When
     * master, this robot is pointed at the SLAVE address and the other robot is expected to hold
     * it. UNSELECTED and MANUAL_IP carry an empty address and are never passed to setUp by set.
     */
    enum ConnectionType {

        UNSELECTED(""),
        MASTER("10.17.17.18"),
        SLAVE("10.17.17.19"),
        MANUAL_IP("");
        private final String ip;

        ConnectionType(String ip) {
            this.ip = ip;
        }

        private void setUp() {
            Defense.notNullOrEmpty(ip);

            // The format string takes the interface name twice, once for the interface and once
            // for its alias, and then the address.
            String interf = Settings.getNetworkInterface();
            String cmd = "ifconfig %s up && ifconfig %s:0 %s netmask 255.255.255.0 up";

            AssignIP.runShellCommand(cmd, interf,interf,ip);
        }

        /**
         * Removes only the ":0" alias and leaves the interface itself up.
         * exitAndResetCalibrationProcess calls it only for MASTER and SLAVE, the two types that
         * set it up.
         */
        public void tearDown() {
            String interf = Settings.getNetworkInterface();
            String cmd = "ifconfig %s:0 down";
            AssignIP.runShellCommand(cmd, interf);
        }
    }

    /**
     * Stays null until setMainCalibration is called. Every command sent from this class goes
     * through its socket.
     */
    private MainCalibration mainCalibWindow = null;

    /**
     * flStatusPanel fills the bottom-left area and switches between the connection-status card and
     * the calibration result card. flStepPanel, declared below, fills the top-left area and holds
     * the step cards.
     */
    private final FlippablePanel flStatusPanel = new FlippablePanel();
    /**
     * These card fields are assigned in initComponents and are null until setMainCalibration runs.
     */
    private DualRobotConnectionStatusCard connectionStatusCard = null;
    private final FlippablePanel flStepPanel = new FlippablePanel();
    private DualRobotConnectCard connectionCard = null;
    private DualRobotSelectRoutineCard routineCard = null;
    private DualRobotCalibrationResultCard calibResultCard = null;

    /**
     * One counter for the manual routine and one for the automatic routine. Both start at
     * NOT_STARTED_NO_NETWORK, and the Back, step-0 and Exit paths put them back there.
     */
    private int manStepCount = NOT_STARTED_NO_NETWORK;
    private int autoStepCount = NOT_STARTED_NO_NETWORK;

    /**
     * Stays UNSELECTED until the selection card calls set. enter, showConnectionCard and step -1
     * of updateAutoState all branch on it.
     */
    private ConnectionType connectionType = ConnectionType.UNSELECTED;

    private JButton backButton;
    private JButton exitButton;
    private JCheckBox jCheckBoxRobot1CorrectHomePosition;
    private JCheckBox jCheckBoxRobot1SaveCalibration;
    private JCheckBox jCheckBoxRobot2CorrectHomePosition;
    private JCheckBox jCheckBoxRobot2SaveCalibration;
    private JLabel jLabelDescription;
    private JPanel jPanelCalib;
    private JPanel jPanelSettings;
    private JPanel jPanelStatus;

    /**
     * Only stores the font factory. The components are built later in setMainCalibration because
     * several cards need the MainCalibration window.
     */
    @Inject
    public DualRobotCalibMain(URFontFactory fontFactory) {
        this.fontFactory = fontFactory;

    }


    /**
     * Must be called before the panel is shown. It stores the window first because initComponents
     * hands it to the cards, and it subscribes last so that state updates only arrive once every
     * field they touch exists.
     */
    public void setMainCalibration(MainCalibration mainCalibration) {
        mainCalibWindow = mainCalibration;
        initComponents();
        DualRobotCalibState.subscribe(this);
    }

    /**
     * Forwards enter to the card currently shown in each flippable panel. If no connection type
     * has been chosen yet, it resets the description to the selection prompt.
     */
    @Override
    public void enter(Object o) {
        super.enter(o);

        flStepPanel.enterActiveChild(o);
        flStatusPanel.enterActiveChild(o);

        if (connectionType == ConnectionType.UNSELECTED)
        {
            jLabelDescription.setText(SELECT_A_CONNECTION_TYPE_TEXT);
        }
    }

    /**
     * Mirrors enter: the active children exit before super.exit returns its value.
     */
    @Override
    public Object exit() {
        flStepPanel.exitActiveChild();
        flStatusPanel.exitActiveChild();

        return super.exit();
    }

    /**
     * Get the Routine selection card
     */
    public DualRobotSelectRoutineCard getRoutineCard(){
        return routineCard;
    }

    /**
     * Public wrappers that let other components send dual-calibration requests through the
     * window's socket. Like every send here, they need setMainCalibration to have run.
     */
    public void sendCommandAutoDisconnect() {
        mainCalibWindow.getSocket()
                .sendPackeDualcalib_sendStartAutoDisconnectRobotsRequest();
    }

    public void sendCommandZero() {
        mainCalibWindow.getSocket()
                .sendPackeDualcalib_sendZeroHome();
    }

    public void sendCommandVerification(CalibrationVerificationType verificationType) {
        mainCalibWindow.getSocket()
                .sendPackeDualcalib_sendStartVerificationRequest(verificationType);
    }

    /**
     * Moves on only while the controller's main state is idle, so a step never advances while the
     * controller is still busy. The notification makes the handlers run again for the new step,
     * and the new step can advance in turn. For example, a state with both robots connected and a
     * type chosen moves the counter from -1 to 0, and the next run sees both robots connected and
     * moves it to 1.
     */
    private void autoNextStep(DualRobotCalibState status) {

        if (status.isMainStateInIdle()) {

            if (autoStepCount < COMPLETED) {
                autoStepCount++;
                DualRobotCalibState.notifyAllSubscribers();
            }
        }
    }

    /**
     * Unlike autoNextStep, this sets the counter with no idle check and no bound. It is used by
     * the Exit reset and by the hidden gesture on the Exit button.
     */
    private void setAutoStepCount(int counter) {
        autoStepCount = counter;
        DualRobotCalibState.notifyAllSubscribers();
    }

    /**
     * Steps the automatic routine back one stage. Step 0 returns all the way to the
     * connection-type card. Step 1 returns to step 0 with a reset-and-flush request. Step 2
     * returns to step 1, and re-sends the auto-connect request, only when no measurements exist.
     * Any later step keeps its counter, and only the stop check and the notification below apply.
     */
    private void autoPrevStep() {

        switch (autoStepCount) {

            // Returns early, so neither the stop request nor the notification below runs for this
            // case.
            case NOT_STARTED_NO_NETWORK:
                jLabelDescription.setText(SELECT_A_CONNECTION_TYPE_TEXT);
                return;
            // Clears both counters and the connection type and returns to the connection-type
            // card.
            case AT_BEGINNING_CONNECTED_NETWORK:

                // Reset network connections
                autoStepCount = NOT_STARTED_NO_NETWORK;
                connectionCard.modeReconnect();
                mainCalibWindow.getSocket().sendPackeDualcalib_disconnectResetAndFlushRequest();

                // Waits 500 ms after the reset request before the counters and connection type are
                // cleared. An interrupt ends the wait early; its stack trace is printed and the
                // reset continues.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // Clearing connectionType matters here. At step -1, updateAutoState advances only
                // when a type is chosen, so even a state that still reports both robots connected
                // shows the connection-type card instead of skipping forward.
                autoStepCount = NOT_STARTED_NO_NETWORK;
                manStepCount = NOT_STARTED_NO_NETWORK;
                connectionType = ConnectionType.UNSELECTED;
                showConnectionCard();

                break;
            case MOUNT_THE_ROBOTS:

                // At step 0, updateAutoState moves forward again on any idle state that reports
                // both robots connected, so the counter stays here only while the connection is
                // actually down.
                autoStepCount = AT_BEGINNING_CONNECTED_NETWORK;

                // Reset network connections
                mainCalibWindow.getSocket().sendPackeDualcalib_disconnectResetAndFlushRequest();

                // Gives the same 500 ms delay as the step-0 branch before the connection card is
                // shown again.
                Waiting.pause(500, TimeUnit.MILLISECONDS );

                connectionCard.modeReconnect();
                showConnectionCard();

                break;
            case COLLECT_INITIAL_MEASUREMENTS:

                // Matches isBackButtonEnabledInCurrentState: leaving step 2 is allowed only while
                // no measurements exist. With at least one measurement, the counter stays at step
                // 2.
                if(DualRobotCalibState.getLastState().getNumberOfMeasurements() == 0)
                {
                    // Back to mounting and start connecting the robots again
                    autoStepCount = MOUNT_THE_ROBOTS;
                    mainCalibWindow.getSocket().sendPackeDualcalib_sendStartAutoConnectRobotsRequest();
                }
                break;

            default:
                break;
        }

        // Stop if running
        if( DualRobotCalibState.getLastState().getMainState() == 3 )
        {
                mainCalibWindow.getSocket().sendPackeDualcalib_sendStopRequest();
        }

        // Makes the handlers redraw the cards, the texts and the Back button for the counter as it
        // now stands.
        DualRobotCalibState.notifyAllSubscribers();
    }

    /**
     * Has the same idle gate as autoNextStep but is capped at VERIFICATION. updateManState itself
     * advances only from steps -1 and 0, so the later manual steps move on only through direct
     * calls to this package-private method.
     */
    void manNextStep(DualRobotCalibState status) {

        if (status.isMainStateInIdle()) {
            if (manStepCount < VERIFICATION) {
                manStepCount++;
                DualRobotCalibState.notifyAllSubscribers();
            }
        }
    }

    /**
     * Decrements first and then acts on the new value. Only the return to NOT_STARTED_NO_NETWORK
     * does anything more. When robot 2 is connected and no measurements exist, it sends
     * reset-and-flush without asking. Otherwise it asks, and a cancel puts the counter back at 0.
     * Going back to MOUNT_THE_ROBOTS or COLLECT_INITIAL_MEASUREMENTS only changes the counter.
     */
    private void manPrevStep() {

        // Keeps the counter from dropping below -1.
        if (manStepCount == NOT_STARTED_NO_NETWORK) { // At first step
            return;
        }

        manStepCount--;
        // Built before the switch even though only the NOT_STARTED_NO_NETWORK case shows it.
        ConfirmationMessage m = LanguagePack.getConfirmationMessages()
                .confirmDisconnectAndFlushMeasurements();
            // stop if running
        if( DualRobotCalibState.getLastState().getMainState() == 3 )
        {
                mainCalibWindow.getSocket().sendPackeDualcalib_sendStopRequest();
        }

        switch (manStepCount) {
            case NOT_STARTED_NO_NETWORK:
                if(DualRobotCalibState.getLastState().isRobot2Connected()
                        && DualRobotCalibState.getLastState().getNumberOfMeasurements() == 0)
                {
                    mainCalibWindow.getSocket().sendPackeDualcalib_disconnectResetAndFlushRequest();
                } else
                {
                    if (URDialogCreator.confirmMessageDialog(m) == DialogReturnValue.OK) {
                          mainCalibWindow.getSocket().sendPackeDualcalib_disconnectResetAndFlushRequest();
                    }
                    else
                    {
                        // cancel
                        manStepCount = AT_BEGINNING_CONNECTED_NETWORK;
                    }
                }
                break;
            case MOUNT_THE_ROBOTS:
                break;
            case COLLECT_INITIAL_MEASUREMENTS:
                break;

        }

        DualRobotCalibState.notifyAllSubscribers();
    }


    /**
     * Returns if back button is enabled in current calibration state.
     */
    private boolean isBackButtonEnabledInCurrentState() {

        // Back is allowed on the connect card, at automatic steps 0 and 1, or at step 2 while the
        // chain is closed and no measurements exist. Only autoStepCount enters this test. For
        // example, auto step 2 with the chain closed and zero measurements gives true.
        boolean autoBackButton =
            (flStepPanel.getCurrentCard() instanceof DualRobotConnectCard)
            || autoStepCount == AT_BEGINNING_CONNECTED_NETWORK
            || autoStepCount == MOUNT_THE_ROBOTS
            ||(   autoStepCount == COLLECT_INITIAL_MEASUREMENTS
                    && DualRobotCalibState.getLastState().isChainClosed()
                    && DualRobotCalibState.getLastState().getNumberOfMeasurements() == 0);

        // The connection-type card overrides every case above, so Back is always disabled there.
        return !( flStepPanel.getCurrentCard() instanceof DualRobotSelectConnectTypeCard)
                && (autoBackButton);
    }

    private void updateBackButton() {
        backButton.setEnabled(isBackButtonEnabledInCurrentState());
    }




    /**
     * Runs for each state update. Each saved or zero-applied flag is an int, and its checkbox
     * stays editable only while the flag is 0. After that, the choice already sent with
     * sendHomeAndSaveChoice can no longer change.
     */
    @Override
    public void handleDualRobotCalibState(DualRobotCalibState status)
    {
        // Only allow changing the choices while not yet saved/applied
        jCheckBoxRobot1SaveCalibration.setEnabled(status.isRobot1CalibrationIsSaved() == 0);
        jCheckBoxRobot2SaveCalibration.setEnabled(status.isRobot2CalibrationIsSaved() == 0);
        jCheckBoxRobot1CorrectHomePosition.setEnabled(status.isRobot1ZeroIsApplied() == 0);
        jCheckBoxRobot2CorrectHomePosition.setEnabled(status.isRobot2ZeroIsApplied() == 0);

        // The Back button and routine card are refreshed before routing. Any step change made
        // during routing is picked up on the run that its notification triggers.
        updateBackButton();
        routineCard.updateCard(status);

        Log.debug("manStepCount:\t"+ String.valueOf(manStepCount)
        +"\nautoStepCount:\t" + String.valueOf(autoStepCount)
        +"\nautoMoveState:\t" + String.valueOf(status.getAutoMoveStatus()));

        // Robot 2 connected while the connect card is the step shown ends its connect timeout.
        if(status.isRobot2Connected()
                && flStepPanel.getCurrentCard() instanceof DualRobotConnectCard) {
            connectionCard.setConnectStatusMessage(true);
        }

        // Routine selection takes over only when it is enabled and both robots are connected.
        // Otherwise the automatic routine runs, and that routine is also what drives the
        // connection steps. For example, with selection enabled, both robots connected and no
        // routine chosen, the routine card is shown and neither counter moves.
        if(routineCard.isRoutineSelectionEnabled()
                && status.areBothRobotsConnected())
        {
            if(routineCard.isManualRoutineSelected()) {
                updateManState(status);
            }
            // Auto routine
            else if(routineCard.isAutoRoutineSelected()) {
                updateAutoState(status);
            } else {
                // Not selected
                flStepPanel.switchTo(DualRobotSelectRoutineCard.class);
            }
        }
        else
        {
            // Auto routine when routine selection is off or no connection yet
            updateAutoState(status);
        }
    }


    /**
     * Advance conditions by step, each also needing the idle state checked in autoNextStep: -1
     * needs both robots connected and a type chosen; 0 needs both connected; 1 needs the chain
     * closed; 2 needs auto-move status 2; 3 needs calibration status 2; 4 needs auto-move status
     * 3; 5 needs calibration status 4; 6 needs all four applied and saved flags; 7 needs both
     * robots in the new home; 8 needs both zero-applied flags; 9 needs verification success. Step
     * 10 only shows the completion text.
     */
    private void updateAutoState(DualRobotCalibState status) {
        switch (autoStepCount) {

            // STEP START
            case NOT_STARTED_NO_NETWORK:
                // With the type cleared but the robots still connected, this branch shows the
                // connection card again rather than moving forward.
                if(status.areBothRobotsConnected() && connectionType != ConnectionType.UNSELECTED)
                {
                    autoNextStep(status);
                }
                else
                {
                    connectionCard.modeReconnect();
                    showConnectionCard();
                }
                break;

            // STEP 1
            case AT_BEGINNING_CONNECTED_NETWORK:
                 if(status.areBothRobotsConnected()) {
                        autoNextStep(status);
                }
                break;
            // STEP 2
            case MOUNT_THE_ROBOTS:
                // Passes false here, while the manual routine passes true for the same step.
                connectionStatusCard.showStateStepStatus(false);
                flStatusPanel.switchTo(DualRobotConnectionStatusCard.class);
                flStepPanel.switchTo(DualRobotAutoCard.class);
                jLabelDescription.setText(MOUNT_THE_ROBOTS_TEXT);

                if (status.isChainClosed()) {
                    autoNextStep(status);
                }
                break;
            // STEP 3
            case COLLECT_INITIAL_MEASUREMENTS:
                flStatusPanel.switchTo(DualRobotConnectionStatusCard.class);
                if (status.isMainStateInIdle()) {
                    jLabelDescription.setText(COLLECT_INITIAL_MEASUREMENTS_TEXT);
                } else {
                    jLabelDescription.setText(COLLECTING_INITIAL_MEASUREMENTS_TEXT);
                }
                // The abort text is set after the idle and busy texts, so it wins when auto-move
                // status is 1.
                if (status.getAutoMoveStatus() == 2) {
                    autoNextStep(status);
                }
                else if( status.getAutoMoveStatus() == 1)
                {
                    jLabelDescription.setText(COLLECT_MEASUREMENTS_ABORT_TEXT);
                }
                break;
            // STEP 4
            case CALCULATE_INITIAL_CALIBRATION:

                    if (status.isMainStateInIdle()) {
                        jLabelDescription.setText(CALCULATE_INITIAL_CALIBRATION_TEXT);
                    } else {
                        jLabelDescription.setText(CALCULATING_INITIAL_CALIBRATION_TEXT);
                    }

                   // The checks run in order, so the not-enough text appears only when calibration
                   // status is neither 2 nor 13. For example, status 0 with too few measurements
                   // shows NOT_ENOUGH_MEASUREMENTS_TEXT.
                   if(status.getCalibrationStatus() == 2)
                   {
                        autoNextStep(status);
                   }
                   else if (status.getCalibrationStatus() == 13)
                   {
                       jLabelDescription.setText(CALIBRATION_ABORTED_TEXT);
                   }
                   else if (!status.isCalibrationEnoughMeasurements())
                    {
                       jLabelDescription.setText(NOT_ENOUGH_MEASUREMENTS_TEXT);
                    }
                break;

            // STEP 5
            case COLLECT_MAIN_MEASUREMENTS:

                if (status.isMainStateInIdle()) {
                    jLabelDescription.setText(COLLECT_MEASUREMENTS_TEXT);
                } else {
                    jLabelDescription.setText(COLLECTING_MEASUREMENTS_TEXT);
                }
                if (status.getAutoMoveStatus() == 3) {
                    autoNextStep(status);
                }
                else if( status.getAutoMoveStatus() == 1)
                {
                    jLabelDescription.setText(COLLECT_MEASUREMENTS_ABORT_TEXT);
                }
                break;

            // STEP 6
            case CALCULATE_FINAL_CALIBRATION:

                    if (status.isMainStateInIdle())
                    {
                        jLabelDescription.setText(CALCULATE_CALIBRATION_TEXT);
                    } else
                    {
                        jLabelDescription.setText(CALCULATING_CALIBRATION_TEXT);
                    }

                   // Uses the same order as step 3 but with different codes: 4 advances and 3
                   // shows the aborted text.
                   if(status.getCalibrationStatus() == 4)
                   {
                        autoNextStep(status);
                   }
                   else if (status.getCalibrationStatus() == 3)
                   {
                       jLabelDescription.setText(CALIBRATION_ABORTED_TEXT);
                   }
                   else if (!status.isCalibrationEnoughMeasurements())
                    {
                       jLabelDescription.setText(NOT_ENOUGH_MEASUREMENTS_TEXT);
                    }
                break;


        // STEP 7
        case STATISTICS_CALIBRATION:
                 // Steps 6 to 9 show the result card in the status area.
                 flStatusPanel.switchTo(DualRobotCalibrationResultCard.class);
                // Different text if the calibration passed or not.
                if(calibResultCard.isResultPassed())
                {
                    jLabelDescription.setText(APPLY_AND_SAVE_THE_CALIBRATION_TEXT);
                } else
                {
                    jLabelDescription.setText(CALIBRATION_DID_NOT_SUCCEED_TEXT);
                }

                // All four flags must be above 0. autoRoutineDone runs on every update that sees
                // them, until the idle check lets the step advance.
                if(status.isRobot1CalibrationIsApplied() > 0
                        && status.isRobot1CalibrationIsSaved() > 0
                        && status.isRobot2CalibrationIsApplied() > 0
                        && status.isRobot2CalibrationIsSaved() > 0)
                {
                    routineCard.autoRoutineDone();
                    autoNextStep(status);
                }
                break;

        // STEP 8
        case SAVED_AND_APPLIED_CALIBRATION:
                flStatusPanel.switchTo(DualRobotCalibrationResultCard.class);
                jLabelDescription.setText(CALIBRATION_APPLIED_AND_SAVED_TEXT);
                if(status.isRobot1InNewHome()
                        && status.isRobot2InNewHome())
                    {
                    autoNextStep(status);
                    }


                break;
            case ROBOTS_ARE_DISCONNECTED:

                flStatusPanel.switchTo(DualRobotCalibrationResultCard.class);
                jLabelDescription.setText(ROBOT_HAVE_BEEN_DISCONNECTED_TEXT);

                if(status.isRobot1ZeroIsApplied() > 0
                        && status.isRobot2ZeroIsApplied() > 0)
                {
                    autoNextStep(status);
                }

                break;
            case VERIFICATION:

                flStatusPanel.switchTo(DualRobotCalibrationResultCard.class);
                jLabelDescription.setText(PRESS_VERIFIFY_TO_RUN_VERIFICATION_TEXT);

                if(status.isVerificationSucceed())
                {
                    autoNextStep(status);
                }

                break;

            case COMPLETED:

                // Hides the save and home checkboxes on completion. exitAndResetCalibrationProcess
                // makes them visible again.
                jPanelStatus.setVisible(true);
                jPanelSettings.setVisible(false);
                final String SUCCESSFULLY_COMPLETED_TEXT = "<html>The calibration was completed successfully<br>Press Exit to leave the screen</html>";
                jLabelDescription.setText(SUCCESSFULLY_COMPLETED_TEXT);
                break;
            default:
                break;
        }
    }



    /**
     * Delegates to the result card, so it needs initComponents to have run.
     */
    public boolean isResultPassed()
    {
        return calibResultCard.isResultPassed();
    }


    /**
     * Switches to the manual card first whenever another card is showing, and a step case may then
     * switch again. Steps after CALCULATE_INITIAL_CALIBRATION have no case, so only that first
     * card selection applies to them.
     */
    private void updateManState(DualRobotCalibState status) {

        // Select card
        if (!(flStepPanel.getCurrentCard() instanceof DualRobotManualCard)) {
            flStepPanel.switchTo(DualRobotManualCard.class);
        }

        switch (manStepCount) {

            // STEP START
            case NOT_STARTED_NO_NETWORK:
                if(status.areBothRobotsConnected()) {
                    manNextStep(status);
                }
                else
                {
                    connectionCard.modeReconnect();
                    showConnectionCard();
                }
                break;

            // STEP 1
            case AT_BEGINNING_CONNECTED_NETWORK:
                if(status.areBothRobotsConnected()) {
                        manNextStep(status);
                }
                break;

            // STEP 2
            case MOUNT_THE_ROBOTS:

                connectionStatusCard.showStateStepStatus(true);
                flStatusPanel.switchTo(DualRobotConnectionStatusCard.class);
                flStepPanel.switchTo(DualRobotManualConfirmCloseChainCard.class);
                jLabelDescription.setText(MOUNT_TOOL_FLANGES_TEXT);

                break;
            // STEP 3
            case COLLECT_INITIAL_MEASUREMENTS:

                flStatusPanel.switchTo(DualRobotConnectionStatusCard.class);
                flStepPanel.switchTo(DualRobotManualCard.class);
                jLabelDescription.setText(COLLECT_MEASUREMENT_DATA_TEXT);
                break;

            // STEP 4
            case CALCULATE_INITIAL_CALIBRATION:

                flStatusPanel.switchTo(DualRobotCalibrationResultCard.class);
                flStepPanel.switchTo(DualRobotCalibrationCard.class);
                // Different text if enough measurements were collected or not.
                String text = "";
                // With enough measurements, the text explains Calibrate, Apply and Save. Otherwise
                // it reports that too few measurements were collected.
                if(status.isCalibrationEnoughMeasurements())
                {
                    text = CALIBRATE_ROBOTS_INFO_TEXT;
                } else
                {
                    text = NOT_ENOUGH_MEASUREMENTS_TEXT;
                }
                jLabelDescription.setText(text);

                break;
        }
    }




    /**
     * Exposes the automatic counter. The Exit handler compares this same value to VERIFICATION.
     */
    public int getAutoStepCount() {
        return autoStepCount;
    }

    /**
     * Called by the connection-type card. MANUAL_IP resets the connect card. MASTER binds its
     * alias and points the connect card at the SLAVE address. SLAVE binds its alias and hands
     * control to the window's slave calibration. UNSELECTED matches no case.
     */
    @Override
    public void set(ConnectionType ct) {
        connectionType = ct;

        switch(ct) {
            case MANUAL_IP:
                connectionCard.reset();
                break;
            case MASTER:
                ct.setUp();
                connectionCard.setAsMaster(ConnectionType.SLAVE.ip);
                break;
            case SLAVE:
                ct.setUp();
                mainCalibWindow.enterSlaveCalib();
                break;
        }
        // showConnectionCard has no SLAVE case, so for a slave the step card stays as it was. The
        // checkbox choices are then sent so the controller has them before any step runs.
        showConnectionCard();
        sendHomeAndSaveChoice();

        updateBackButton();
    }

    /**
     * Sends all four checkbox states in a single request, in the order robot 1 home, robot 1 save,
     * robot 2 home, robot 2 save. It runs on type selection and on each checkbox action.
     */
    private void sendHomeAndSaveChoice() {
        mainCalibWindow.getSocket()
                .sendPackeDualcalib_sendSaveAndZeroParameterRequest( jCheckBoxRobot1CorrectHomePosition.isSelected(),
                jCheckBoxRobot1SaveCalibration.isSelected(),
                jCheckBoxRobot2CorrectHomePosition.isSelected(),
                jCheckBoxRobot2SaveCalibration.isSelected());
        }

    /**
     * Only MANUAL_IP, MASTER and UNSELECTED change the card and text; SLAVE leaves both as they
     * are.
     */
    private void showConnectionCard() {
        switch (connectionType) {
            case MANUAL_IP:
                flStepPanel.switchTo(DualRobotConnectCard.class);
                jLabelDescription.setText(CONNECT_TO_ETHERNET_TEXT_ENTER_IP);
                break;
            case MASTER:
                flStepPanel.switchTo(DualRobotConnectCard.class);
                jLabelDescription.setText(CONNECT_TO_ETHERNET_MASTER_TEXT);
                break;
            case UNSELECTED:
                flStepPanel.switchTo(DualRobotSelectConnectTypeCard.class);
                jLabelDescription.setText(SELECT_A_CONNECTION_TYPE_TEXT);
                break;
        }
    }

    /**
     * Resets in order: it takes down the alias, asks the controller to disconnect and flush,
     * clears both counters, the label and the connect card, triggers a handler run, leaves dual
     * and slave calibration in the window, clears the type, and finally restores the panels and
     * the status card.
     */
    public void exitAndResetCalibrationProcess() {

        // Take down the network alias set up for master/slave
        switch (connectionType) {
            case MASTER:
            case SLAVE:
                connectionType.tearDown();
                break;
        }

        mainCalibWindow.getSocket()
                .sendPackeDualcalib_disconnectResetAndFlushRequest();

        manStepCount = NOT_STARTED_NO_NETWORK;
        autoStepCount = NOT_STARTED_NO_NETWORK;
        jLabelDescription.setText("");
        connectionCard.reset();
        // The handlers run later on the Swing thread, after connectionType is cleared, so they show
        // the connection-type card even while the last state still says both robots are connected.
        setAutoStepCount(NOT_STARTED_NO_NETWORK);
        manStepCount = NOT_STARTED_NO_NETWORK;
        mainCalibWindow.exitDualCalib();
        mainCalibWindow.exitSlaveCalib();
        connectionType = ConnectionType.UNSELECTED;
        connectionCard.modeReconnect();

        // Undoes the hiding done at COMPLETED, so the save and home checkboxes are available for
        // the next run.
        jPanelStatus.setVisible(true);
        jPanelSettings.setVisible(true);

        // Switch to status card
        flStatusPanel.switchTo(DualRobotConnectionStatusCard.class);

    }

    /**
     * Builds the form and adds the step and status cards.
     */
    private void initComponents() {

        // The left column stacks the step cards on top, the Master and Slave checkboxes in the
        // middle and the status cards at the bottom. The right column holds the description label
        // above the button row.
        JPanel jPanelLeft = new JPanel();
        jPanelCalib = new JPanel();
        jPanelSettings = new JPanel();
        JPanel jPanel1 = new JPanel();
        jCheckBoxRobot1SaveCalibration = new JCheckBox();
        jCheckBoxRobot1CorrectHomePosition = new JCheckBox();
        JPanel jPanel2 = new JPanel();
        jCheckBoxRobot2SaveCalibration = new JCheckBox();
        jCheckBoxRobot2CorrectHomePosition = new JCheckBox();
        jPanelStatus = new JPanel();
        JPanel jPanelRight = new JPanel();
        JPanel jPanel4 = new JPanel();
        exitButton = new JButton();
        backButton = new JButton();
        jLabelDescription = new JLabel();

        jPanelCalib.setMinimumSize(new Dimension(350, 150));
        jPanelCalib.setPreferredSize(new Dimension(350, 150));
        jPanelCalib.setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        jPanel1.add(new JXTitledSeparator("Master"), BorderLayout.NORTH);

        // All four checkboxes start selected, so the first sendHomeAndSaveChoice sends true for
        // every option unless the user changes one.
        jCheckBoxRobot1SaveCalibration.setSelected(true);
        jCheckBoxRobot1SaveCalibration.setText("Save calibration");
        jCheckBoxRobot1SaveCalibration.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRobot1SaveCalibrationActionPerformed(evt);
            }
        });
        jPanel1.add(jCheckBoxRobot1SaveCalibration, BorderLayout.CENTER);

        jCheckBoxRobot1CorrectHomePosition.setSelected(true);
        jCheckBoxRobot1CorrectHomePosition.setText("Correct home position");
        jCheckBoxRobot1CorrectHomePosition.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRobot1CorrectHomePositionActionPerformed(evt);
            }
        });
        jPanel1.add(jCheckBoxRobot1CorrectHomePosition, BorderLayout.PAGE_END);

        jPanel1.getAccessibleContext().setAccessibleName("Master");

        jPanel2.setLayout(new BorderLayout());

        jPanel2.add(new JXTitledSeparator("Slave"), BorderLayout.NORTH);

        jCheckBoxRobot2SaveCalibration.setSelected(true);
        jCheckBoxRobot2SaveCalibration.setText("Save calibration");
        jCheckBoxRobot2SaveCalibration.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRobot2SaveCalibrationActionPerformed(evt);
            }
        });
        jPanel2.add(jCheckBoxRobot2SaveCalibration, BorderLayout.CENTER);

        jCheckBoxRobot2CorrectHomePosition.setSelected(true);
        jCheckBoxRobot2CorrectHomePosition.setText("Correct home position");
        jCheckBoxRobot2CorrectHomePosition.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRobot2CorrectHomePositionActionPerformed(evt);
            }
        });
        jPanel2.add(jCheckBoxRobot2CorrectHomePosition, BorderLayout.PAGE_END);

        jPanel2.getAccessibleContext().setAccessibleName("Slave");

        jPanelSettings.setMaximumSize(new Dimension(500, 65));
        jPanelSettings.setMinimumSize(new Dimension(350, 65));
        jPanelSettings.setPreferredSize(new Dimension(350, 65));
        jPanelSettings.setLayout(new GridLayout(1, 2, 5, 5));
        jPanelSettings.add(jPanel1);
        jPanelSettings.add(jPanel2);

        jPanelStatus.setMinimumSize(new Dimension(430, 0));
        jPanelStatus.setPreferredSize(new Dimension(430, 0));
        jPanelStatus.setLayout(new BorderLayout());

        GroupLayout jPanelLeftLayout = new GroupLayout(jPanelLeft);
        jPanelLeft.setLayout(jPanelLeftLayout);
        jPanelLeftLayout.setHorizontalGroup(
            jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLeftLayout.createSequentialGroup()
                .addGroup(jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanelCalib, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelSettings, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelStatus, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanelLeftLayout.setVerticalGroup(
            jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLeftLayout.createSequentialGroup()
                .addComponent(jPanelCalib, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        exitButton.setText("Exit");
        exitButton.setPreferredSize(new Dimension(120, -1));
        // The mouse listener carries the hidden routine-selection gesture, while the action
        // listener handles a normal Exit.
        exitButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                exitButtonMouseReleased(evt);
            }
        });
        exitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });

        backButton.setText("Back");
        // Starts disabled; updateBackButton enables it once the state allows a step back.
        backButton.setEnabled(false);
        backButton.setPreferredSize(new Dimension(120, 38));
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.X_AXIS));
        jPanel4.add(Box.createHorizontalGlue());
        jPanel4.add(backButton);
        jPanel4.add(Box.createHorizontalStrut(5));

        // The Home button saves the current card on a stack and opens the auto-move tab, aiming at
        // joint values 0, -π/2, 0, -π/2, 0 and 0.
        if (showHomeButton) {
            JButton home = new JButton("Home");
            home.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    JointPositionVector jpv = new JointPositionVector(0.0,
                            -Math.PI / 2, 0.0,
                            -Math.PI / 2, 0.0, 0.0);


                    stackCurrentCardAndSwitchTo(AutoMoveTab.class, jpv);

                }
            });
            jPanel4.add(home);
            jPanel4.add(Box.createHorizontalStrut(5));
        }

        jPanel4.add(exitButton);

        jLabelDescription.setText("...status...");
        jLabelDescription.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout jPanelRightLayout = new GroupLayout(jPanelRight);
        jPanelRight.setLayout(jPanelRightLayout);
        jPanelRightLayout.setHorizontalGroup(
            jPanelRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabelDescription, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
            .addComponent(jPanel4, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanelRightLayout.setVerticalGroup(
            jPanelRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRightLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelDescription, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 137, Short.MAX_VALUE)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelRight, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelLeft, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelRight, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // ADD CARDS
        DualRobotSelectConnectTypeCard selectConnectTypeCard
                = new DualRobotSelectConnectTypeCard(this);

        connectionStatusCard = new DualRobotConnectionStatusCard();

        calibResultCard  = new DualRobotCalibrationResultCard(fontFactory);

        flStatusPanel.addCardPanel(connectionStatusCard);
        flStatusPanel.addCardPanel(calibResultCard);

        jPanelStatus.add(flStatusPanel);
        jPanelStatus.validate();

        connectionCard = new DualRobotConnectCard(mainCalibWindow);
        routineCard = new DualRobotSelectRoutineCard(this);

        DualRobotManualConfirmCloseChainCard manualConfirmCloseChainCard =
                new DualRobotManualConfirmCloseChainCard(mainCalibWindow, this);

        DualRobotManualCard manualCard =
                new DualRobotManualCard(mainCalibWindow, this);

        DualRobotAutoCard autoCard =
                new DualRobotAutoCard(mainCalibWindow, this);

        DualRobotCalibrationCard calibrationCard =
                new DualRobotCalibrationCard(mainCalibWindow);

        flStepPanel.addCardPanel(selectConnectTypeCard);
        flStepPanel.addCardPanel(connectionCard);
        flStepPanel.addCardPanel(routineCard);
        flStepPanel.addCardPanel(manualConfirmCloseChainCard);
        flStepPanel.addCardPanel(manualCard);
        flStepPanel.addCardPanel(autoCard);
        flStepPanel.addCardPanel(calibrationCard);

        jPanelCalib.add(flStepPanel);
        jPanelCalib.validate();
    }

    /**
     * Exits without asking when no measurements exist or when the automatic counter has reached
     * VERIFICATION. Otherwise it asks for confirmation, and a cancel leaves everything as it was.
     * For example, auto step 5 with measurements collected shows the dialog.
     */
    private void exitButtonActionPerformed(ActionEvent evt)
    {
        if(DualRobotCalibState.getLastState().getNumberOfMeasurements() == 0)
        {
            exitAndResetCalibrationProcess();
        }
        else if (autoStepCount >= VERIFICATION)
        {
            exitAndResetCalibrationProcess();
        } else
        {
            final ConfirmationMessage m = LanguagePack.getConfirmationMessages()
                    .confirmDisconnectAndFlushMeasurements();
            if (URDialogCreator.confirmMessageDialog(m) == DialogReturnValue.OK) {
                exitAndResetCalibrationProcess();
            }
        }
    }

    private void backButtonActionPerformed(ActionEvent evt)
    {

        // From the connect card, both counters are cleared and the type card is shown. Unlike step
        // 0 of autoPrevStep, this branch leaves connectionType and the network alias unchanged.
        if( flStepPanel.getCurrentCard() instanceof DualRobotConnectCard )
        {
            autoStepCount = NOT_STARTED_NO_NETWORK;
            manStepCount = NOT_STARTED_NO_NETWORK;
            flStepPanel.switchTo(DualRobotSelectConnectTypeCard.class);
            jLabelDescription.setText(SELECT_A_CONNECTION_TYPE_TEXT);
        }
        else if (autoStepCount >= 0) {
            autoPrevStep();
        }
        else if (manStepCount >= 0)
        {
            manPrevStep();
        }

        updateBackButton();
    }

    /**
     * Event coordinates are relative to the Exit button, and a release is delivered to the
     * component that got the press. The gesture therefore means pressing on Exit and dragging more
     * than 290 pixels to the left of its edge. Turning selection off forces the automatic counter
     * to MOUNT_THE_ROBOTS.
     */
    private void exitButtonMouseReleased(MouseEvent evt)
    {
        // Hidden gesture: releasing far to the left of the exit button
        if( evt.getX() < -290 )
        {
            /* Toggle manual routine selection */
            routineCard.setRoutineSelectionEnabled(!routineCard.isRoutineSelectionEnabled());
            Log.debug("Manual routine selection: " + routineCard.isRoutineSelectionEnabled());
            if(!routineCard.isRoutineSelectionEnabled())
            {
                this.setAutoStepCount(MOUNT_THE_ROBOTS);
            }
        }
    }

    /**
     * Save drives Correct home position to the same value before the choice is sent. The home box
     * can still be changed on its own afterwards. For example, unchecking Save unchecks home, and
     * then checking home alone leaves Save off.
     */
    private void jCheckBoxRobot1SaveCalibrationActionPerformed(ActionEvent evt) {
        jCheckBoxRobot1CorrectHomePosition.setSelected(jCheckBoxRobot1SaveCalibration.isSelected());
        sendHomeAndSaveChoice();
    }

    private void jCheckBoxRobot1CorrectHomePositionActionPerformed(ActionEvent evt) {
        sendHomeAndSaveChoice();
    }

    /**
     * Same coupling as robot 1's Save box, applied to the Slave column.
     */
    private void jCheckBoxRobot2SaveCalibrationActionPerformed(ActionEvent evt) {
        jCheckBoxRobot2CorrectHomePosition.setSelected(jCheckBoxRobot2SaveCalibration.isSelected());
        sendHomeAndSaveChoice();
    }

    private void jCheckBoxRobot2CorrectHomePositionActionPerformed(ActionEvent evt) {
        sendHomeAndSaveChoice();
    }


}
