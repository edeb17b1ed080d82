/*
 * Builds the same two-section calibration start page as G3NewCalibration, but with a different
 * program-correction control and instructions. That control is a toggle button made by the
 * injected WidgetFactory, and its instructions send the user through the Hamburger menu. The
 * constructor must store widgetFactory before calling initComponents, since that is where the
 * factory is used. The plate calibration button is named only after initComponents has created it.
 * The toggle wraps the injected G5ProgramCorrectionAccessScreen in an AbstractActionDefinition
 * that forwards every click, while the three kinematics buttons call parameterless handlers that
 * act on the inherited mainCalibWindow.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.calibration.programcorrection.G5ProgramCorrectionAccessScreen;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.WidgetFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class G5NewCalibration extends NewCalibration {

    // Variables declaration
    private final WidgetFactory widgetFactory;
    private JButton jButtonDualRobotCalibration;
    private JButton jButtonLinearisingByPlaneSurface;
    private JButton jButtonLoad;
    /**
     * Typed AbstractButton because it holds whatever widgetFactory.createToggleButton returns.
     */
    private AbstractButton jButtonProgramCorrection;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    // End of variables declaration

    @Inject
    public G5NewCalibration(G5ProgramCorrectionAccessScreen action, WidgetFactory widgetFactory) {
        this.widgetFactory = widgetFactory;
        // The G5ProgramCorrectionAccessScreen goes into the inherited action field and is also
        // passed to initComponents, which accepts it as a ProgramCorrectionAction.
        this.action = action;
        initComponents(action);
        // Runs after initComponents because the button is created there; earlier it would still be
        // null.
        jButtonLinearisingByPlaneSurface.setName("plateCalibration.MainCalibration");
    }

    /**
     * Enables the given button unconditionally, with no state of this class consulted.
     */
    @Override
    public void handleSecretSwipe(JButton button) {
        button.setEnabled(true);
    }

    /**
     * Uses the same panel nesting and GroupLayout constraints as the G3 page; only the
     * program-correction control and the instruction text differ.
     */
    private void initComponents(ProgramCorrectionAction action) {

        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        // The anonymous definition's instance initializer sets Function to INLINE_ACTION before
        // the factory receives it. Its actionPerformed forwards each event unchanged to the
        // captured action parameter, which is effectively final and so can be captured.
        this.jButtonProgramCorrection = widgetFactory.createToggleButton(
                new AbstractActionDefinition() {
                    {
                        this.putValue("Function", ActionDefinition.Function.INLINE_ACTION);
                    }

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        action.actionPerformed(e);
                    }
                });
        // Starts selected; nothing in this class changes the selection afterwards, so later
        // selection changes come only from the toggle button itself.
        jButtonProgramCorrection.setSelected(true);
        jLabel4 = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        jButtonDualRobotCalibration = new JButton();
        jButtonLoad = new JButton();
        jButtonLinearisingByPlaneSurface = new JButton();
        jLabel5 = new JLabel();

        jPanel1.setBorder(BorderFactory.createTitledBorder("Joint/Robot replacement"));

        jPanel3.setPreferredSize(new Dimension(280, 46));

        // Called after creation, so this HTML text replaces any text the factory or the action
        // definition set.
        jButtonProgramCorrection.setText("<html>Program correction<br>- by key-waypoints</html>");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jButtonProgramCorrection, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(jButtonProgramCorrection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );

        // The label renders six numbered steps through HTML; the first two steps tell the user to
        // leave Expert mode and open Program Correction from the Hamburger menu before loading
        // programs.
        jLabel4.setText("<html>Method for correcting programs after joint or robot replacement<br><ol><li>Exit Expert mode</li>" +
                "<li>Select \"Program Correction\" in Hamburger menu</li>" +
                "<li>Load program(s) with key-waypoints</li>" +
                "<li>Select and redefine key-waypoints</li>" +
                "<li>When programs are loaded they will be corrected</li>" +
                "<li>Test the corrected program<br>The accuracy can be improved by adding aditional key-waypoints</li>" +
                "</ol></html>");
        jLabel4.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addContainerGap())
        );
        // The label and jPanel3 both prefer 236 pixels and grow together, while the gap inside
        // jPanel3 keeps the toggle at the top.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Kinematics calibration"));

        // Only the 280 width takes effect; jPanel2's vertical group fixes jPanel5 at 133 instead
        // of 251.
        jPanel5.setPreferredSize(new Dimension(280, 251));

        jButtonDualRobotCalibration.setText("<html>Dual Robot Calibration</html>");
        jButtonDualRobotCalibration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The event is dropped because the handlers here take no parameters.
                jButtonDualRobotCalibrationActionPerformed();
            }
        });

        jButtonLoad.setText("<html>Load plate calibration</html>");
        jButtonLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLoadActionPerformed();
            }
        });

        jButtonLinearisingByPlaneSurface.setText("<html>Plate Calibration</html>");
        // getActionCommand on this button's events returns this string rather than the button
        // text.
        jButtonLinearisingByPlaneSurface.setActionCommand("<html>Plate calibration</html>");
        jButtonLinearisingByPlaneSurface.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLinearisingByPlaneSurfaceActionPerformed();
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jButtonLinearisingByPlaneSurface, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                        .addComponent(jButtonDualRobotCalibration)
                        .addComponent(jButtonLoad)
        );
        // Buttons stack as Dual Robot Calibration, Plate Calibration, Load plate calibration,
        // whatever their order in the horizontal group.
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
        // jPanel5 is pinned to 133 pixels high, since its minimum and maximum both follow that
        // preferred value.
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
        // The unbounded final container gap absorbs extra height below jPanel2 instead of
        // stretching either section.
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
     * Creates a new CalibrationSettingsPlaneSurfaceNode root, passes it to
     * CalibrationTreeContainer.newInstance with the string Positions, then calls
     * mainCalibWindow.update.
     */
    private void jButtonLinearisingByPlaneSurfaceActionPerformed() {
        CalibrationSettingsPlaneSurfaceNode rootNode = new CalibrationSettingsPlaneSurfaceNode();
        CalibrationTreeContainer.newInstance(rootNode, "Positions");
        mainCalibWindow.update();
    }

    /**
     * update is called only after loadCalibration has returned.
     */
    private void jButtonLoadActionPerformed() {
        mainCalibWindow.loadCalibration();
        mainCalibWindow.update();
    }

    /**
     * Delegates to enterDualCalib; no update call follows.
     */
    private void jButtonDualRobotCalibrationActionPerformed() {
        mainCalibWindow.enterDualCalib();
    }
}
