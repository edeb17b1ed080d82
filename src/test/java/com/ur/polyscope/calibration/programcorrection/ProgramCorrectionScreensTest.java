/*
 * Drives the program correction screens through their Swing components, one scenario per test:
 * loading a program made for another robot, teaching key waypoints on the Move screen, changing
 * the CTP, resetting, moving the robot and deleting saved pairs from the overview. Each test
 * starts from the start card with Robot.joints reset, and most open the screen through
 * openAndLoad, which clicks Program correction and approves a .urp file under stubs/data in the
 * file chooser. Helpers read the program tree and the overview tree as row label strings and
 * select rows by that text, so lookups depend on the exact labels the screens show. Swing state is
 * read through call and changed through onEdt or invokeLater, and results that come later are
 * awaited with waitFor conditions.
 */
package com.ur.polyscope.calibration.programcorrection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.calibration.CalibrationTreeContainer;
import com.ur.polyscope.calibration.G3NewCalibration;
import com.ur.polyscope.calibration.HostTestSupport;
import com.ur.polyscope.calibration.ProgramTransKeyPairNode;
import com.ur.polyscope.calibration.ProgramTransProgramContainerNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Robot;

/** Program correction by key waypoints on the G3 screens, with the backend stand-in answering. */
public class ProgramCorrectionScreensTest extends HostTestSupport {

    /**
     * The default joints set in backToStartCard with joint 1 replaced by the 0.36 rad that teach
     * types, in degrees with two decimals: 0.36 rad is about 20.63°, -1.2 rad about -68.75° and
     * 0.3 rad about 17.19°.
     */
    private static final String NEW_JOINTS_OF_036 = "[20.63, -68.75, 80.21, -103.13, -89.95, 17.19] °";

    @BeforeClass
    public static void startG3() {
        start();
    }

    /** Every test starts on the start card, with the stand-in robot at its default joints. */
    @Before
    public void backToStartCard() {
        // Robot.joints is static and is rewritten by the Move screen's OK and by the move tests,
        // so it is reset before each test; teach keeps these joints except joint 1.
        Robot.joints = new JointPositionVector(0.1, -1.2, 1.4, -1.8, -1.57, 0.3);
        // No start card means the previous test left program correction open; row 0 of its tree is
        // the "Program correction" root, and selecting it shows the card with the Exit button.
        if (findAll(G3NewCalibration.class, c -> true).isEmpty()) {
            onEdt(() -> tree().setSelectionRow(0));
            click(" Exit ");
        }
        find(G3NewCalibration.class, c -> true);
    }

    @Test
    public void opensWithThisRobotAndTheSavedKeyWaypoints() {
        // A pair is taught and the screen is left first, so that on reopening the overview has to
        // show a key waypoint that was saved before.
        openAndLoad("otherRobot");
        teach("Waypoint_1", 0.36);
        onEdt(() -> tree().setSelectionRow(0));
        click(" Exit ");
        // The model before reopening is kept so the wait below can tell a reloaded overview from
        // the one already shown.
        Object shownBefore = call(overview()::getModel);
        click("Program correction");
        assertEquals("Program correction", call(() -> tree().getPathForRow(0).getLastPathComponent().toString()));
        waitFor("this robot", () -> showsText("2018300001") && showsText("0xcedfcc7e"));
        waitFor("the saved key waypoints", () -> overview().getModel() != shownBefore && overviewRows().contains("SN: 2017300042 robot to this robot")
                && overviewRows().contains("Installation: otherRobot") && overviewRows().contains("otherRobot, Waypoint_1"));
    }

    @Test
    public void loadsAProgramOfAnotherRobotAndRefusesThisRobotAndNoKinematics() {
        openAndLoad("otherRobot");
        // The otherRobot program has four key pair nodes; the later count of program containers
        // shows that the two refused loads added nothing.
        assertEquals(4, (int) call(() -> keyPairNodes().size()));
        loadProgram("thisRobot");
        assertTrue(answerDialog("OK").contains("No hardware change detected."));
        loadProgram("noKinematics");
        assertTrue(answerDialog("OK").contains("Missing kinematics information"));
        assertEquals(1, (int) call(() -> CalibrationTreeContainer.getInstance().getAllInstanceOf(ProgramTransProgramContainerNode.class).size()));
    }

    @Test
    public void programCardShowsTheProgramAndRemoveTakesItOut() {
        openAndLoad("otherRobot");
        select("P:otherRobot");
        waitFor("the program card", () -> showsText("otherRobot") && showsText("Serial Number: 2017300042")
                && showsText("Checksum: 0x80bdea94"));
        click("Remove Program");
        // After removal only the root row is left and the container has no key pair nodes.
        waitFor("the program to go", () -> keyPairNodes().isEmpty() && call(() -> tree().getRowCount()) == 1);
    }

    @Test
    public void keyPairCardShowsOldJointsAndTheBackendsNewJointsAndCtp() {
        openAndLoad("otherRobot");
        select("Waypoint_2");
        waitFor("old joints", () -> showsText("[20.05, -71.62, 83.08, -100.27, -89.95, 11.46] °"));
        // The CTP is taken as shown once any label ends in "] mm"; its numbers are not checked
        // here.
        waitFor("the backend's new joints and CTP", () -> shows("Move robot here") && shows("Change CTP")
                && !findAll(javax.swing.JLabel.class, l -> l.getText() != null && l.getText().endsWith("] mm")).isEmpty());
    }

    @Test
    public void changeThisWaypointStoresThePairAndMarksTheNodeReteached() {
        openAndLoad("otherRobot");
        teach("Waypoint_2", 0.36);
        waitFor("the node re-taught", () -> node("Waypoint_2").isReteached());
        // Teaching one waypoint must mark only that node, not its neighbours.
        assertFalse(call(() -> node("Waypoint_3").isReteached()));
    }

    @Test
    public void changeCtpSendsTheNewOffset() {
        openAndLoad("otherRobot");
        teach("Waypoint_4", 0.36);
        click("Change CTP");
        ProgramTransCTPPositionCard card = find(ProgramTransCTPPositionCard.class, c -> true);
        JTextField x = call(() -> componentsIn(card, JTextField.class).get(0));
        // 25 is entered first so there is a valid value for the invalid entry to fall back to.
        type(x, "25");
        // An invalid entry shows its error once and keeps the value before it.
        onEdt(x::requestFocus);
        waitFor("the focus in X", x::hasFocus);
        onEdt(() -> x.setText("abc"));
        // The action is queued with invokeLater rather than run through onEdt, so the test thread
        // is free to answer the error dialog the action brings up.
        SwingUtilities.invokeLater(x::postActionEvent);
        answerDialog("OK");
        // The field shows the earlier value back as a double, so 25 reads "25.0".
        waitFor("the previous value in the field", () -> "25.0".equals(x.getText()));
        // With the one error dialog answered no dialog may remain, so the error was shown only
        // once.
        assertTrue(findAll(JDialog.class, d -> true).isEmpty());
        // Only the OK inside the CTP card is clicked, since other buttons with the text "OK" can
        // exist, such as the dialog's.
        click(find(AbstractButton.class, b -> "OK".equals(b.getText()) && SwingUtilities.isDescendingFrom(b, card)));
        // The key pair card comes back with the offset as typed and with the joints taught above
        // unchanged.
        waitFor("the key pair card with the stored CTP", () -> showsText("[25.0, 0.0, 0.0] mm") && showsText(NEW_JOINTS_OF_036));
        assertTrue(SwingUtilities.isDescendingFrom(find(ProgramTransKeyPairCard.class, c -> true), main));
    }

    @Test
    public void expandTreeFooterExpandsTheProgramTree() {
        openAndLoad("otherRobot");
        onEdt(() -> {
            // Collapsing from the last row up keeps the indices of the rows still to visit valid,
            // because collapsing a row removes only rows below it.
            for (int row = tree().getRowCount() - 1; row >= 0; row--) {
                tree().collapseRow(row);
            }
        });
        int collapsedRows = call(() -> tree().getRowCount());
        click("Expand tree");
        assertTrue(call(() -> tree().getRowCount()) > collapsedRows);
    }

    @Test
    public void resetRemovesThePair() {
        openAndLoad("otherRobot");
        teach("Waypoint_3", 0.36);
        waitFor("the node re-taught", () -> node("Waypoint_3").isReteached());
        click("Reset");
        // After Reset the node is no longer re-taught and the card offers "Move robot here" again.
        waitFor("the pair removed", () -> !node("Waypoint_3").isReteached() && shows("Move robot here"));
    }

    @Test
    public void movesTheRobotToTheOldAndTheNewPosition() {
        openAndLoad("otherRobot");
        teach("Waypoint_1", 0.36);
        click("Move to old position");
        click(named(AbstractButton.class, "autoMove"));
        // Moving to the old position puts Robot.joints at the waypoint's old joints, replacing the
        // taught ones.
        waitFor("the robot at the old joints", () -> Robot.joints.equals(new JointPositionVector(0.0, -1.5708, 1.5708, -1.5708, -1.5708, 0.0)));
        click("Move robot here");
        click(named(AbstractButton.class, "autoMove"));
        // The new position is the taught one: the defaults with joint 1 at 0.36.
        waitFor("the robot at the new joints", () -> Robot.joints.equals(new JointPositionVector(0.36, -1.2, 1.4, -1.8, -1.57, 0.3)));
    }

    @Test
    public void deletesASavedPairAPlaceAndARobotPairAfterConfirming() {
        openAndLoad("otherRobot");
        // Deleting at the pair, the installation and the robot level must each remove the pair, so
        // the waypoint is taught again on each pass.
        for (String row : new String[] {"otherRobot, Waypoint_2", "Installation: otherRobot", "SN: 2017300042 robot to this robot"}) {
            teach("Waypoint_2", 0.36);
            JTree overview = overview();
            Object shownBefore = call(overview::getModel);
            select("Program correction");
            waitFor("the saved pair", () -> overview.getModel() != shownBefore && overviewRows().contains("otherRobot, Waypoint_2"));
            int index = overviewRows().indexOf(row);
            onEdt(() -> overview.setSelectionRow(index));
            click("Delete");
            // Cancel has to leave the pair in place; only the confirm button deletes it.
            answerDialog("Cancel");
            assertTrue(overviewRows().contains("otherRobot, Waypoint_2"));
            click("Delete");
            answerDialog("Delete Key-waypoint");
            waitFor("the pair gone", () -> !overviewRows().contains("otherRobot, Waypoint_2") && !node("Waypoint_2").isReteached());
        }
    }

    @Test
    public void exitGoesBackToTheStartCard() {
        openAndLoad("otherRobot");
        select("Program correction");
        click(" Exit ");
        find(G3NewCalibration.class, c -> true);
        // Leaving the screen drops the calibration tree container.
        assertNull(CalibrationTreeContainer.getInstance());
    }

    private static void openAndLoad(String program) {
        click("Program correction");
        loadProgram(program);
        // The program counts as loaded once its "P:" row appears in the program tree.
        waitFor("P:" + program, () -> rows().contains("P:" + program));
    }

    private static void loadProgram(String program) {
        // Two buttons read "Load program"; the one named "hostLoadProgram" is skipped.
        click(find(AbstractButton.class, b -> "Load program".equals(b.getText()) && !"hostLoadProgram".equals(b.getName())));
        JFileChooser chooser = named(JFileChooser.class, "fileChooser");
        // Relative to the working directory, made absolute for the chooser.
        File file = new File("stubs/data/" + program + ".urp").getAbsoluteFile();
        // Queued onto the event thread, so this method returns without waiting; callers wait for
        // the load or answer its dialog themselves.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Teaches the waypoint on the Move screen with joint 1 at the given value, the robot's other joints kept. */
    private static void teach(String waypoint, double joint1) {
        select(waypoint);
        // The Move screen fills its fields from Robot.joints, so only joint 1 changes; its field
        // is named "joint0" because field names count from 0.
        click("Change this waypoint");
        type(named(JTextField.class, "joint0"), Double.toString(joint1));
        click(named(AbstractButton.class, "moveOk"));
        // Every caller passes 0.36, which is why the taught joints are always NEW_JOINTS_OF_036.
        waitFor("the taught pair", () -> showsText("Waypoint: " + waypoint) && showsText(NEW_JOINTS_OF_036));
    }

    private static boolean shows(String button) {
        // True when any button has exactly this text.
        return !findAll(AbstractButton.class, b -> button.equals(b.getText())).isEmpty();
    }

    private static JTree tree() {
        return main.getProgramTransPanel().getTree();
    }

    private static JTree overview() {
        // The first JTree inside the settings and overview tab is taken as the overview.
        return call(() -> componentsIn(standin.Launcher.get(ProgramTransSettingsAndOverviewTab.class), JTree.class).get(0));
    }

    private static List<String> rows() {
        return call(() -> rowsOf(tree()));
    }

    private static List<String> overviewRows() {
        return call(() -> rowsOf(overview()));
    }

    /**
     * Only rows visible in the tree are listed; children of collapsed rows are left out.
     */
    private static List<String> rowsOf(JTree tree) {
        List<String> rows = new ArrayList<String>();
        for (int row = 0; row < tree.getRowCount(); row++) {
            rows.add(tree.getPathForRow(row).getLastPathComponent().toString());
        }
        return rows;
    }

    private static void select(String row) {
        // Waits for the row first, as the tree can still be loading or refreshing.
        waitFor(row, () -> rows().contains(row));
        int index = rows().indexOf(row);
        onEdt(() -> tree().setSelectionRow(index));
    }

    private static ProgramTransKeyPairNode node(String name) {
        // A name that is not shown gives index -1, for which JTree.getPathForRow returns null, and
        // a row that is not a key pair node fails the cast.
        return call(() -> (ProgramTransKeyPairNode) tree().getPathForRow(rows().indexOf(name)).getLastPathComponent());
    }

    private static List<ProgramTransKeyPairNode> keyPairNodes() {
        List<ProgramTransKeyPairNode> nodes = new ArrayList<ProgramTransKeyPairNode>();
        // After Exit getInstance() returns null, so this only works while program correction is
        // open.
        for (Object node : CalibrationTreeContainer.getInstance().getAllInstanceOf(ProgramTransKeyPairNode.class)) {
            nodes.add((ProgramTransKeyPairNode) node);
        }
        return nodes;
    }
}
