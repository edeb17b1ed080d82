/*
 * Drives the dual robot calibration one step at a time through a single button. Each incoming
 * DualRobotCalibState relabels and enables the button for the step given by DualRobotCalibMain's
 * auto step count. When the "Auto step" box is ticked, the card also sends that step's socket
 * request itself. Button clicks and the automatic path both go through nextAction, which maps the
 * step count to one request. lastAutoStep and actionNeedToBeManuel decide whether an automatic
 * send is allowed, and a drag on the button can unlock saving at the statistics step.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.communication.DualRobotCalibState;
import com.ur.swing.CardPanel;
import com.ur.util.logging.Log;
import com.ur.util.swing.SecretSwipeCallback;
import com.ur.util.swing.SecretSwipeListener;
import com.ur.view.constants.comm.CalibrationVerificationType;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DualRobotAutoCard extends CardPanel implements DualRobotCalibStateListener, SecretSwipeCallback<JButton> {

	/**
	 * Supplies the current step count and the result-pass flag; this card only reads it.
	 */
	private DualRobotCalibMain dualRobotCalibMain = null;
	private MainCalibration mainCalibWindow = null;
	/**
	 * The step count last handled automatically, or the count current when the checkbox was
	 * toggled; autoStep sends only when the count differs from this value.
	 */
	private int lastAutoStep = 0;
	/**
	 * Set by updateText for each known step; it stays true for the network and mount steps so
	 * autoStep never sends those and the operator must click.
	 */
	private boolean actionNeedToBeManuel = true;
	/**
	 * Set only by handleSecretSwipe at the statistics step, so nextAction sends the save request
	 * even when calibration and control do not match; it is cleared once that save is sent.
	 */
	private boolean overwriteCheck = false;


	/** Creates new form DualRobotAutoCard */
	public DualRobotAutoCard(MainCalibration mainCalibWindow, DualRobotCalibMain dualRobotCalibMain) {
		initComponents();
		this.mainCalibWindow = mainCalibWindow;
		this.dualRobotCalibMain = dualRobotCalibMain;
		
		// Add secret swipe
		jButton.addMouseMotionListener(new SecretSwipeListener<JButton>(this, jButton, 400));
		
		// Subscribe
		DualRobotCalibState.subscribe(this);
	}

	public void handleDualRobotCalibState(DualRobotCalibState status) {
		if (status == null) {
			return;
		}
		// Text is updated first because autoStep reads the actionNeedToBeManuel value that
		// updateText has just set for the current step.
		updateText(status);
		autoStep(status);
	}

	/**
	 * Update the text in the auto card
	 * @param status The most recent state from polyscope
	 */
	private void updateText(DualRobotCalibState status) {

		int autoStepCount = dualRobotCalibMain.getAutoStepCount();
		jCheckBoxAuto.setVisible(true);

		// The button is clickable only when auto mode is off and the main state is idle; for
		// example, with auto on the button stays disabled at the measurement steps, because the
		// request is sent automatically instead.
		boolean isManual = (!jCheckBoxAuto.isSelected()) && status.isMainStateInIdle();
		jButton.setEnabled(isManual);

		// Each case sets the label for the step; the first two cases force the button on
		// regardless of isManual.
		switch (autoStepCount) {
		case DualRobotCalibMain.AT_BEGINNING_CONNECTED_NETWORK:
			jButton.setText("nop");
			jButton.setEnabled(true);
			actionNeedToBeManuel = true;
			break;
		case DualRobotCalibMain.MOUNT_THE_ROBOTS:
			jButton.setText("Connect robots");
			jButton.setEnabled(true);
			actionNeedToBeManuel = true;
			break;
		case DualRobotCalibMain.COLLECT_INITIAL_MEASUREMENTS:
			jButton.setText("Start motion");
			actionNeedToBeManuel = false;
			break;
		case DualRobotCalibMain.CALCULATE_INITIAL_CALIBRATION:
			jButton.setText("Calculate");
			actionNeedToBeManuel = false;
			break;
		case DualRobotCalibMain.COLLECT_MAIN_MEASUREMENTS:
			jButton.setText("Start motion");
			actionNeedToBeManuel = false;
			break;
		case DualRobotCalibMain.CALCULATE_FINAL_CALIBRATION:
			jButton.setText("Calculate");
			actionNeedToBeManuel = false;
			break;
		case DualRobotCalibMain.STATISTICS_CALIBRATION:
			jButton.setText("Save and apply calibration");
			// With a failed result the button is off even in manual mode; a swipe can enable it,
			// but the next state update recomputes and disables it again, while overwriteCheck
			// stays set.
			jButton.setEnabled(dualRobotCalibMain.isResultPassed() && isManual);
			actionNeedToBeManuel = false;
			break;
		case DualRobotCalibMain.SAVED_AND_APPLIED_CALIBRATION:
			jButton.setText("Disconnect robots");
			actionNeedToBeManuel = false;
			break;
		case DualRobotCalibMain.ROBOTS_ARE_DISCONNECTED:
			jButton.setText("Correct home position");
			actionNeedToBeManuel = false;
			break;
		case DualRobotCalibMain.VERIFICATION:
			jButton.setText("Verify");
			actionNeedToBeManuel = false;
			break;
		// No request exists for this step in nextAction, so any click or automatic pass sends
		// nothing.
		case DualRobotCalibMain.COMPLETED:
			jButton.setText("Completed");
			jButton.setEnabled(false);
			jCheckBoxAuto.setVisible(false);
			if(status.getMainState() != 1){
				jButton.setEnabled(false);
			}
			break;
		// An unlisted count keeps the previous label and manual flag; only the isManual enabling
		// applies.
		default:
			break;
		}
	}

	/**
	 * Maps the current step count to exactly one socket request, or to none for the network and
	 * completed steps. Argument 0 selects the initial measurement or calculation pass and 1 the
	 * main pass.
	 */
	private void nextAction() {
		// Send command that corresponds to the auto step count
		switch (dualRobotCalibMain.getAutoStepCount()) {
		case DualRobotCalibMain.MOUNT_THE_ROBOTS:
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStartAutoConnectRobotsRequest();
			break;
		case DualRobotCalibMain.COLLECT_INITIAL_MEASUREMENTS:
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStartAutoRequest(0);
			break;
		case DualRobotCalibMain.CALCULATE_INITIAL_CALIBRATION:
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStartCalibRequest(0);
			break;
		case DualRobotCalibMain.COLLECT_MAIN_MEASUREMENTS:
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStartAutoRequest(1);
			break;
		case DualRobotCalibMain.CALCULATE_FINAL_CALIBRATION:
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStartCalibRequest(1);
			break;
		case DualRobotCalibMain.STATISTICS_CALIBRATION:
			// Save only if the result is good or the check was overridden
			if (DualRobotCalibState.getLastState().doesCalibAndControlMatch() || overwriteCheck) {

				mainCalibWindow.getSocket().sendPackeDualcalib_sendSaveCalibRequest();
				// Limits the override to a single save.
				overwriteCheck = false;
			}
			break;
		case DualRobotCalibMain.SAVED_AND_APPLIED_CALIBRATION:
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStartAutoDisconnectRobotsRequest();
			break;
		case DualRobotCalibMain.ROBOTS_ARE_DISCONNECTED:
			mainCalibWindow.getSocket().sendPackeDualcalib_sendZeroHome();
			break;
		case DualRobotCalibMain.VERIFICATION:
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStartVerificationRequest(CalibrationVerificationType.NORMAL);
			break;
		}
	}

	private void autoStep(DualRobotCalibState status) {
		// All four checks must hold. For example, with auto on, a move from one step to the next
		// while idle sends that step's request; further idle states at the same step send nothing.
		if (jCheckBoxAuto.isSelected() && lastAutoStep != dualRobotCalibMain.getAutoStepCount() && status.isMainStateInIdle() && !actionNeedToBeManuel) {
			nextAction();
			Log.debug("Dual robot Auto step count = " + dualRobotCalibMain.getAutoStepCount());
			// Recorded even when nextAction sent nothing, such as at the statistics step with a
			// failed match, so that step is not retried automatically until the count changes.
			lastAutoStep = dualRobotCalibMain.getAutoStepCount();
		}
	}
	
	/**
	 * Handle secret swipe: enables the save step and overrides the result check
	 * @param o The button to which this action corresponds
	 */
	public void handleSecretSwipe(JButton o) {
		// Swipes at any other step are ignored.
		if ((dualRobotCalibMain.getAutoStepCount() == DualRobotCalibMain.STATISTICS_CALIBRATION)) { // only on the save step
			o.setEnabled(true);
			overwriteCheck = true;
		}
	}


	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {
		jButton = new JButton();
		JPanel jPanel2 = new JPanel();
		jCheckBoxAuto = new JCheckBox();
		JPanel jPanel1 = new JPanel();

		setMaximumSize(new Dimension(Short.MAX_VALUE, 32828));
		setMinimumSize(new Dimension(110, 61));
		setPreferredSize(new Dimension(300, 95));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		jButton.setText("Start");
		jButton.setMaximumSize(new Dimension(1000, 41));
		jButton.setMinimumSize(new Dimension(110, 41));
		jButton.setPreferredSize(new Dimension(110, 41));
		jButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// A click sends without checking isManual; the button's enabled state is the only
				// guard.
				nextAction();
			}
		});
		add(jButton);

		jPanel2.setMaximumSize(new Dimension(1000, 10));
		jPanel2.setMinimumSize(new Dimension(0, 10));
		jPanel2.setPreferredSize(new Dimension(500, 10));

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 350, Short.MAX_VALUE));
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 10, Short.MAX_VALUE));

		add(jPanel2);

		jCheckBoxAuto.setSelected(true);
		jCheckBoxAuto.setText("Auto step");
		jCheckBoxAuto.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// Marks the current step as already handled, so ticking auto on does not fire the
				// current step at once; automatic sending resumes at the next step change.
				lastAutoStep = dualRobotCalibMain.getAutoStepCount();
				updateText(DualRobotCalibState.getLastState());
			}
		});
		add(jCheckBoxAuto);

		jPanel1.setPreferredSize(new Dimension(271, 34));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 350, Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 5, Short.MAX_VALUE));

		add(jPanel1);
	}// </editor-fold>


	// Variables declaration - do not modify
	private JCheckBox jCheckBoxAuto;
	private JButton jButton;
	// End of variables declaration


}
