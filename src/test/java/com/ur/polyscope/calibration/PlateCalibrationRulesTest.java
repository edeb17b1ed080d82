/*
 * Checks the rules that plate calibration rests on by building trees in code instead of clicking
 * them together. tree(n) makes a new container holding the plane-surface settings node and n
 * plates, and point() adds a taught or untaught position to a plate. These are then checked
 * against the needed-position count, the tree's id and saved-state rules, what is sent to the
 * backend, residual assignment, and file naming, saving and loading. The navigation and query
 * helpers come from PlateCalibrationTest through static imports. Each test first returns to the
 * start card.
 */
package com.ur.polyscope.calibration;

import static com.ur.polyscope.calibration.PlateCalibrationTest.backToStartCard;
import static com.ur.polyscope.calibration.PlateCalibrationTest.container;
import static com.ur.polyscope.calibration.PlateCalibrationTest.level;
import static com.ur.polyscope.calibration.PlateCalibrationTest.logText;
import static com.ur.polyscope.calibration.PlateCalibrationTest.neededText;
import static com.ur.polyscope.calibration.PlateCalibrationTest.plates;
import static com.ur.polyscope.calibration.PlateCalibrationTest.select;
import static com.ur.polyscope.calibration.PlateCalibrationTest.selected;
import static com.ur.polyscope.calibration.PlateCalibrationTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ur.monitor.model.JointPositionVector;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Point3d;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the plate-calibration jobs rest on: needed positions, tree and file rules, residuals. */
public class PlateCalibrationRulesTest extends HostTestSupport {

    /**
     * A temporary directory that serves as the programs directory and the place for files saved by
     * these tests.
     */
    private static File dir;

    @BeforeClass
    public static void startG3() throws Exception {
        dir = Files.createTempDirectory("plateRules").toFile();
        // The property is set before start(), so it is in place when the host starts.
        System.setProperty("programs.dir", dir.getPath());
        start();
    }

    @Before
    public void startCard() {
        backToStartCard();
    }

    /** A new plate tree (as "Plate Calibration" makes it) holding the given plates, shown on the screen. */
    private static CalibrationPlaneNode[] tree(int plateCount) {
        CalibrationPlaneNode[] result = new CalibrationPlaneNode[plateCount];
        onEdt(() -> {
            // Replaces any current container with a new tree, so each test that calls this starts
            // with no plates of its own.
            CalibrationTreeContainer.newInstance(new CalibrationSettingsPlaneSurfaceNode(), "Positions");
            BasicTreeNode top = (BasicTreeNode) plates();
            for (int i = 0; i < plateCount; i++) {
                result[i] = new CalibrationPlaneNode((DefaultMutableTreeNode) container().getTreeModel().getRoot());
                // Each plate is created with the root and added under the settings node, the same
                // layout "Plate Calibration" produces.
                container().addNode(result[i], top);
            }
            // Refreshes the host so the new tree is the one shown.
            main.update();
        });
        return result;
    }

    private static CalibrationPointNode point(CalibrationPlaneNode plate, int index, boolean taught) {
        // Values depend on index: index 7 gives tool x 0.007 and joint 0 of 0.7. An untaught point
        // gets a null joint vector.
        CalibrationPointNode point = new CalibrationPointNode(index, new Point3d(), new Point3d(0.001 * index, 0.002, 0),
                new Point3d(0, 0, 0.1), taught ? new JointPositionVector(0.1 * index, -1.2, 1.4, -1.8, -1.57, 0.3) : null);
        onEdt(() -> container().addNode(point, plate));
        return point;
    }

    @Test
    public void neededPositionsCountEachLevelParameterOnceAndSixPerPlate() {
        // Two plates add six positions each, which is the 12 in every count below.
        tree(2);
        select(plates());
        level("Offset angles", false);
        level("Partially", false);
        assertTrue(neededText().contains("more than 15 positions")); // (0 + 12) * 1.2 = 14.4
        level("Offset angles", true);
        assertTrue(neededText().contains("more than 20 positions")); // (4 + 12) * 1.2 = 19.2
        level("Partially", true);
        assertTrue(neededText().contains("more than 27 positions")); // (10 + 12) * 1.2 = 26.4, theta not counted twice
        // The per-joint parameter vectors add up to the same 10 parameters counted in the last
        // step.
        assertEquals(10, main.getCalibrationPanel().getSelectedParameters().stream().mapToInt(Vector::size).sum());
    }

    @Test
    public void tooFewTaughtPositionsGiveStatusFiveAndKeepUseDisabled() {
        CalibrationPlaneNode plate = tree(1)[0];
        for (int i = 1; i <= 11; i++) {
            // Eleven taught points. For one plate with offset angles, (4 + 6) * 1.2 = 12 positions
            // are needed, so 11 is too few.
            point(plate, i, true);
        }
        // The untaught twelfth point is not sent, which is why the log reports 11 positions.
        point(plate, 12, false);
        select(plates());
        level("Partially", false);
        level("Offset angles", true);
        tab(1);
        click("Make Calibration");
        find(JLabel.class, l -> String.valueOf(l.getText()).contains("Not enough measurements are made"));
        assertTrue(logText().startsWith("Calibration request 529: 11 positions on 1 plate(s)"));
        assertTrue(findAll(JButton.class, b -> "Use Calibration".equals(b.getText()) && b.isEnabled()).isEmpty());
    }

    @Test
    public void noLevelAsksForOneAndSendsNothing() {
        point(tree(1)[0], 1, true);
        select(plates());
        level("Offset angles", false);
        level("Partially", false);
        tab(1);
        click("Make Calibration");
        assertEquals("Please select calibration level", answerDialog("OK"));
        PlateCalibrationTest.parameters(); // answered after any earlier request
        tab(1);
        // After only the reminder, no "No calibration case selected" status may appear.
        assertTrue(findAll(JLabel.class, l -> String.valueOf(l.getText()).contains("No calibration case selected")).isEmpty());
    }

    @Test
    public void topNodeStaysAndIdsGoOnFromTheHighest() {
        CalibrationPlaneNode[] plate = tree(2);
        // Removing the top settings node is refused: both plates stay, and the container stays
        // marked saved.
        onEdt(() -> container().setSaved(true));
        onEdt(() -> container().removeNode((BasicTreeNode) plates()));
        assertEquals(2, container().containAmountOf(CalibrationPlaneNode.class));
        assertTrue(container().isSaved());
        select(plate[0]);
        click("Remove this plane");
        waitFor("plate 1 to go", () -> container().containAmountOf(CalibrationPlaneNode.class) == 1);
        // Removing a plate through the card marks the container unsaved.
        assertFalse(container().isSaved());
        select(plates());
        click("Add plate");
        waitFor("a new plate", () -> container().containAmountOf(CalibrationPlaneNode.class) == 2);
        // The new plate is numbered 3, after the highest remaining id, 2, and id 1 is not reused.
        assertEquals("Plate: 3", selected().toString());
        point(plate[1], 5, true);
        click("Add new position");
        waitFor("a new position", () -> selected() instanceof CalibrationPointNode);
        // The new position's id continues from the highest index, 5. The parentheses mark it as
        // not yet taught.
        assertEquals("(Pos_6)", selected().toString());
    }

    @Test
    public void positionsAreSentPerPlateTaughtOnlyWithAnEmptyPlateLast() {
        CalibrationPlaneNode[] plate = tree(2);
        CalibrationPointNode a = point(plate[0], 1, true);
        point(plate[0], 2, false);
        CalibrationPointNode c = point(plate[1], 3, true);
        // One vector per plate, holding taught points only, followed by one empty vector. Two
        // plates therefore give a size of 3.
        Vector<Vector<CalibrationPointNode>> sent = main.getCalibrationPanel().getRelative3DPlane();
        assertEquals(3, sent.size());
        assertEquals(1, sent.get(0).size());
        assertTrue(sent.get(0).get(0) == a && sent.get(1).get(0) == c && sent.get(2).isEmpty());
    }

    @Test
    public void residualsGoToThePointsByIndexNumber() {
        CalibrationPlaneNode[] plate = tree(2);
        CalibrationPointNode p1 = point(plate[0], 1, true);
        CalibrationPointNode p3 = point(plate[0], 3, false);
        CalibrationPointNode p2 = point(plate[1], 2, true);
        // Residuals are matched by index number. Index 9 has no point, and the untaught p3 keeps 0
        // even though index 3 is listed.
        onEdt(() -> main.getCalibrationPanel().updateError(new int[] {2, 9, 1, 3}, new double[] {0.2, 0.9, 0.1, 0.3}));
        assertEquals(0.1, p1.error, 0);
        assertEquals(0.2, p2.error, 0);
        assertEquals(0, p3.error, 0);
        select(p2);
        // The card shows the residual 0.2 as "20E-2".
        find(JLabel.class, l -> "20E-2".equals(l.getText()));
    }

    @Test
    public void fileNameRulesAndAMissingFile() throws Exception {
        tree(0);
        // The name drops the .calib extension, while the file name keeps it.
        container().setName(new File(dir, "first.calib"));
        assertEquals("first", container().getName());
        assertEquals(new File(dir, "first.calib").getPath(), container().getFileName());
        // A name given without an extension gets .calib added to the file name.
        container().setName(new File(dir, "second"));
        assertEquals(new File(dir, "second.calib").getPath(), container().getFileName());
        try {
            CalibrationTreeContainer.actualLoad(new File(dir, "none.calib"));
            fail("a missing file loads");
        } catch (IOException expected) {
            // A failed load leaves the current container and its name as they were.
            assertEquals("second", container().getName());
        }
        CalibrationTreeContainer.setInstance(null);
        // With no container present, saving reports false.
        assertFalse(CalibrationTreeContainer.actualSave());
    }

    @Test
    public void aSavedTreeReadsBackAsItWas() throws Exception {
        CalibrationPlaneNode[] plate = tree(2);
        point(plate[0], 1, true);
        point(plate[0], 4, false);
        point(plate[1], 7, true);
        container().setName(new File(dir, "round.calib"));
        assertTrue(CalibrationTreeContainer.actualSave());
        assertTrue(container().isSaved());
        // Loading the file just saved must mark the loaded container as saved.
        CalibrationTreeContainer.actualLoad(new File(dir, "round.calib"));
        assertTrue(container().isSaved());
        List<BasicTreeNode> plates = container().getAllInstanceOf(CalibrationPlaneNode.class);
        assertEquals("[Plate: 1, Plate: 2]", plates.toString());
        List<BasicTreeNode> points = container().getAllInstanceOf(CalibrationPointNode.class);
        // Points are listed plate by plate. The untaught Pos_4 reads back in parentheses.
        assertEquals("[Pos_1, (Pos_4), Pos_7]", points.toString());
        CalibrationPointNode seventh = (CalibrationPointNode) points.get(2);
        // Parent links survive the round trip: Pos_7 is under the second plate, and that plate is
        // under the settings node.
        assertTrue(seventh.getParent() == plates.get(1) && plates.get(1).getParent() == plates());
        assertEquals(new JointPositionVector(0.1 * 7, -1.2, 1.4, -1.8, -1.57, 0.3), seventh.getJointPosition());
        assertEquals(new Point3d(0.001 * 7, 0.002, 0), seventh.getToolPosition());
        assertEquals(new Point3d(0, 0, 0.1), seventh.getToolOffset());
    }
}
