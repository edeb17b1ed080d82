/*
 * Displays one loaded program's name, place name, robot serial number and kinematics checksum,
 * with a button that removes the program from the calibration tree. enter() must receive a
 * ProgramTransProgramContainerNode: it fills the labels, calls update() to send place requests
 * over the calibration socket, and registers a tree listener. exit() unregisters that same
 * listener. update() chooses its socket packets and file correction from the gettingNewPlaceName
 * flag and the textFileContainer field.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.lang.Defense;
import com.ur.polyscope.calibration.CalibrationTreeContainer;
import com.ur.polyscope.calibration.CalibrationTreeEvent;
import com.ur.polyscope.calibration.CalibrationTreeListener;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.ProgramTransProgramContainerNode;
import com.ur.swing.CardPanel;

import gui.polyscope.program.filechooser.FileContainer;
import gui.program.KinematicsCalibration;
import gui.program.ProgramMetaDataComponent;
import gui.program.calibration.KinematicDataComponent;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;

@SuppressWarnings("serial")
public class ProgramTransProgramCard extends CardPanel {
	
	/**
	 * The provider is resolved with get() at each use rather than at construction.
	 */
	private Provider<MainCalibration> mainCalibrationProvider = null;
	
	/**
	 * Set by enter(); update() and the remove button dereference it, so enter() must run before
	 * either.
	 */
	private ProgramTransProgramContainerNode programContainerNode = null;
	
	private final JTextField waypointNameTextField = new JTextField();
	
	/**
	 * Selects in update() between sending an add-place packet and a place-list request; update()
	 * clears it after the add branch.
	 */
	private boolean gettingNewPlaceName = false;
	
	/**
	 * When non-null, update() corrects the loaded program into this container's file and then
	 * resets the field to null.
	 */
	private FileContainer textFileContainer;
	
	/**
	 * Kept so exit() can remove the exact instance that enter() registered.
	 */
	private CalibrationTreeListener calibrationTreeListener;
	
	/**
	 * @wbp.parser.constructor
	 */
	@Inject
	public ProgramTransProgramCard(Provider<MainCalibration> mainCalibrationProvider) {
		initComponents();
		this.mainCalibrationProvider = mainCalibrationProvider;
	}

	private JLabel lblProgram;
	private JLabel lblInstallation;
	private JLabel lblSerialNumber;
	private JLabel lblChecksum;
	private JButton btnRemove;
	private JLabel lblError;
	/**
	 * Column 1 holds headers at rows 1, 3 and 5 with their values at rows 2, 4, 6 and 7, and the
	 * error label at row 8; the remove button sits in column 3.
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());
		UIDefaults defaults = UIManager.getDefaults();
		Font boldFont = (Font) defaults.get("Header.font");
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new Insets(20, 50, 0, 0);
		JLabel programHeader = new JLabel("Program:");
		programHeader.setFont(boldFont);
		add(programHeader, c);
		
		c.gridy = 3;
		c.insets = new Insets(30, 50, 0, 0);
		JLabel installationHeader = new JLabel("Installation:");
		installationHeader.setFont(boldFont);
		add(installationHeader, c);
		
		c.gridy = 5;
		JLabel robotHeader = new JLabel("Robot:");
		robotHeader.setFont(boldFont);
		add(robotHeader, c);
		
		lblError = new JLabel();
		c.gridy = 8;
		c.anchor = GridBagConstraints.LINE_START;
		// Row 8 takes all extra vertical space, which keeps the rows above packed at the top.
		c.weighty = 1.0;
		add(lblError,c);
		
		
		lblProgram = new JLabel();
		c.gridx = 1;
		c.gridy = 2;
		// Reset so that the value rows do not also share the extra vertical space.
		c.weighty = 0.0;
		c.insets =  new Insets(0, 100, 0, 0);
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		add(lblProgram, c);
		
		lblInstallation = new JLabel();
		c.gridy = 4;
		add(lblInstallation,c);
		
		lblSerialNumber = new JLabel();
		lblChecksum = new JLabel();
		// Moves gridy from 4 to 6, just below the Robot header at row 5; the checksum then goes to
		// row 7.
		c.gridy++;
		c.gridy++;
		add(lblSerialNumber, c);
		c.gridy++;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		add(lblChecksum, c);
		
		btnRemove = new JButton("Remove Program");
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnRemoveActionPerformed(evt);
			}
		});
		
		c.gridx = 3;
		c.gridy = 1;
		// The button spans rows 1 and 2, and weightx 1.0 lets column 3 absorb the extra width so
		// FIRST_LINE_END pins the button to the right edge.
		c.gridheight = 2;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.FIRST_LINE_END;
		c.insets = new Insets(20, 0, 0, 20);
		add(btnRemove, c);
	}

	@Override
	public void enter(Object o) {
		// Checks for null and the node type before the cast below.
		Defense.notNull(o, "Cannot be null");
		Defense.isInstanceOf(o, ProgramTransProgramContainerNode.class, "Must be a " + ProgramTransProgramContainerNode.class + ", but was " + o);
		super.enter(o);
		
		programContainerNode = (ProgramTransProgramContainerNode) o;
		lblProgram.setText(programContainerNode.getLoadedProgram().getName());
		lblInstallation.setText(programContainerNode.getPlaceName());
		lblSerialNumber.setText("Serial Number: "+programContainerNode.getLoadedProgram().getComponent(ProgramMetaDataComponent.class).getRobotIdentification());
		KinematicsCalibration kinematics = programContainerNode.getLoadedProgram().getComponent(KinematicDataComponent.class).getKinematics();
		// %x prints lowercase hex, so a checksum of 255 shows as "Checksum: 0xff".
		lblChecksum.setText(String.format("Checksum: 0x%x", kinematics.getMergedChecksumIfValid()));
				
		// An empty string leaves no visible message when the kinematics are valid.
		lblError.setText(kinematics.isValidKinematics()?"": "From unknown robot with unknown kinematics");
		// Runs only after programContainerNode is set, because update() reads the program from it.
		update();
		calibrationTreeListener = new CalibrationTreeListener() {
			
			@Override
			public void somethingChanged(CalibrationTreeEvent e) {
				// The button is shown only while the tree still holds at least one program
				// container node.
				btnRemove.setVisible(CalibrationTreeContainer.getInstance().containAny(ProgramTransProgramContainerNode.class));
			}
		};
		CalibrationTreeContainer.getInstance().addSomethingChangedListener(calibrationTreeListener);
	}

	@Override
	public Object exit() {
		// Undoes the registration from enter(); returning null hands no state to the caller.
		CalibrationTreeContainer.getInstance().removedSomethingChangedListener(calibrationTreeListener);
		return null;
	}
	
	private void update() {
		if (gettingNewPlaceName) {
			// Add the new place if a name was entered
			if (!waypointNameTextField.getText().equals("")) {
				String place = waypointNameTextField.getText();
				mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_AddRobotPlace(
						programContainerNode.getLoadedProgram().getComponent(KinematicDataComponent.class).getKinematics().getMergedChecksumIfValid(),
						programContainerNode.getLoadedProgram().getComponent(ProgramMetaDataComponent.class).getRobotIdentification(),
						place);
			}
			gettingNewPlaceName = false;
		} else {
			// The request is keyed by the program's kinematics checksum and robot identification.
			mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_ListRobotPlaneRequest(
					programContainerNode.getLoadedProgram().getComponent(KinematicDataComponent.class).getKinematics().getMergedChecksumIfValid(),
					programContainerNode.getLoadedProgram().getComponent(ProgramMetaDataComponent.class).getRobotIdentification());
		}
		
		if (textFileContainer != null) {
			// Correct the loaded program into the chosen file
			Vector<File> from = new Vector<File>();
			Vector<File> to = new Vector<File>();
			File f = textFileContainer.getFile();
			
			// With no chosen file nothing is corrected, yet the container is still cleared.
			if (f != null) {
				to.add(textFileContainer.getFile());
				from.add(programContainerNode.getLoadedProgram().getFile());
				// The node's place name is passed as both the source and the target place.
				mainCalibrationProvider.get().getProgramTransPanel().correctFiles(programContainerNode.getPlaceName(), programContainerNode.getPlaceName(), from, to);
			}
			textFileContainer = null;
		} else {
			// Without a file container, the list request for this checksum and robot
			// identification is sent.
			mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_ListRobotPlaneRequest(
					programContainerNode.getLoadedProgram().getComponent(KinematicDataComponent.class).getKinematics().getMergedChecksumIfValid(),
					programContainerNode.getLoadedProgram().getComponent(ProgramMetaDataComponent.class).getRobotIdentification());
		}
	}
	private void btnRemoveActionPerformed(ActionEvent evt) {
		// The node is removed first, so the expanded tree no longer shows it.
		CalibrationTreeContainer.getInstance().removeNode(programContainerNode);
		
		ProgramTransPanel programTransPanel = mainCalibrationProvider.get().getProgramTransPanel();
		programTransPanel.expandTree();
		
		final JTree tree = programTransPanel.getTree();
        tree.requestFocus();
        tree.scrollRowToVisible(1);
        TreeModel model = tree.getModel();
        // Enters the panel on the root's first child, which assumes the root has at least one
        // child.
        Object correctionModelNode = model.getChild(model.getRoot(), 0);
        programTransPanel.enter(correctionModelNode);
	}
}
