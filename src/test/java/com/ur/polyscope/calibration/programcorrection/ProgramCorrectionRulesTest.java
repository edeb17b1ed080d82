/*
 * Covers the rules under program correction. It checks which programs
 * ProgramTransProgramContainerNode refuses to load and why, how the key-map tree groups stored
 * pairs, and which backend replies for a corrected program are applied. Programs are written as
 * small property-style text files in a per-test temporary folder, each with a fixed Waypoint_1
 * appended. Corrections run on their own thread while the test thread answers the plug-in's
 * dialog. Replies are checked against the program that was last corrected, so each reply check is
 * preceded by a correction.
 */
package com.ur.polyscope.calibration.programcorrection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.CalibrationTreeContainer;
import com.ur.polyscope.calibration.HostTestSupport;
import com.ur.polyscope.calibration.NotAFixedWaypointNode;
import com.ur.polyscope.calibration.ProgramTransKeyPairNode;
import com.ur.polyscope.calibration.ProgramTransOverviewRoot;
import com.ur.polyscope.calibration.ProgramTransProgramContainerNode;
import com.ur.polyscope.calibration.ProgramTransProgramContainerNode.LoadProgram;
import com.ur.polyscope.calibration.ProgramTransSettingsAndOverviewNode;
import com.ur.polyscope.calibration.communication.CalibrationClientSocket;
import com.ur.polyscope.calibration.persistence.EventlessInstallationLoader;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Launcher;
import standin.Robot;

/** The rules under program correction: loading a program to correct, the key map tree, the checks on a corrected program. */
public class ProgramCorrectionRulesTest extends HostTestSupport {

    /**
     * Resolved once against the working directory.
     */
    private static final File DATA = new File("stubs/data").getAbsoluteFile();
    /**
     * The program-side robot in stored pairs and replies; it matches the serial that program()
     * writes.
     */
    private static final RobotIdentification OTHER = new RobotIdentification("2017300042");

    /**
     * Kinematics without any checksum; each test appends the checksum lines that lead to the load
     * result it checks.
     */
    private static final String KINEMATICS = "kinematics.deltaTheta=0,0,0,0,0,0\nkinematics.d=0.16,0,0,0.125,0.1,0.09\n"
            + "kinematics.alpha=1.5708,0,0,1.5708,-1.5708,0\nkinematics.a=0,-0.46,-0.41,0,0,0\n";

    /**
     * A fresh folder for each test, so default.installation is copied again each time.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startG3() {
        start();
    }

    @Test
    public void loadProgramTellsWhyAProgramCannotBeCorrected() throws Exception {
        // Builds the correction tree on the event thread before any node loads a program.
        onEdt(() -> CalibrationTreeContainer.newInstance(new ProgramTransSettingsAndOverviewNode(), "Program correction"));
        // With default.installation next to the written programs, the loaded program's place name
        // comes out as default.
        Files.copy(new File(DATA, "default.installation").toPath(), new File(folder.getRoot(), "default.installation").toPath());
        // A merged checksum but no joint checksums, which yields MISSING_KINEMATICS_CHECKSUM.
        File noChecksums = program("noChecksums", KINEMATICS + "kinematics.mergedChecksum=7\n");
        // Has joint checksums and adds a relative waypoint, so it loads with SUCCESS.
        File mixed = program("mixed", KINEMATICS + "kinematics.jointChecksums=1,2,3,4,5,6\n"
                + "waypoint.2=Moved;RELATIVE;0.1,-1.2,1.4,-1.8,-1.57,0.3\n");
        // The refusals map in turn to no kinematics, no joint checksums, and a file that does not
        // exist.
        assertEquals(LoadProgram.MISSING_KINEMATICS, node().loadProgram(new File(DATA, "noKinematics.urp")));
        assertEquals(LoadProgram.MISSING_KINEMATICS_CHECKSUM, node().loadProgram(noChecksums));
        assertEquals(LoadProgram.FAILED_TO_LOAD, node().loadProgram(new File(folder.getRoot(), "missing.urp")));
        ProgramTransProgramContainerNode node = node();
        assertEquals(LoadProgram.SUCCESS, call(() -> node.loadProgram(mixed)));
        assertEquals("default", node.getPlaceName());
        // In file order, the relative waypoint.2 comes before the appended Waypoint_1, yet the
        // key-pair node is child 0 and the NotAFixedWaypointNode is child 1.
        assertEquals(2, node.getChildCount());
        assertTrue(node.getChildAt(0) instanceof ProgramTransKeyPairNode);
        assertTrue(node.getChildAt(1) instanceof NotAFixedWaypointNode);
    }

    @Test
    public void aProgramOfThisRobotWithOtherKinematicsIsTaken() throws Exception {
        Files.copy(new File(DATA, "default.installation").toPath(), new File(folder.getRoot(), "default.installation").toPath());
        // These lines add a second robot.serial after the one program() writes, plus joint
        // checksums.
        File replaced = program("jointReplaced", "robot.serial=2018300001\n" + KINEMATICS
                + "kinematics.jointChecksums=1,2,3,4,5,6\n");
        click("Program correction");
        // Two buttons read Load program; the host toolbar's is left out by its name.
        click(find(javax.swing.AbstractButton.class, b -> "Load program".equals(b.getText()) && !"hostLoadProgram".equals(b.getName())));
        javax.swing.JFileChooser chooser = named(javax.swing.JFileChooser.class, "fileChooser");
        // Posted with invokeLater so the test thread goes on to wait for the result instead of
        // waiting on the event thread.
        javax.swing.SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(replaced);
            chooser.approveSelection();
        });
        // A key-pair node in the tree shows the program was accepted.
        waitFor("the program of this robot", () -> CalibrationTreeContainer.getInstance().containAny(ProgramTransKeyPairNode.class));
        // The spaces are part of the button text being matched.
        click(" Exit ");
    }

    @Test
    public void theKeyMapTreeGroupsPairsByRobotsThenPlaces() {
        CalibrationClientSocket socket = main.getSocket();
        ProgramTransPanel panel = main.getProgramTransPanel();
        // Every pair below has this controller's checksum on its controller side.
        int controller = KinematicsCalibration.fromController.getMergedChecksumIfValid();
        RobotIdentification thisRobot = Robot.identification();
        double[] q1 = {0.1, 0.2, 0.3, 0.4, 0.5, 0.6};
        double[] q2 = {0.2, 0.2, 0.3, 0.4, 0.5, 0.6};
        double[] ctp = new double[6];
        AtomicReference<ProgramTransOverviewRoot> latest = new AtomicReference<ProgramTransOverviewRoot>();
        // Each received key map replaces the previous one, so latest holds the newest map.
        panel.addKeyMapReceivedListener(latest::set);
        // The five pairs form three groups by robot and checksum: (11, OTHER) with places X and Y,
        // (12, OTHER) and (11, the other serial).
        socket.sendPacketProgramTrans_AddKeyPair(11, OTHER, "X", q1, controller, thisRobot, "X", q2, "a", ctp);
        socket.sendPacketProgramTrans_AddKeyPair(11, OTHER, "Y", q1, controller, thisRobot, "Y", q2, "b", ctp);
        socket.sendPacketProgramTrans_AddKeyPair(11, OTHER, "Y", q2, controller, thisRobot, "Y", q2, "c", ctp);
        socket.sendPacketProgramTrans_AddKeyPair(12, OTHER, "X", q1, controller, thisRobot, "X", q2, "d", ctp);
        socket.sendPacketProgramTrans_AddKeyPair(11, new RobotIdentification("2016300007"), "X", q1, controller, thisRobot, "X", q2, "e", ctp);
        // The map may arrive more than once; the test waits until it holds all three groups.
        waitFor("the whole map", () -> latest.get() != null && latest.get().getChildCount() == 3);
        ProgramTransOverviewRoot tree = latest.get();
        assertEquals(Arrays.asList("Installation: X", "Installation: Y"), children(tree.getChildAt(0)));
        assertEquals(Arrays.asList("a"), children(tree.getChildAt(0).getChildAt(0)));
        // Pairs b and c share checksum, robot and place Y, so they sit under one installation
        // node.
        assertEquals(Arrays.asList("b", "c"), children(tree.getChildAt(0).getChildAt(1)));
        assertEquals(Arrays.asList("d"), children(tree.getChildAt(1).getChildAt(0)));
        assertEquals("SN: 2016300007 robot to this robot", tree.getChildAt(2).toString());
        // q1 was stored as a program-side position and counts as reteached; the zero vector never
        // was.
        assertTrue(panel.isReteached(new JointPositionVector(q1)));
        assertFalse(panel.isReteached(new JointPositionVector(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)));
    }

    @Test
    public void aCorrectedProgramIsOnlyTakenWithItsChecksumsAndPlaces() throws Exception {
        ProgramRootNode program = ProgramRootNodeLoad.loadWithOutKinematicCheckOrInstallation(new File(DATA, "otherRobot.urp"));
        correct(program);
        assertEquals(KinematicsCalibration.fromController, program.getComponent(KinematicDataComponent.class).getKinematics());
        int checksum = KinematicsCalibration.fromController.getMergedChecksumIfValid();
        List<JointPositionVector> before = joints(program);
        Vector<JointPositionVector> moved = new Vector<JointPositionVector>();
        // Only the first joint moves, by 0.1.
        for (JointPositionVector q : before) {
            moved.add(new JointPositionVector(q.getJoint(0) + 0.1, q.getJoint(1), q.getJoint(2), q.getJoint(3), q.getJoint(4), q.getJoint(5)));
        }
        // The second entry is a default JointPositionVector; the reply names Waypoint_2, and that
        // waypoint keeps its joints while the others take their moved values.
        moved.set(1, new JointPositionVector());
        assertEquals(Arrays.asList("Waypoint_2"), reply(checksum, checksum, "otherRobot", before, moved));
        assertEquals(Arrays.asList(moved.get(0), before.get(1), moved.get(2), moved.get(3)), joints(program));

        // Each row spoils one of program checksum, controller checksum or controller place.
        for (Object[] wrong : new Object[][] {{checksum + 1, checksum, "otherRobot"}, {checksum, checksum + 1, "otherRobot"},
                {checksum, checksum, "elsewhere"}}) {
            // Corrected again so the reply is checked against the current program.
            correct(program);
            List<JointPositionVector> kept = joints(program);
            // With a mismatch, no waypoint is named and none changes.
            assertEquals(Collections.emptyList(), reply((Integer) wrong[0], (Integer) wrong[1], (String) wrong[2], kept, moved));
            assertEquals(kept, joints(program));
        }
    }

    /** Corrects the program through the backend, so it is the one a reply is checked against. */
    private static void correct(ProgramRootNode program) {
        AtomicReference<Boolean> corrected = new AtomicReference<Boolean>();
        // The correction blocks until its dialog is answered, so it runs on a new thread; a null
        // result means it has not finished.
        new Thread(() -> corrected.set(main.getProgramTransPanel().correctProgram("otherRobot", "otherRobot", new File(DATA, "otherRobot.urp"), program))).start();
        answerDialog("OK");
        waitFor("the correction", () -> corrected.get() != null);
        assertTrue(corrected.get());
    }

    private static List<String> reply(int programChecksum, int controllerChecksum, String place, List<JointPositionVector> original,
            Vector<JointPositionVector> corrected) {
        // The program side is always OTHER at place otherRobot; the caller varies the checksums
        // and the controller-side place.
        return main.getProgramTransPanel().receiveCorrectedProgramConfigurations(programChecksum, OTHER, "otherRobot", controllerChecksum,
                Robot.identification(), place, new Vector<JointPositionVector>(original), corrected);
    }

    private ProgramTransProgramContainerNode node() {
        // Each call builds a fresh node with the G3 kinematic strategy.
        return new ProgramTransProgramContainerNode(Launcher.get(EventlessInstallationLoader.class), main.getProgramTransPanel(),
                new G3ProgramCorrectionKinematicStrategy());
    }

    private File program(String name, String lines) throws Exception {
        File file = new File(folder.getRoot(), name + ".urp");
        // The caller's lines sit between the header and Waypoint_1, so a waypoint.2 given there
        // comes first in the text.
        Files.write(file.toPath(), ("name=" + name + "\nrobot.serial=2017300042\n" + lines
                + "waypoint.1=Waypoint_1;FIXED;0.2,-1.3,1.3,-1.6,-1.57,0.0\n").getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    private static List<String> children(javax.swing.tree.TreeNode node) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(node.getChildAt(i).toString());
        }
        return names;
    }

    private static List<JointPositionVector> joints(ProgramRootNode program) {
        List<JointPositionVector> joints = new ArrayList<JointPositionVector>();
        // Breadth-first order gives the order in which before and after lists are compared.
        for (Enumeration<?> nodes = program.breadthFirstEnumeration(); nodes.hasMoreElements();) {
            Object node = nodes.nextElement();
            if (node instanceof WaypointNode) {
                joints.add(new JointPositionVector(((WaypointNode) node).getJointPositionVector()));
            }
        }
        return joints;
    }
}
