/*
 * A wizard card for running a calibration: its buttons send requests through the send-action
 * interface, and the results come back as status codes and log text. Make Calibration checks that
 * a calibration level is chosen and pings the link when it is down. It then sends either program
 * test points or plane point data from the receive-action side. updateStatusCode keeps the last
 * code: bit 0x1000 enables Apply and Save, and the low twelve bits choose the message shown. enter
 * reapplies the enablement from that stored code whenever the card is shown.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.calibration.communication.ICalibPlaneSocketReceiveActionList;
import com.ur.polyscope.calibration.communication.ICalibSocketSendActionList;
import com.ur.swing.CardPanel;
import com.ur.swing.URFontFactory;
import com.ur.util.Waiting;
import com.ur.util.logging.Log;

import gui.tools.URDialogCreator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DoCalibrationTab extends CardPanel
{

	public DoCalibrationTab(MainCalibration mainCalibWindow,
			ICalibSocketSendActionList sendAction,
			ICalibPlaneSocketReceiveActionList receiveAction, URFontFactory fontFactory)
	{
		this.fontFactory = fontFactory;
		this.mainCalibWindow = mainCalibWindow;
		this.sendAction = sendAction;
		this.receiveAction = receiveAction;
		// Must come after fontFactory is assigned, because the log area takes its font from it.
		initComponents();
	}

	public String toString()
	{
		return "Calibration";
	}

	@Override
	public void enter(Object parameter)
	{
		// Uses the last code received; it starts at 0, so Apply and Save begin disabled.
		if ((statuscode & 0x1000) > 0)
		{
			jButtonApply.setEnabled(true);
			jButtonSave.setEnabled(true);
		}
		else
		{
			jButtonApply.setEnabled(false);
			jButtonSave.setEnabled(false);
		}
	}

	@Override
	public Object exit()
	{
		return null;
	}

	ICalibSocketSendActionList sendAction;
	ICalibPlaneSocketReceiveActionList receiveAction;
	/**
	 * Last code passed to updateStatusCode; enter reads it back.
	 */
	int statuscode = 0;

	public void receiveErrorMessage(String s)
	{
		Log.error("ReceiveErrorMessage: " + s);
	}

	public void receiveWarningMessage(String s)
	{
		Log.warning("receiveWarningMessage: " + s);
	}

	public void receiveStatusMessage(String s)
	{
		Log.info("receiveStatusMessage: " + s);
	}

	public void addToCalibrationLog(String s)
	{
		jCalibrationLog.append(s);
		// autoscroll
		JScrollBar vbar = jScrollPane1.getVerticalScrollBar();
		// True only when the view is already scrolled to the bottom, e.g. value 100 plus visible
		// 50 against a maximum of 150; then the caret moves to the last character so the new text
		// is shown, otherwise the reader's scroll position is left alone.
		boolean autoScroll = (vbar.getValue() + vbar.getVisibleAmount()) >= vbar.getMaximum();
		if (autoScroll)
		{
			int endPos = jCalibrationLog.getDocument().getLength();
			if (endPos > 0)
			{
				// An empty selection at endPos - 1 places the caret without highlighting text; an
				// empty log (endPos 0) is skipped.
				jCalibrationLog.moveCaretPosition(endPos - 1);
				jCalibrationLog.setSelectionStart(endPos - 1);
				jCalibrationLog.setSelectionEnd(endPos - 1);
			}
		}
	}
	
	private MainCalibration mainCalibWindow = null;

	public void updateStatusCode(int code)
	{
		statuscode = code;
		// Splits the code: e.g. 0x1003 enables Apply and Save and shows the success message (3),
		// while 0x0001 disables them and shows the fault message.
		int messageCode = code & 0xFFF;

		if ((code & 0x1000) > 0)
		{
			jButtonApply.setEnabled(true);
			jButtonSave.setEnabled(true);
		}
		else
		{
			jButtonApply.setEnabled(false);
			jButtonSave.setEnabled(false);
		}

		switch (messageCode)
		{
		case 0:
			jLabelStatus.setText("None");
			break;
		case 1:
			jLabelStatus.setText("<html>The calibration fault.<br>Pleas validate you measurements.</html>");
			break;
		case 2:
			jLabelStatus.setText("<html>The calibration ended with a usable result.</html>");
			break;
		case 3:
			jLabelStatus.setText("<html>The calibration succeed.</html>");
			break;
		case 4:
			jLabelStatus.setText("<html>The calibration ended with a result there are too uncertain<br>Pleas validate you measurements.</html>");
			break;
		case 5:
			jLabelStatus.setText("<html>Not enough measurements are made for the calibration or too many calibration cases are selected.</html>");
			break;
		case 6:
			jLabelStatus.setText("<html>Need more varying robot configuration in the measurements.<br>For instance can the same measurepoint be made with to different robot configurations by rotate the base 180 deg.</html>");
			break;
		case 7:
			jLabelStatus.setText("<html>There was found dependencies between parameters.<br>Too less measurements are given or the selected calibration case does maybe not fit to the measurement type.</html>");
			break;
		case 8:
			jLabelStatus.setText("<html>No calibration case selected, please select a case by click on the root in the tree to the left.</html>");
			break;
		default:
			// The full code, enable bit included, is shown, so an unknown 0x1009 appears as 4105.
			jLabelStatus.setText("Unknown status code received: " + Integer.toString(code));
			break;
		}
	}

	private URFontFactory fontFactory;
	
	private void initComponents()
	{

		jButtonDoCalibration = new JButton();
		Status = new JLabel();
		jButtonApply = new JButton();
		jScrollPane1 = new JScrollPane();
		jCalibrationLog = new JTextArea();
		jLabel3 = new JLabel();
		jLabelStatus = new JLabel();
		jButtonSave = new JButton();
		jButtonLoad = new JButton();

		jButtonDoCalibration.setText("Make Calibration");
		jButtonDoCalibration.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonDoCalibrationActionPerformed(evt);
			}
		});

		Status.setText("Status:");

		jButtonApply.setText("Use Calibration");
		jButtonApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonApplyActionPerformed(evt);
			}
		});

		jCalibrationLog.setColumns(20);
		jCalibrationLog.setEditable(false);
		jCalibrationLog.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
		jCalibrationLog.setRows(5);
		jScrollPane1.setViewportView(jCalibrationLog);

		jLabel3.setText("<html>The calibration can only be proceed if some condisions are fulfilled.<br>"
				+ "After the calibration will the result be analysed. The result can only be applyed if "
				+ "the calibration not are too bad.<p>If the calibration endup to be bad or it is unable to proceed the "
				+ "calibration, it is proberly because of lacking quality or too less measurements.</html>");
		jLabel3.setVerticalAlignment(SwingConstants.TOP);

		jLabelStatus.setText(" Ready");
		jLabelStatus.setVerticalAlignment(SwingConstants.TOP);

		jButtonSave.setText("Save as default");
		jButtonSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonSaveActionPerformed(evt);
			}
		});

		jButtonLoad.setText("Reload default");
		jButtonLoad.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonLoadActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap()

		.add(layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 561,
				Short.MAX_VALUE).add(
				GroupLayout.LEADING,
				layout.createSequentialGroup()
						.add(layout
								.createParallelGroup(GroupLayout.TRAILING)
								.add(jButtonLoad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(jButtonSave)
								.add(jButtonApply, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(jButtonDoCalibration, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.RELATED).add(jLabel3, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)).add(
				GroupLayout.LEADING,
				layout.createSequentialGroup().add(Status).addPreferredGap(LayoutStyle.RELATED).add(jLabelStatus,
						GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE))).addContainerGap()));

		// Gives the four buttons one shared width; the matching call at the end does the same for
		// height.
		layout.linkSize(new java.awt.Component[] { jButtonApply, jButtonDoCalibration, jButtonLoad, jButtonSave }, GroupLayout.HORIZONTAL);

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(
						layout.createParallelGroup(GroupLayout.LEADING).add(
								layout.createSequentialGroup()
										.add(jButtonDoCalibration)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jButtonApply)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jButtonSave)
										.add(18, 18, 18)
										.add(jButtonLoad)).add(jLabel3, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)).addPreferredGap(
						LayoutStyle.RELATED).add(
						layout.createParallelGroup(GroupLayout.LEADING).add(Status).add(jLabelStatus, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE).addContainerGap()));

		layout.linkSize(new java.awt.Component[] { jButtonApply, jButtonDoCalibration, jButtonLoad, jButtonSave }, GroupLayout.VERTICAL);
	}

	private void jButtonDoCalibrationActionPerformed(ActionEvent evt)
	{
		// With no level chosen the user is told and sent to the first tab, and only a plate
		// calibration is stopped.
		if(mainCalibWindow.calibrationMethod == CalibrationLevel.NONE)
		{
			URDialogCreator.showMessageDialog("Please select calibration level");
			mainCalibWindow.getCalibrationPanel().setSelectedTab(0);
			// A plate calibration is not made without a level; a joint-replacement tree has none.
			if (CalibrationTreeContainer.getInstance().containAny(CalibrationSettingsPlaneSurfaceNode.class))
			{
				return;
			}
		}
		
		
		// Clears old output so the log shows only this run.
		jCalibrationLog.setText("");

		if (!sendAction.isConnected())
		{
			// When the link is down a status message is sent first and given 100 ms, so the
			// request below has a chance to go out on a live connection.
			sendAction.sendStatusMessage("Ping from client");
			Waiting.pause(100, TimeUnit.MILLISECONDS);
		}

		// A tree holding a program node is sent as test points even if it also has plane nodes; a
		// tree with neither sends nothing. Both checks match classes exactly.
		if (CalibrationTreeContainer.getInstance().containAny(ProgramContainerNode.class))
		{
			sendAction.sendPacketForCalibrationTestPointNodes(receiveAction.getSelectedParameters(), receiveAction.getTestpoints());
		}
		else if (CalibrationTreeContainer.getInstance().containAny(CalibrationPlaneNode.class))
		{
			sendAction.sendPacketForCalibrationRelative3dPoints(receiveAction.getSelectedParameters(), receiveAction.getRelative3DPlane());
		}

		// Checked again after sending, so the message appears only when the ping failed to
		// reconnect.
		if (!sendAction.isConnected())
		{
			jCalibrationLog.setText("Communication problems, please try again");
		}

	}

	private void jButtonApplyActionPerformed(ActionEvent evt)
	{
		sendAction.sendPacketForApplyCalibration();
	}

	private void jButtonSaveActionPerformed(ActionEvent evt)
	{
		sendAction.sendPacketForSaveAsDefaultCalibration();
	}

	private void jButtonLoadActionPerformed(ActionEvent evt)
	{
		sendAction.sendPacketForReloadDefaultCalibration();

		// The reloaded state has no result to apply or save, so both stay disabled until a status
		// code with bit 0x1000 arrives.
		jButtonApply.setEnabled(false);
		jButtonSave.setEnabled(false);
	}

	private JLabel Status;
	private JButton jButtonApply;
	private JButton jButtonDoCalibration;
	private JButton jButtonLoad;
	private JButton jButtonSave;
	private JTextArea jCalibrationLog;
	private JLabel jLabel3;
	private JLabel jLabelStatus;
	private JScrollPane jScrollPane1;
}
