package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.communication.DualRobotCalibState;
import com.ur.swing.CardPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Status card of the dual robot wizard. It shows the live state held by DualRobotCalibState: the
 * connection and state of both robots, the main state, whether the chain is closed and how many
 * measurements have been collected. State updates are received only while the card is shown,
 * between enter and exit.
 */
public class DualRobotConnectionStatusCard extends CardPanel implements DualRobotCalibStateListener {

    private static final String NO_VALUE = "-";

    /** Creates new form DualRobotConnectionStatusCard */
    public DualRobotConnectionStatusCard() {
        initComponents();
        // The step state row is hidden until the manual routine asks for it.
        showStateStepStatus(false);
    }

    @Override
    public void enter(Object object) {
        // Subscribing delivers the last state at once, so the card is filled when it shows.
        DualRobotCalibState.subscribe(this);
        super.enter(object);
    }

    @Override
    public Object exit() {
        DualRobotCalibState.unsubscribe(this);
        return super.exit();
    }

    /**
     * Shows or hides the step state row. The manual routine shows it, the automatic routine hides
     * it.
     */
    public void showStateStepStatus(boolean show) {
        jLabelStepState.setVisible(show);
        jLabelStepStateValue.setVisible(show);
        revalidate();
    }

    public void handleDualRobotCalibState(DualRobotCalibState status) {
        if (status == null) {
            return;
        }

        jLabelRobot1Value.setText(robotText(status.isRobot1Connected(), status.getRobot1StateText()));
        jLabelRobot2Value.setText(robotText(status.isRobot2Connected(), status.getRobot2StateText()));
        jLabelMainStateValue.setText(status.getMainStateText());
        jLabelStepStateValue.setText(status.getStepStateText());
        jLabelChainValue.setText(status.isChainClosed() ? "Closed" : "Open");
        jLabelMeasurementsValue.setText(measurementsText(status.getNumberOfMeasurements(),
                status.getNumberOfExpectedMeasurements()));
    }

    /**
     * The robot's state is shown only while it is connected, for example "Connected (Idle)".
     */
    private String robotText(boolean connected, String stateText) {
        if (connected) {
            return "Connected (" + stateText + ")";
        }
        return "Not connected";
    }

    /**
     * Shows "12 of 40" when the expected number is known, otherwise only the count.
     */
    private String measurementsText(int measurements, int expectedMeasurements) {
        if (expectedMeasurements > 0) {
            return measurements + " of " + expectedMeasurements;
        }
        return String.valueOf(measurements);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanelStatus = new JPanel();
        jLabelRobot1 = new JLabel();
        jLabelRobot1Value = new JLabel();
        jLabelRobot2 = new JLabel();
        jLabelRobot2Value = new JLabel();
        jLabelMainState = new JLabel();
        jLabelMainStateValue = new JLabel();
        jLabelStepState = new JLabel();
        jLabelStepStateValue = new JLabel();
        jLabelChain = new JLabel();
        jLabelChainValue = new JLabel();
        jLabelMeasurements = new JLabel();
        jLabelMeasurementsValue = new JLabel();

        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setLayout(new BorderLayout());

        jPanelStatus.setBorder(BorderFactory.createTitledBorder("Status"));

        jLabelRobot1.setText("Master robot:");
        jLabelRobot1Value.setText("Not connected");

        jLabelRobot2.setText("Slave robot:");
        jLabelRobot2Value.setText("Not connected");

        jLabelMainState.setText("State:");
        jLabelMainStateValue.setText(NO_VALUE);

        jLabelStepState.setText("Step:");
        jLabelStepStateValue.setText(NO_VALUE);

        jLabelChain.setText("Chain:");
        jLabelChainValue.setText(NO_VALUE);

        jLabelMeasurements.setText("Measurements:");
        jLabelMeasurementsValue.setText(NO_VALUE);

        GroupLayout jPanelStatusLayout = new GroupLayout(jPanelStatus);
        jPanelStatus.setLayout(jPanelStatusLayout);
        // Captions in the first column, values in the second. Hidden rows take no space, because
        // GroupLayout honors visibility by default.
        jPanelStatusLayout.setHorizontalGroup(
            jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStatusLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelRobot1)
                    .addComponent(jLabelRobot2)
                    .addComponent(jLabelMainState)
                    .addComponent(jLabelStepState)
                    .addComponent(jLabelChain)
                    .addComponent(jLabelMeasurements))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelRobot1Value, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRobot2Value, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelMainStateValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelStepStateValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelChainValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelMeasurementsValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanelStatusLayout.setVerticalGroup(
            jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStatusLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelRobot1)
                    .addComponent(jLabelRobot1Value))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelRobot2)
                    .addComponent(jLabelRobot2Value))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMainState)
                    .addComponent(jLabelMainStateValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelStepState)
                    .addComponent(jLabelStepStateValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelChain)
                    .addComponent(jLabelChainValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelStatusLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMeasurements)
                    .addComponent(jLabelMeasurementsValue))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(jPanelStatus, BorderLayout.CENTER);
    }// </editor-fold>


    // Variables declaration - do not modify
    private JPanel jPanelStatus;
    private JLabel jLabelRobot1;
    private JLabel jLabelRobot1Value;
    private JLabel jLabelRobot2;
    private JLabel jLabelRobot2Value;
    private JLabel jLabelMainState;
    private JLabel jLabelMainStateValue;
    private JLabel jLabelStepState;
    private JLabel jLabelStepStateValue;
    private JLabel jLabelChain;
    private JLabel jLabelChainValue;
    private JLabel jLabelMeasurements;
    private JLabel jLabelMeasurementsValue;
    // End of variables declaration

}
