/*
 * Shows one program-correction key pair: the old joint position of the stored waypoint (q1) and,
 * once the controller replies, the corrected joint position (q2) with its corresponding tool
 * position (CTP), drawn on a 3D robot canvas. Entering the card with a key-pair node stores it in
 * wp, and update() then shows q1 and sends a corresponding-key request over the calibration
 * socket. The reply arrives through updateRobot2JointPostion, which accepts it only if it echoes
 * the current request, then stores q2 and reveals the new-position widgets. The buttons hand wp or
 * q2 to other cards through stackCurrentCardAndSwitchTo. A waypoint taught on MoveTab is sent to
 * the server as a new key pair when the user comes back to this card.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.ProgramTransCTPNode;
import com.ur.polyscope.calibration.ProgramTransKeyPairNode;
import com.ur.polyscope.controllerinterface.HMC;
import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.move.automove.AutoMoveTab;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.CardPanel;
import com.ur.swing.WidgetFactory;
import com.ur.swing.units.Units;

import gui.program.EntityFactory;
import gui.program.KinematicsCalibration;
import gui.program.ProgramMetaDataComponent;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DecimalFormat;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.media.j3d.Transform3D;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.vecmath.Point3d;

public class ProgramTransKeyPairCard extends CardPanel {

    /**
     * Half of this value is used for the smaller insets in the layout methods.
     */
    private static final int MARGIN = 10;
    private static final int MARGIN_LABELS = 20;
    private static final int FONT_SIZE = UIManager.getInt("SmallFontSize");
    private final RobotCanvas3DFactory robotCanvas3DFactory;
    private final EntityFactory entityFactory;
    private Provider<RobotIdentification> robotIdentificationProvider;
    private final WidgetFactory widgetFactory;
    private final Provider<MainCalibration> mainCalibrationProvider;
    private RobotCanvas3D robotCanvas3D;
    /**
     * The key-pair node on display; while it is null, update() and every button handler return at
     * once.
     */
    private ProgramTransKeyPairNode wp = null;
    /**
     * Set only by the Change-waypoint button and cleared by the next enter(), so the taught
     * waypoint is sent to the server once.
     */
    private WaypointNode teachWaypointNode = null;
    /**
     * Set only by an accepted server reply and cleared by exit(); Move-to-new, Change-CTP and
     * Reset do nothing while it is null.
     */
    private JointPositionVector q2 = null;
    /**
     * Formats the degree values on the joint labels with two decimals.
     */
    private static final DecimalFormat f2 = new DecimalFormat("0.00");
    private ProgramVisualization programVisualizer;
    /**
     * A pose offset 100 along x, given to updateTCP while no reply is shown so the TCP marker is
     * drawn away from the robot.
     */
    private final Transform3D longAwayToRemoveTCPsphere = new Pose6d(100, 0, 0, 0, 0, 0).getTransform3D();
    private JButton jButtonChangeCTP;
    private JButton jButtonMoveToNew;
    private JButton jButtonMoveToOld;
    private JButton jButtonReset;
    private JButton jButtonChangeWaypoint;
    private JLabel jLabelOldJointAngles;
    private JLabel jLabelOldJointAnglesValue;
    private JLabel jLabelNewJointAngles;
    private JLabel jLabelNewJointAnglesValue;
    private JLabel jLabelCTP;
    private JLabel jLabelWaypointTitle;
    private JLabel jLabelCTPValue;
    private JPanel robotPanel;

    /**
     * Creates the card and lays out its components.
     */
    @Inject
    public ProgramTransKeyPairCard(
            Provider<MainCalibration> mainCalibrationProvider,
            WidgetFactory widgetFactory,
            RobotCanvas3DFactory robotCanvas3DFactory,
            EntityFactory entityFactory,
            Provider<RobotIdentification> robotIdentificationProvider) {
        super();

        this.widgetFactory = widgetFactory;
        this.mainCalibrationProvider = mainCalibrationProvider;
        this.robotCanvas3DFactory = robotCanvas3DFactory;
        this.entityFactory = entityFactory;
        this.robotIdentificationProvider = robotIdentificationProvider;

        // initComponents must run first, because the layout methods add the components it creates
        // and attach a listener to robotPanel.
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        jLabelWaypointTitle = new JLabel();
        // Until a node is entered the title reads "Waypoint: " with nothing after it.
        updateWaypointLabel("");
        robotCanvas3D = robotCanvas3DFactory.build();
        programVisualizer = new ProgramVisualization(this.robotCanvas3D);

        robotPanel = new JPanel();
        robotPanel.setBorder(BorderFactory.createEtchedBorder());
        robotPanel.setMinimumSize(new Dimension(170, 170));
        robotPanel.setLayout(new BorderLayout());
        robotPanel.add(robotCanvas3D);

        jButtonMoveToOld = widgetFactory.createButton(new AbstractActionDefinition() {
            {
                putValue("Function", ActionDefinition.Function.PRIMARY);
            }

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonMoveToOldActionPerformed(evt);
            }
        });
        jButtonMoveToOld.setText("Move to old position");
        jLabelOldJointAngles = new JLabel();
        jLabelOldJointAngles.setFont(getFont().deriveFont(Font.BOLD, FONT_SIZE));
        jLabelOldJointAngles.setText("Old joint angles");
        jLabelOldJointAnglesValue = new JLabel();
        jLabelOldJointAnglesValue.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        // A wide placeholder of six -200.22 values, so adjustLabelWidth can fix the old-angles
        // label at a width that real angle strings should fit in without the layout shifting.
        String wideDummyJointAnglesValue = new JointPositionVector(-200.22, -200.22, -200.22, -200.22, -200.22, -200.22).toString();
        jLabelOldJointAnglesValue.setText(wideDummyJointAnglesValue);

        jButtonChangeWaypoint = widgetFactory.createButton(new AbstractActionDefinition() {
            {
                putValue("Function", ActionDefinition.Function.PRIMARY);
            }

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonChangeWaypointActionPerformed(evt);
            }
        });
        jButtonChangeWaypoint.setText("Change this waypoint");

        jButtonMoveToNew = widgetFactory.createButton(new AbstractActionDefinition() {
            {
                putValue("Function", ActionDefinition.Function.PRIMARY);
            }

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonMoveToNewActionPerformed(evt);
            }
        });
        jButtonMoveToNew.setText("Move robot here");
        jLabelNewJointAngles = new JLabel();
        jLabelNewJointAngles.setFont(getFont().deriveFont(Font.BOLD, FONT_SIZE));
        jLabelNewJointAngles.setText("New joint angles");
        jLabelNewJointAnglesValue = new JLabel();
        jLabelNewJointAnglesValue.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        jLabelNewJointAnglesValue.setText(wideDummyJointAnglesValue);

        jButtonChangeCTP = widgetFactory.createButton(new AbstractActionDefinition() {
            {
                putValue("Function", ActionDefinition.Function.PRIMARY);
            }

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonChangeCTPActionPerformed(evt);
            }
        });
        jButtonChangeCTP.setText("Change CTP");
        jLabelCTP = new JLabel();
        jLabelCTP.setFont(getFont().deriveFont(Font.BOLD, FONT_SIZE));
        jLabelCTP.setText("Corresponding Tool Position:");
        jLabelCTPValue = new JLabel();
        jLabelCTPValue.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        jLabelCTPValue.setText("[0,0,0]");

        // Unlike the other four buttons, this one gets no PRIMARY function value.
        jButtonReset = widgetFactory.createButton(new AbstractActionDefinition() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonResetActionPerformed(evt);
            }
        });
        jButtonReset.setText("Reset");
    }

    private void layoutComponents() {
        // The grid has the title across two columns in row 0, the robot panel in column 0 spanning
        // rows 1 and 2, and in column 1 the info panel (row 1) above the Reset button (row 2).
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.insets = new Insets(MARGIN, MARGIN, 0, 0);
        add(jLabelWaypointTitle, c);

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 2;
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(MARGIN / 2, MARGIN, MARGIN, 0);
        add(robotPanel, c);

        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridheight = 1;
        c.insets = new Insets(MARGIN / 2, MARGIN, MARGIN, MARGIN / 2);
        add(createAndlayoutInfoPanel(), c);

        c.gridx = 1;
        c.gridy = 2;
        // Only the Reset row takes extra vertical space, and with the LAST_LINE_START anchor this
        // keeps the button at the bottom left of its cell.
        c.weighty = 1.0;
        c.insets = new Insets(MARGIN_LABELS, MARGIN, MARGIN, MARGIN / 2);
        c.anchor = GridBagConstraints.LAST_LINE_START;
        add(jButtonReset, c);
    }

    private Component createAndlayoutInfoPanel() {
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        int y = 0;

        c.gridx = 0;

        c.gridy = y++;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        infoPanel.add(jButtonMoveToOld, c);

        c.gridy = y++;
        c.insets = new Insets(MARGIN_LABELS, 0, 0, 0);
        infoPanel.add(jLabelOldJointAngles, c);

        c.gridy = y++;
        c.insets = new Insets(10, 0, 0, 0);
        infoPanel.add(jLabelOldJointAnglesValue, c);

        c.gridy = y++;
        c.insets = new Insets(MARGIN_LABELS, 0, 0, 0);
        infoPanel.add(jButtonChangeWaypoint, c);
        c.gridy = y++;
        c.insets = new Insets(MARGIN_LABELS, 0, 0, 0);

        infoPanel.add(jButtonMoveToNew, c);

        c.gridy = y++;
        c.insets = new Insets(MARGIN_LABELS, 0, 0, 0);
        infoPanel.add(jLabelNewJointAngles, c);
        c.gridy = y++;
        c.insets = new Insets(10, 0, 0, 0);
        infoPanel.add(jLabelNewJointAnglesValue, c);

        c.gridy = y++;
        c.insets = new Insets(MARGIN_LABELS, 0, 0, 0);
        infoPanel.add(jButtonChangeCTP, c);
        c.gridy = y++;
        c.insets = new Insets(MARGIN_LABELS, 0, 0, 0);
        infoPanel.add(jLabelCTP, c);
        c.gridy = y++;
        // The last row takes the panel's spare height, so the rows above stay packed at the top.
        c.weighty = 1.0;
        c.insets = new Insets(10, 0, 0, 0);
        infoPanel.add(jLabelCTPValue, c);

        // The label and button sizes are fixed before the preferred height is read below, so that
        // height already includes them.
        adjustLabelWidth();
        adjustButtonWidth();

        // Measured once here; the resize listener reuses this value and does not measure again.
        final int infoPanelHeight = infoPanel.getPreferredSize().height;
        robotPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                int width = robotPanel.getWidth();
                int height = infoPanelHeight;
                int pageHeight = getHeight();
                // Keeps the robot view square. With width 400, page height 600 and info height
                // 350, min gives 400, which equals the width, so the size becomes min(400, 350) =
                // 350. With width 700 and page height 500 the size is 500 and the info height is
                // not applied.
                int size = Math.min(width, pageHeight);
                if (size == width) {
                    size = Math.min(width, height);
                }
                robotPanel.setPreferredSize(new Dimension(size, size));
                robotPanel.setMinimumSize(new Dimension(size, size));
                robotPanel.setMaximumSize(new Dimension(size, size));
                revalidate();
            }
        });

        return infoPanel;
    }

    /**
     * Pins the old-angles label to its present preferred size, measured on the wide placeholder
     * text, so later values do not change its width.
     */
    private void adjustLabelWidth() {
        Dimension dim = new Dimension(
                jLabelOldJointAnglesValue.getPreferredSize().width,
                jLabelOldJointAnglesValue.getPreferredSize().height);
        jLabelOldJointAnglesValue.setMinimumSize(dim);
        jLabelOldJointAnglesValue.setMaximumSize(dim);
        jLabelOldJointAnglesValue.setPreferredSize(dim);
    }

    /**
     * Make five buttons same width and align them accordingly to the widest of
     * them.
     */
    private void adjustButtonWidth() {
        // The buttons already carry their texts here. If the widest preferred width is 150, all
        // five buttons become 150 wide and keep their own heights.
        int maxWidth = 0;
        maxWidth = Math.max(jButtonChangeCTP.getPreferredSize().width, maxWidth);
        maxWidth = Math.max(jButtonMoveToNew.getPreferredSize().width, maxWidth);
        maxWidth = Math.max(jButtonMoveToOld.getPreferredSize().width, maxWidth);
        maxWidth = Math.max(jButtonChangeWaypoint.getPreferredSize().width, maxWidth);
        maxWidth = Math.max(jButtonReset.getPreferredSize().width, maxWidth);
        setWidth(jButtonChangeCTP, maxWidth);
        setWidth(jButtonMoveToNew, maxWidth);
        setWidth(jButtonMoveToOld, maxWidth);
        setWidth(jButtonChangeWaypoint, maxWidth);
        setWidth(jButtonReset, maxWidth);
    }

    /**
     * Minimum, maximum and preferred sizes are all set, so GridBagLayout uses this width whichever
     * size it reads.
     */
    private void setWidth(Component component, int width) {
        Dimension dim = new Dimension(
                width,
                component.getPreferredSize().height);
        component.setMinimumSize(dim);
        component.setMaximumSize(dim);
        component.setPreferredSize(dim);
    }

    @Override
    public void enter(Object data) {
        super.enter(data);
        robotCanvas3D.setVisible(true);

        // Coming back from MoveTab after Change waypoint: a defined taught waypoint is added on
        // the server as a key pair with wp, using its joint values.
        if (teachWaypointNode != null) {
            if (teachWaypointNode.isUndefined() == false
                    && wp != null
                    && teachWaypointNode.getJointPositionVector() != null) {
                mainCalibrationProvider.get().getProgramTransPanel().addKeyPairOnServer(
                        wp, teachWaypointNode.getJointPositionVector().getJoints());
            } else {
                System.err.println("Error in ProgramCorrecpondancePointNode enter, wp was null with teachWaypointNode not null");
            }
            // Cleared whatever the outcome, so a later enter() does not send it again.
            teachWaypointNode = null;
        }
        Object tmp = data;
        // With no data, the node comes from the last component of the tree's current selection
        // path.
        if (tmp == null) {
            tmp = mainCalibrationProvider.get().getProgramTransPanel().getTree().getSelectionPath().getLastPathComponent();
        }

        // Any other object leaves wp and the labels as they were.
        if (tmp instanceof ProgramTransKeyPairNode) {
            wp = (ProgramTransKeyPairNode) tmp;
            update();
        }
    }

    private void update() {
        if (wp == null) {
            return;
        }
        // update old q1
        if (wp.getRobot1JointPosition().isUndefined()) {
            jLabelOldJointAnglesValue.setText(" --- ");
            jLabelCTPValue.setText(" --- ");
        } else {
            jLabelOldJointAnglesValue.setText("["
                    + ProgramTransPanel.Rad2Degree(wp.getRobot1JointPosition()).toString(f2)
                    + "] " + Units.getText().unitDegrees());
        }
        // The new-angle and CTP widgets stay hidden until updateRobot2JointPostion accepts a reply
        // to the request sent below. That request carries the program's kinematics checksum, robot
        // identification and place name, the q1 joint values, the controller's checksum and the
        // current robot identification.
        setVisibleNewJointAndCTP(false);
        jLabelNewJointAnglesValue.setText(" --- ");

        // The queued work detaches the robot, moves the TCP marker away and shows q1 as the shadow
        // robot.
        robotCanvas3D.addQueue(new Runnable() {
            public void run() {
                robotCanvas3D.setRobotAttached(false);
                robotCanvas3D.updateTCP(longAwayToRemoveTCPsphere);
                // With no q1 the shadow robot and the visualization are left as they are.
                if (wp.getRobot1JointPosition() == null) {
                    return;
                }
                robotCanvas3D.setShadowRobotJointAngleVector(wp.getRobot1JointPosition());
                programVisualizer.clearVisualization();
            }
        });

        // requesting new Keys using the server value for JointAngles
        mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_CorrespondingKeyRequest(
                wp.getProgramTransProgramContainerNode().getLoadedProgram()
                        .getComponent(KinematicDataComponent.class).getKinematics().getMergedChecksumIfValid(),
                wp.getProgramTransProgramContainerNode().getLoadedProgram().getComponent(ProgramMetaDataComponent.class).getRobotIdentification(),
                wp.getProgramTransProgramContainerNode().getPlaceName(),
                wp.getRobot1JointPosition().getJoints(),
                KinematicsCalibration.fromController.getMergedChecksumIfValid(),
                robotIdentificationProvider.get(),
                wp.getProgramTransProgramContainerNode().getPlaceName());
        updateWaypointLabel(wp.getName());
    }

    private void setVisibleNewJointAndCTP(boolean visible) {
        jButtonMoveToNew.setVisible(visible);
        jLabelNewJointAngles.setVisible(visible);
        jLabelNewJointAnglesValue.setVisible(visible);
        jLabelCTP.setVisible(visible);
        jLabelCTPValue.setVisible(visible);
        jButtonChangeCTP.setVisible(visible);
    }

    private void updateWaypointLabel(String value) {
        jLabelWaypointTitle.setText(String.format("Waypoint: %s", value));
    }

    @Override
    public Object exit() {
        // Without a q2, the buttons that use it do nothing until a new reply is accepted after the
        // next entry.
        q2 = null;
        robotCanvas3D.setVisible(false);
        return super.exit();
    }

    public void updateRobot2JointPostion(
            int checksum1, RobotIdentification robotName1, String placename1, double[] q1,
            int checksum2, RobotIdentification robotName2, String placename2, double[] q2, double[] ctp,
            double residualError) {

        // The reply is dropped unless it matches the shown node: checksum1, placename1 and q1 must
        // match the program side of the request, and checksum2 and placename2 must match the
        // controller's checksum and the same place name.
        if (wp == null) {
            return;
        }

        // check checksum1
        if (checksum1 != wp.getProgramTransProgramContainerNode()
                .getLoadedProgram()
                .getComponent(KinematicDataComponent.class)
                .getKinematics()
                .getMergedChecksumIfValid()) {
            return;
        }

        // check placename
        if (!placename1.equals(wp.getProgramTransProgramContainerNode().getPlaceName())) {
            return;
        }
        // check Joint position
        JointPositionVector tmpq1 = new JointPositionVector(q1);
        if (!tmpq1.equals(wp.getRobot1JointPosition())) {
            return;
        }

        // check checksum2
        if (checksum2 != KinematicsCalibration.fromController.getMergedChecksumIfValid()) {
            return;
        }
        if (!placename2.equals(wp.getProgramTransProgramContainerNode().getPlaceName())) {
            return;
        }

        // This tests the parameter, which shadows the field.
        if (q2 == null) {
            return;
        }
        this.q2 = new JointPositionVector(q2);
        Pose6d tcp = new HMC().getTCPPose(this.q2);
        // A null pose is tried once more; if the second call also returns null, the card is left
        // unchanged.
        if (tcp == null) {
            tcp = new HMC().getTCPPose(this.q2);
            if (tcp == null) {
                return;
            }
        }
        // update Labels on robot2
        jLabelNewJointAnglesValue.setText("["
                + ProgramTransPanel.Rad2Degree(this.q2).toString(f2)
                + "] " + Units.getText().unitDegrees());
        // The Move-to-new, Change-CTP and new-angle widgets become visible only once a valid q2
        // and TCP pose exist.
        setVisibleNewJointAndCTP(true);
        // The CTP is stored on wp, and the label shows its first three components converted from
        // metres into the unit set by Units.
        wp.setCorrespondingToolTransformationOffset(ctp);
        jLabelCTPValue.setText("[" + Units.convert_from_m(
                wp.getCorrespondingToolTransformationOffset()[0]) + ", "
                + Units.convert_from_m(wp.getCorrespondingToolTransformationOffset()[1]) + ", "
                + Units.convert_from_m(wp.getCorrespondingToolTransformationOffset()[2]) + "] " + Units.getText().unitMm());

        // Transform3D.mul post-multiplies, so the CTP offset is applied in the TCP frame of q2,
        // and the marker is drawn at that point.
        Pose6d ctpOffset = new Pose6d(ctp);
        Transform3D tmp = tcp.getTransform3D();
        tmp.mul(ctpOffset.getTransform3D());
        // A final copy of the field q2 for the queued runnable, so later changes to q2 do not
        // affect what it draws.
        final JointPositionVector q2Final = this.q2;
        robotCanvas3D.addQueue(new Runnable() {
            public void run() {
                robotCanvas3D.setJointAngleVector(q2Final);
                robotCanvas3D.setRobotAttached(true);
                robotCanvas3D.updateTCP(tmp);
                programVisualizer.clearVisualization();
            }
        });
        return;
    }

    private void jButtonChangeWaypointActionPerformed(ActionEvent evt) {
        if (wp == null) {
            return;
        }

        // The CTP point is the tool position plus the corresponding tool offset, and the new
        // waypoint is defined relative to q1 at that point with wp's tool axis angle.
        Point3d CTP = new Point3d();
        CTP.add(wp.getToolPosition(), wp.getCorrespondingToolOffset());
        teachWaypointNode = entityFactory.createWaypointNode();
        teachWaypointNode.setType(PositionNodeType.RELATIVE);
        teachWaypointNode.setRelativeFromPosition(wp.getRobot1JointPosition(), CTP, wp.getToolAxisAngle());
        // enter() picks up teachWaypointNode when this card is shown again.
        stackCurrentCardAndSwitchTo(MoveTab.class, teachWaypointNode);
    }

    private void jButtonResetActionPerformed(ActionEvent evt) {
        // Reset needs an accepted reply, because the server key pair is found by wp together with
        // q2.
        if (wp == null || q2 == null) {
            return;
        }
        // After the delete, update() hides the new widgets and requests the key pair again.
        mainCalibrationProvider.get().getProgramTransPanel().deleteKeyPairOnServer(wp, q2.getJoints());
        update();
    }

    private void jButtonMoveToOldActionPerformed(ActionEvent evt) {
        if (wp == null) {
            return;
        }
        // AutoMoveTab receives q1 as its target.
        stackCurrentCardAndSwitchTo(AutoMoveTab.class, wp.getRobot1JointPosition());
    }

    private void jButtonMoveToNewActionPerformed(ActionEvent evt) {
        if (q2 == null || wp == null) {
            return;
        }

        // AutoMoveTab receives the corrected q2 as its target.
        stackCurrentCardAndSwitchTo(AutoMoveTab.class, q2);
    }

    private void jButtonChangeCTPActionPerformed(ActionEvent evt) {
        if (q2 == null || wp == null) {
            return;
        }

        // The CTP card gets both the node and q2, so it can edit the tool position for this key
        // pair.
        final ProgramTransCTPNode ctpChangeNode = new ProgramTransCTPNode(wp, q2);
        stackCurrentCardAndSwitchTo(ProgramTransCTPPositionCard.class, ctpChangeNode);
    }
}
