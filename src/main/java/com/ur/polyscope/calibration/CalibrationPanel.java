/*
 * Tree panel for calibration setup. It shows the CalibrationTreeContainer's tree next to a tabbed
 * panel holding the Setup node tab, a DoCalibrationTab and a KinematicParametersTab.
 * setMainCalibration must run before enter, because it builds the tabs and registers the tree
 * selection listener. After that, selecting a BasicTreeNode flips the Setup tab to that node's
 * card. Socket callbacks pass log text and status codes to the tabs, updateError writes per-point
 * errors into tree nodes, and the container's change events keep the save icon enabled only while
 * the container reports unsaved changes.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.calibration.communication.ICalibPlaneSocketReceiveActionList;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;
import com.ur.swing.extensible.ExtensionPoint;
import com.ur.swing.flippable.FlippableTabbedPanel;
import com.ur.util.logging.Log;

import gui.tree.SidePlaceholders;
import gui.tree.TreePanel;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@Singleton @ExtensionPoint("CalibrationTree")
public class CalibrationPanel extends TreePanel implements ICalibPlaneSocketReceiveActionList, 
														   TreeSelectionListener, CalibrationTreeListener {

    /**
     * Component names given to the tree and the save icon in setMainCalibration.
     */
    public static final String PLATES_SETUP_TREE = "platesSetupTree.CalibrationPanel";
    public static final String SAVE_ICON = "saveIcon.CalibrationPanel";

    private CalibrationNodeTab calibrationNodeTab;
    private DoCalibrationTab doCalibrationTab;
    private KinematicParametersTab kinematicParametersTab;
    private MainCalibration mainCalibWindow = null;
    private final FlippableTabbedPanel selectedNodeTabbedPanel = new FlippableTabbedPanel();
    private URFontFactory fontFactory;

    @Inject
    public CalibrationPanel(WidgetFactory widgetFactory, SidePlaceholders sidePlaceholders,URFontFactory fontFactory) {
        super(widgetFactory, sidePlaceholders);
        this.fontFactory = fontFactory;
        addUpperToolbar();
        
    }

    public void setMainCalibration(MainCalibration mainCalibWindow) {
        this.mainCalibWindow = mainCalibWindow;
        // The existing CalibrationNodeTab is reused when there is one, which avoids building its
        // cards twice and triggering its duplicate-instance log.
        calibrationNodeTab = CalibrationNodeTab.getInstance() == null ? new CalibrationNodeTab(mainCalibWindow, fontFactory) :
            														  	CalibrationNodeTab.getInstance();
        // Each call creates new calibration and parameter tabs, adds all three tabs, and registers
        // this panel as a selection listener again.
        doCalibrationTab = new DoCalibrationTab(mainCalibWindow, mainCalibWindow.getSocket(), this,fontFactory);
        kinematicParametersTab = new KinematicParametersTab(mainCalibWindow.getSocket(), this,fontFactory);
        
        selectedNodeTabbedPanel.addCardPanel(calibrationNodeTab, calibrationNodeTab.toString());
        selectedNodeTabbedPanel.addCardPanel(doCalibrationTab, doCalibrationTab.toString());
        selectedNodeTabbedPanel.addCardPanel(kinematicParametersTab, kinematicParametersTab.toString());

        // Starts on the Setup tab, the first one added.
        selectedNodeTabbedPanel.setSelectedIndex(0);
        selectedNodeTabbedPanel.setCardParent(this);
        
        tree.addTreeSelectionListener(this);
        
        insertComponentIntoPlaceholderPanel(selectedNodeTabbedPanel);
        
        tree.setName(PLATES_SETUP_TREE);
        saveIcon.setName(SAVE_ICON);
}

    @Override
    public void enter(Object state)
    {
        // Without a container there is no model to show, so the Setup tab is not entered either.
        if (CalibrationTreeContainer.getInstance() == null)
        {
            Log.error("Error in Calibration Panel, no calibration tree instance");
            return;
        }

        // The update runs first, so the tree shows the container's model and has a selection
        // before the selected node is read below.
        update();

        // The listener is added on every enter and removed in exit, so enter and exit calls must
        // stay paired.
        CalibrationTreeContainer.getInstance().addSomethingChangedListener(this);

        Object selected = null;

        if (tree != null)
        {
            // Select by default the root of the tree
            if (tree.getSelectionPath() == null)
            {
                selected = CalibrationTreeContainer.getInstance().getTreeModel().getRoot();
            } else
            {
                selected = tree.getSelectionPath().getLastPathComponent();
            }
        }
        // selected stays null only when tree is null, and CalibrationNodeTab.enter then forwards
        // null to its active card.
        calibrationNodeTab.enter(selected);
    }

    private void update()
    {
        // The model is replaced only when the container holds a different one, so an unchanged
        // model keeps its current selection and expansion.
        if (tree.getModel() != CalibrationTreeContainer.getInstance().getTreeModel())
        {
            tree.setModel(CalibrationTreeContainer.getInstance().getTreeModel());
        }
        // With the root hidden, row 0 is the root's first visible child, which the selection below
        // picks.
        tree.setRootVisible(false);
        
        expandTree();
        if (tree.isSelectionEmpty())
        {
            // Select the first visible row of the tree
            tree.setSelectionInterval(0, 0);
        }

        updateSaveIcon();

        treeNameLabel.setText(CalibrationTreeContainer.getInstance().getName());
        
    }

    /**
     * Save is enabled exactly when the container reports unsaved changes.
     */
    public void updateSaveIcon() {
        if(CalibrationTreeContainer.getInstance().isSaved()){
            setSaveEnabled(false);
        } 
        else {
            setSaveEnabled(true);
        }
    }

    @Override
    public Object exit()
    {
        if (CalibrationTreeContainer.getInstance() != null)
        {
            CalibrationTreeContainer.getInstance().removedSomethingChangedListener(this);
        }

        selectedNodeTabbedPanel.exitActiveChild();

        return null;
    }

    /**
     * The receive methods route socket messages: calibration log and status go to
     * DoCalibrationTab, and parameter log text goes to KinematicParametersTab.
     */
    public void receiveCalibrationLog(String status) {
        doCalibrationTab.addToCalibrationLog(status);
    }

    public void receiveCalibrationStatusCode(int uploadStatus) {
        doCalibrationTab.updateStatusCode(uploadStatus);
    }

    public void receiveParameterLog(String str) {
        kinematicParametersTab.addToCalibrationLog(str);
    }
    
    public Vector<Vector<String>> getSelectedParameters(){
        return calibrationNodeTab.getSelectedParameters();
    }

    public Vector<ProgramCorrespondencePointNode> getTestpoints() {
        return CalibrationTreeContainer.getInstance().getTestpoints();
    }

    public Vector<Vector<CalibrationPointNode>> getRelative3DPlane() {
        return CalibrationTreeContainer.getInstance().getRelative3DPlane();
    }

    public void setSelectedNode(TreeNode node){
        // The node must belong to the container's current model for getPathToRoot to build its
        // path.
        TreePath selectedPath = new TreePath(CalibrationTreeContainer.getInstance().getTreeModel().getPathToRoot(node));
        tree.setSelectionPath(selectedPath);
    }
    
    /** 
     * Returns the previous sibling of the node, or its parent if the node is the first child.
     */
    public TreeNode previousNode(TreeNode node){
        // The node needs a parent, so passing the root throws a NullPointerException. For example,
        // a node at index 2 returns the child at index 1, and a node at index 0 returns the
        // parent.
        TreeNode parent = node.getParent();
        int index = parent.getIndex(node);
        TreeNode ret = parent;
        if(index != 0){
            ret = parent.getChildAt(index - 1);
        }
        return ret;
    }
    
    /**
     * id and error are parallel arrays, and error must be at least as long as id. For each id,
     * only the first node whose index number matches receives the error, and ids with no match are
     * ignored. Point nodes take precedence over program correspondence points. For example, id {3,
     * 7} with error {0.2, 0.5} gives the node numbered 3 the error 0.2.
     */
    public void updateError(int[] id, double[] error) {
        Vector<Vector<CalibrationPointNode>> relative3DPlane;
        Vector<ProgramCorrespondencePointNode> testpoints;
        
        if(CalibrationTreeContainer.getInstance().containAny(CalibrationPointNode.class)){
            relative3DPlane = CalibrationTreeContainer.getInstance().getRelative3DPlane();
            for(int i = 0; i < id.length; i++){
                boolean flag = false;
                // Setting flag ends both inner loops once a match is found.
                for(int j = 0; j < relative3DPlane.size() && !flag; j++){
                    for(int k = 0; k < relative3DPlane.elementAt(j).size() && !flag; k++){
                        if(relative3DPlane.elementAt(j).elementAt(k).getIndexNumber().intValue()==id[i]){
                            relative3DPlane.elementAt(j).elementAt(k).error = error[i];
                            flag = true;    
                        }
                    }
                }
            }
        }else if(CalibrationTreeContainer.getInstance().containAny(ProgramCorrespondencePointNode.class)){
            testpoints = CalibrationTreeContainer.getInstance().getTestpoints();
            for(int i = 0; i < id.length; i++){
                boolean flag = false;
                for(int k = 0; k < testpoints.size() && !flag; k++){
                    if(testpoints.elementAt(k).indexNumber==id[i]){
                        testpoints.elementAt(k).error = error[i];
                        flag = true;    
                    }
                }
            }
        }
        
        
        relative3DPlane = CalibrationTreeContainer.getInstance().getRelative3DPlane();
        testpoints = CalibrationTreeContainer.getInstance().getTestpoints();
    }
    
    /**
     * Save and load clicks are handed to MainCalibration, which set in setMainCalibration.
     */
    protected void handleSaveIconMouseClicked(MouseEvent e){
        mainCalibWindow.saveCalibration();
    }
    
    protected void handleLoadIconMousePressed(MouseEvent e){
        mainCalibWindow.loadCalibration();
    }

    /**
     * Implement TreeSelectionListener -----------------------------------------
     */
    public void valueChanged(TreeSelectionEvent e) {
       
        // Null events and empty paths are ignored. Selections that are not BasicTreeNode leave
        // both the card and the tab unchanged.
        if(e == null) {
            return;
        }
        
        Object node = e.getPath().getLastPathComponent();
        
        if(node == null) {
            return;
        }
        
        if (node instanceof BasicTreeNode) 
        {           
            // The Setup card is switched to the node before its tab is brought forward, so the tab
            // opens on the matching card.
            calibrationNodeTab.switchAccordingToCurrentNodeType( node);
            selectedNodeTabbedPanel.switchTo(CalibrationNodeTab.class, node);
        }
    }
    
    /**
     * Any tree change re-evaluates the save icon.
     */
    public void somethingChanged(CalibrationTreeEvent e){
        updateSaveIcon();        
    }

    public Object getLastSelected() {
    	// Returns null when there is no tree or nothing is selected.
    	return (tree == null || tree.getSelectionPath() == null) ? null : tree.getSelectionPath().getLastPathComponent();
    }

	public void setSelectedTab(int tabIndex) {
        // Row 0 is selected before the tab index is set, because the selection can fire
        // valueChanged, which brings the Setup tab forward. Setting the index afterwards keeps the
        // requested tab.
        tree.setSelectionPath(tree.getPathForRow(0));
        selectedNodeTabbedPanel.setSelectedIndex(tabIndex);
	}
}
