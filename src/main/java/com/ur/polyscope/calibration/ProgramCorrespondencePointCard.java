/*
 * Shows one correspondence point's tool pose, old and newly taught joint configurations and
 * residual error, and lets the user teach a new position. enter binds a
 * ProgramCorrespondencePointNode and refreshes the labels through update. The teach button creates
 * a relative waypoint, keeps it in teachWaypointNode and switches to the move tab with this card
 * stacked. When the card is entered again, enter copies that waypoint's joint position into the
 * bound point before rebinding. The two fields wp and teachWaypointNode carry state between these
 * calls, so the teach button needs a point bound by an earlier enter.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.swing.CardPanel;

import gui.installation.services.LookupServiceFacade;
import gui.program.EntityFactory;
import gui.program.WaypointNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.vecmath.Point3d;

public class ProgramCorrespondencePointCard extends CardPanel {

    /**
     * Rounds to two decimals, so 1.23456 shows as 1.23; used for poses and joint configurations.
     */
    private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    /**
     * Scientific pattern with two integer digits, so the exponent shifts to keep two digits before
     * the point: 0.000123 shows as 12.3E-5.
     */
    private static DecimalFormat scientificFormat = new DecimalFormat("00.###E0");

    /**
     * Point currently shown; set only in enter and read by update and the teach button.
     */
    private ProgramCorrespondencePointNode wp = null;

    /**
     * Creates new form ProgramCorrespondencePointCard
     */
    public ProgramCorrespondencePointCard() {
        initComponents();
    }

    @Override
    public void enter(Object o) {
        super.enter(o);

        // A non-null teachWaypointNode means the card is being re-entered after the move tab, and
        // the joint position left in that waypoint becomes the point's taught position.
        // setTeachedJointPosition stores a copy, so the stored vector is a different object from
        // the old one and isTeached turns true, unless equals reports it equal to the current
        // taught vector, in which case nothing changes.
        if (teachWaypointNode != null) {
            if (wp != null && teachWaypointNode.getJointPositionVector() != null) {
                wp.setTeachedJointPosition(teachWaypointNode.getJointPositionVector());
            } else {
                System.err.println("Error in ProgramCorrecpondancePointNode enter, wp was null with teachWaypointNode not null");
            }
            // Cleared so a later entry does not apply the same taught position again.
            teachWaypointNode = null;
        }

        // Any other argument leaves the previously shown point and its labels as they were.
        if (o instanceof ProgramCorrespondencePointNode) {
            wp = (ProgramCorrespondencePointNode) o;

            update();
        }
    }

    private void update() {
        if (wp == null) {
            return;
        }

        // The pose is derived from the old configuration, so a missing or undefined old
        // configuration blanks all three labels.
        if (wp.getOldJointPosition() == null || wp.getOldJointPosition().isUndefined()) {
            labelRotation.setText(" --- ");
            labelPosition.setText(" --- ");
            labelOldConfiguration.setText(" --- ");
        } else {
            labelRotation.setText(point3dToString(wp.getToolAxisAngle(), twoDecimalFormat));
            labelPosition.setText(point3dToString(wp.getToolPosition(), twoDecimalFormat));
            labelOldConfiguration.setText(wp.getOldJointPosition().toString(twoDecimalFormat));
        }

        // isTeached compares references, so a fresh point counts as untaught because its taught
        // vector is the very object holding the old configuration.
        if (wp.getTeachedJointPosition() != null && wp.isTeached()) {
            labelNewConfiguration.setText(wp.getTeachedJointPosition().toString(twoDecimalFormat));

            // error is the point's public field; it is only displayed here, not computed.
            jResidualError.setText(scientificFormat.format(wp.error));

        } else {
            labelNewConfiguration.setText(" --- ");
            jResidualError.setText(" --- ");
        }
    }

    /**
     * With twoDecimalFormat, the values 0.1234, 1 and -2.5 give "[ 0.12, 1.00, -2.50 ] ", trailing
     * space included.
     */
    String point3dToString(Point3d value, DecimalFormat format) {
        return "[ " + format.format(value.x) + ", " + format.format(value.y) + ", " + format.format(value.z) + " ] ";
    }

    @Override
    public Object exit() {
        return super.exit();
    }

    public void updateResidualErrorLabel() {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The label texts set below are placeholders; update replaces the value labels once a
        // point is entered.
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        labelPosition = new JLabel();
        jLabel4 = new JLabel();
        labelRotation = new JLabel();
        jLabel6 = new JLabel();
        labelOldConfiguration = new JLabel();
        jButtonTeach = new JButton();
        jLabel7 = new JLabel();
        labelNewConfiguration = new JLabel();
        jLabel3 = new JLabel();
        jResidualError = new JLabel();

        jLabel1.setText("Waypoint");

        jLabel2.setText("Position:");

        labelPosition.setText("(0,0,0)");

        jLabel4.setText("Orientation");

        labelRotation.setText("(0,0,0)");

        jLabel6.setText("Old configuration");

        labelOldConfiguration.setText("[0,0,0,0,0,0]");

        jButtonTeach.setText("Teach new position");
        jButtonTeach.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonTeachActionPerformed(evt);
            }
        });

        jLabel7.setText("New configuration");

        labelNewConfiguration.setText("[0,0,0,0,0,0]");

        jLabel3.setText("Residual error");

        jResidualError.setText("-----");

        // Horizontally, everything is indented 30 from the left, with headings a further 12 and
        // values a further 24 under the Waypoint title. Vertically, the rows stack top to bottom
        // and the teach button, preferred height 89, stretches to fill the remaining height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jButtonTeach, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                                .addComponent(jLabel1)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel4)
                                                .addComponent(jLabel2)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(12, 12, 12)
                                                        .addComponent(labelPosition))
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(12, 12, 12)
                                                        .addComponent(labelRotation))
                                                .addComponent(jLabel6)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(12, 12, 12)
                                                        .addComponent(labelOldConfiguration))
                                                .addComponent(jLabel7)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(12, 12, 12)
                                                        .addComponent(labelNewConfiguration))
                                                .addComponent(jLabel3)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(12, 12, 12)
                                                        .addComponent(jResidualError)))))
                        .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelPosition)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelRotation)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelOldConfiguration)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelNewConfiguration)
                        .addGap(16, 16, 16)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jResidualError)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonTeach, GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE)
                        .addContainerGap())
        );
    }

    /**
     * Waypoint handed to the move tab when teaching a new position
     */
    WaypointNode teachWaypointNode = null;


    private JButton jButtonTeach;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jResidualError;
    private JLabel labelNewConfiguration;
    private JLabel labelOldConfiguration;
    private JLabel labelPosition;
    private JLabel labelRotation;

    /**
     * Teach button action: opens the move tab with a relative waypoint based on
     * the old configuration and tool pose. The taught joint position is picked
     * up in {@link #enter(Object)} when this card is entered again.
     *
     * @param evt
     */
    private void jButtonTeachActionPerformed(ActionEvent evt) {
        // A new waypoint is created on every press and kept in teachWaypointNode, so enter can
        // read back whatever joint position is left in it.
        teachWaypointNode = LookupServiceFacade.get(EntityFactory.class).createWaypointNode();
        teachWaypointNode.setType(PositionNodeType.RELATIVE);

        // The waypoint takes the point's old configuration and tool pose as its relative
        // reference.
        teachWaypointNode.setRelativeFromPosition(wp.getOldJointPosition(), wp.getToolPosition(), wp.getToolAxisAngle());

        // Stacking this card before switching lets the user come back to it, and that re-entry
        // triggers the read-back in enter.
        stackCurrentCardAndSwitchTo(MoveTab.class, teachWaypointNode);
    }
}
