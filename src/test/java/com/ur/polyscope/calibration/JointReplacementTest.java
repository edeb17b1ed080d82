/*
 * Drives the joint-replacement calibration screens through the Swing UI as a user would, against a
 * host started once for the whole class. Before each test, any loaded calibration tree is removed,
 * jointReplacement.calib is loaded again and every selected toggle is clicked off, so tests share
 * the host but start from the same tree. The helpers wrap the file chooser, selecting tree nodes
 * and teaching on the Move screen. A program is added through the chooser and then awaited by its
 * "P:" node, whose name comes from the program file's name= line. Variants of thisRobot.urp are
 * written to a temporary folder by text substitution, to produce relative waypoints, unreadable
 * kinematics and checksum mismatches.
 */
package com.ur.polyscope.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.move.MoveTab;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Joint-replacement calibration (set up, test points, programs, and the 513 calibration) on the tree of stubs/data/jointReplacement.calib. */
public class JointReplacementTest extends HostTestSupport {

    /**
     * A relative path, so it is resolved against the working directory the tests run in.
     */
    private static final File DATA = new File("stubs/data");

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the copies made by
     * copyOfThisRobot never carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startG3() {
        // Runs once per class; every test in this class then works against the same running host.
        start();
    }

    /** Each test starts from the start card, loads the file and has no replaced part chosen. */
    @Before
    public void loadJointReplacementCalibration() {
        // The "Joint replacement" node and its "Remove calibration" button exist only while a tree
        // is loaded, so the removal is done only when an instance is present.
        if (call(() -> CalibrationTreeContainer.getInstance() != null)) {
            select("Joint replacement");
            click("Remove calibration");
        }
        click("Load plate calibration");
        choose(new File(DATA, "jointReplacement.calib"));
        // Loading goes through the chooser's queued approval, so the test waits until the card
        // appears before touching it.
        waitFor("the joint-replacement card", () -> !findAll(CalibrationSettingsJointReplacementCard.class, c -> true).isEmpty());
        // The selected toggles are gathered once before any click. Clicking each one turns it off,
        // and this does not change the list being walked.
        for (JToggleButton toggle : findAll(JToggleButton.class, JToggleButton::isSelected)) {
            click(toggle);
        }
    }

    @Test
    public void setUpChoosesReplacedPartsAndAddsAProgramWithItsFixedWaypoints() throws Exception {
        // With both Base and Wrist 2 chosen, the needed-measurements label must report 4
        // measurements for the robot.
        click("Base replaced");
        click("Wrist 2 replaced");
        assertTrue(labelContaining("more than 5 positions").getText().contains("4 measurements for the robot"));

        // thisRobot.urp yields three correspondence points, named Waypoint_1 to Waypoint_3 in that
        // order, as the loop checks.
        addProgram(new File(DATA, "thisRobot.urp"));
        DefaultMutableTreeNode program = node("P:thisRobot");
        assertEquals(3, program.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(program.getChildAt(i) instanceof ProgramCorrespondencePointNode);
            assertEquals("Waypoint_" + (i + 1), program.getChildAt(i).toString());
        }

        // A relative waypoint is left out; the fixed ones after it are still added.
        select("Joint replacement");
        // Turning Waypoint_2 from FIXED to RELATIVE leaves only Waypoint_1 and Waypoint_3 under
        // "P:relative", so the second child is Waypoint_3.
        addProgram(copyOfThisRobot("relative", "Waypoint_2;FIXED", "Waypoint_2;RELATIVE"));
        program = node("P:relative");
        assertEquals(2, program.getChildCount());
        assertEquals("Waypoint_3", program.getChildAt(1).toString());
    }

    @Test
    public void teachesATestPointThroughTheMoveScreen() {
        addProgram(new File(DATA, "thisRobot.urp"));
        // select returns the tree node itself, and the cast holds because waypoint nodes are
        // ProgramCorrespondencePointNode.
        ProgramCorrespondencePointNode point = (ProgramCorrespondencePointNode) select("Waypoint_2");
        // Before teaching, the point card shows the program's own joints with two decimals.
        assertTrue(showsText("0.50, -1.30, 1.50, -1.70, -1.57, 0.10"));

        // Only joints 0 and 5 differ from the stored waypoint, and that is enough for the point to
        // count as taught.
        teach(0.52, -1.3, 1.5, -1.7, -1.57, 0.15);
        assertTrue(call(point::isTeached));
        assertEquals(new JointPositionVector(0.52, -1.3, 1.5, -1.7, -1.57, 0.15), call(point::getTeachedJointPosition));
        assertTrue(showsText("0.52, -1.30, 1.50, -1.70, -1.57, 0.15"));
    }

    @Test
    public void removesAProgramFromItsCard() {
        addProgram(new File(DATA, "thisRobot.urp"));
        select("P:thisRobot");
        assertTrue(showsText("thisRobot"));

        // Removing the program must also drop its correspondence points, which is why both the
        // program list and the point count are checked.
        click("Remove this program");
        waitFor("the program to leave the tree", () -> node("P:thisRobot") == null);
        assertTrue(call(() -> CalibrationTreeContainer.getInstance().getListOfPrograms().isEmpty()));
        assertEquals(0, call(() -> CalibrationTreeContainer.getInstance().containAmountOf(ProgramCorrespondencePointNode.class)).intValue());
    }

    @Test
    public void makeCalibrationSendsTheTaughtTestPoints() {
        // "Tool replaced" alone selects one parameter, which the log names as theta5.
        click("Tool replaced");
        addProgram(new File(DATA, "thisRobot.urp"));
        ProgramCorrespondencePointNode first = (ProgramCorrespondencePointNode) select("Waypoint_1");
        teach(0.105, -1.2, 1.4, -1.8, -1.57, 0.31);
        select("Waypoint_2");
        teach(0.51, -1.3, 1.5, -1.7, -1.57, 0.12);

        // Both taught waypoints are sent. The untaught Waypoint_3 is left out, which gives the "2
        // test points" in the log.
        makeCalibration();
        waitFor("the status", () -> showsText("<html>The calibration succeed.</html>"));
        assertTrue(logShows("Calibration request 513: 2 test points, 1 parameters: theta5"));
        assertTrue(button("Use Calibration").isEnabled());
        assertTrue(button("Save as default").isEnabled());

        // After the result arrives, each sent point holds a positive residual.
        assertTrue(call(() -> first.error) > 0);
        select("Waypoint_1");
        // The card formats the residual with two integer digits and an adjusted exponent; for
        // example, 0.2 shows as "20E-2".
        assertTrue(showsText(new DecimalFormat("00.###E0").format(call(() -> first.error))));
    }

    /** getTestpoints keeps only points taught to other joints; one point is too few for one part. */
    @Test
    public void onlyPointsTaughtToNewJointsAreSentAndTooFewGiveNoResult() {
        click("Tool replaced");
        addProgram(new File(DATA, "thisRobot.urp"));
        select("Waypoint_1");
        teach(0.105, -1.2, 1.4, -1.8, -1.57, 0.31);
        ProgramCorrespondencePointNode same = (ProgramCorrespondencePointNode) select("Waypoint_3");
        // The joints typed here leave Waypoint_3 untaught, as the next assertion checks, so only
        // Waypoint_1 is sent.
        teach(-0.2, -1.0, 1.1, -1.6, -1.57, 0.0);
        assertFalse(call(same::isTeached));

        makeCalibration();
        // One test point for one parameter is too few, so the status reports not enough
        // measurements.
        waitFor("the status", () -> showsText("<html>Not enough measurements are made for the calibration or too many calibration cases are selected.</html>"));
        assertTrue(logShows("Calibration request 513: 1 test points, 1 parameters: theta5"));
        // The button may still exist, but it must not be enabled.
        assertTrue(findAll(AbstractButton.class, b -> "Use Calibration".equals(b.getText()) && b.isEnabled()).isEmpty());
    }

    @Test
    public void addProgramAddsNothingWhenCancelledOrWithoutKinematics() throws Exception {
        click("Add program");
        JFileChooser chooser = named(JFileChooser.class, "fileChooser");
        // Cancelling must return to the card with no dialog open and no program added.
        onEdt(chooser::cancelSelection);
        waitFor("the joint-replacement card", () -> !findAll(CalibrationSettingsJointReplacementCard.class, c -> true).isEmpty());
        assertTrue(findAll(javax.swing.JDialog.class, d -> true).isEmpty());

        click("Add program");
        choose(new File(DATA, "noKinematics.urp"));
        // A program without kinematics is refused with a message dialog, and the program list
        // stays empty.
        assertTrue(answerDialog("OK").contains("do not provide any kinematics information"));
        assertTrue(call(() -> CalibrationTreeContainer.getInstance().getListOfPrograms().isEmpty()));

        click("Add program"); // a program file that cannot be read
        // Putting a letter into a joint value makes the copied program's kinematics unreadable,
        // which gives the same refusal as a file with none.
        choose(copyOfThisRobot("broken", "-1.3,1.5", "-1.3,x1.5"));
        assertTrue(answerDialog("OK").contains("do not provide any kinematics information"));
        assertTrue(call(() -> CalibrationTreeContainer.getInstance().getListOfPrograms().isEmpty()));
    }

    /** A warning shows beside exactly the joints whose checksum in a program differs from the controller's. */
    @Test
    public void checksumWarningsMarkTheJointsThatDiffer() throws Exception {
        addProgram(new File(DATA, "thisRobot.urp"));
        assertTrue(warnings().isEmpty());

        select("Joint replacement");
        // Changing that one text in the copy makes the program's checksum differ for one joint
        // only, so exactly one warning label appears.
        addProgram(copyOfThisRobot("wrist1", "17320508", "17320509"));
        List<JLabel> shown = warnings();
        assertEquals(1, shown.size());
        AbstractButton wrist1Toggle = button("Wrist 1 replaced");
        // The warning sits on the same row as the "Wrist 1 replaced" toggle, which is how it is
        // tied to that joint.
        assertEquals(call(() -> wrist1Toggle.getY()).intValue(), call(() -> shown.get(0).getY()).intValue());

        // a later program that matches leaves the earlier one's warning
        select("Joint replacement");
        addProgram(copyOfThisRobot("matching", "17320508", "17320508"));
        // The list holds the same label objects as before, so a matching program neither clears
        // the earlier warning nor adds a new one.
        assertEquals(shown, warnings());
    }

    // ---- helpers: what a user does on these screens

    private static void choose(File file) {
        JFileChooser chooser = named(JFileChooser.class, "fileChooser");
        // The absolute file is given to the chooser, so the result does not depend on the
        // chooser's current directory.
        onEdt(() -> chooser.setSelectedFile(file.getAbsoluteFile()));
        // later, as a click: going back may open a modal dialog
        javax.swing.SwingUtilities.invokeLater(chooser::approveSelection);
    }

    /** stubs/data/thisRobot.urp under another program name, with one text in it replaced. */
    private File copyOfThisRobot(String name, String text, String replacement) throws Exception {
        // ISO-8859-1 maps every byte to one char and back, so all bytes outside the replaced text
        // are written out unchanged.
        String program = new String(Files.readAllBytes(new File(DATA, "thisRobot.urp").toPath()), StandardCharsets.ISO_8859_1);
        File copy = temp.newFile(name + ".urp");
        // Every "name=thisRobot" is renamed as well, so the copy gets its own "P:" node and does
        // not collide with thisRobot.
        Files.write(copy.toPath(), program.replace(text, replacement).replace("name=thisRobot", "name=" + name)
                .getBytes(StandardCharsets.ISO_8859_1));
        return copy;
    }

    private static void addProgram(File file) {
        click("Add program");
        choose(file);
        // The node label is "P:" followed by the program's name= value, which is read from the
        // file itself rather than from the file name.
        waitFor("the program in the tree", () -> node("P:" + programName(file)) != null);
    }

    private static String programName(File file) {
        try {
            // Returns the first name= line, trimmed. A read error fails the test, and a file
            // without that line gives null.
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
                if (line.startsWith("name=")) {
                    return line.substring(5).trim();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static JTree tree() {
        // The tree is looked up by the panel's constant name, so this helper relies on that name
        // staying unique in the window.
        return named(JTree.class, CalibrationPanel.PLATES_SETUP_TREE);
    }

    /** The first node of the calibration tree with this label, or null. */
    private static DefaultMutableTreeNode node(String label) {
        return call(() -> {
            // The search runs over the container's own model, breadth first, so the match nearest
            // the root wins when labels repeat.
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) CalibrationTreeContainer.getInstance().getTreeModel().getRoot();
            for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode each = (DefaultMutableTreeNode) e.nextElement();
                if (label.equals(each.toString())) {
                    return each;
                }
            }
            return null;
        });
    }

    /** Clicks the node in the tree (it must be there), also when it is selected already. */
    private static DefaultMutableTreeNode select(String label) {
        DefaultMutableTreeNode node = node(label);
        JTree tree = tree();
        onEdt(() -> {
            // Setting the path that is already selected would not change the selection. Clearing
            // it first makes the tree report a new selection each time.
            tree.clearSelection();
            // getPathToRoot needs a node that is in the model. A null from node() cannot be turned
            // into a path.
            tree.setSelectionPath(new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(node)));
        });
        return node;
    }

    /** "Teach new position", the joints typed on the Move screen, OK. */
    private static void teach(double... joints) {
        click("Teach new position");
        // The Move screen must be up before the joint fields are looked up, because they belong to
        // it.
        find(MoveTab.class, c -> true);
        // Exactly six values are read, so a call with fewer than six joints throws.
        for (int i = 0; i < 6; i++) {
            type(named(JTextField.class, "joint" + i), Double.toString(joints[i]));
        }
        click(named(AbstractButton.class, "moveOk"));
        // The Move screen closing means OK has been handled and the point card is back.
        waitFor("the point card", () -> findAll(MoveTab.class, c -> true).isEmpty());
    }

    /** The Calibration tab's "Make Calibration"; no calibration level is set here, so its reminder is answered first. */
    private static void makeCalibration() {
        JTabbedPane tabs = named(JTabbedPane.class, "flippableTabs");
        // Index 1 of the flippable tabs is the one that holds "Make Calibration".
        onEdt(() -> tabs.setSelectedIndex(1));
        click("Make Calibration");
        // With no level chosen, the reminder dialog comes first and must be answered before the
        // request goes out.
        assertEquals("Please select calibration level", answerDialog("OK"));
        // Tab 1 is selected again after the dialog, so the status and log checks that follow run
        // on that tab.
        onEdt(() -> tabs.setSelectedIndex(1));
    }

    private static JLabel labelContaining(String text) {
        return find(JLabel.class, l -> l.getText() != null && l.getText().contains(text));
    }

    private static boolean logShows(String line) {
        // Any text area holding the line counts, so the log is found without naming it.
        return !findAll(javax.swing.JTextArea.class, a -> a.getText().contains(line)).isEmpty();
    }

    /** The checksum warnings showing on the joint-replacement card: its labels with an icon and no text. */
    private static List<JLabel> warnings() {
        // The warning labels are the only ones on the card that have an icon and empty text.
        return findAll(JLabel.class, l -> l.getIcon() != null && l.getText().isEmpty()
                && javax.swing.SwingUtilities.getAncestorOfClass(CalibrationSettingsJointReplacementCard.class, l) != null);
    }
}
