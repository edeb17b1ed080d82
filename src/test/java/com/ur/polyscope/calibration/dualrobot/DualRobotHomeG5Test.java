/*
 * Starts the host as G5 and checks that the dual-robot wizard's Home button opens the AutoMove
 * screen, and that confirming there returns to the wizard with the robot at the home pose.
 */
package com.ur.polyscope.calibration.dualrobot;

import static org.junit.Assert.assertArrayEquals;

import com.ur.polyscope.calibration.HostTestSupport;
import com.ur.polyscope.move.automove.AutoMoveTab;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Robot;

/** The G5 wizard's Home button moves the robot through the AutoMove screen. */
public class DualRobotHomeG5Test extends HostTestSupport {

    @BeforeClass
    public static void startG5() {
        // Set before start() so the host comes up as G5; this test does not clear the process-wide
        // property.
        System.setProperty("polyscope.generation", "g5");
        start();
    }

    @Test
    public void homeMovesTheRobotToTheHomePose() {
        click("Dual Robot Calibration");
        click(find(JButton.class, b -> "Home".equals(b.getText())));
        find(AutoMoveTab.class, c -> true);
        click(named(JButton.class, "autoMove"));
        find(DualRobotCalibMain.class, c -> true);
        // Home pose in radians: the second and fourth joints at -π/2, the rest zero.
        assertArrayEquals(new double[] {0, -Math.PI / 2, 0, -Math.PI / 2, 0, 0}, Robot.joints.getJoints(), 1e-12);
    }
}
