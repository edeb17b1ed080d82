/*
 * Drives the host's program-correction service end to end. Each test copies a sample program into
 * a shared temporary folder under its own place name and stores key pairs through the plug-in's
 * socket, as the correction screens do. It then goes through the toolbar's Load program or calls
 * the bound ProgramCorrectionService directly. Service calls run on a single worker thread with a
 * 20-second limit, so the test thread stays free to answer the dialogs those calls raise. Matching
 * covers the program's kinematics checksum and robot, the controller's checksum and robot, and
 * both place names, and the tests vary each of these.
 */
package com.ur.polyscope.calibration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotIdentification;
import com.ur.view.polyscope.program.ProgramCorrectionService;

import gui.program.KinematicsCalibration;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;
import gui.tools.LanguagePack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Launcher;
import standin.Robot;

/**
 * The host's "Load program" asks the bound program-correction service whether the
 * program can be corrected and corrects it. Key pairs are stored through the plug-in's socket.
 */
public class ProgramCorrectionServiceTest extends HostTestSupport {

    /**
     * Created once for the whole class and shared by every test, which is why each copied file is
     * prefixed with its place name.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();
    /**
     * Keeps service calls off both the Swing event thread and the test thread; a single thread
     * runs them one at a time, in the order submitted.
     */
    private static final ExecutorService HOST = Executors.newSingleThreadExecutor();
    /**
     * Joint angles in radians; the assertions on uncorrected waypoints show these are the sample
     * program's first and second waypoints.
     */
    private static final double[] WAYPOINT_1 = {0.0, -1.5708, 1.5708, -1.5708, -1.5708, 0.0};
    private static final double[] WAYPOINT_2 = {0.35, -1.25, 1.45, -1.75, -1.57, 0.2};

    @BeforeClass
    public static void startG3() {
        start();
    }

    @AfterClass
    public static void stopHost() {
        // shutdownNow interrupts a service call still blocked, for example on a dialog that no
        // test answered.
        HOST.shutdownNow();
    }

    /** A copy of the sample program of another robot whose installation is named place. */
    private static File program(String place) throws Exception {
        return program(place, "otherRobot.urp");
    }

    private static File program(String place, String sample) throws Exception {
        // The path is relative to the working directory, so the tests must run where stubs/data is
        // reachable.
        String text = new String(Files.readAllBytes(new File("stubs/data/" + sample).toPath()), StandardCharsets.UTF_8);
        File file = new File(FOLDER.getRoot(), place + "_" + sample);
        // Because '.' stops at a line end, each installation= line keeps its key and takes the new
        // value up to the end of the line, e.g. installation=x becomes installation=hallA.
        Files.write(file.toPath(), text.replaceAll("installation=.*", "installation=" + place).getBytes(StandardCharsets.UTF_8));
        // REPLACE_EXISTING lets a place be used more than once, as hallA and hallC are in the
        // applicability test.
        Files.copy(new File("stubs/data/otherRobot.installation").toPath(), new File(FOLDER.getRoot(), place + ".installation").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private static ProgramRootNode load(File file) throws Exception {
        // Gives the program tree itself to the tests that skip the host's Load program flow.
        return ProgramRootNodeLoad.loadWithOutKinematicCheckOrInstallation(file);
    }

    private static KinematicsCalibration kinematics(ProgramRootNode program) {
        return program.getComponent(KinematicDataComponent.class).getKinematics();
    }

    private static RobotIdentification robot(ProgramRootNode program) {
        // The robot the program was made on, read from its metadata; it is the program side of
        // every stored pair.
        return program.getComponent(ProgramMetaDataComponent.class).getRobotIdentification();
    }

    /** Stores a key pair (program side: its kinematics and robot; this controller and robot) as the screens do. */
    private static void storeKeyPair(ProgramRootNode program, int controllerChecksum, String place1, String place2, double[] q1, double[] q2) {
        // Arguments run program side first (merged checksum, robot, place1, q1), then the
        // controller side (checksum, this robot, place2, q2); every pair is named Waypoint_1 and
        // carries a zero six-vector.
        main.getSocket().sendPacketProgramTrans_AddKeyPair(kinematics(program).getMergedChecksumIfValid(), robot(program), place1, q1,
                controllerChecksum, Robot.identification(), place2, q2, "Waypoint_1", new double[6]);
    }

    private static double[] plus(double[] q, double offset) {
        // Cloned so the shared constants stay unchanged; plus(WAYPOINT_1, 0.01) gives {0.01,
        // -1.5608, 1.5808, -1.5608, -1.5608, 0.01}.
        double[] result = q.clone();
        for (int j = 0; j < result.length; j++) {
            result[j] += offset;
        }
        return result;
    }

    private static <T> T offEdt(Callable<T> call) throws Exception {
        Future<T> result = HOST.submit(call);
        // If the call hangs, the timeout fails the test; an exception thrown inside the call comes
        // back wrapped in ExecutionException.
        return result.get(20, TimeUnit.SECONDS);
    }

    private static boolean applicable(ProgramRootNode program) throws Exception {
        ProgramCorrectionService service = Launcher.get(ProgramCorrectionService.class);
        // Queries with the same data a pair is stored with: the installation name, the program's
        // kinematics and its robot.
        return offEdt(() -> service.isProgramCorrectionApplicable(program.getInstallationFileName(), kinematics(program), robot(program)));
    }

    /** Corrects the program as the host does after a yes, and answers the plug-in's "done" dialog. */
    private static boolean apply(ProgramRootNode program) throws Exception {
        ProgramCorrectionService service = Launcher.get(ProgramCorrectionService.class);
        // The call is submitted first and the done dialog it raises is answered on this thread;
        // only after that is the result awaited.
        Future<Boolean> corrected = HOST.submit(() -> service.applyProgramCorrection(program.getInstallationFileName(), program));
        assertEquals(LanguagePack.getTextResource().programCorrectionDone(), answerDialog("OK"));
        return corrected.get(20, TimeUnit.SECONDS);
    }

    /** The toolbar's "Load program": chooser, then the host's message with the result. */
    private static void chooseInLoadProgram(File file) {
        click("Load program");
        JFileChooser chooser = named(JFileChooser.class, "fileChooser");
        // Selection and approval happen on the event thread; approving hands the file to the
        // host's load.
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    public void loadingAProgramWithoutKeyPairsLeavesItUncorrected() throws Exception {
        chooseInLoadProgram(program("hallWithout"));
        // No pair was ever stored for hallWithout, so the host reports the program as loaded
        // without correction.
        assertEquals("otherRobot: loaded, no program correction applies", answerDialog("OK"));
    }

    @Test
    public void loadingAProgramWithKeyPairsCorrectsIt() throws Exception {
        File file = program("hallWith");
        // The controller checksum is taken from fromController so the pair's controller side
        // matches this controller.
        storeKeyPair(load(file), KinematicsCalibration.fromController.getMergedChecksumIfValid(), "hallWith", "hallWith", WAYPOINT_1,
                plus(WAYPOINT_1, 0.01));
        chooseInLoadProgram(file);
        // Two dialogs arrive in order: first the plug-in's done message, then the host's result
        // message.
        assertEquals(LanguagePack.getTextResource().programCorrectionDone(), answerDialog("OK"));
        String result = answerDialog("OK");
        assertTrue(result, result.startsWith("otherRobot: corrected"));
        // The result lists each corrected waypoint with its new joints, here Waypoint_1 with 0.01
        // added to each joint.
        assertTrue(result, result.contains("Waypoint_1: " + new JointPositionVector(plus(WAYPOINT_1, 0.01))));
    }

    @Test
    public void correctionReplacesFixedWaypointsAndTakesTheControllersKinematics() throws Exception {
        ProgramRootNode program = load(program("hallApply"));
        storeKeyPair(program, KinematicsCalibration.fromController.getMergedChecksumIfValid(), "hallApply", "hallApply", WAYPOINT_1,
                plus(WAYPOINT_1, 0.02));
        assertTrue(applicable(program));
        assertTrue(apply(program));
        // The main program's first two children are the sample's two waypoints, in file order.
        WaypointNode first = (WaypointNode) program.getMainProgram().getChildAt(0);
        WaypointNode second = (WaypointNode) program.getMainProgram().getChildAt(1);
        // The paired waypoint takes the stored controller-side joints exactly.
        assertArrayEquals(plus(WAYPOINT_1, 0.02), first.getJointPositionVector().getJoints(), 1e-9);
        // a waypoint without a stored pair moves by the mean offset of the stored pairs
        assertArrayEquals(plus(WAYPOINT_2, 0.02), second.getJointPositionVector().getJoints(), 1e-9);
        // The kinematics are the controller's own instance, not merely an equal copy.
        assertSame(KinematicsCalibration.fromController, kinematics(program));
    }

    @Test
    public void notApplicableWhenThePlaceTheProgramOrTheControllerDiffers() throws Exception {
        ProgramRootNode program = load(program("hallA"));
        // Each of the four pairs differs from the hallA program in one point: controller place
        // hallB, controller checksum off by one, program place hallC, or the program of
        // thisRobot.urp.
        storeKeyPair(program, KinematicsCalibration.fromController.getMergedChecksumIfValid(), "hallA", "hallB", WAYPOINT_1, WAYPOINT_1);
        storeKeyPair(program, KinematicsCalibration.fromController.getMergedChecksumIfValid() + 1, "hallA", "hallA", WAYPOINT_1, WAYPOINT_1);
        storeKeyPair(program, KinematicsCalibration.fromController.getMergedChecksumIfValid(), "hallC", "hallC", WAYPOINT_1, WAYPOINT_1);
        storeKeyPair(load(program("hallA", "thisRobot.urp")), KinematicsCalibration.fromController.getMergedChecksumIfValid(), "hallA", "hallA",
                WAYPOINT_1, WAYPOINT_1);
        assertFalse(applicable(program));
        // The hallC pair stored above matches a fresh hallC copy, which shows that only the
        // program-side place kept it from the hallA program.
        assertTrue(applicable(load(program("hallC"))));
    }

    /** A place with a character of one byte above 0x7F comes back from the backend as it was sent. */
    @Test
    public void applicableForAPlaceWithANonAsciiCharacter() throws Exception {
        ProgramRootNode program = load(program("hallLatin"));
        String place = "Halle S\u00fcd";
        storeKeyPair(program, KinematicsCalibration.fromController.getMergedChecksumIfValid(), place, place, WAYPOINT_1, WAYPOINT_1);
        ProgramCorrectionService service = Launcher.get(ProgramCorrectionService.class);
        // The place string is passed directly so the lookup uses exactly the non-ASCII name that
        // was stored.
        assertTrue(offEdt(() -> service.isProgramCorrectionApplicable(place, kinematics(program), robot(program))));
    }

    @Test
    public void relativeWaypointsAreNeitherSentNorChanged() throws Exception {
        File file = program("hallRelative");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // This relies on the sample's text containing "Waypoint_1;FIXED"; the edit is made before
        // loading.
        Files.write(file.toPath(), text.replace("Waypoint_1;FIXED", "Waypoint_1;RELATIVE").getBytes(StandardCharsets.UTF_8));
        ProgramRootNode program = load(file);
        // The pair is keyed on the second waypoint's joints, which stays fixed, with an offset of
        // 0.03.
        storeKeyPair(program, KinematicsCalibration.fromController.getMergedChecksumIfValid(), "hallRelative", "hallRelative", WAYPOINT_2,
                plus(WAYPOINT_2, 0.03));
        assertTrue(applicable(program));
        assertTrue(apply(program));
        // Unlike a fixed waypoint without a pair, the relative waypoint keeps its original joints
        // instead of taking the mean offset.
        assertArrayEquals(WAYPOINT_1, ((WaypointNode) program.getMainProgram().getChildAt(0)).getJointPositionVector().getJoints(), 1e-9);
        assertArrayEquals(plus(WAYPOINT_2, 0.03), ((WaypointNode) program.getMainProgram().getChildAt(1)).getJointPositionVector().getJoints(), 1e-9);
    }
}
