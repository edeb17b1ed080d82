/*
 * Shows the calibration results and the control results in two DualRobotResultCard panels, stacked
 * vertically, each wrapped in a FlippablePanel. While the card is shown, every non-null state sets
 * the pass or fail mark of both panels and refreshes their contents. isResultPassed reports the
 * combined flag to callers.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.communication.DualRobotCalibState;
import com.ur.swing.CardPanel;
import com.ur.swing.URFontFactory;
import com.ur.swing.flippable.FlippablePanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class DualRobotCalibrationResultCard extends CardPanel implements DualRobotCalibStateListener {

	private DualRobotResultCard calibResult = null;
	private DualRobotResultCard controlResult = null;

	/**
	 * Both flags are taken from the same match check, so they always pass or fail together.
	 */
	private boolean calibResultPassed = false;
	private boolean controlResultPassed = false;

	/** Creates new form DualRobotCalibrationResultCard */
	public DualRobotCalibrationResultCard(URFontFactory fontFactory) {
		initComponents();
		calibResult = new DualRobotResultCard("Calibration Results", fontFactory);
		controlResult = new DualRobotResultCard("Control Results", fontFactory);

		FlippablePanel flCalibResult = new FlippablePanel();
		flCalibResult.addCardPanel(calibResult);
		FlippablePanel flControlResult = new FlippablePanel();
		flControlResult.addCardPanel(controlResult);
		jPanelCalib.add(flCalibResult);
		// Validating after the add makes the BorderLayout lay out the new child.
		jPanelCalib.validate();
		jPanelControl.add(flControlResult);
		jPanelControl.validate();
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
		if (status == null) {
			return;
		}
		
		// A single match result serves as the pass mark for both panels.
		calibResultPassed = status.doesCalibAndControlMatch();
		controlResultPassed = status.doesCalibAndControlMatch();
		
		calibResult.setResult(calibResultPassed);
		controlResult.setResult(controlResultPassed);
		
		// Each panel receives its own result object, even though both share one pass flag.
		calibResult.update(status.getCalibratioResult());
		controlResult.update(status.getControlResult());
	}

	public boolean isResultPassed() {
		// Stays false until a non-null state is received while the card is shown, and keeps its
		// last value after exit.
		return calibResultPassed && controlResultPassed;
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		jPanelCalib = new JPanel();
		jPanelControl = new JPanel();

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		jPanelCalib.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jPanelCalib.setLayout(new BorderLayout());
		add(jPanelCalib);

		jPanelControl.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jPanelControl.setLayout(new BorderLayout());
		add(jPanelControl);
	}// </editor-fold>


	// Variables declaration - do not modify
	private JPanel jPanelCalib;
	private JPanel jPanelControl;
	// End of variables declaration

}
