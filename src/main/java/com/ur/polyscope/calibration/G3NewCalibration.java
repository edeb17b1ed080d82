/*
 * Builds a calibration start page as a Swing panel with two titled sections: program correction
 * after joint or robot replacement, and kinematics calibration. The constructor stores the
 * injected program-correction action and builds every widget in initComponents. Only after that
 * does it name the plate calibration button, because that button does not exist before
 * initComponents runs. Each click passes through an anonymous listener to a private handler. The
 * handler either starts a new tree through CalibrationTreeContainer.newInstance and then calls
 * update on the inherited mainCalibWindow, or hands control to mainCalibWindow directly.
 */
package com.ur.polyscope.calibration;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class G3NewCalibration extends NewCalibration {

    // Variables declaration
    private JButton jButtonDualRobotCalibration;
    private JButton jButtonLinearisingByPlaneSurface;
    private JButton jButtonLoad;
    private JButton jButtonProgramCorrection;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    // End of variables declaration

    @Inject
    public G3NewCalibration(G3ProgramCorrectionAction action) {
        // Stored in the inherited action field; initComponents receives the same instance as its
        // parameter.
        this.action = action;
        initComponents(action);
        // Must follow initComponents: the button is created there, so calling setName earlier
        // would throw a NullPointerException.
        jButtonLinearisingByPlaneSurface.setName("plateCalibration.MainCalibration");
    }

    /**
     * Enables the given button unconditionally; nothing in this class restricts it.
     */
    @Override
    public void handleSecretSwipe(JButton button) {
        button.setEnabled(true);
    }

    /**
     * Nests the widgets with GroupLayout: jPanel3 holds the program-correction button beside
     * jLabel4 inside the titled jPanel1, jPanel5 holds the three kinematics buttons beside jLabel5
     * inside the titled jPanel2, and the page stacks jPanel1 above jPanel2.
     */
    private void initComponents(ProgramCorrectionAction action) {

        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        // Built from the Action, so clicks run action.actionPerformed; the setText call below
        // overrides the text taken from the action.
        jButtonProgramCorrection = new JButton(action);
        jLabel4 = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        jButtonDualRobotCalibration = new JButton();
        jButtonLoad = new JButton();
        jButtonLinearisingByPlaneSurface = new JButton();
        jLabel5 = new JLabel();

        jPanel1.setBorder(BorderFactory.createTitledBorder("Joint/Robot replacement"));

        // Only the 280 width is used, because jPanel1 adds jPanel3 at its preferred width;
        // vertically jPanel1 gives jPanel3 a preferred height of 236 instead of 46.
        jPanel3.setPreferredSize(new Dimension(280, 46));

        jButtonProgramCorrection.setText("<html>Program correction<br>- by key-waypoints</html>");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jButtonProgramCorrection, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
        );
        // The button keeps its preferred height and the 0-to-Short.MAX_VALUE gap below it absorbs
        // extra height, so when jPanel3 grows to match jLabel4 the button stays at the top.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(jButtonProgramCorrection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );

        jLabel4.setText("<html>Method for correcting programs after joint or robot replacement<br><ol><li>In the \"Calibration\" tab, load program(s) with key-waypoints</li>" +
                "<li>Select and redefine key-waypoints</li>" +
                "<li>When programs are loaded they will be corrected</li>" +
                "<li>Test the corrected program<br>The accuracy can be improved by adding aditional key-waypoints" +
                "</ol></html>");
        jLabel4.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // jPanel3 is fixed at its 280 preferred width, followed by an 18 pixel gap; jLabel4 has a
        // preferred width of 0 and no upper bound, so it takes whatever width remains.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addContainerGap())
        );
        // Both children prefer 236 pixels and may grow without limit, so the label and the button
        // column always share one height.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Kinematics calibration"));

        // The 280 width matches jPanel3, giving both button columns the same width; the 251 height
        // is not used because jPanel2 fixes jPanel5 at 133.
        jPanel5.setPreferredSize(new Dimension(280, 251));

        jButtonDualRobotCalibration.setText("<html>Dual Robot Calibration</html>");
        jButtonDualRobotCalibration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDualRobotCalibrationActionPerformed(evt);
            }
        });

        jButtonLoad.setText("<html>Load plate calibration</html>");
        jButtonLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLoadActionPerformed(evt);
            }
        });

        jButtonLinearisingByPlaneSurface.setText("<html>Plate Calibration</html>");
        // Events from this button report this string from getActionCommand instead of the button
        // text.
        jButtonLinearisingByPlaneSurface.setActionCommand("<html>Plate calibration</html>");
        jButtonLinearisingByPlaneSurface.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLinearisingByPlaneSurfaceActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Only the plate calibration button gets a stretchable width (280 preferred, unbounded
        // maximum); the other two keep their own size hints, and the order in this parallel group
        // does not affect the vertical order.
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jButtonLinearisingByPlaneSurface, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                        .addComponent(jButtonDualRobotCalibration)
                        .addComponent(jButtonLoad)
        );
        // Top to bottom: Dual Robot Calibration, Plate Calibration, Load plate calibration, each
        // at preferred height with related spacing.
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel5Layout.createSequentialGroup()
                                .addComponent(jButtonDualRobotCalibration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonLinearisingByPlaneSurface, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonLoad, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jLabel5.setText("<html>Kinematics calibration refines the relation between joint angles and XYZ coordinates. By calibrating the kinematics, the accuracy " +
                "and linearity of the robot can be improved.</html>");
        jLabel5.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                                .addContainerGap())
        );
        // PREFERRED_SIZE as both minimum and maximum pins jPanel5 to the 133 given here; jLabel5
        // uses its own size hints.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Both sections keep their preferred heights with an unrelated gap between them, and the
        // unbounded final container gap collects spare height below jPanel2.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

    }

    /**
     * Makes a fresh CalibrationSettingsPlaneSurfaceNode the root passed to
     * CalibrationTreeContainer.newInstance with the string Positions, then calls
     * mainCalibWindow.update; evt is not read.
     */
    private void jButtonLinearisingByPlaneSurfaceActionPerformed(ActionEvent evt) {
        CalibrationSettingsPlaneSurfaceNode rootNode = new CalibrationSettingsPlaneSurfaceNode();
        CalibrationTreeContainer.newInstance(rootNode, "Positions");
        mainCalibWindow.update();
    }

    /**
     * update runs only after loadCalibration returns; evt is not read.
     */
    private void jButtonLoadActionPerformed(ActionEvent evt) {
        mainCalibWindow.loadCalibration();
        mainCalibWindow.update();
    }

    /**
     * The action injected into the G3 page. Each click builds a new
     * ProgramTransSettingsAndOverviewNode as the root passed with the string Program correction,
     * then calls update on mainCalibration. Because this class is static, that reference cannot be
     * an instance field of an enclosing G3NewCalibration.
     */
    public static class G3ProgramCorrectionAction extends ProgramCorrectionAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            ProgramTransSettingsAndOverviewNode rootNode = new ProgramTransSettingsAndOverviewNode();
            CalibrationTreeContainer.newInstance(rootNode, "Program correction");
            mainCalibration.update();
        }
    }

    /**
     * Delegates to enterDualCalib with no update call afterwards, unlike the other two handlers.
     */
    private void jButtonDualRobotCalibrationActionPerformed(ActionEvent evt) {
        mainCalibWindow.enterDualCalib();
    }
}
