/*
 * Shows the calibration tree beside a tabbed detail panel and carries out program correction
 * requests over the calibration socket. Selecting a tree node flips the detail tab to that node's
 * card. Socket callbacks update key pairs, reteached waypoints and the key map overview on the
 * Swing thread. A correction loads or takes a program, sends it with two place names, then blocks
 * in a monitored task until receiveCorrectedProgramConfigurations or endSocket clears
 * correctionInProgress, or until thirty minutes pass. The reply is checked against the stored
 * program, place names and checksums before the joints and poses of the fixed waypoints are
 * rewritten in place. The volatile flags correctionInProgress and correctionFailed are shared
 * between the sending thread and the callbacks.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.BasicTreeNode;
import com.ur.polyscope.calibration.CalibrationTreeContainer;
import com.ur.polyscope.calibration.CalibrationTreeEvent;
import com.ur.polyscope.calibration.CalibrationTreeListener;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.ProgramCorrectionTreeCellRenderer;
import com.ur.polyscope.calibration.ProgramTransKeyPairNode;
import com.ur.polyscope.calibration.ProgramTransOverviewRoot;
import com.ur.polyscope.calibration.communication.ICalibProgramTransKeyMapReceived;
import com.ur.polyscope.calibration.communication.ICalibProgramTransSocketReceiveActionList;
import com.ur.polyscope.calibration.persistence.EventlessInstallationLoader;
import com.ur.polyscope.controllerinterface.HMC;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.swing.SwingUtil;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.swing.flippable.FlippableTabbedPanel;
import com.ur.util.Waiting;
import com.ur.util.concurrent.ParallelTask;
import com.ur.util.logging.Log;
import com.ur.view.tcp.core.TCP;

import gui.installation.RobotInstallation;
import gui.installation.services.LookupServiceFacade;
import gui.program.KinematicsCalibration;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.ProgramRootNodeSave;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;
import gui.swing.taskprogress.TaskMonitor;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tree.SidePlaceholders;
import gui.tree.TreePanel;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;
import javax.vecmath.Point3d;

/**
 * Panel to hold the tree panel and the details of the selected node.
 */
public abstract class ProgramTransPanel extends TreePanel implements ICalibProgramTransSocketReceiveActionList,TreeSelectionListener,CalibrationTreeListener {

	/**
	 * Equals 180/π, so Rad2Degree turns π/2 rad into 90 degrees.
	 */
	private static double DEGREES_PER_RAD = 57.29577951308232;
	private final  EventlessInstallationLoader eventlessInstallationLoader;
	protected final Provider<MainCalibration> mainCalibrationProvider; 
	private Provider<RobotIdentification> robotIdentificationProvider;
	/**
	 * The program that a pending or the last correction applies to; replies are ignored while it
	 * is null, and corrected joints are written straight into it.
	 */
	private ProgramRootNode programGoingToBeCorrected;
	/**
	 * Installation whose selected TCP offset is used while poses of corrected waypoints are
	 * recomputed.
	 */
	private RobotInstallation installationFile;
	/**
	 * Place names sent with the request; a reply must carry the same pair or it is marked failed.
	 */
	private String programGoingToBeCorrectedOldPlace;
	private String programGoingToBeCorrectedNewPlace;
	/**
	 * correctionInProgress is true from the moment a correction request is sent until a reply,
	 * endSocket or the end of the wait clears it; the waiting task polls this flag.
	 */
	private volatile boolean correctionInProgress;
	/**
	 * Set by an empty reply, a failed check, an exception, a timeout or endSocket; reset only at
	 * the start of each send.
	 */
	private volatile boolean correctionFailed;
	private final ProgramTransNodeTab programTransNodeTab;
	private final FlippableTabbedPanel selectedNodeTabbedPanel = new FlippableTabbedPanel();
	private static final Color BETWEEN_CARD_COLOR = UIManager.getColor("CardPanel.background");
	private static final int CARD_PANEL_SPACE = UIManager.getInt("CardPanel.space");
	private final TaskMonitor taskMonitor;
	/**
	 * Listeners are notified in the order they were added; removal uses removeElement, so it takes
	 * out the first equal entry.
	 */
	private transient Vector<ICalibProgramTransKeyMapReceived> keyMapListeners = new Vector<ICalibProgramTransKeyMapReceived>();
	/**
	 * Replaced as a whole by each reteach message; only its keys are queried, by isReteached.
	 */
	private HashMap<JointPositionVector, JointPositionVector> reteachedWaypoints = new HashMap<JointPositionVector, JointPositionVector>();
	private ProgramRootNodeSave programRootNodeSave;

	@Inject
	public ProgramTransPanel(TaskMonitor taskMonitor,
                            WidgetFactory widgetFactory,
                            SidePlaceholders sidePlaceholders,
                            Provider<MainCalibration> mainCalibrationProvider,
                            URFontFactory urFontFactory,
                            EventlessInstallationLoader eventlessInstallationLoader,
                            ProgramTransNodeTab programTransNodeTab,
                            boolean useGrayIcons,
                            float brightenFactor,
                            Provider<RobotIdentification> robotIdentificationProvider,ProgramRootNodeSave programRootNodeSave) {
		super(widgetFactory, sidePlaceholders);
		this.mainCalibrationProvider=mainCalibrationProvider;
		this.robotIdentificationProvider=robotIdentificationProvider;
	    this.programRootNodeSave=programRootNodeSave;
		// Sets the tree column width to 360 before the detail panel is attached.
		resizeProgramTreeToWidth(360);
		this.taskMonitor = taskMonitor;
		this.eventlessInstallationLoader = eventlessInstallationLoader;
		this.programTransNodeTab = programTransNodeTab;
		
		// The node tab is the only card, added at index 0 under the title returned by its getName.
		selectedNodeTabbedPanel.addCardPanel(programTransNodeTab, programTransNodeTab.getName());
		selectedNodeTabbedPanel.setSelectedIndex(0);
		selectedNodeTabbedPanel.setCardParent(this);
		tree.addTreeSelectionListener(this);
		// Single selection means valueChanged only ever deals with one node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new ProgramCorrectionTreeCellRenderer(urFontFactory, tree, useGrayIcons, brightenFactor));
		// The right-hand matte border leaves a gap of the card spacing colour between the tree and
		// the detail panel.
		getTreeView().setBorder(BorderFactory.createMatteBorder(0, 0, 0, CARD_PANEL_SPACE, BETWEEN_CARD_COLOR));
		setBorder(BorderFactory.createLineBorder(BETWEEN_CARD_COLOR, CARD_PANEL_SPACE));



		this.insertComponentIntoPlaceholderPanel(programTransNodeTab);
	}

	public abstract void addTo(FlippablePanel panel);

	
	
    public void enter(Object object) {
		super.enter(object);
		
		// Without the shared tree container there is no model to show, so no model is set and no
		// listener is registered.
		if (CalibrationTreeContainer.getInstance() == null) {
			Log.error("Error in Calibratin Panel, no calibration tree instance");
			return;
		}

		resetTreeSize();
		update();
		// Registered on each enter and removed in exit, so save icon updates arrive while this
		// panel is in use.
		CalibrationTreeContainer.getInstance().addSomethingChangedListener(this);

		if (selectedNodeTabbedPanel != null) {
			selectedNodeTabbedPanel.enterActiveChild(object);
		}
	}

	private void update() {
		// The model is replaced only when it differs, since setting a JTree model resets its
		// expansion and selection.
		if (tree.getModel() != CalibrationTreeContainer.getInstance().getTreeModel()) {
			tree.setModel(CalibrationTreeContainer.getInstance().getTreeModel());
		}
		
		tree.setRootVisible(false);
		expandTree();
        // Selecting row 0 when nothing is selected fires valueChanged, so the detail tab shows the
        // first visible node's card.
        if(tree.isSelectionEmpty()){
        	tree.setSelectionInterval(0, 0);
        }
		updateSaveIcon();
		treeNameLabel.setText(CalibrationTreeContainer.getInstance().getName()); 
	}

	public void updateSaveIcon() {
		// Save is offered only while the container reports unsaved changes.
		if (CalibrationTreeContainer.getInstance().isSaved()) {
			setSaveEnabled(false);
		} else {
			setSaveEnabled(true);
		}
	}


	public Object exit() {
		if (CalibrationTreeContainer.getInstance() != null) {
			CalibrationTreeContainer.getInstance().removedSomethingChangedListener(this);			
		}
		// Leaves the active detail card before the base class exits, mirroring enter.
		selectedNodeTabbedPanel.exitActiveChild();
		return super.exit();
	}


	@Override
	public void receiveRobotPlace(int checksum, String robotName, String[] places) {
	}
	@Override
	public void receiveReteachedWaypoints(final HashMap<JointPositionVector, JointPositionVector> reteachedWaypoints) {
		// The whole map is replaced, not merged; the repaint lets the tree redraw nodes whose
		// reteached state changed.
		this.reteachedWaypoints = reteachedWaypoints;
		updateTree();
	}
	
	private void updateTree(){
		// Queued with invokeLater so the repaint runs on the Swing thread, whichever thread
		// delivers the callback.
		SwingUtil.invokeLater(new Runnable() {
			@Override
			public void run() {
				tree.invalidate();
				tree.repaint();
			}
		});
	}
	
	
	@Override
	public void receiveCorrespondingKey(final int checksum1, final RobotIdentification robotName1, final String placename1, final double[] q1, final int checksum2,
			final RobotIdentification robotName2, final String placename2, final double[] q2, final double[] ctp, final double residualError) {
		// corresponding key point added or updated
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				// Passes both sides of the key pair, the ctp offset and the residual error to the
				// key pair card held by the node tab.
				programTransNodeTab.programTransKeyPairCard.updateRobot2JointPostion(checksum1, robotName1, placename1, q1, checksum2, robotName2, placename2, q2, ctp, residualError);
			}
		});
	}

	/* outgoing events, event listener list */
	public void addKeyMapReceivedListener(ICalibProgramTransKeyMapReceived listener) {
		keyMapListeners.add(listener);

	}

	/* outgoing events, event listener management. */
	public void removeKeyMapReceivedListener(ICalibProgramTransKeyMapReceived listener) {
		keyMapListeners.removeElement(listener);
	}

	/* outgoing events, called by internal */
	void KeyMapReceivedEventTricker(ProgramTransOverviewRoot treerootEvt) {
		// Each listener receives the same overview root, in the order the listeners were added.
		for (int i = 0; i < keyMapListeners.size(); i++) {
			keyMapListeners.elementAt(i).keyMapReceived(treerootEvt);
		}
	}

	@Override
	public void receiveKeyMap(final ProgramTransOverviewRoot treeroot) {
		// Listeners are notified on the Swing thread, not on the thread that delivered the key
		// map.
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				KeyMapReceivedEventTricker(treeroot);
			}
		});
	}

	public void correctFiles(String installationName1,String installationName2,Vector<File> fromFileNames, Vector<File> toFileNames) {
		// A size mismatch is only logged; files are paired by index, following the order of
		// fromFileNames.
		if(fromFileNames.size()!=toFileNames.size()) {
			Log.error("fromFileNames.size()!=toFileNames.size()");
		}
		for(int i =0;i<fromFileNames.size();i++) {
			sendAndSetProgramGoingToBeCorrectedFromFile( installationName1, installationName2, fromFileNames.elementAt(i), toFileNames.elementAt(i));
			// The first failure stops the remaining files, and a single dialog reports the outcome
			// of the whole batch.
			if(correctionFailed) {
				break;
			}

		}
		if(!correctionFailed) {
			URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().programCorrection(), LanguagePack.getTextResource().programCorrectionDone());
		}else {
			URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().programCorrection(), LanguagePack.getTextResource().programCorrectionFailed());
		}
	}

	/**
	 * Corrects a program already in memory: the corrected joints are written into that same
	 * ProgramRootNode, and nothing is saved here.
	 */
	public boolean correctProgram(String installationName1,String installationName2,File fileNameKeyPoints,ProgramRootNode fileNameProgramToBeCorrected) {
		sendAndSetProgramGoingToBeCorrected(installationName1, installationName2, fileNameKeyPoints, fileNameProgramToBeCorrected);
		// A correction still marked in progress here is another one that was running, so this one
		// was not sent: it is reported as failed, in the dialog and in the return value.
		if(!correctionFailed && !correctionInProgress) {
			URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().programCorrection(), LanguagePack.getTextResource().programCorrectionDone());
		}else {
			URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().programCorrection(), LanguagePack.getTextResource().programCorrectionFailed());
		}
		if(correctionInProgress) {
			return false;
		}
		return !correctionFailed;
	}

	private void sendAndSetProgramGoingToBeCorrectedFromFile(String installationName1, String installationName2,	File fileNameKeyPoints, File newFileNameKeyPoints) {
		// Returns at once while another correction is using the shared flags and program fields.
		if(correctionInProgress) {
			Log.error("correctionInProgress allready running");
			return;
		}
		try {
			// The program is loaded without the kinematic and installation checks. Its
			// installation is loaded separately and falls back to the one from the lookup service
			// when none is found for the file.
			programGoingToBeCorrected = ProgramRootNodeLoad.loadWithOutKinematicCheckOrInstallation(fileNameKeyPoints);
			installationFile = eventlessInstallationLoader.loadRobotInstallation(fileNameKeyPoints, programGoingToBeCorrected); 
			if(installationFile==null) {
				installationFile = LookupServiceFacade.get(RobotInstallation.class);
			}
			// The program is renamed to the target file before the correction, and saved there
			// only when the correction succeeded.
			programGoingToBeCorrected.setName(newFileNameKeyPoints);
			// The source file is passed on as the place to load the installation from, so the send
			// loads it again.
			sendAndSetProgramGoingToBeCorrected(installationName1, installationName2, fileNameKeyPoints, programGoingToBeCorrected);
			if(!correctionFailed) {
				programRootNodeSave.saveOnlyTheProgram(programGoingToBeCorrected);
			}
		} catch (Exception e) {
			correctionFailed=true;
			Log.error("ProgramContainerNode.loadProgram() caugt exception: ", e);
		}

		
	}

	private void sendAndSetProgramGoingToBeCorrected(String installationName1,String installationName2,File fileNameKeyPoints,ProgramRootNode fileNameProgramToBeCorrected) {
		if(correctionInProgress) {
			Log.error("correctionInProgress allready running");
			return;
		}
		try {
			// The failure flag is reset for each request. correctionInProgress is set before the
			// send, so a reply that comes at once clears it; an exception while sending clears it
			// below.
			correctionFailed=false;
			// Shared with the reply callback, which edits this program in place.
			programGoingToBeCorrected = fileNameProgramToBeCorrected;
			// Loaded again here so that a direct call from correctProgram also has the
			// installation whose TCP offset the reply uses.
			installationFile = eventlessInstallationLoader.loadRobotInstallation(fileNameKeyPoints, programGoingToBeCorrected); 
			if(installationFile==null) {
				installationFile = LookupServiceFacade.get(RobotInstallation.class);
			}
			programGoingToBeCorrectedOldPlace=installationName1;
			programGoingToBeCorrectedNewPlace=installationName2;
			correctionInProgress=true;
			mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_CorrectProgramRequest(installationName1,installationName2, programGoingToBeCorrected);

			// waits until the corrected configurations arrive or the socket ends
			ParallelTask task = new ParallelTask(LanguagePack.getTextResource().correctingProgram()) {
				
				@Override
				public void run() {
					Waiting.until(new Waiting.ItHappens() {
						public boolean itHappened() {
							return !correctionInProgress;
						}
					}, 30, TimeUnit.MINUTES);
					
				}
				
			};
			// The monitor is skipped when a reply has already cleared the flag during the send.
			if(correctionInProgress) {
				taskMonitor.runAndWait(task);
			}
			// No reply within the wait: the correction failed, and a new one may be sent.
			if(correctionInProgress) {
				correctionFailed=true;
				correctionInProgress=false;
			}
		} catch (Exception e) {
			correctionFailed=true;
			correctionInProgress=false;
			Log.error("ProgramContainerNode.loadProgram() caught exception: " + e);
		}

	}

	@Override
	public void endSocket() {
		// A closed socket ends any wait at once and counts the correction as failed.
		correctionFailed=true;
		correctionInProgress=false;
	}

	@Override
	public List<String> receiveCorrectedProgramConfigurations(int checksum1,RobotIdentification robotName1 ,String placeName1,int checksum2,RobotIdentification robotName2 ,String placeName2, Vector<JointPositionVector> orginal, Vector<JointPositionVector> corrected) {
		// Collects the names of fixed waypoints left unchanged because their corrected vector is
		// undefined.
		List<String> skippedWaypoints = new ArrayList<String>();
		// A reply with no stored program is ignored and leaves both flags as they are.
		if(programGoingToBeCorrected==null) {
			return skippedWaypoints;
		}
		// An empty reply fails the correction; the checks below still run and log before the
		// method returns.
		if(corrected.size()==0) {
			correctionFailed=true;
		}
		// checksum1 must equal the merged kinematics checksum of the program and checksum2 that of
		// the controller, tying the reply to this program on this robot.
		if(checksum1!=(programGoingToBeCorrected.getProgramRootNode().getComponent(KinematicDataComponent.class).getKinematics().getMergedChecksumIfValid())
		   ||checksum2!=(KinematicsCalibration.fromController.getMergedChecksumIfValid())) { 
			Log.error("receiveCorrectedProgramConfigurations failed, wrong checksum");
			correctionFailed=true;
		}
		if(!placeName1.equals(programGoingToBeCorrectedOldPlace)||!placeName2.equals(programGoingToBeCorrectedNewPlace)) {
			Log.error("receiveCorrectedProgramConfigurations failed, wrong place name");
			correctionFailed=true;
		}
		// Clearing the flag ends the sender's wait, and with correctionFailed set the caller
		// reports failure.
		if(correctionFailed){
			correctionInProgress=false;
			return skippedWaypoints;
		}
		
		// Index into orginal and corrected, advanced only on FIXED waypoints in breadth-first
		// order; for example, the third fixed waypoint reached takes corrected.get(2).
		int i=0;
		Enumeration<?> e;
		// the poses are computed with the TCP offset of the program's installation
		TCP tcp = LookupServiceFacade.robotInstallationLookupService().getTCPSettings().getSelectedTCP();
		Pose6d tcpOffset = tcp.getOffset();
		// The selected TCP's offset is swapped for the one from the program's installation while
		// poses are computed, and restored after the loop.
		tcp.setOffset(installationFile.getTCPSettings().getSelectedTCP().getOffset());
		WaypointNode tmpWNode;
	    for( e = programGoingToBeCorrected.breadthFirstEnumeration(); e.hasMoreElements() ;) {
			Object o =e.nextElement();
			if(o instanceof ProgramNode) {
				ProgramNode tmpNode = (ProgramNode)o;
			    if(tmpNode instanceof WaypointNode) {
			    	tmpWNode=(WaypointNode)tmpNode;
				    if(tmpWNode.getType()==PositionNodeType.FIXED) {
				    	// A mismatch with the configuration that was sent is only logged; the
				    	// corrected joints are still applied.
				    	if(!tmpWNode.getJointPositionVector().equals(orginal.get(i))) {
							Log.error("receiveCorrectedProgramConfigurations failed, corresponding configuration do not match");
							Log.error("org: "+orginal.get(i).toString());
							Log.error("new: "+tmpWNode.getJointPositionVector().toString());
				    	}
				    	JointPositionVector jointPositionVector =corrected.get(i);
				    	if(!jointPositionVector.isUndefined()) {
					    	// Copies the six joints into the waypoint's existing vector rather
					    	// than replacing it.
					    	for(int j=0;j<6;j++) {
					    		tmpWNode.getJointPositionVector().setJoint(j, jointPositionVector.getJoint(j));	
					    	}
				    	
							// The TCP pose of the new joints is split into its first three and
							// last three values, which setPosition takes together with the joints.
							HMC hmc = new HMC();
							Pose6d tcpPose = hmc.getTCPPose(tmpWNode.getJointPositionVector());
							if(tcpPose!=null&&tcpPose.toArray()!=null) {
								double[] res = tcpPose.toArray(); 
								tmpWNode.setPosition(tmpWNode.getJointPositionVector(), new Point3d(res[0], res[1],res[2]), new Point3d(res[3], res[4], res[5]));		
							} 
							
						}else {
							skippedWaypoints.add(tmpWNode.getName());
						}
				    	i++;
				    }
			    }
			}
		}
		// Restores the offset that was selected before the swap.
		tcp.setOffset(tcpOffset);
		// The program now carries the controller's kinematics instead of the ones it was taught
		// with.
		programGoingToBeCorrected.getComponent(KinematicDataComponent.class).setKinematics(KinematicsCalibration.fromController);
		// Cleared only after every edit, so the waiting sender resumes once the program is
		// complete.
		correctionInProgress=false;
		return skippedWaypoints;
	}

	public void addKeyPairOnServer(ProgramTransKeyPairNode node1, int checksum2, RobotIdentification robotIdentification, double[] jointPositionVector2, String wayPointName, double[] ctp) {
		// Side one comes from the program loaded in the node's container: its kinematics checksum,
		// robot identification, place name and the node's robot 1 joints. The container's place
		// name is sent for both places.
		mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_AddKeyPair(node1.getProgramTransProgramContainerNode().getLoadedProgram().getComponent(KinematicDataComponent.class).getKinematics().getMergedChecksumIfValid()
				                                                                             ,node1.getProgramTransProgramContainerNode().getLoadedProgram().getComponent(ProgramMetaDataComponent.class).getRobotIdentification()
				                                                                             ,node1.getProgramTransProgramContainerNode().getPlaceName() 
				                                                                             , node1.getRobot1JointPosition().getJoints() 
				                                                                             , checksum2
				                                                                             , robotIdentification
				                                                                             , node1.getProgramTransProgramContainerNode().getPlaceName() 
				                                                                             , jointPositionVector2
				                                                                             , wayPointName
				                                                                             , ctp);
	}

	public void addKeyPairOnServer(ProgramTransKeyPairNode node1,  double[] jointPositionVector2) {
		// Side two is this robot: the controller checksum, the current robot identification, a
		// label of the form program name, comma, node name, and the node's tool offset.
		addKeyPairOnServer(node1, KinematicsCalibration.fromController.getMergedChecksumIfValid(), robotIdentificationProvider.get(), jointPositionVector2, node1.getProgramTransProgramContainerNode().getLoadedProgram().getName()+", "+node1.getName(), node1.getCorrespondingToolTransformationOffset());
	}
	
	public void deleteKeyPairOnServer(ProgramTransKeyPairNode node1,int checksum2, RobotIdentification robotIdentification, double[] jointPositionVector2) {
	    // Identifies the pair by the same fields as addKeyPairOnServer, without the label or the
	    // tool offset.
	    mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_RemoveKeyPair(node1.getProgramTransProgramContainerNode().getLoadedProgram().getComponent(KinematicDataComponent.class).getKinematics().getMergedChecksumIfValid()
				                                                                             ,node1.getProgramTransProgramContainerNode().getLoadedProgram().getComponent(ProgramMetaDataComponent.class).getRobotIdentification()
				                                                                             , node1.getProgramTransProgramContainerNode().getPlaceName()
				                                                                             , node1.getRobot1JointPosition().getJoints() 
				                                                                             , checksum2 
				                                                                             , robotIdentification
				                                                                             , node1.getProgramTransProgramContainerNode().getPlaceName() 
				                                                                             , jointPositionVector2); 
	}
	
	public void deleteKeyPairOnServer(ProgramTransKeyPairNode node1,  double[] jointPositionVector2) {
		// Fills side two from the controller checksum and the current robot identification, as the
		// matching add overload does.
		deleteKeyPairOnServer(node1, KinematicsCalibration.fromController.getMergedChecksumIfValid(), robotIdentificationProvider.get(), jointPositionVector2);
	}
	
	protected void handleSaveIconMouseClicked(MouseEvent evt) {
		mainCalibrationProvider.get().saveCalibration();
	}


	protected void handleLoadIconMousePressed(MouseEvent evt) {
		mainCalibrationProvider.get().loadCalibration();
	}
	
	public void valueChanged(TreeSelectionEvent e) {
		// With single selection, the last path component is the selected node.
		Object node = e.getPath().getLastPathComponent();

		if (node == null) {
			return;
		}

		if (node instanceof BasicTreeNode) {
			// A visible tab is exited and re-entered so that the current card is left before the
			// new node's card is entered; a hidden tab is switched to with the node.
			if (programTransNodeTab.isVisible()) {
				programTransNodeTab.exit();
				programTransNodeTab.enter(node);
			} else {
				selectedNodeTabbedPanel.switchTo(ProgramTransNodeTab.class, node);
			}
		}

 
	}
	
	public void somethingChanged(CalibrationTreeEvent e) {
		// Any change to the calibration tree may change its saved state, so only the save icon is
		// refreshed.
		updateSaveIcon();
	}

	/**
	 * Returns a scaled copy and leaves the input in radians.
	 */
	public static JointPositionVector Rad2Degree(JointPositionVector in){
		JointPositionVector out = new JointPositionVector(in);
		out.scale(DEGREES_PER_RAD);
		return out;
	}

	public boolean isReteached(JointPositionVector jointPositionVector) {
		// Looks the vector up by JointPositionVector's equals and hashCode.
		return reteachedWaypoints.containsKey(jointPositionVector);
	}
	
}
