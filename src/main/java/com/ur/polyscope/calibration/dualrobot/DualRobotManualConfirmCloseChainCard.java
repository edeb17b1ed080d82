/*
 * Shows two buttons for the step that closes the chain between the two robots, separated by a
 * fixed spacer and followed by a filler panel. "Auto connect" sends a request through the
 * calibration window's socket. "Confirm" moves DualRobotCalibMain to the next manual step using
 * DualRobotCalibState's static last state. The card does not subscribe to state updates, so both
 * buttons stay enabled whatever the state.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.communication.DualRobotCalibState;
import com.ur.swing.CardPanel;

class DualRobotManualConfirmCloseChainCard extends CardPanel {
  /**
   * Target of the Confirm step; it is set once in the constructor.
   */
  private DualRobotCalibMain dualRobotCalibMain = null;
  /**
   * Source of the socket used by Auto connect.
   */
  private MainCalibration mainCalibWindow = null;

  /** Creates new form DualRobotManualConfirmCloseChainCard */
  public DualRobotManualConfirmCloseChainCard(
      MainCalibration mainCalibWindow, DualRobotCalibMain dualRobotCalibMain) {
    this.initComponents();
    this.mainCalibWindow = mainCalibWindow;
    this.dualRobotCalibMain = dualRobotCalibMain;
  }

  private void initComponents() {
    // The buttons and panels are locals because nothing changes them after layout.
    final javax.swing.JButton jButtonAutoConnect = new javax.swing.JButton();
    final javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
    final javax.swing.JButton jButtonConfirm = new javax.swing.JButton();
    final javax.swing.JPanel jPanel1 = new javax.swing.JPanel();

    setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

    jButtonAutoConnect.setText("Auto connect");
    jButtonAutoConnect.setMaximumSize(new java.awt.Dimension(1000, 29));
    jButtonAutoConnect.setMinimumSize(new java.awt.Dimension(110, 29));
    jButtonAutoConnect.setPreferredSize(new java.awt.Dimension(110, 29));
    jButtonAutoConnect.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonAutoConnectActionPerformed(evt);
          }
        });
    add(jButtonAutoConnect);

    // Empty panel that keeps a 10 pixel vertical gap between the two buttons in the vertical box.
    jPanel2.setMaximumSize(new java.awt.Dimension(1000, 10));
    jPanel2.setMinimumSize(new java.awt.Dimension(0, 10));
    jPanel2.setPreferredSize(new java.awt.Dimension(500, 10));

    final javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
        jPanel2Layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 396, Short.MAX_VALUE));
    jPanel2Layout.setVerticalGroup(
        jPanel2Layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE));

    add(jPanel2);

    jButtonConfirm.setText("Confirm");
    jButtonConfirm.setMaximumSize(new java.awt.Dimension(1000, 29));
    jButtonConfirm.setMinimumSize(new java.awt.Dimension(110, 29));
    jButtonConfirm.setPreferredSize(new java.awt.Dimension(110, 29));
    jButtonConfirm.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonConfirmActionPerformed(evt);
          }
        });
    add(jButtonConfirm);

    // Empty filler that gives the bottom of the card 44 pixels of vertical space.
    final javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
        jPanel1Layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 396, Short.MAX_VALUE));
    jPanel1Layout.setVerticalGroup(
        jPanel1Layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 44, Short.MAX_VALUE));

    add(jPanel1);
  } // </editor-fold>//GEN-END:initComponents

  private void jButtonConfirmActionPerformed(
      java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jButtonConfirmActionPerformed
    // Makes the same call as the manual card's Calibrate button and passes the static last state.
    dualRobotCalibMain.manNextStep(DualRobotCalibState.getLastState());
  } // GEN-LAST:event_jButtonConfirmActionPerformed

  /**
   * Sends the auto-connect request with no local check or status feedback; the result only appears
   * through later state updates handled elsewhere.
   */
  private void jButtonAutoConnectActionPerformed(
      java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jButtonAutoConnectActionPerformed
    // Send command to robots
    mainCalibWindow.getSocket().sendPackeDualcalib_sendStartAutoConnectRobotsRequest();
  } // GEN-LAST:event_jButtonAutoConnectActionPerformed

}
