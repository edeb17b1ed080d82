/*
 * Shows a card telling the operator that this robot is in slave mode for dual-robot calibration,
 * with one button that leaves that mode. The constructor builds the Swing layout before it stores
 * the injected DualRobotCalibMain. setMainCalibration must be called before the button is pressed,
 * because the button handler calls into the stored MainCalibration first and then resets the
 * dual-robot calibration process.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.MainCalibration;
import com.ur.swing.CardPanel;
import com.ur.swing.extensible.ExtensionPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Registered as the "CalibrationSlave" extension point and kept as a single injected instance, so
 * every user shares the same card and the same MainCalibration reference.
 */
@ExtensionPoint("CalibrationSlave")
@Singleton
public class DualRobotSlaveStatusCard extends CardPanel {
    /**
     * Assigned only through setMainCalibration, and must be set before the exit button is pressed
     * because the handler dereferences it.
     */
    private MainCalibration mc;
    private DualRobotCalibMain dualRobotCalibMain;

    @Inject
    public DualRobotSlaveStatusCard(DualRobotCalibMain drcm) {
        initComponents();
        this.dualRobotCalibMain = drcm;
    }


    public void setMainCalibration(MainCalibration mainCalibration) {
        mc = mainCalibration;
    }

    private void initComponents() {
        JPanel jPanel4 = new JPanel();
        JButton jButtonCancel = new JButton();
        // A fixed 30-pixel-wide strut on the left edge that indents the status panel.
        Box.Filler filler1 = new Box.Filler(new Dimension(30, 0), new Dimension(30, 0), new Dimension(30, 0));
        JPanel jPanel1 = new JPanel();
        JLabel jLabel1 = new JLabel();

        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setLayout(new BorderLayout());

        jButtonCancel.setText("Exit slave mode");
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        // The trailing alignment and a stretchable leading gap (minimum 0, preferred 306) push the
        // 144-pixel-wide button to the bottom-right of the bottom strip.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addGap(0, 306, Short.MAX_VALUE)
                                .addComponent(jButtonCancel, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE))
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jButtonCancel))
        );

        add(jPanel4, java.awt.BorderLayout.PAGE_END);
        add(filler1, java.awt.BorderLayout.LINE_START);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Status"));
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.PAGE_AXIS));

        // HTML text lets the JLabel render the setup steps as a numbered list.
        jLabel1.setText("<html> \n<ol> \n<li>This robot now acts as slave</li> \n<li>Make sure this robot is interconnected with another robot</li> \n<li>Configure the other robot as master</li> \n<li>All control is done at the master</li>\n</ol> </html>");
        jPanel1.add(jLabel1);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }

    /**
     * Leaves slave calibration in MainCalibration first, then resets the dual-robot calibration
     * process.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        mc.exitSlaveCalib();
        dualRobotCalibMain.exitAndResetCalibrationProcess();
    }

}
