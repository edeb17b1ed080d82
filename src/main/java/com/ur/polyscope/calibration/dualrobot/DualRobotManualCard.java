/*
 * Drives the manual step of dual-robot calibration with three stacked buttons. The buttons'
 * enabled state and labels follow the main state reported by DualRobotCalibState. The card
 * receives those updates only between enter and exit, and it keeps the last main state so the
 * Confirm button can choose which request to send. Calibrate and Done hand control back to
 * DualRobotCalibMain using the static last state.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.communication.DualRobotCalibState;
import com.ur.swing.CardPanel;

public class DualRobotManualCard extends CardPanel
    implements DualRobotCalibStateListener
{
  /**
   * Receives manual step requests and the Done notification; it is set once in the constructor.
   */
  private DualRobotCalibMain dualRobotCalibMain = null;
  private MainCalibration mainCalibWindow = null;
  /**
   * Stays 0 until the first update arrives. Only the values 1 and 3 make Confirm send anything.
   */
  private int lastReceivedStatus = 0;

  public DualRobotManualCard(
      MainCalibration mainCalibWindow, DualRobotCalibMain dualRobotCalibMain) {
    initComponents();
    this.mainCalibWindow = mainCalibWindow;
    this.dualRobotCalibMain = dualRobotCalibMain;
  }

  /**
   * Subscribing here and unsubscribing in exit means the card only reacts to state changes while
   * it is shown.
   */
  public void enter(Object prev) {
    // Register at the DualRobotCalibState for updates
    DualRobotCalibState.subscribe(this);
    super.enter(prev);
  }

  public Object exit() {
    // Remove notification receiver of the state
    DualRobotCalibState.unsubscribe(this);
    return super.exit();
  }

  public void handleDualRobotCalibState(DualRobotCalibState status) {
    // Trace of the branches: 1 enables Confirm as "Make them moveable", Calibrate and Done. 3
    // shows Confirm as "Stop" and disables Done. Any other value disables all three.
    lastReceivedStatus = status.getMainState();
    if (lastReceivedStatus == 1) {
      // Set the text of the button as well
      jButtonConfirm.setEnabled(true);
      jButtonConfirm.setText("Make them moveable");

      // Enable the calibrate button
      jButtonCalibrate.setEnabled(true);

    } else if (lastReceivedStatus == 3) {
      // Set the text of the button as well
      jButtonConfirm.setEnabled(true);
      // Calibrate is not touched in state 3, so it keeps whatever enabled state the previous
      // update gave it.
      jButtonConfirm.setText("Stop");
    } else {
      jButtonConfirm.setEnabled(false);
      jButtonCalibrate.setEnabled(false);
    }

    // Done is only available in state 1
    jButtonDone.setEnabled(lastReceivedStatus == 1);
  }

  private void initComponents() {
    jButtonConfirm = new javax.swing.JButton();
    jButtonCalibrate = new javax.swing.JButton();
    jButtonDone = new javax.swing.JButton();

    setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

    jButtonConfirm.setText("Make them moveable");
    jButtonConfirm.setMaximumSize(new java.awt.Dimension(1000, 29));
    jButtonConfirm.setMinimumSize(new java.awt.Dimension(110, 29));
    jButtonConfirm.setPreferredSize(new java.awt.Dimension(110, 41));
    jButtonConfirm.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonConfirmActionPerformed(evt);
          }
        });
    add(jButtonConfirm);

    jButtonCalibrate.setText("Calibrate");
    jButtonCalibrate.setMaximumSize(new java.awt.Dimension(1000, 29));
    jButtonCalibrate.setMinimumSize(new java.awt.Dimension(110, 29));
    jButtonCalibrate.setPreferredSize(new java.awt.Dimension(110, 41));
    jButtonCalibrate.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonCalibrateActionPerformed(evt);
          }
        });
    add(jButtonCalibrate);

    jButtonDone.setText("Done");
    jButtonDone.setMaximumSize(new java.awt.Dimension(1000, 29));
    jButtonDone.setMinimumSize(new java.awt.Dimension(110, 29));
    jButtonDone.setPreferredSize(new java.awt.Dimension(110, 41));
    jButtonDone.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonDoneActionPerformed(evt);
          }
        });
    add(jButtonDone);
  } // </editor-fold>//GEN-END:initComponents

  private void jButtonConfirmActionPerformed(
      java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jButtonConfirmActionPerformed
    // Send command to robots based on state
    if (lastReceivedStatus == 1) {
      // The request is chosen by the cached state, so any value other than 1 or 3 makes this click
      // send nothing.
      mainCalibWindow.getSocket().sendPackeDualcalib_sendStartManualRequest();
    } else if (lastReceivedStatus == 3) {
      mainCalibWindow.getSocket().sendPackeDualcalib_sendStopRequest();
    }
  } // GEN-LAST:event_jButtonConfirmActionPerformed

  private void jButtonCalibrateActionPerformed(
      java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jButtonCalibrateActionPerformed
    // Uses DualRobotCalibState's static last state rather than this card's cached number.
    dualRobotCalibMain.manNextStep(DualRobotCalibState.getLastState());
  } // GEN-LAST:event_jButtonCalibrateActionPerformed

  private void jButtonDoneActionPerformed(
      java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jButtonDoneActionPerformed
    // The routine card is marked done first. The last state is then fed back into
    // DualRobotCalibMain's handler, so it runs against the updated routine card.
    dualRobotCalibMain.getRoutineCard().manualRoutineDone();
    dualRobotCalibMain.handleDualRobotCalibState(DualRobotCalibState.getLastState());
  } // GEN-LAST:event_jButtonDoneActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButtonCalibrate;
  private javax.swing.JButton jButtonConfirm;
  private javax.swing.JButton jButtonDone;
}
