/*
 * Provides a manual calibration panel with a Calculate/Stop button and Apply and Save buttons. The
 * card listens for DualRobotCalibState only between enter and exit. Each state stores its main
 * state and sets which buttons are enabled and how the first one is labelled. The click handlers
 * send socket requests, and the calibrate button chooses its request from the stored main state: 1
 * starts a calculation and 3 sends stop.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.communication.DualRobotCalibState;
import com.ur.swing.CardPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class DualRobotCalibrationCard extends CardPanel implements DualRobotCalibStateListener {

	private MainCalibration mainCalibWindow = null;

	// Used to block requests that should not be used
	private int lastReceivedStatus = 0;

	/** Creates new form DualRobotCalibrationCard */
	public DualRobotCalibrationCard(MainCalibration mainCalibWindow) {
		initComponents();
		this.mainCalibWindow = mainCalibWindow;
	}

	@Override
	public void enter(Object object) {
		// Subscribe
		DualRobotCalibState.subscribe(this);
		super.enter(object);
	}

	@Override
	public Object exit() {
		// Unsubscribe
		DualRobotCalibState.unsubscribe(this);
		return super.exit();
	}

	public void handleDualRobotCalibState(DualRobotCalibState status) {
		// The main state selects the calibrate button mode: 1 gives Calculate and 3 gives Stop,
		// both enabled. Any other value disables the button but keeps the previous label, so a 3
		// followed by a 5 shows a disabled "Stop".
		lastReceivedStatus = status.getMainState();

		if (lastReceivedStatus == 1) {
			jButtonCalibrate.setEnabled(true);
			jButtonCalibrate.setText("Calculate");
			jButtonCalibrate.setEnabled(true);
		} else if (lastReceivedStatus == 3) {
			jButtonCalibrate.setEnabled(true);
			jButtonCalibrate.setText("Stop");
		} else {
			jButtonCalibrate.setEnabled(false);
			jButtonCalibrate.setEnabled(false);
		}

		// Apply and Save depend only on whether a calibration result object is present, not on the
		// main state.
		if (status.getCalibratioResult() == null) {
			jButtonApply.setEnabled(false);
			jButtonSave.setEnabled(false);
		} else {
			jButtonApply.setEnabled(true);
			jButtonSave.setEnabled(true);
		}

	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		jButtonCalibrate = new JButton();
		JPanel jPanel3 = new JPanel();
		JPanel jPanel4 = new JPanel();
		jButtonApply = new JButton();
		jButtonSave = new JButton();
		JPanel jPanel1 = new JPanel();
		JPanel jPanel2 = new JPanel();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// This label shows only until the first state of 1 or 3 replaces it.
		jButtonCalibrate.setText("Calibrate");
		jButtonCalibrate.setMaximumSize(new Dimension(1000, 29));
		jButtonCalibrate.setMinimumSize(new Dimension(110, 29));
		jButtonCalibrate.setPreferredSize(new Dimension(110, 41));
		jButtonCalibrate.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jButtonCalibrateActionPerformed(evt);
			}
		});
		add(jButtonCalibrate);

		jPanel3.setMaximumSize(new Dimension(1000, 10));
		jPanel3.setMinimumSize(new Dimension(0, 10));
		jPanel3.setPreferredSize(new Dimension(500, 10));

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 311, Short.MAX_VALUE));
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 10, Short.MAX_VALUE));

		add(jPanel3);

		jPanel4.setMaximumSize(new Dimension(1000, 32));
		jPanel4.setMinimumSize(new Dimension(0, 32));
		jPanel4.setPreferredSize(new Dimension(500, 32));

		jButtonApply.setText("Apply");
		jButtonApply.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jButtonApplyActionPerformed(evt);
			}
		});

		jButtonSave.setText("Save");
		jButtonSave.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jButtonSaveActionPerformed(evt);
			}
		});

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jButtonApply, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonSave, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)));
		jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jButtonApply).addComponent(jButtonSave)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		add(jPanel4);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 311, Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 35, Short.MAX_VALUE));

		add(jPanel1);

		jPanel2.setMaximumSize(new Dimension(1000, 29));
		jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
		add(jPanel2);
	}// </editor-fold>

	/**
	 * Uses the stored main state rather than re-reading it. Argument 0 is the same value the auto
	 * card sends for its initial calculation; states other than 1 and 3 send nothing.
	 */
	private void jButtonCalibrateActionPerformed(ActionEvent evt) {
		if (lastReceivedStatus == 1) {
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStartCalibRequest(0);
		} else if (lastReceivedStatus == 3) {
			mainCalibWindow.getSocket().sendPackeDualcalib_sendStopRequest();
		}

	}

	private void jButtonApplyActionPerformed(ActionEvent evt) {
		// Sent without further checks; the enabled state set from the calibration result is the
		// only guard.
		mainCalibWindow.getSocket().sendPackeDualcalib_sendApplyCalibRequest();
	}

	private void jButtonSaveActionPerformed(ActionEvent evt) {
		// Like Apply, this is guarded only by the button being enabled.
		mainCalibWindow.getSocket().sendPackeDualcalib_sendSaveCalibRequest();
	}

	// Variables declaration - do not modify
	private JButton jButtonApply;
	private JButton jButtonCalibrate;
	private JButton jButtonSave;
	// End of variables declaration

}
