/*
 * A singleton card panel that hosts the calibration screens in one flippable panel and picks which
 * card shows from two dual-robot flags and the contents of the shared calibration tree. Load and
 * save requests only create a file container and open a chooser card; the chosen file is acted on
 * in the next enter(), which finishes a pending load, then a pending save, then picks the card.
 * enter() then starts the external calibration backend and the client socket if needed, and sends
 * a program-trans save packet. exit() resets the calibration mode, and messages from the socket
 * arrive in the receive methods, which only log them.
 */
package com.ur.polyscope.calibration;

import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.communication.CalibrationClientSocket;
import com.ur.polyscope.calibration.communication.ICalibBasicSocketReceiveActionList;
import com.ur.polyscope.calibration.dualrobot.DualRobotCalibMain;
import com.ur.polyscope.calibration.dualrobot.DualRobotSlaveStatusCard;
import com.ur.polyscope.calibration.programcorrection.ProgramTransPanel;
import com.ur.swing.CardPanel;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.commandline.BashScriptRunner;
import com.ur.util.logging.Log;

import gui.polyscope.CalibrationModeService;
import gui.polyscope.program.filechooser.AdvancedLoadCalibrationCardPanel;
import gui.polyscope.program.filechooser.FileContainer;
import gui.polyscope.program.filechooser.SaveCalibrationCardPanel;
import gui.tools.DialogCreator;
import gui.tools.LanguagePack;
import gui.tools.URFileUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.GroupLayout;

import org.apache.commons.io.FilenameUtils;

@Singleton
public class MainCalibration extends CardPanel implements ICalibBasicSocketReceiveActionList {
    public static final String PLATE_CALIBRATION = "plateCalibration.MainCalibration";

    private final CalibrationModeService calibrationModeService;

    private CalibrationPanel calibrationPanel;
    private ProgramTransPanel programTransPanel;
    private FlippablePanel centerFlippablePanel;
    /**
     * The two file containers are non-null only between a load or save request and the next
     * enter(), which consumes and clears them.
     */
    private FileContainer loadFileContainer;
    private FileContainer saveFileContainer;
    private CalibrationClientSocket socket;

    /**
     * When both flags are set, update() favours the slave flag.
     */
    private boolean dualCalibActive;
    private boolean dualCalibSlaveActive;
    private DialogCreator dialogCreator;

    public CalibrationLevel calibrationMethod;

    @Inject
    public MainCalibration(ProgramTransPanel programTransPanel, CalibrationPanel calibrationPanel, NewCalibration newCalibration, DualRobotSlaveStatusCard dualRobotSlaveStatusCard,
                           DualRobotCalibMain dualRobotCalib, DialogCreator dialogCreator, CalibrationModeService calibrationModeService,
                           Provider<RobotIdentification> robotIdentificationProvider) {
        this.dualCalibActive = false;
        this.dualCalibSlaveActive = false;
        this.programTransPanel = null;
        this.calibrationPanel = null;
        this.socket = null;
        this.centerFlippablePanel = null;
        this.calibrationMethod = CalibrationLevel.NONE;
        this.calibrationModeService = calibrationModeService;
        this.dialogCreator = dialogCreator;

        // initComponents installs a GroupLayout, which the BorderLayout set below replaces once
        // the flippable panel exists.
        this.initComponents();

        // The socket is given this object as its basic receive-action list, so its error, warning
        // and status messages come back to the receive methods below.
        this.socket = new CalibrationClientSocket("127.0.0.1", 29998, this, dialogCreator, robotIdentificationProvider);
        this.centerFlippablePanel = new FlippablePanel();
        this.centerFlippablePanel.setCardParent(this);
        this.setLayout(new BorderLayout());
        this.add(this.centerFlippablePanel, BorderLayout.CENTER);
        this.calibrationPanel = calibrationPanel;
        this.programTransPanel = programTransPanel;
        newCalibration.setMainCalibration(this);
        calibrationPanel.setMainCalibration(this);
        dualRobotCalib.setMainCalibration(this);
        dualRobotSlaveStatusCard.setMainCalibration(this);
        this.centerFlippablePanel.addCardPanel(calibrationPanel);
        // NewCalibration is abstract, so the injected object is a subclass; it is keyed explicitly
        // under NewCalibration.class, the key update() switches to.
        this.centerFlippablePanel.addCardPanel(NewCalibration.class, newCalibration);
        this.centerFlippablePanel.addCardPanel(dualRobotCalib);
        this.centerFlippablePanel.addCardPanel(dualRobotSlaveStatusCard);
        // The socket passes calibration messages to the calibration panel and program-trans
        // messages to the program-trans panel.
        this.socket.setCalib1actionList(calibrationPanel);
        this.socket.setProgramTrans(this.programTransPanel);
        programTransPanel.addTo(this.centerFlippablePanel);
    }

    public CalibrationClientSocket getSocket() {
        return this.socket;
    }

    public CalibrationPanel getCalibrationPanel() {
        return this.calibrationPanel;
    }

    public ProgramTransPanel getProgramTransPanel() { return this.programTransPanel; }

    /**
     * Asks the backend to quit when this object is garbage collected and the backend is running.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        this.stopBackend();
    }

    public void enter(Object args) {
        calibrationModeService.setMode(CalibrationModeService.CalibrationMode.CALIBRATION_MODE);

        super.enter(args);

        // Load and save run before update() so the card choice reflects the tree they produce; for
        // example, a loaded file holding a plane-surface node makes update() show
        // CalibrationPanel.
        loadUpdate();
        saveUpdate();
        update();
        centerFlippablePanel.enterActiveChild(args);
        // The backend and socket are started after the active card is entered, then the save
        // packet goes out on the socket.
        this.startBackend();
        this.getSocket().sendPacketProgramTrans_save();
    }

    private void loadUpdate() {
        if(loadFileContainer!=null && loadFileContainer.getFile()!=null) {
            try {
                CalibrationTreeContainer.actualLoad(loadFileContainer.getFile());
            } catch (Exception ex) {
                Log.error("Error loading plate calibration file: " + loadFileContainer.getFile(), ex);
                showErrorLoadingCalibrationDialog(loadFileContainer.getFile());
            }
        }
        // Cleared on success and failure alike, so a later enter() does not load the same file
        // again.
        loadFileContainer = null;
    }

    private void showErrorLoadingCalibrationDialog(File file) {
        String title = LanguagePack.getTextResource().errorLoading();
        String message = LanguagePack.getTextResource().errorLoadingPlateCalibrationFile(getFileNameFromFile(file));
        ErrorMessage errorMessage = new ErrorMessage(title, message);
        dialogCreator.showErrorDialog(errorMessage, new OkDialogListener());
    }

    private String getFileNameFromFile(File file) {
        // Builds the name shown in the error dialog from the file's parent folder and file name,
        // made relative to the program path.
        return URFileUtils.getRelativeToProgramPath(FilenameUtils.getFullPathNoEndSeparator(file.getAbsolutePath()), file.getName());
    }

    private void saveUpdate() {
        if (saveFileContainer != null) {
            if (saveFileContainer.getFile() != null) {
                // The tree takes the chosen file as its name before it is saved; if no file was
                // chosen, nothing is saved, but the container is still cleared.
                CalibrationTreeContainer.getInstance().setName(saveFileContainer.getFile());
                Log.debug("Calibration saved as " + saveFileContainer.getFile());
                CalibrationTreeContainer.actualSave();
            }
            saveFileContainer = null;
        }
    }

    /**
     * Cards are chosen in priority order: slave status, dual-robot main, NewCalibration when there
     * is no tree, CalibrationPanel for joint-replacement or plane-surface nodes, then the
     * program-trans panel; a tree that matches none of these leaves the current card showing.
     */
    public void update() {
        if (dualCalibSlaveActive) {
            centerFlippablePanel.switchTo(DualRobotSlaveStatusCard.class);
        } else {
            if (dualCalibActive) {
                centerFlippablePanel.switchTo(DualRobotCalibMain.class);
            } else {
                if (CalibrationTreeContainer.getInstance() == null) {
                    centerFlippablePanel.switchTo(NewCalibration.class);
                } else {
                    if (CalibrationTreeContainer.getInstance().containAny(CalibrationSettingsJointReplacementNode.class) || CalibrationTreeContainer.getInstance().containAny(CalibrationSettingsPlaneSurfaceNode.class)) {
                        centerFlippablePanel.switchTo(CalibrationPanel.class);
                    } else {
                        if (CalibrationTreeContainer.getInstance().containAny(ProgramTransSettingsAndOverviewNode.class)) {
                            centerFlippablePanel.switchTo(programTransPanel.getClass());
                        }
                    }
                }
            }
        }
    }

    /**
     * The calibration mode is reset first; the backend and socket are not stopped here.
     */
    public Object exit() {
        calibrationModeService.setMode(CalibrationModeService.CalibrationMode.NO_CALIBRATION_MODE);

        centerFlippablePanel.exitActiveChild();
        return super.exit();
    }

    public void loadCalibration() {
        loadFileContainer = new FileContainer();
        // The chooser fills this container, and loadUpdate reads it on the next enter().
        stackCurrentCardAndSwitchTo(AdvancedLoadCalibrationCardPanel.class, loadFileContainer);
    }

    public void saveCalibration() {
        if(CalibrationTreeContainer.getInstance()!=null) {
            saveFileContainer = new FileContainer();
            // Saving needs an existing tree; the chooser is pre-filled with the tree's current
            // name.
            saveFileContainer.setFile(new File(CalibrationTreeContainer.getInstance().getName()));
            stackCurrentCardAndSwitchTo(SaveCalibrationCardPanel.class, saveFileContainer);
        }
    }

    public void startBackend() {
        if(backendIsRunning() == false) {
            // The backend is launched in the background through the shell with its output sent to
            // a terminal device, so execute() does not wait for it to end.
            BashScriptRunner bs = new BashScriptRunner("/usr/local/urcontrol/calibrationBackend &> /dev/tty12 &");

            try {
                bs.execute();
            } catch (Exception ec) {
                Log.error("Could not start urcontrol: " + ec.toString());
            }
        }

        // The socket is started only when it is neither alive nor connected.
        if (!this.socket.isAlive() && !this.socket.isConnected()) {
            this.socket.start();
        }
    }

    /**
     * Lists processes named calibrationBackend and filters for calibrationBack, the 15-character
     * form Linux process listings give the 18-character name; if the command throws, output stays
     * empty and the result is false.
     */
    public boolean backendIsRunning() {
        BashScriptRunner bs = new BashScriptRunner("ps -C calibrationBackend -Al | grep calibrationBack");
        String output = new String();

        try {
            bs.execute();
            output = bs.getOutputString();
        } catch (Exception ec) {
            Log.error("Could not start urcontrol: " + ec.toString());
        }

        if (output.lastIndexOf("calibrationBack") >= 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Does nothing when no backend process is found; otherwise it sends a quit request and then
     * marks the socket for shutdown.
     */
    public void stopBackend() {
        if(this.backendIsRunning() == false) {
            return;
        }

        this.socket.sendQuitRequest();
        this.socket.setShutdown(true);
    }

    /**
     * Each of these four methods sets or clears one flag and re-runs update() so the visible card
     * follows at once.
     */
    public void enterDualCalib() {
        dualCalibActive = true;
        update();
    }

    public void exitDualCalib() {
        dualCalibActive = false;
        update();
    }

    public void enterSlaveCalib() {
        dualCalibSlaveActive = true;
        update();
    }

    public void exitSlaveCalib() {
        dualCalibSlaveActive = false;
        update();
    }

    public void receiveErrorMessage(String error) {
        Log.error("ReceiveErrorMessage: " + error);
    }

    public void receiveWarningMessage(String warning) {
        Log.warning("receiveWarningMessage: " + warning);
    }

    public void receiveStatusMessage(String status) {
        Log.info("receiveStatusMessage: " + status);
    }

    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Placeholder size of 400 by 300. Short.MAX_VALUE lets the gap grow without a limit.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));
    }
}
