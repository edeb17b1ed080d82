/*
 * Walks plate calibration through the host as a user would: starting a new tree, choosing
 * calibration levels, adding plates and positions, teaching joints on the Move screen, running
 * Make Calibration, then Use Calibration, Save as default, Reload default, and saving and loading
 * .calib files. Before each test the container is cleared and the start card awaited, so every
 * test builds its tree itself. The helpers are package-visible statics, and
 * PlateCalibrationRulesTest imports them. calibrate(seed) builds one plate of 12 taught positions
 * whose joints shift with the seed, so calibrations with different seeds give different parameters
 * to compare.
 */
package com.ur.polyscope.calibration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.move.MoveTab;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.vecmath.Point3d;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plate calibration from the G3 start card to a saved file, as a user does it. */
public class PlateCalibrationTest extends HostTestSupport {

    private static File dir;

    @BeforeClass
    public static void startG3() throws Exception {
        // The programs directory points at a fresh temporary directory, so saving and loading here
        // touch only these test files.
        dir = Files.createTempDirectory("plates").toFile();
        System.setProperty("programs.dir", dir.getPath());
        start();
    }

    /** Every test starts on the start card. */
    @Before
    public void startCard() {
        backToStartCard();
    }

    static void backToStartCard() {
        onEdt(() -> {
            // Dropping the container and updating makes the host show the start card again. find
            // then waits for it.
            CalibrationTreeContainer.setInstance(null);
            main.update();
        });
        find(NewCalibration.class, c -> true);
    }

    @Test
    public void newPlateCalibrationShowsPlatesAndTheSetupCard() {
        click("Plate Calibration");
        // Row 0 of a new tree is the "Plates" settings node.
        assertEquals("Plates", call(() -> tree().getPathForRow(0).getLastPathComponent().toString()));
        assertTrue(find(CalibrationSettingsPlaneSurfaceCard.class, c -> true).isShowing());
        assertEquals("Positions", call(() -> named(JLabel.class, "treeNameLabel").getText()));
    }

    @Test
    public void calibrationLevelChangesNeededPositionsAndMethod() {
        click("Plate Calibration");
        level("Offset angles", true);
        // Offset angles with no plates: (4 + 0) * 1.2 = 4.8, shown as more than 5.
        assertTrue(neededText().contains("more than 5 positions"));
        assertEquals(CalibrationLevel.OFFSET_ANGLES, main.calibrationMethod);
        level("Partially", true);
        // Both levels: 10 * 1.2 = 12, shown as more than 12.
        assertTrue(neededText().contains("more than 12 positions"));
        assertEquals(CalibrationLevel.BOTH_OFFSET_ANGLES_AND_PARTIALLY, main.calibrationMethod);
        // Turning off offset angles leaves partial alone, so the two toggles combine into four
        // levels.
        level("Offset angles", false);
        assertEquals(CalibrationLevel.PARTIALLY, main.calibrationMethod);
        level("Partially", false);
        assertEquals(CalibrationLevel.NONE, main.calibrationMethod);
    }

    @Test
    public void addPlateAddsAndSelectsIt() {
        click("Plate Calibration");
        click("Add plate");
        waitFor("the new plate", () -> selected() instanceof CalibrationPlaneNode);
        assertEquals("Plate: 1", selected().toString());
        assertTrue(find(CalibrationPlaneCard.class, c -> true).isShowing());
    }

    @Test
    public void addPositionAddsAndSelectsIt() {
        click("Plate Calibration");
        click("Add plate");
        click("Add new position");
        waitFor("the new position", () -> selected() instanceof CalibrationPointNode);
        // The parentheses mark a position that is not yet taught.
        assertEquals("(Pos_1)", selected().toString());
        assertTrue(find(CalibrationPointCard.class, c -> true).isShowing());
    }

    @Test
    public void teachPositionOnTheMoveScreenAndTypeItsPlatePosition() {
        click("Plate Calibration");
        click("Add plate");
        click("Add new position");
        // Typed values are millimetres and are stored in metres: 100 gives 0.1, 50.5 gives 0.0505
        // and -20 gives -0.02.
        type(named(JTextField.class, CalibrationPointCard.X_POSITION), "100");
        type(named(JTextField.class, CalibrationPointCard.Y_POSITION), "50.5");
        type(named(JTextField.class, CalibrationPointCard.Z_POSITION), "-20");
        CalibrationPointNode node = teachSelected(0.25, -1.2, 1.4, -1.8, -1.57, 0.3);
        // Once taught, the position's label loses its parentheses.
        assertEquals("Pos_1", node.toString());
        assertArrayEquals(new double[] {0.25, -1.2, 1.4, -1.8, -1.57, 0.3}, node.getJointPosition().getJoints(), 0);
        assertTrue(node.getToolPosition().epsilonEquals(new Point3d(0.1, 0.0505, -0.02), 1e-9));
        assertEquals(new Point3d(0, 0, 0), node.getToolOffset());

        // Selecting a position while a number field has the focus writes nothing to it.
        type(named(JTextField.class, CalibrationPointCard.Z_POSITION), "-80.25");
        // "Add new point" must first store the typed -80.25 into the first position, giving
        // -0.08025 m.
        click("Add new point");
        waitFor("the second position", () -> selected() != node);
        JTextField z = named(JTextField.class, CalibrationPointCard.Z_POSITION);
        onEdt(z::requestFocus);
        waitFor("the focus in Z", z::hasFocus);
        // 7.25 is typed into the second position's Z field while it has focus. The check below
        // shows that none of it reaches the first position.
        type(z, "7.25");
        select(node);
        onEdt(() -> tree().requestFocus());
        waitFor("the focus in the tree", () -> tree().hasFocus());
        assertTrue(node.getToolPosition().epsilonEquals(new Point3d(0.1, 0.0505, -0.08025), 1e-12));
    }

    @Test
    public void removePositionThenPlate() {
        click("Plate Calibration");
        click("Add plate");
        click("Add new position");
        waitFor("a position", () -> selected() instanceof CalibrationPointNode);
        click("Remove this point");
        // Removing a position selects its plate.
        waitFor("the plate to be selected", () -> selected() instanceof CalibrationPlaneNode);
        assertEquals(0, container().containAmountOf(CalibrationPointNode.class));
        click("Remove this plane");
        waitFor("the plate to go", () -> container().containAmountOf(CalibrationPlaneNode.class) == 0);
        // Removing the last plate selects the Plates node.
        assertEquals("Plates", selected().toString());
    }

    @Test
    public void removeCalibrationGoesBackToTheStartCard() {
        click("Plate Calibration");
        click("Add plate");
        select(plates());
        click("Remove Calibration");
        // Removing the calibration returns to the start card and leaves no container.
        assertTrue(find(G3NewCalibration.class, c -> true).isShowing());
        assertNull(CalibrationTreeContainer.getInstance());
    }

    @Test
    public void makeCalibrationShowsLogStatusAndResiduals() {
        calibrate(0.1);
        // The offset-angles level sends 4 parameters for the 12 taught positions.
        assertTrue(logText().startsWith("Calibration request 529: 12 positions on 1 plate(s), 4 parameters"));
        assertTrue(button("Use Calibration").isEnabled());
        assertTrue(button("Save as default").isEnabled());
        // The status label may still show an earlier calibration's success, so the residuals are awaited.
        waitFor("a residual on every position", () -> container().getRelative3DPlane().get(0).stream().allMatch(point -> point.error > 0));
    }

    @Test
    public void useCalibrationActivatesTheResult() {
        calibrate(0.2);
        String before = parameters();
        // the backend ends the connection (as on a quit); the next request reopens it and is sent
        main.getSocket().sendQuitRequest();
        waitFor("the connection to end", () -> main.getSocket().getOut() == null);
        tab(1);
        click("Use Calibration");
        String after = parameters();
        assertNotEquals(before, after);
        // The active parameters must change and contain this text after the result is used.
        assertTrue(after.contains("theta* = -0.0"));
    }

    @Test
    public void saveAsDefaultThenReloadDefault() {
        calibrate(0.3);
        tab(1);
        click("Save as default");
        String saved = parameters();
        calibrate(0.6);
        tab(1);
        click("Use Calibration");
        // Using a calibration made with another seed changes the active parameters, and Reload
        // default brings back the saved ones.
        assertNotEquals(saved, parameters());
        tab(1);
        click("Reload default");
        assertEquals(saved, parameters());
    }

    @Test
    public void parameterOverviewAndReload() {
        click("Plate Calibration");
        String shown = parameters();
        // One line per joint, numbered from 0.
        assertEquals(6, shown.split("\n").length);
        assertTrue(shown.startsWith("Joint 0:"));
        click("Reload parameters");
        assertEquals(shown, parameters());
    }

    @Test
    public void saveWritesGzipXmlAndMarksSaved() throws Exception {
        click("Plate Calibration");
        click("Add plate");
        clickIcon(CalibrationPanel.SAVE_ICON, MouseEvent.MOUSE_CLICKED);
        // The name is given without an extension, and the file is written with .calib added.
        choose(new File(dir, "saved13"));
        File file = new File(dir, "saved13.calib");
        waitFor("the saved file", () -> container().isSaved() && file.isFile());
        assertEquals("saved13", call(() -> named(JLabel.class, "treeNameLabel").getText()));
        // The save icon is disabled while the container is saved.
        assertFalse(call(() -> named(JLabel.class, CalibrationPanel.SAVE_ICON).isEnabled()));
        try (Reader in = new InputStreamReader(new GZIPInputStream(new FileInputStream(file)), "UTF8")) {
            char[] head = new char[49];
            in.read(head);
            // The file is gzip-compressed XML. Its first 49 characters are exactly the root
            // element's opening text.
            assertEquals("<gui.program.calibration.CalibrationTreeContainer", new String(head));
        }
    }

    @Test
    public void loadBringsTheTreeBackAndRejectsOtherFiles() throws Exception {
        click("Plate Calibration");
        click("Add plate");
        click("Add new position");
        // 12.5 mm is stored as 0.0125 m, as checked after loading.
        type(named(JTextField.class, CalibrationPointCard.X_POSITION), "12.5");
        teachSelected(0.5, -1, 1, -1, -1.5, 0);
        clickIcon(CalibrationPanel.SAVE_ICON, MouseEvent.MOUSE_CLICKED);
        choose(new File(dir, "saved14.calib"));
        waitFor("the saved file", () -> container().isSaved());
        backToStartCard();

        click("Load plate calibration");
        choose(new File(dir, "saved14.calib"));
        waitFor("the loaded tree", () -> CalibrationTreeContainer.getInstance() != null && tree().isShowing());
        assertEquals("saved14", container().getName());
        List<CalibrationPointNode> points = container().getRelative3DPlane().get(0);
        assertEquals("Plate: 1", points.get(0).getParent().toString());
        assertEquals("Pos_1", points.get(0).toString());
        assertEquals(0.0125, points.get(0).getToolPosition().x, 1e-12);
        assertEquals(0.5, points.get(0).getJointPosition().getJoint(0), 0);

        File bad = new File(dir, "bad.calib");
        Files.write(bad.toPath(), "not a calibration".getBytes("UTF8"));
        // The load icon reacts to a mouse press, while the save icon is clicked.
        clickIcon("loadIcon", MouseEvent.MOUSE_PRESSED);
        choose(bad);
        assertTrue(answerDialog("OK").contains("bad.calib could not be loaded"));
        // A rejected file leaves the loaded tree in place.
        assertEquals("saved14", container().getName());
    }

    // ---- the user's steps ----

    static JTree tree() {
        return named(JTree.class, CalibrationPanel.PLATES_SETUP_TREE);
    }

    static CalibrationTreeContainer container() {
        return CalibrationTreeContainer.getInstance();
    }

    static Object selected() {
        return call(() -> main.getCalibrationPanel().getLastSelected());
    }

    static void select(TreeNode node) {
        onEdt(() -> main.getCalibrationPanel().setSelectedNode(node));
    }

    static TreeNode plates() {
        // The first plane-surface settings node in the current container. It fails when no
        // container is loaded.
        return container().getAllInstanceOf(CalibrationSettingsPlaneSurfaceNode.class).get(0);
    }

    static void level(String text, boolean on) {
        JToggleButton toggle = find(JToggleButton.class, t -> text.equals(t.getText()));
        // Clicks only when the state differs, so calling this twice with the same value changes
        // nothing.
        if (call(toggle::isSelected) != on) {
            click(toggle);
        }
    }

    static String neededText() {
        return find(JLabel.class, l -> l.getText() != null && l.getText().contains("positions to be measured")).getText();
    }

    /** "Measure robot position" on the selected position, the joints typed on the Move screen, OK. */
    static CalibrationPointNode teachSelected(double... q) {
        waitFor("a position", () -> selected() instanceof CalibrationPointNode);
        CalibrationPointNode node = (CalibrationPointNode) selected();
        click("Measure robot position");
        find(MoveTab.class, c -> true);
        for (int i = 0; i < 6; i++) {
            type(named(JTextField.class, "joint" + i), Double.toString(q[i]));
        }
        click(named(JButton.class, "moveOk"));
        // Waits until the node is defined and the point card is back, so the next step sees the
        // taught node.
        waitFor("the taught position", () -> node.isDefined() && find(CalibrationPointCard.class, c -> true).isShowing());
        return node;
    }

    /** A new plate calibration, offset angles, one plate with 12 taught positions, Make Calibration. */
    static void calibrate(double seed) {
        backToStartCard();
        click("Plate Calibration");
        level("Offset angles", true);
        click("Add plate");
        click("Add new position");
        for (int i = 0; i < 12; i++) {
            if (i > 0) {
                click("Add new point");
            }
            // Joint 0 is seed + 0.05 * i and joint 2 is 1.4 - seed. With seed 0.1, joint 0 runs
            // from 0.1 to 0.65 and joint 2 is 1.3.
            teachSelected(seed + 0.05 * i, -1.2, 1.4 - seed, -1.8, -1.57, 0.3);
        }
        tab(1);
        click("Make Calibration");
        // find waits for the success status, so the calibration has finished before the caller
        // goes on.
        find(JLabel.class, l -> "<html>The calibration succeed.</html>".equals(l.getText()));
    }

    static void tab(int index) {
        JTabbedPane tabs = find(JTabbedPane.class, t -> "flippableTabs".equals(t.getName()));
        // Index 1 is the Calibration tab and index 2 is the Parameter overview.
        onEdt(() -> tabs.setSelectedIndex(index));
    }

    static String logText() {
        // The log is the text area containing "Needed: ".
        JTextArea log = find(JTextArea.class, a -> a.getText().contains("Needed: "));
        return call(log::getText);
    }

    /** The Parameter overview tab's text, once all six joints have come. */
    static String parameters() {
        tab(2);
        // Waits until "Joint 5:" has arrived, so the text read holds all six joints.
        JTextArea text = find(JTextArea.class, a -> a.getText().contains("Joint 5:"));
        return call(text::getText);
    }

    static void clickIcon(String name, int id) {
        JLabel icon = named(JLabel.class, name);
        // A synthetic event at (2, 2) with a click count of 1, queued rather than sent directly,
        // since the handler may open a modal chooser.
        SwingUtilities.invokeLater(() -> icon.dispatchEvent(new MouseEvent(icon, id, System.currentTimeMillis(), 0, 2, 2, 1, false)));
        // The empty task is queued after the event, so this returns only once that event has been
        // taken off the queue.
        onEdt(() -> { });
    }

    /** Picks the file in the host's file chooser and approves it. */
    static void choose(File file) {
        JFileChooser chooser = named(JFileChooser.class, "fileChooser");
        // Unlike the joint-replacement helper, the file is set as given, so a relative file would
        // depend on the chooser's directory.
        onEdt(() -> chooser.setSelectedFile(file));
        SwingUtilities.invokeLater(chooser::approveSelection);
        // Runs behind the queued approval, so the chooser has acted by the time this returns.
        onEdt(() -> { });
    }
}
