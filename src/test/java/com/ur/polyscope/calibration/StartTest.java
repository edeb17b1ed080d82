/*
 * Starts the G3 host once for the class and checks the start card and the backend socket; the
 * footer test collapses every row of the plates tree, then expects Expand tree to add rows back.
 */
package com.ur.polyscope.calibration;

import static org.junit.Assert.assertTrue;

import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

/** The G3 start card, the socket to the backend, and the footer under the tree. */
public class StartTest extends HostTestSupport {

    @BeforeClass
    public static void startG3() {
        start();
    }

    @Test
    public void entersTheG3StartCardAndConnectsToTheBackend() {
        assertTrue(find(G3NewCalibration.class, c -> true).isShowing());
        assertTrue(main.getSocket().isConnected());
    }

    @Test
    public void expandTreeFooterExpandsTheTree() {
        click("Plate Calibration");
        click("Add plate");
        JTree tree = named(JTree.class, CalibrationPanel.PLATES_SETUP_TREE);
        onEdt(() -> {
            // Collapsing from the last row upward keeps the indices of the rows not yet visited
            // valid.
            for (int row = tree.getRowCount() - 1; row >= 0; row--) {
                tree.collapseRow(row);
            }
        });
        int collapsedRows = call(tree::getRowCount);
        click("Expand tree");
        assertTrue(call(tree::getRowCount) > collapsedRows);
    }
}
