/*
 * Lets the user type the other robot's IP address or host name and asks for a connection to it,
 * showing "Connecting...", success or failure in a status label. The Connect button first rejects
 * an address that belongs to one of this machine's own network interfaces. Otherwise it sends the
 * request through the calibration window's socket and starts a 3000 ms one-shot timer. The timer
 * reports failure unless setConnectStatusMessage(true) arrives first and cancels it. setAsMaster
 * locks the host field on the master's address, and reset and modeReconnect release it again.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.MainCalibration;
import com.ur.swing.CardPanel;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.util.logging.Log;

import java.awt.Color;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

class DualRobotConnectCard extends CardPanel {

  /**
   * Shown as ghost text in the empty host field; the text holder also compares against it so the
   * picker never receives the hint as a value.
   */
  private static final String DEFAULT_IP_TEXT = "IP address or host name";

  private MainCalibration mainCalibWindow = null;
  /**
   * The pending timeout timer, or null when no attempt is waiting; it is read and cleared inside
   * the synchronized setConnectStatusMessage.
   */
  private Timer timer = null;
  /**
   * Set only by setAsMaster and cleared by reset; modeReconnect reads it to decide whether the
   * host field may be edited again.
   */
  private boolean isMaster = false;

  /** Creates new form DualRobotConnectCard */
  public DualRobotConnectCard(MainCalibration mainCalibWindow) {
    // initComponents must run before reset, because reset writes to the label and the field it
    // creates; reset also replaces the label's initial "Connecting..." with a single space.
    initComponents();
    this.mainCalibWindow = mainCalibWindow;
    reset();

    TextFieldUtils.bindGhostText(jTextHost, DEFAULT_IP_TEXT);

    TextFieldUtils.bindTextPicker(
        jTextHost,
        new TextHolder() {

          @Override
          public String getText() {
            // When the field still shows the hint, it is cleared first, so the picker starts from
            // an empty string instead of the hint text.
            if (jTextHost.getText() != null && jTextHost.getText().matches(DEFAULT_IP_TEXT)) {
              jTextHost.setText("");
            }
            return jTextHost.getText();
          }

          @Override
          public void setText(String text) {
            jTextHost.setText(text);
          }
        });
  }

  /** Makes connecting possible again after an attempt. A master keeps its host locked. */
  public void modeReconnect() {
    // Reset the textbox
    jTextHost.setEnabled(true);
    // The button now reads "Connect network" instead of the initial "Connect" and becomes
    // clickable again after an attempt.
    jButtonConnect.setText("Connect network");
    jButtonConnect.setEnabled(true);

    // The host can only be edited when this robot is not the master
    jTextHost.setEditable(!isMaster);
    // These last two calls override the enabling at the top, so for a master the field ends up
    // both disabled and read-only.
    jTextHost.setEnabled(!isMaster);
  }

  public void setAsMaster(String ip) {
    // reset must come first: it clears isMaster and unlocks the field, and the following lines
    // then lock it again. Reversing the order would leave a master with an editable host.
    reset();
    isMaster = true;
    jTextHost.setText(ip);
    jTextHost.setEditable(false);
    jTextHost.setEnabled(false);
  }

  public void reset() {
    isMaster = false;
    jLabelConnectingStatus.setForeground(Color.BLACK);
    jLabelConnectingStatus.setText(" ");
    jTextHost.setEditable(true);
    jTextHost.setEnabled(true);
  }

  /**
   * Called both from the timeout thread and by status updates, hence synchronized. Either outcome
   * cancels the timer, which also ends its thread; so a connected status keeps the failure text
   * from overwriting the success. Only failure re-enables the button; both outcomes re-enable the
   * field.
   */
  public synchronized void setConnectStatusMessage(boolean isConnected) {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (isConnected) {
      jLabelConnectingStatus.setForeground(Color.BLACK);
      jLabelConnectingStatus.setText("Network Connected");
    } else {
      jLabelConnectingStatus.setForeground(Color.RED);
      jLabelConnectingStatus.setText(
          "<html>Couldn't connect.<br>Verify IP address and network connectivity</html>");
      jButtonConnect.setEnabled(true);
    }
    // The field is re-enabled on both outcomes, but on success the button stays disabled, so only
    // a failure allows a second click.
    jTextHost.setEnabled(true);
  }

  /**
   * One-shot timeout: after 3000 ms it reports failure. A connected status arriving through
   * setConnectStatusMessage(true) cancels it, and the failure cancels it once reported. The field
   * holds the latest timer so that cancel can reach it.
   */
  private void startConnectionTimer() {
    // Runs on the Timer's own thread and reports failure; an exception from the status update is
    // logged so it does not escape into the timer thread.
    final TimerTask timerTask =
        new TimerTask() {
          @Override
          public void run() {
            try {
              setConnectStatusMessage(false);
            } catch (Exception e) {
              Log.error("failed", e);
            }
          }
        };

    try {
      // A new Timer is created for each attempt, and its background thread ends once
      // setConnectStatusMessage cancels it.
      timer = new Timer();
      timer.schedule(timerTask, 3000);
    } catch (Exception e) {
      Log.error("timer scheduling failed", e);
    }
  }

  private boolean isSameAddresAsLocalHost(String otherRobotIPAddress) {
    // Get the local IP addresses
    Enumeration<NetworkInterface> networkInterfaces = null;
    try {
      networkInterfaces = NetworkInterface.getNetworkInterfaces();

      while (networkInterfaces.hasMoreElements()) {
        final NetworkInterface localNetworkInterface = networkInterfaces.nextElement();
        final Enumeration<InetAddress> LocalAddressList = localNetworkInterface.getInetAddresses();
        InetAddress localIPAddress;
        while (LocalAddressList.hasMoreElements()) {
          localIPAddress = LocalAddressList.nextElement();

          if (otherRobotIPAddress.equals(localIPAddress.getHostAddress())) {
            return true;
          }
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

  /** This method is called from within the constructor to initialize the form. */
  private void initComponents() {
    final javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
    final javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
    jTextHost = new javax.swing.JTextField();
    jButtonConnect = new javax.swing.JButton();
    jLabelConnectingStatus = new javax.swing.JLabel();

    setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

    jLabel1.setText("Enter the other robot's IP address");

    jButtonConnect.setText("Connect");
    jButtonConnect.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonConnectActionPerformed(evt);
          }
        });

    final javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    // The field and the button stretch across the panel width from a default of 303 pixels, and
    // the label keeps a flexible gap to its right.
    jPanel1Layout.setHorizontalGroup(
        jPanel1Layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(
                javax.swing.GroupLayout.Alignment.TRAILING,
                jPanel1Layout
                    .createSequentialGroup()
                    .addComponent(jLabel1)
                    .addContainerGap(88, Short.MAX_VALUE))
            .addComponent(jTextHost, javax.swing.GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
            .addComponent(jButtonConnect, javax.swing.GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE));
    jPanel1Layout.setVerticalGroup(
        jPanel1Layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(
                jPanel1Layout
                    .createSequentialGroup()
                    .addComponent(jLabel1)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTextHost, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jButtonConnect, javax.swing.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)));

    // This text is visible only until the constructor calls reset. The button handler sets it
    // again for each attempt.
    jLabelConnectingStatus.setText("Connecting...");
    jLabelConnectingStatus.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    jLabelConnectingStatus.setMaximumSize(new java.awt.Dimension(84, 50));
    jLabelConnectingStatus.setMinimumSize(new java.awt.Dimension(84, 50));
    jLabelConnectingStatus.setPreferredSize(new java.awt.Dimension(340, 50));

    final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
        layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jLabelConnectingStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE));
    layout.setVerticalGroup(
        layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(
                layout
                    .createSequentialGroup()
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabelConnectingStatus, javax.swing.GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                    .addContainerGap()));
  }

  private void jButtonConnectActionPerformed(
      java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jButtonConnectActionPerformed
    // On a match, nothing is sent and no timer starts. The button and field stay enabled so the
    // user can correct the address.
    if (isSameAddresAsLocalHost(jTextHost.getText())) {
      jLabelConnectingStatus.setForeground(Color.RED);
      jLabelConnectingStatus.setText("The IP address entered is used by this robot");
      return;
    }

    // The typed text goes out as entered, together with the loopback literal as the first
    // argument. No check is made beyond the self-address test above.
    mainCalibWindow
        .getSocket()
        .sendPackeDualcalib_setHostNameRequest("127.0.0.1", jTextHost.getText());

    jLabelConnectingStatus.setForeground(Color.BLACK);
    jLabelConnectingStatus.setText("Connecting...");
    // The button and field are disabled only after the timer is running. setConnectStatusMessage
    // or modeReconnect enables them again.
    startConnectionTimer();
    jButtonConnect.setEnabled(false);
    jTextHost.setEnabled(false);
  } // GEN-LAST:event_jButtonConnectActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButtonConnect;
  private javax.swing.JLabel jLabelConnectingStatus;
  private javax.swing.JTextField jTextHost;
  // End of variables declaration//GEN-END:variables

}
