package com.ur.polyscope.calibration.communication;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.CalibrationPointNode;
import com.ur.polyscope.calibration.ProgramCorrespondencePointNode;
import com.ur.polyscope.calibration.ProgramTransOverviewKeyPairNode;
import com.ur.polyscope.calibration.ProgramTransOverviewPlaceNode;
import com.ur.polyscope.calibration.ProgramTransOverviewRobotPairNode;
import com.ur.polyscope.calibration.ProgramTransOverviewRoot;
import com.ur.swing.dialog.WarningMessage;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.CalibrationVerificationType;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;
import gui.tools.ConfirmationMessage;
import gui.tools.DialogCreator;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.dialogs.OkCancelDialogListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.inject.Provider;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang.StringUtils;

/**
 * client socket for exporting(calibration) capsuled in an own thread
 *
 */
public class CalibrationClientSocket extends Thread implements ICalibSocketSendActionList {
    /**
     * A type of 0 makes receive return false, which ends the read loop and closes the socket.
     */
    private static final int END_SOCKET = 0x0000;

    /*************************************************
     * calibration message infomations for receiving *
     *************************************************/

    // dual robot calibration messages
    private static final int DUAL_ROBOT_RESULTS = 1298;
    private static final int DUAL_ROBOT_CALIBRATION = 1297;
    private static final int DUAL_ROBOT_CALIBRATION_POPUP_MESSAGE = 1283;

    // program translation messages
    private static final int ROBOT_PAIR = 0x0419;
    private static final int KEY_MAP_PAIRS = 0x0417;
    private static final int KEY_PAIR_DATA = 0x0416;
    private static final int ROBOT_PLACE_LIST = 0x0411;

    // calibration messages
    private static final int UPDATE_ERROR = 0x0209;
    private static final int PARAMETER_LOG = 0x0208;
    private static final int CALIBRATION_STATUS_CODE = 0x0204;
    private static final int CALIBRATION_LOG = 0x0200;
    private static final int STATUS_MESSAGE = 0x0003;
    private static final int WARNING_MESSAGE = 0x0002;
    private static final int ERROR_MESSAGE = 0x0001;

    // program correction messages
    private static final int PROGRAM_CORRECTION_STATUS_MESSAGE = 0x0400;
    /**
     * Longest skipped-waypoint list, in characters, shown in the warning dialog.
     */
    public static final int MAX_LENGTH_SKIPPED_WAYPOINT_MESSAGE = 150;

    /*
     * socket parameters and state fields of client (local) socket
     */
    private boolean shutdown = true;
    private String host = "";
    private int port = 0;
    // socket streams
    private DataInputStream in = null;
    private Socket clientSocket = null;
    private volatile DataOutputStream out = null;

    // receive listeners
    private ICalibBasicSocketReceiveActionList basicActionList = null;

    /**
     * Must be set before messages arrive; while it is null, receive stops the thread.
     */
    private ICalibPlaneSocketReceiveActionList calib1actionList = null;

    private ICalibProgramTransSocketReceiveActionList programTrans = null;

    /**
     * Has a default, so dual robot messages are handled without a setter call.
     */
    private ICalibDualRobotSocketReceiveActionList dualRobotCalib = new DualRobotCalibState();

    private DialogCreator dialogCreator;

    private Provider<RobotIdentification> robotIdentificationProvider;

    /***************************************************************************
     * constructor and member set
     ***************************************************************************/

    /**
     * @param host  host address of calib server
     * @param port  host port of calib sever
     * @param dialogCreator The class responsible for displaying the proceed/abort dialog
     */
    public CalibrationClientSocket(String host, int port, ICalibBasicSocketReceiveActionList basicActionList,
            DialogCreator dialogCreator, Provider<RobotIdentification> robotIdentificationProvider) {
        this.host = host;
        this.port = port;
        this.basicActionList = basicActionList;
        this.dialogCreator = dialogCreator;
        this.robotIdentificationProvider = robotIdentificationProvider;
    }

    /**
     * Should be set before the thread reads its first message, or the thread shuts itself down.
     */
    public void setCalib1actionList(ICalibPlaneSocketReceiveActionList calib1actionList) {
        this.calib1actionList = calib1actionList;
    }

    /**
     * setter function for the ICalibProgramTransSocketReceiveActionList
     *
     * @param programTrans  program trans ActionList object
     */
    public void setProgramTrans(ICalibProgramTransSocketReceiveActionList programTrans) {
        this.programTrans = programTrans;
    }

    /**
     * @return socket input stream
     */
    public DataInputStream getIn() {
        return in;
    }

    /**
     * @return socket output stream
     */
    public DataOutputStream getOut() {
        return out;
    }

    /**
     * @param shutdown  set to true for shuting down this thread
     *                  in a save way
     */
    public void setShutdown(boolean shutdown) {
        this.shutdown = shutdown;
    }

    /***************************************************************************
     * thread handling overwritten from super class [Thread]
     ***************************************************************************/

    /**
     * runs automatic in own thread
     */
    @Override
    public void run() {
        // Cleared on start. Only setShutdown, finalize or a receive without a plane listener set
        // it again.
        shutdown = false;
        // shutdown has to be set externally to stop this thread
        // in a save way
        while (shutdown == false) {
            try {
                // Each pass opens a new socket. On failure clientSocket stays null and the thread
                // goes straight to waiting.
                clientSocket = new Socket(host, port);
            } catch (Exception e) {
                clientSocket = null;
                Log.error("socket initializing failed");
            }
            if (clientSocket != null) {
                try {
                    in = new DataInputStream(clientSocket.getInputStream());
                    out = new DataOutputStream(clientSocket.getOutputStream());

                } catch (Exception e) {
                    in = null;
                    out = null;
                    Log.error("DataInput/OutputStream failed");
                }
                // while socket is alive
                while (clientSocket.isConnected()) {
                    // blocking until next instruction comes
                    int type = CalibCommProtocol.receiveInt(in);
                    // A false result leaves the read loop, and the streams and socket are closed
                    // below.
                    if (receive(type) == false) {
                        // wait for an external notify
                        // until the end of block with sub connections
                        break;
                    }
                }
                // close sub connections
                // end thread
                try {
                    // clean up of existing streams
                    clientSocket.close();
                    in.close();

                    out.close();
                    Log.error("socket closed");

                } catch (Exception e) {
                    Log.error("socket connection failed2");
                }
                in = null;
                out = null;
            }
            // wait until thread.start or quit is called
            Log.debug("socket thread wait");
            // Parks the thread until reconnect calls notifyAll. Then, unless shutdown was set, the
            // outer loop opens a new socket to the same host and port.
            waitForNotifying();
        }
    }

    /**
     * Must be synchronized because wait needs this object's monitor. reconnect notifies on the
     * same monitor.
     */
    private synchronized void waitForNotifying() {
        // wait until next reconnect request
        try {
            // A spurious wakeup or an interrupt only leads to another connection attempt, because
            // the outer loop checks shutdown again.
            wait();
        } catch (InterruptedException e) {
            Log.error("", e);
        }
    }

    /**
     * overwritten finalize to stop this thread in a save way at
     * the end of lifetime
     *
     * @throws Throwable
     *             Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // Stops the loop at its next check. A thread blocked in wait or on a read is not woken by
        // this.
        shutdown = true;
        super.finalize();
    }

    /***************************************************************************
     * receive section *
     ***************************************************************************/

    //CHECKSTYLE:OFF
    @SuppressWarnings("deprecation")
    public boolean receive(int messageType) {
        // Without a plane listener the thread stops: shutdown is set and the socket is closed
        // before any payload is read.
        if (calib1actionList == null) {
            shutdown = true;
            return false;
        }

        int checksum1 = 0;
        int checksum2 = 0;
        String place1 = "";
        String place2 = "";
        double[] q1 = null;
        double[] q2 = null;
        double[] ctp = null;
        String waypointName = "";
        int messageCode = 0;
        String messageStr = "";

        Log.debug("calib receive packet type " + Integer.toHexString(messageType));
        switch (messageType) {
        // programTrans must be set before this message arrives, because it is called here without
        // a null check.
        case END_SOCKET:
            programTrans.endSocket();
            return false;
        case ERROR_MESSAGE:
            String errorMessage = CalibCommProtocol.receiveString(in);
            basicActionList.receiveErrorMessage(errorMessage);
            break;
        case WARNING_MESSAGE:
            String warningMessage = CalibCommProtocol.receiveString(in);
            basicActionList.receiveWarningMessage(warningMessage);
            break;
        // A status message carries two strings: the status text, then a log line for the plane
        // listener.
        case STATUS_MESSAGE:
            String statusMessage = CalibCommProtocol.receiveString(in);
            basicActionList.receiveStatusMessage(statusMessage);

            String statusLog = CalibCommProtocol.receiveString(in);
            calib1actionList.receiveCalibrationLog(statusLog);
            break;
        case CALIBRATION_LOG:
            String calibLog = CalibCommProtocol.receiveString(in);
            calib1actionList.receiveCalibrationLog(calibLog);
            break;
        case CALIBRATION_STATUS_CODE:
            int status = CalibCommProtocol.receiveInt(in);
            calib1actionList.receiveCalibrationStatusCode(status);
            break;
        case PARAMETER_LOG:
            String paramLog = CalibCommProtocol.receiveString(in);
            calib1actionList.receiveParameterLog(paramLog);
            break;
        case UPDATE_ERROR:
            // The index array comes before the error array, and both go to the listener unchanged.
            int[] indexs = CalibCommProtocol.receiveIntArray(in);
            double[] errors = CalibCommProtocol.receiveDoubleArray(in);
            calib1actionList.updateError(indexs, errors);
            break;
        // The payload is read only to keep the stream aligned and is written to the debug log.
        case PROGRAM_CORRECTION_STATUS_MESSAGE:
            String programCorrectionStatusMessage = CalibCommProtocol.receiveString(in);
            Log.debug("Program Correction status message: " + programCorrectionStatusMessage);
            break;

        /*************  program translation related  *************/
        case ROBOT_PLACE_LIST:
            // receive the information to build the list of robots and places
            // this allows to check if the stored calibration for merging is still valid
            int checksum = CalibCommProtocol.receiveInt(in);
            String robotName = CalibCommProtocol.receiveString(in);
            String[] places = CalibCommProtocol.receiveStringArray(in);
            programTrans.receiveRobotPlace(checksum, robotName, places);
            break;
        // Field order matters: checksum, identity and place for each robot, then q1, q2, waypoint
        // name, ctp and a final error value.
        case KEY_PAIR_DATA:
            // received from background socket as response to
            // program translation correspondence request
            checksum1 = CalibCommProtocol.receiveInt(in); // checksum for the first robot
            RobotIdentification robotName1 = CalibCommProtocol.receiveRobotIdentification(in); // name of the first robot
            place1 = CalibCommProtocol.receiveString(in); // name of the first place
            checksum2 = CalibCommProtocol.receiveInt(in); // checksum for the second robot
            RobotIdentification robotName2 = CalibCommProtocol.receiveRobotIdentification(in); // name of the second robot
            place2 = CalibCommProtocol.receiveString(in); // name of the second place
            q1 = CalibCommProtocol.receiveDoubleArray(in); // joint metrics for the first robot
            q2 = CalibCommProtocol.receiveDoubleArray(in); // joint metrics for the second robot
            waypointName = CalibCommProtocol.receiveString(in); // name of the waypoint
            ctp = CalibCommProtocol.receiveDoubleArray(in);
            double error = CalibCommProtocol.receiveDouble(in);
            programTrans.receiveCorrespondingKey(checksum1,
                                                 robotName1,
                                                 place1,
                                                 q1,
                                                 checksum2,
                                                 robotName2,
                                                 place2,
                                                 q2,
                                                 ctp,
                                                 error);
            break;

        // Layout: a count of robot/place pairs. Each pair has checksum, identity and place for the
        // first robot, then the same for the second robot, then a count of key pairs. Each key
        // pair has q1, q2, waypoint name and ctp.
        case KEY_MAP_PAIRS:
            // building HasMap
            HashMap<JointPositionVector, JointPositionVector> reteachedMap =
                            new HashMap<JointPositionVector, JointPositionVector>();

            // building the Tree
            ProgramTransOverviewRoot treeroot = new ProgramTransOverviewRoot();

            int robotplacePairLength = CalibCommProtocol.receiveInt(in);

            for (int i = 0; i < robotplacePairLength; i++) {

                checksum1 = CalibCommProtocol.receiveInt(in);
                robotName1 = CalibCommProtocol.receiveRobotIdentification(in);
                place1 = CalibCommProtocol.receiveString(in);

                checksum2 = CalibCommProtocol.receiveInt(in);
                robotName2 = CalibCommProtocol.receiveRobotIdentification(in);
                place2 = CalibCommProtocol.receiveString(in);

                ProgramTransOverviewRobotPairNode rp = null;

                // searching if rp already exists in the built tree
                Enumeration<?> e = treeroot.children();
                while (e.hasMoreElements()) {
                    DefaultMutableTreeNode current = (DefaultMutableTreeNode) e.nextElement();
                    if (current instanceof ProgramTransOverviewRobotPairNode) {
                        ProgramTransOverviewRobotPairNode tmpRp = (ProgramTransOverviewRobotPairNode) current;
                        if (tmpRp.getChecksum1() == checksum1
                            && tmpRp.getChecksum2() == checksum2
                            && tmpRp.getRobotName1().matches(robotName1)
                            && tmpRp.getRobotName2().matches(robotName2)) {
                            rp = tmpRp;
                            break;
                        }
                    }
                }

                if (rp == null) {
                    // robot-pair was not found, so a new one is created
                    rp = new ProgramTransOverviewRobotPairNode(checksum1,
                                                               robotName1,
                                                               checksum2,
                                                               robotName2);
                    treeroot.add(rp);
                }

                ProgramTransOverviewPlaceNode inst = null;

                // searching if place already exists in the built tree
                Enumeration<?> e1 = rp.children();
                while (e1.hasMoreElements()) {
                    DefaultMutableTreeNode current = (DefaultMutableTreeNode) e1.nextElement();
                    if (current instanceof ProgramTransOverviewPlaceNode) {
                        ProgramTransOverviewPlaceNode tmpInst = (ProgramTransOverviewPlaceNode) current;
                        // Place names are compared in order, so (A, B) and (B, A) become separate
                        // place nodes.
                        if (tmpInst.getRobotPlace1().equals(place1) && tmpInst.getRobotPlace2().equals(place2)) {
                            inst = tmpInst;
                            break;
                        }
                    }
                }

                if (inst == null) {
                    // place was not found, so a new one is created
                    inst = new ProgramTransOverviewPlaceNode(place1, place2);
                    rp.add(inst);
                }

                int keyPairLength = CalibCommProtocol.receiveInt(in);

                for (int j = 0; j < keyPairLength; j++) {
                    q1 = CalibCommProtocol.receiveDoubleArray(in);
                    q2 = CalibCommProtocol.receiveDoubleArray(in);
                    waypointName = CalibCommProtocol.receiveString(in);
                    ctp = CalibCommProtocol.receiveDoubleArray(in);

                    ProgramTransOverviewKeyPairNode kp =
                                    new ProgramTransOverviewKeyPairNode(new JointPositionVector(q1),
                                                                        new JointPositionVector(q2),
                                                                        waypointName,
                                                                        ctp);

                    inst.add(kp);

                    // The first q1 wins. A later key pair with an equal q1 still appears in the
                    // tree but keeps the first q2 in the map. Equality is whatever
                    // JointPositionVector defines.
                    if (!reteachedMap.containsKey(new JointPositionVector(q1))) {
                        reteachedMap.put(new JointPositionVector(q1), new JointPositionVector(q2));
                    }

                }

            }

            // hand the HashMap and the Tree to the program translation listener
            programTrans.receiveReteachedWaypoints(reteachedMap);
            programTrans.receiveKeyMap(treeroot);

            break;
        case ROBOT_PAIR:
            checksum1 = CalibCommProtocol.receiveInt(in);
            robotName1 = CalibCommProtocol.receiveRobotIdentification(in);
            place1 = CalibCommProtocol.receiveString(in);

            checksum2 = CalibCommProtocol.receiveInt(in);
            robotName2 = CalibCommProtocol.receiveRobotIdentification(in);
            place2 = CalibCommProtocol.receiveString(in);

            // Two vectors of joint positions follow, original first and corrected second.
            Vector<JointPositionVector> original = CalibCommProtocol.receiveJointPositionVector(in);
            Vector<JointPositionVector> corrected = CalibCommProtocol.receiveJointPositionVector(in);

            List<String> skippedWaypointNodes = programTrans.receiveCorrectedProgramConfigurations(checksum1,
                                                                                                  robotName1,
                                                                                                  place1,
                                                                                                  checksum2,
                                                                                                  robotName2,
                                                                                                  place2,
                                                                                                  original,
                                                                                                  corrected);

            // A null or empty result means no waypoint was skipped, so no dialog is shown.
            if ((skippedWaypointNodes != null) && (skippedWaypointNodes.size() > 0)) {
                String skippedWaypoints = StringUtils.join(skippedWaypointNodes, ", ");
                // The plural text is chosen only when more than one waypoint was skipped.
                String message = (skippedWaypointNodes.size() > 1
                                                                  ? LanguagePack.getTextResource()
                                                                                 .programCorrectionWaypointsSkippedPlural()
                                                                  : LanguagePack.getTextResource()
                                                                                 .programCorrectionWaypointsSkipped());

                // The log gets the full list; only the dialog text is shortened below.
                Log.warning(message + skippedWaypoints);

                // For example, a 200-character list shows its first 150 characters followed by
                // "...".
                if (skippedWaypoints.length() > MAX_LENGTH_SKIPPED_WAYPOINT_MESSAGE) {
                    skippedWaypoints = skippedWaypoints.substring(0, MAX_LENGTH_SKIPPED_WAYPOINT_MESSAGE) + "...";
                }

                URDialogCreator.showWarningDialog(new WarningMessage(LanguagePack.getTextResource().programCorrection(),
                                                                     message + skippedWaypoints));
            }

            break;
        /*********** program translation related *************/
        case DUAL_ROBOT_CALIBRATION_POPUP_MESSAGE:
            // The payload is the message code, the dialog id, the host name and the message text,
            // and all of them are read before the code is checked.
            int id = 0;
            messageCode = CalibCommProtocol.receiveInt(in);
            String hostname = "", message = "";

            id = CalibCommProtocol.receiveInt(in);
            hostname = CalibCommProtocol.receiveString(in);
            message = CalibCommProtocol.receiveString(in);

            // Code 1 shows a plain message and code 2 asks proceed/abort. Any other code has its
            // payload read and is then ignored.
            switch (messageCode) {
            // only for message
            case 1:
                URDialogCreator.showTitledMessageDialog(hostname, message);
                break;
            // only for qustions with 2 answers (proceed/abort)
            case 2:
                // The id is sent back with the answer so the peer can match it to its question.
                showConfirmationDialog(id, hostname, message);
                break;
            default:
                break;
            }
            break;
        /*********** dual robot calibration related *************/
        case DUAL_ROBOT_CALIBRATION:

            messageCode = CalibCommProtocol.receiveInt(in);
            messageStr = CalibCommProtocol.receiveString(in);
            dualRobotCalib.receiveMessageCode(messageCode, messageStr);
            Log.debug("Dual Robot Calib socket receive messageCode '" + messageCode + "' with string: '" + messageStr
                    + "'");
            break;

        /*********** dual robot calibration related *************/
        case DUAL_ROBOT_RESULTS:

            // The results are the message code followed by eight doubles, passed to
            // CalibrationResult in the order they arrive.
            messageCode = CalibCommProtocol.receiveInt(in);

            double meanPosition = CalibCommProtocol.receiveDouble(in);
            double stdPosition = CalibCommProtocol.receiveDouble(in);
            double maxPosition = CalibCommProtocol.receiveDouble(in);
            double meanRotation = CalibCommProtocol.receiveDouble(in);
            double stdRotation = CalibCommProtocol.receiveDouble(in);
            double maxRotation = CalibCommProtocol.receiveDouble(in);
            double referenceDistance = CalibCommProtocol.receiveDouble(in);
            double tolerance = CalibCommProtocol.receiveDouble(in);

            dualRobotCalib.receiveResults(messageCode, new CalibrationResult(
                    meanPosition, stdPosition, maxPosition, meanRotation, stdRotation, maxRotation,
                    referenceDistance, tolerance));

            break;
        default:
            // For an unknown type, drains only the bytes that available() reports right now. Bytes
            // that arrive later are read as the next message type.
            Log.error("Calib socket receive unexpected packet type: " + messageType);
            try {
                while (in.available() > 0) {
                    in.readByte();
                }
            } catch (Exception e) {
                Log.error("sendInt failed");
            }
            break;
        }

        return true;
    }
    //CHECKSTYLE:ON

    static final int PROCEED_COMMAND = 1;
    static final int ABORT_COMMAND = 2;
    /**
     * Wraps the question in a confirmation dialog. Either button sends the answer back with the
     * same id.
     */
    void showConfirmationDialog(final int id, String title, String message) {
        ConfirmationMessage confirmationMessage = new ConfirmationMessage(title, message, "Proceed >",
                "Abort Calibration");
        confirmationMessage.setId(id);
        OkCancelDialogListener okCancelDialogListener = new OkCancelDialogListener() {

            @Override
            public void onOkClicked() {
                sendPopupDialogResponse(id, PROCEED_COMMAND);
            }

            @Override
            public void onCancelClicked() {
                sendPopupDialogResponse(id, ABORT_COMMAND);
            }
        };
        dialogCreator.showConfirmationDialog(confirmationMessage, okCancelDialogListener);
    }


    @Override
    public boolean isConnected() {
        // Null before the first connection and after a failed connection attempt.
        if (clientSocket == null) {
            Log.error("Calib socket is not connected");
            return false;
        }
        // A socket closed after its read loop ended still reports that it was connected.
        return clientSocket.isConnected() && !clientSocket.isClosed();
    }

    /**
     * Returns true at once while out is set. Otherwise it wakes the thread parked in
     * waitForNotifying and returns true if out is set within about two seconds.
     */
    public synchronized boolean reconnect() {
        if (out != null) {
            return true;
        } else {
            Log.debug("Try to reconnect to calibration backend");
            // notifyAll needs this monitor, which the synchronized modifier provides. Callers
            // waiting below share the monitor, so all are woken to reach the socket thread.
            notifyAll(); // wakes the then sleeping socket thread
            // this starts the long run; wait releases the monitor meanwhile
            try {
                for (int i = 0; out == null && i < 40; i++) {
                    wait(50);
                }
            } catch (InterruptedException e) {
                Log.error("", e);
            }
            if (out != null) {
                // reconnect done in time
                return true;
            }
            return false;
        }
    }

    /***************************************************************************
     * send section *
     ***************************************************************************/

    /**
     * some messages cannot get refused or have an useable response implemented
     */
    @Override
    public void sendStatusMessage(String message) {
        // Sent only when reconnect reports a live output stream; otherwise the message is dropped
        // without notice.
        if (reconnect()) {
            CalibCommProtocol.sendMessage(STATUS_MESSAGE, message, out);
        }
    }

    @Override
    public void sendPacketForApplyCalibration() {
        if (reconnect()) { CalibCommProtocol.sendApplyWithChecksum(out); }
    }

    @Override
    public void sendPacketForSaveAsDefaultCalibration() {
        if (reconnect()) {
            sendPacketForApplyCalibration();
            CalibCommProtocol.sendCommand(517, out);
        }
    }

    @Override
    public void sendPacketForReloadDefaultCalibration() {
        if (reconnect()) { CalibCommProtocol.sendCommand(518, out); }
    }

    @Override
    public void sendAllParameterRequest() {
        if (reconnect()) { CalibCommProtocol.sendCommand(519, out); }
    }

    @Override
    public void sendQuitRequest() {
        if (reconnect()) { CalibCommProtocol.sendCommand(16, out); }
    }

    /***************************************************************************
     * send calibration section (test node related) *
     ***************************************************************************/
    /**
     * send handling function for sending a packet with given
     * nodes to the background calibration socket
     * checks the param states and sends theses messages
     * sends this message as dependencies test
     *
     * @param selectedParameters    selected parameters to calibrate
     * @param testPoints            test nodes are the testsPoint handled by the background
     */
    public void sendPacketForDependenciesTestPointNodes(Vector<Vector<String>> selectedParameters,
            Vector<ProgramCorrespondencePointNode> testPoints) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWithSelectedParametersAndTestNodes(257,
                    selectedParameters, testPoints, out);
        }
    }

    /**
     * send handling function for sending a packet with given
     * test nodes to the background calibration socket
     * checks the param states and sends theses messages
     *
     * @param selectedParameters    selected parameters to calibrate
     * @param testPoints            test nodes are the testsPoint handled by the background
     */
    @Override
    public void sendPacketForCalibrationTestPointNodes(Vector<Vector<String>> selectedParameters,
            Vector<ProgramCorrespondencePointNode> testPoints) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWithSelectedParametersAndTestNodes(513,
                    selectedParameters, testPoints, out);
        }
    }

    /***************************************************************************
     * send dependencies relative 3D section (relative points related) *
     ***************************************************************************/
    /**
     * send handling function for sending a packet with given
     * nodes to the background socket
     * full comparable with sendPacketForCalibrationRelative3dPoints
     * difference is that these messages must be handled
     * in the dependencies calculation, otherwise
     * every package emulates calibration jobs
     *
     * sends this message as dependencies test
     *
     * @param selectedParameters    selected parameters to calibrate
     * @param points                vector of NodeVector with PointNodes
     *         which can handled in the background
     */
    public void sendPacketForDependenciesRelative3dPointsNodes(Vector<Vector<String>> selectedParameters,
            Vector<Vector<CalibrationPointNode>> points) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWithSelectedParametersAndRelative3DNodes(273,
                    selectedParameters, points, out);
        }
    }

    /**
     * send handling function for sending a packet with given
     * nodes to the background socket
     * full comparable with sendPacketForDependenciesRelative3dPointsNodes
     * difference is that these messages must be handled
     * in the calibration calculation
     *
     * sends this calibration as real 3d Points
     *
     * @param selectedParameters    selected parameters to calibrate
     * @param points                vector of NodeVector with PointNodes
     *         which can handled in the background
     */
    @Override
    public void sendPacketForCalibrationRelative3dPoints(Vector<Vector<String>> selectedParameters,
            Vector<Vector<CalibrationPointNode>> points) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWithSelectedParametersAndRelative3DNodes(529,
                    selectedParameters, points, out);
        }
    }

    /**********************************************************************
     * send program Translation
     **********************************************************************/

    @Override
    public void sendPacketProgramTrans_ListRobotPlaneRequest(int checksum, RobotIdentification robotName) {
        if (reconnect()) {
            CalibCommProtocol
                    .sendPacketWithIntAndString(1025, checksum, robotName, out);
        }
    }

    @Override
    public void sendPacketProgramTrans_AddRobotPlace(int checksum, RobotIdentification robotName, String placename) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWithIntAnd2Strings(1026,
                    checksum,
                    robotName,
                    placename,
                    out);
        }
    }

    @Override
    public void sendPacketProgramTrans_RemoveRobotPlace(int checksum, RobotIdentification robotName, String placename) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWithIntAnd2Strings(1027,
                    checksum,
                    robotName,
                    placename,
                    out);

            // After a change, asks again for the key pair map using the merged checksum and the
            // current robot identity.
            updateReteachedWaypoints();
        }
    }

    @Override
    public void sendPacketProgramTrans_AddKeyPair(int checksum1,
            RobotIdentification robotName1,
            String placename1,
            double[] q1,
            int checksum2,
            RobotIdentification robotName2,
            String placename2,
            double[] q2,
            String name,
            double[] ctp) {

        if (reconnect()) {
            CalibCommProtocol.sendPacketWithKeyPair(1028,
                    checksum1,
                    robotName1,
                    placename1,
                    q1,
                    checksum2,
                    robotName2,
                    placename2,
                    q2,
                    name,
                    ctp,
                    out);

            // Asks for the key pair map again so the listener gets the tree with the new pair.
            updateReteachedWaypoints();
        }
    }

    @Override
    public void sendPacketProgramTrans_RemoveKeyPair(int checksum1,
            RobotIdentification robotName1,
            String placename1,
            double[] q1,
            int checksum2,
            RobotIdentification robotName2,
            String placename2,
            double[] q2) {

        if (reconnect()) {
            CalibCommProtocol.sendPacketWithKeyPair(1029,
                    checksum1,
                    robotName1,
                    placename1,
                    q1,
                    checksum2,
                    robotName2,
                    placename2,
                    q2,
                    "",
                    new double[]{0, 0, 0, 0, 0, 0},
                    out);

            // Asks for the key pair map again so the removed pair disappears from the listener's
            // tree.
            updateReteachedWaypoints();
        }
    }

    /**
     * Uses the merged checksum from the controller and the current robot identity at the time of
     * the call.
     */
    private void updateReteachedWaypoints() {
        sendPacketProgramTrans_KeyPairMapRequest(KinematicsCalibration.fromController.getMergedChecksumIfValid(),
                                                 robotIdentificationProvider.get());
    }

    @Override
    public void sendPacketProgramTrans_CorrespondingKeyRequest(int checksum1,
            RobotIdentification robotName1,
            String placename1,
            double[] q1,
            int checksum2,
            RobotIdentification robotName2,
            String placename2) {

        if (reconnect()) {
            CalibCommProtocol.sendPacketWithKeyPair(1030,
                    checksum1,
                    robotName1,
                    placename1,
                    q1,
                    checksum2,
                    robotName2,
                    placename2,
                    null,
                    "",
                    null,
                    out);
        }
    }

    @Override
    public void sendPacketProgramTrans_KeyPairMapRequest(int checksum, RobotIdentification robotIdentification) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWithIntAndString(1031,
                                                         checksum,
                                                         robotIdentification,
                                                         out);
        }
    }

    @Override
    public void sendPacketProgramTrans_save() {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1032, out);
        }
    }

    @Override
    public void sendPacketProgramTrans_CorrectProgramRequest(String place1, String place2, ProgramRootNode program) {
        if (reconnect()) {
            CalibCommProtocol.sendCorrectProgramRequest(1033,
                                                        place1,
                                                        place2,
                                                        program,
                                                        robotIdentificationProvider.get(),
                                                        out);

        }
    }

    /***************************************************************************
     * send dual robot calib
     ***************************************************************************/
    public void sendPackeDualcalib_disconnectResetAndFlushRequest() {
        if (reconnect()) { CalibCommProtocol.sendCommand(1293, out); }
    }

    @Override
    public void sendPackeDualcalib_setHostNameRequest(String hostnameRobot1, String hostnameRobot2) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWith2Strings(1281,
                    hostnameRobot1,
                    hostnameRobot2,
                    out);
        }
    }

    public void sendPackeDualcalib_sendStopRequest() {
        if (reconnect()) { CalibCommProtocol.sendCommand(1282, out); }
    }
    public void sendPackeDualcalib_sendStartManualRequest() {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1283, out);
        }
    }
    public void sendPackeDualcalib_sendStartAutoRequest(int argument) {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1284, argument, out);
        }
    }
    public void sendPackeDualcalib_sendStartCalibRequest(int argument) {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1285,
                    argument,
                    out);
        }
    }
    public void sendPackeDualcalib_sendSaveCalibRequest() {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1286,
                    out);
        }
    }

    public void sendPackeDualcalib_sendApplyCalibRequest() {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1287,
                    out);
        }
    }

    public void sendPackeDualcalib_sendStartAutoConnectRobotsRequest() {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1288,
                    out);
        }
    }

    public void sendPackeDualcalib_sendZeroHome() {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1289,
                    out);
        }
    }

    /**
     * Packs four flags into one int, one bit per robot and action.
     */
    public void sendPackeDualcalib_sendSaveAndZeroParameterRequest(
            boolean zeroHomeRobot1,
            boolean saveCalibrationRobot1,
            boolean zeroHomeRobot2,
            boolean saveCalibrationRobot2) {
        // one bit per robot and action
        int code = 0;
        // For example, zero home on robot 1 plus save on robot 2 gives 0x01 | 0x08 = 0x09.
        code |= zeroHomeRobot1 ? 0x01 : 0x00;
        code |= saveCalibrationRobot1 ? 0x02 : 0x00;
        code |= zeroHomeRobot2 ? 0x04 : 0x00;
        code |= saveCalibrationRobot2 ? 0x08 : 0x00;

        if (reconnect()) {
            CalibCommProtocol.sendCommand(1292,
                    code,
                    out);
        }
    }

    public void sendPackeDualcalib_sendStartAutoDisconnectRobotsRequest() {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1290,
                    out);
        }
    }

    /**
     * Only the numeric id of the verification type goes on the wire.
     */
    public void sendPackeDualcalib_sendStartVerificationRequest(CalibrationVerificationType verificationType) {
        if (reconnect()) {
            CalibCommProtocol.sendCommand(1291,
                    verificationType.getId(), out);
        }
    }

    /**
     * Sends the popup id and the answer as two ints in one packet.
     */
    public void sendPopupDialogResponse(final int id, int response) {
        if (reconnect()) {
            CalibCommProtocol.sendPacketWithTwoInts(1299, id, response, out);
        }
    }
}
