/*
 * Integration tests that launch the plug-in once as a G5 host and press through its screens. The
 * generation property is set before launching, and every test shares that one launched instance
 * and its screen state. A test that turns program correction on therefore turns it off again
 * before it ends.
 */
package com.ur.polyscope.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.commandpanels.ProgramCorrection;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Launcher;

/** The G5 start card, the program-correction toggle and the program root of the host's view. */
public class G5StartTest extends HostTestSupport {

    @BeforeClass
    public static void startG5() {
        // Set before start() so the value is in place while the launch runs.
        System.setProperty("polyscope.generation", "g5");
        start();
    }

    private static boolean enabled(String name) {
        AbstractButton button = named(AbstractButton.class, name);
        // isEnabled is read on the Swing thread through call.
        return call(button::isEnabled);
    }

    @Test
    public void entersTheG5StartCardAndConnectsToTheBackend() {
        assertTrue(find(G5NewCalibration.class, c -> true).isShowing());
        assertTrue(main.getSocket().isConnected());
    }

    @Test
    public void eachPressOfTheToggleTellsTheHostWhetherProgramCorrectionIsOn() {
        find(G5NewCalibration.class, c -> true);
        AbstractButton toggle = button("by key-waypoints");
        // Program correction starts off, so the host's load button stays disabled until the first
        // press.
        assertFalse(enabled("hostLoadProgram"));
        click(toggle);
        assertTrue(enabled("hostLoadProgram"));
        assertTrue(enabled("hostProgramCorrectionView"));
        click(toggle);
        assertFalse(enabled("hostLoadProgram"));
        assertFalse(enabled("hostProgramCorrectionView"));
    }

    @Test
    public void theHostsProgramCorrectionViewShowsTheCardOfThePluginsProgramRoot() {
        ProgramRootNodeProgramCorrection root = Launcher.get(ProgramRootNodeProgramCorrection.class);
        // Before any press, the root already names the ProgramCorrection card but holds no program
        // nodes.
        assertEquals(ProgramCorrection.class, root.getMainProgram().getCardClass());
        assertEquals(0, root.getChildCount());
        click(button("by key-waypoints"));
        click(named(AbstractButton.class, "hostProgramCorrectionView"));
        assertTrue(find(ProgramCorrection.class, c -> true).isShowing());
        // Going back and pressing the toggle again turns program correction off and returns to the
        // start card, which the other tests expect.
        click(named(AbstractButton.class, "hostBack"));
        click(button("by key-waypoints"));
        find(G5NewCalibration.class, c -> true);
    }
}
