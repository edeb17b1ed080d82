/*
 * Shows kinematic parameters as read-only text in a scrolling log and requests them again each
 * time the card is entered or the reload button is pressed. askForParameter clears the log and
 * sends a parameter request through the ICalibSocketSendActionList. If no connection is reported,
 * it first pings once and waits 100 ms. addToCalibrationLog appends text and moves the caret to
 * the end only when the vertical scroll bar is at its maximum. The constructor stores the send
 * action and font factory before initComponents runs, because the text area's font comes from that
 * factory.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.calibration.communication.ICalibPlaneSocketReceiveActionList;
import com.ur.polyscope.calibration.communication.ICalibSocketSendActionList;
import com.ur.swing.CardPanel;
import com.ur.swing.URFontFactory;
import com.ur.util.Waiting;

import java.util.concurrent.TimeUnit;

import javax.swing.JScrollBar;

public class KinematicParametersTab extends CardPanel {

    // Variables declaration
    private javax.swing.JButton ButtonReloadParameters;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextArea jParameterLog;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * May be null, in which case askForParameter clears the log and sends nothing.
     */
    private ICalibSocketSendActionList sendAction;
    private URFontFactory fontFactory;
    // End of variables declaration

    public KinematicParametersTab(ICalibSocketSendActionList sendAction, ICalibPlaneSocketReceiveActionList receiveAction, URFontFactory fontFactory) {
        super();

        this.fontFactory = fontFactory;
        this.sendAction = sendAction;
        initComponents();
    }

    @Override
    public String toString() {
        return "Parameter overview";
    }

    @Override
    public void enter(Object o) {
        // Every entry clears the log and issues a fresh request.
        askForParameter();
    }

    @Override
    public Object exit() {
        return null;
    }

    public void addToCalibrationLog(String text) {
        jParameterLog.append(text);
        JScrollBar vbar = jScrollPane1.getVerticalScrollBar();

        // True when the visible window reaches the end of the scroll range: maximum 500, visible
        // amount 100 and value 400 gives 500 >= 500, while value 200 gives 300 < 500 and the caret
        // is left where it was.
        boolean autoScroll = vbar.getValue() + vbar.getVisibleAmount() >= vbar.getMaximum();

        // move the caret to the new end of the document so the view follows it
        if (autoScroll) {
            int endPos = jParameterLog.getDocument().getLength();
            // For an empty document endPos - 1 would be -1, a position moveCaretPosition rejects
            // with an IllegalArgumentException.
            if (endPos > 0) {
                jParameterLog.moveCaretPosition(endPos - 1);
                // Setting start and end to the same offset collapses the selection
                // moveCaretPosition creates, so no text stays highlighted.
                jParameterLog.setSelectionStart(endPos - 1);
                jParameterLog.setSelectionEnd(endPos - 1);
            }
        }
    }

    private void askForParameter() {
        // Cleared first, so even when sendAction is null the log shows nothing old.
        jParameterLog.setText("");
        if (sendAction == null) {
            return;
        }
        // A single status message and a 100 ms pause give the connection one chance to come up
        // before isConnected is checked again; there is no further retry.
        if (!sendAction.isConnected()) {
            sendAction.sendStatusMessage("Ping from client");
            Waiting.pause(100, TimeUnit.MILLISECONDS);
        }
        if (!sendAction.isConnected()) {
            // Still disconnected after the ping, so this message appears instead of a request.
            jParameterLog.setText("Communication problems, please try again");
        } else {
            sendAction.sendAllParameterRequest();
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds the reload button, the read-only text area in its scroll pane and the header
        // label, laid out with org.jdesktop.layout.GroupLayout rather than the javax.swing class.
        ButtonReloadParameters = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jParameterLog = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();

        ButtonReloadParameters.setText("Reload parameters");
        ButtonReloadParameters.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonReloadParametersActionPerformed(evt);
            }
        });

        jParameterLog.setColumns(20);
        jParameterLog.setEditable(false);
        // Needs fontFactory, which the constructor assigns before calling initComponents.
        jParameterLog.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jParameterLog.setRows(5);
        jScrollPane1.setViewportView(jParameterLog);

        jLabel1.setText("<html>Robot parameter overview:<br> - The list will be updated after each attempt to proceed a calibration<br> - The '*' indicate parameters that can be adjusted by the calibration</html>");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Label and scroll pane start at 460 pixels wide and stretch with the panel, while the
        // reload button is right-aligned at a fixed 252 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                                                        .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                                                        .add(org.jdesktop.layout.GroupLayout.TRAILING, ButtonReloadParameters, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 252, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .addContainerGap())
        );
        // Only the scroll pane grows vertically (273 preferred, unbounded maximum), so extra
        // height goes to the log and the button stays at the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(ButtonReloadParameters)
                                        .addContainerGap())
        );
    }

    private void ButtonReloadParametersActionPerformed(java.awt.event.ActionEvent evt) {
        // Reload follows the same path as entering the card, clearing the log before requesting
        // again.
        askForParameter();
    }

}
