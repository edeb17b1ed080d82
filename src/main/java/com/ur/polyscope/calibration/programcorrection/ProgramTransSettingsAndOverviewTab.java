/*
 * Shows, as a card of the calibration panel, a tree of saved key-waypoint pairs grouped by robot
 * pair and then by place, and lets the user load a program for correction or delete saved entries.
 * On enter the tab registers for key-map replies, loads any program file picked on the
 * file-chooser card, asks the controller over the calibration socket for the current key-pair map,
 * and refreshes the side labels. exit unregisters the listener. Each reply reaches keyMapReceived,
 * which swaps in a new tree model, expands every row and refreshes the labels. Deletions only send
 * remove packets and then request a new map, so the tree is rebuilt from the next reply rather
 * than edited here.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.lang.Defense;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.CalibrationTreeContainer;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.ProgramTransOverviewKeyPairNode;
import com.ur.polyscope.calibration.ProgramTransOverviewPlaceNode;
import com.ur.polyscope.calibration.ProgramTransOverviewRobotPairNode;
import com.ur.polyscope.calibration.ProgramTransOverviewRoot;
import com.ur.polyscope.calibration.ProgramTransProgramContainerNode;
import com.ur.polyscope.calibration.ProgramTransSettingsAndOverviewNode;
import com.ur.polyscope.calibration.communication.ICalibProgramTransKeyMapReceived;
import com.ur.polyscope.calibration.persistence.EventlessInstallationLoader;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.CardPanel;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.units.Units;
import com.ur.util.logging.Log;

import gui.polyscope.program.filechooser.AdvancedLoadProgramCardPanel;
import gui.polyscope.program.filechooser.FileContainer;
import gui.program.KinematicsCalibration;
import gui.program.calibration.KinematicDataComponent;
import gui.tools.ConfirmationMessage;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * One instance per injector, so the same object is entered and exited repeatedly and fields such
 * as loadFileContainer carry state from one visit to the next.
 */
@Singleton
public class ProgramTransSettingsAndOverviewTab extends CardPanel implements
        TreeWillExpandListener, TreeModelListener, ICalibProgramTransKeyMapReceived {

    /**
     * Base spacing unit; the info panel indents captions by 2 * MARGIN (20) and values by 4 *
     * MARGIN (40).
     */
    public static final int MARGIN = 10;
    private static final int MARGIN_LABELS = 20;
    /**
     * Read once when the class initialises, so later changes to this UIManager key do not reach
     * labels built afterwards.
     */
    private static final int FONT_SIZE = UIManager.getInt("SmallFontSize");
    private static final Border SCROLL_PANE_BORDER = UIManager.getBorder("ScrollPaneBorder");
    private final EventlessInstallationLoader eventlessInstallationLoader;
    private Provider<RobotIdentification> robotIdentificationProvider;
    /**
     * Holds a file picked on the chooser card until the next enter; loadFile sets it to null after
     * one use, and addProgramActionPerformed installs a fresh one, so null means nothing is
     * pending.
     */
    private FileContainer loadFileContainer = new FileContainer();
    private final Provider<MainCalibration> mainCalibrationProvider;
    private final RunningRobotRequirement runningRobotRequirement;
    /**
     * Set on each enter; loaded program nodes are added under it in the calibration tree.
     */
    private ProgramTransSettingsAndOverviewNode programTransSettingsAndOverviewNode = null;
    private WidgetFactory widgetFactory;
    private JButton jButtonAddProgram;
    private JButton jButtonDelete;
    private JLabel jLabelOverview;
    private JLabel jLabelCSOldRobot;
    private JLabel jLabelCSOldRobotValue;
    private JLabel jLabelCSThisRobot;
    private JLabel jLabelCSThisRobotValue;
    private JLabel jLabelCTP;
    private JLabel jLabelCTPtitle;
    private JLabel jLabelThisRobot;
    private JLabel jLabelOldRobot;
    private JLabel jLabelSNOldRobot;
    private JLabel jLabelSNOldRobotValue;
    private JLabel jLabelSNThisRobot;
    private JLabel jLabelSNThisRobotValue;
    private JScrollPane jScrollPane1;
    private JTree jTree;
    /**
     * One constraints object reused for every placement in layoutComponents, so each block must
     * reset any field an earlier block changed; it ends holding the delete button's values.
     */
    private GridBagConstraints gridBagConstraints;
    /**
     * Handed to each program container node that loadFile creates.
     */
    private ProgramCorrectionKinematicStrategy kinematicStrategy;

    /**
     * Widgets must exist before layout adds them, so initComponents runs before layoutComponents.
     */
    @Inject
    public ProgramTransSettingsAndOverviewTab(WidgetFactory widgetFactory,
                                              Provider<MainCalibration> mainCalibrationProvider, EventlessInstallationLoader eventlessInstallationLoader, RunningRobotRequirement runningRobotRequirement, Provider<RobotIdentification> robotIdentificationProvider, ProgramCorrectionKinematicStrategy kinematicStrategy) {
        this.widgetFactory = widgetFactory;
        this.mainCalibrationProvider = mainCalibrationProvider;
        this.runningRobotRequirement = runningRobotRequirement;
        this.eventlessInstallationLoader = eventlessInstallationLoader;
        this.robotIdentificationProvider = robotIdentificationProvider;
        this.kinematicStrategy = kinematicStrategy;
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        this.jTree = new JTree();
        // Placeholder root, hidden by setRootVisible(false), so the tree stays blank until the
        // first key map replaces the model.
        this.jTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("JTree") {
        }));
        this.jTree.setRootVisible(false);
        this.jTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent evt) {
                jTreeValueChanged(evt);
            }
        });
        // Single selection matches updateInfo and the delete handler, which read only the last
        // component of one selection path.
        jTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        jTree.setCellRenderer(new OverviewRenderer());
        this.jButtonAddProgram = widgetFactory
                .createButton(new AbstractActionDefinition() {
                    {
                        // Marks the load-program button as the primary action for the widget
                        // factory's styling.
                        putValue("Function", ActionDefinition.Function.PRIMARY);
                    }

                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        addProgramActionPerformed();
                    }
                });
        jButtonAddProgram.setText(LanguagePack.getTextResource().loadProgram());
        jButtonAddProgram.setIcon(ImageResource.gtkAdd());
        this.jScrollPane1 = new JScrollPane();
        this.jScrollPane1.setViewportView(this.jTree);
        this.jScrollPane1.setBorder(SCROLL_PANE_BORDER);
        this.jScrollPane1.setOpaque(false);
        this.jLabelOverview = new JLabel();
        jLabelOverview.setText("Overview of saved key-waypoints");

        this.jButtonDelete = new JButton();
        this.jButtonDelete.setText("Delete");
        this.jButtonDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });


        // Bold labels title each group and plain labels hold captions and values, all in FONT_SIZE
        // taken from the panel's current font.
        this.jLabelCTPtitle = new JLabel();
        this.jLabelCTPtitle.setFont(getFont().deriveFont(Font.BOLD, FONT_SIZE));
        this.jLabelCTPtitle.setText("Corresponding Tool Position:");

        this.jLabelCTP = new JLabel();
        this.jLabelCTP.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        // Placeholder text; updateInfo on enter either replaces it or hides the title and blanks
        // it.
        this.jLabelCTP.setText("[0, 0, 0]");

        this.jLabelOldRobot = new JLabel();
        this.jLabelOldRobot.setFont(getFont().deriveFont(Font.BOLD, FONT_SIZE));
        this.jLabelOldRobot.setText("Old Robot:");

        this.jLabelSNOldRobot = new JLabel();
        this.jLabelSNOldRobot
                .setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        this.jLabelSNOldRobot.setText("Serial Number:");

        this.jLabelCSOldRobot = new JLabel();
        this.jLabelCSOldRobot
                .setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        this.jLabelCSOldRobot.setText("Checksum:");

        this.jLabelThisRobot = new JLabel();
        this.jLabelThisRobot.setFont(getFont().deriveFont(Font.BOLD, FONT_SIZE));
        this.jLabelThisRobot.setText("This Robot information:");

        this.jLabelSNThisRobot = new JLabel();
        this.jLabelSNThisRobot.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        this.jLabelSNThisRobot.setText("Serial Number:");

        this.jLabelCSThisRobot = new JLabel();
        this.jLabelCSThisRobot.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        this.jLabelCSThisRobot.setText("Checksum:");

        this.jLabelSNOldRobotValue = new JLabel();
        this.jLabelSNOldRobotValue.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        // A single space instead of empty text gives the label a line height, so the info panel is
        // sized with room for each value row before any value is filled in.
        this.jLabelSNOldRobotValue.setText(" ");

        this.jLabelSNThisRobotValue = new JLabel();
        this.jLabelSNThisRobotValue.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        this.jLabelSNThisRobotValue.setText(" ");

        this.jLabelCSOldRobotValue = new JLabel();
        this.jLabelCSOldRobotValue.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        this.jLabelCSOldRobotValue.setText(" ");

        this.jLabelCSThisRobotValue = new JLabel();
        this.jLabelCSThisRobotValue.setFont(getFont().deriveFont(Font.PLAIN, FONT_SIZE));
        this.jLabelCSThisRobotValue.setText(" ");


    }

    /**
     * Grid: row 0 holds the add button, row 1 the caption, rows 2 to 4 the tree spanning five
     * columns and taking all spare space, and column 6 the info panel at the top and the delete
     * button at the bottom.
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(MARGIN, MARGIN, 0, 0);
        add(jButtonAddProgram, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.insets = new Insets(MARGIN, MARGIN, 0, 0);
        add(jLabelOverview, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(5, MARGIN, MARGIN, 0);
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // fill BOTH together with both weights at 1 makes the tree absorb resizing; the next block
        // resets fill, weights and spans because the object is shared.
        add(jScrollPane1, gridBagConstraints);

        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(5, MARGIN, 0, MARGIN);
        add(createAndlayoutInfoPanel(), gridBagConstraints);

        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
        // weighty 1 lets row 3 grow, and LAST_LINE_START then keeps the delete button at the
        // bottom of that row; gridwidth and gridheight stay 1 from the previous block.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(0, MARGIN, MARGIN, MARGIN);
        add(jButtonDelete, gridBagConstraints);
    }

    /**
     * Stacks twelve labels in one column, one per row as y goes from 0 to 11, in three groups:
     * this robot, old robot and tool position.
     */
    private Component createAndlayoutInfoPanel() {
        final JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        int y = 0;
        c.gridx = 0;
        c.gridy = y++;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        infoPanel.add(this.jLabelThisRobot, c);

        c.gridy = y++;
        c.insets = new Insets(5, 2 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelSNThisRobot, c);

        c.gridy = y++;
        c.insets = new Insets(0, 4 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelSNThisRobotValue, c);

        c.gridy = y++;
        c.insets = new Insets(0, 2 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelCSThisRobot, c);

        c.gridy = y++;
        c.insets = new Insets(0, 4 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelCSThisRobotValue, c);

        c.gridy = y++;
        // A 2 * MARGIN top gap separates the old-robot group from the one above; the tool-position
        // title gets the same gap.
        c.insets = new Insets(2 * MARGIN, 0, 0, 0);
        infoPanel.add(this.jLabelOldRobot, c);

        c.gridy = y++;
        c.insets = new Insets(5, 2 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelSNOldRobot, c);

        c.gridy = y++;
        c.insets = new Insets(0, 4 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelSNOldRobotValue, c);

        c.gridy = y++;
        c.insets = new Insets(0, 2 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelCSOldRobot, c);

        c.gridy = y++;
        c.insets = new Insets(0, 4 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelCSOldRobotValue, c);

        c.gridy = y++;
        c.insets = new Insets(2 * MARGIN, 0, 0, 0);
        infoPanel.add(this.jLabelCTPtitle, c);

        // The last row uses y without incrementing because no row follows.
        c.gridy = y;
        c.insets = new Insets(0, 2 * MARGIN, 0, 0);
        infoPanel.add(this.jLabelCTP, c);

        // The zero-gap left FlowLayout wrapper keeps the grid at its preferred size instead of
        // stretching it.
        final JPanel containerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        containerPanel.add(infoPanel);

        // Width is pinned to the tool-position title's preferred width and height to the content
        // as built now, so this column keeps a fixed preferred size as value texts change.
        containerPanel.setPreferredSize(new Dimension(jLabelCTPtitle.getPreferredSize().width,
                                                      containerPanel.getPreferredSize().height));
        return containerPanel;
    }

    @Override
    public String getName() {
        // Card name comes from toString, "Settings and Overview".
        return toString();
    }

    @Override
    public void enter(Object o) {
        // Rejects a null or wrongly typed argument before the base card state changes or the cast
        // below runs.
        Defense.notNull(o, "Cannot be null");
        Defense.isInstanceOf(o,
                ProgramTransSettingsAndOverviewNode.class,
                "Expected type to be " + ProgramTransSettingsAndOverviewNode.class + ", but was " + o.getClass());
        super.enter(o);
        programTransSettingsAndOverviewNode = (ProgramTransSettingsAndOverviewNode) o;
        // Registering before the request is sent means this tab is already listening when the
        // reply is delivered.
        mainCalibrationProvider.get().getProgramTransPanel().addKeyMapReceivedListener(this);
        loadFile();
        sendProgramTransKeyPairMapRequest();
        // Fills the labels at once from the current selection, before any new map arrives.
        updateInfo();
    }

    @Override
    public Object exit() {
        // Unregistering stops replies that come while another card is shown from rebuilding this
        // tree.
        mainCalibrationProvider.get().getProgramTransPanel().removeKeyMapReceivedListener(this);
        return super.exit();
    }

    /**
     * Does nothing unless the chooser card filled the container; otherwise the result of
     * loadProgram picks either an error dialog or adding the program to the calibration tree.
     */
    private void loadFile() {
        if (loadFileContainer != null && loadFileContainer.hasFile()) {
            final ProgramTransProgramContainerNode programContainerNode = new ProgramTransProgramContainerNode(eventlessInstallationLoader, mainCalibrationProvider.get().getProgramTransPanel(), kinematicStrategy);
            switch (programContainerNode.loadProgram(loadFileContainer.getFile())) {
                case MISSING_KINEMATICS:
                    URDialogCreator.showErrorDialog("Error", "Missing kinematics information", "???");
                    Log.debug("Failed to load file " + loadFileContainer.getFile());
                    break;
                case MISSING_KINEMATICS_CHECKSUM:
                    URDialogCreator.showErrorDialog("Error", "Missing kinematics checksum", "???");
                    Log.debug("Failed to load file " + loadFileContainer.getFile());
                    break;
                case FAILED_TO_LOAD:
                    URDialogCreator.showErrorDialog("Error", "Controller not connected.", "Ensure the controller is running.");
                    Log.debug("Failed to load file " + loadFileContainer.getFile());
                    break;
                case MULTIPLE_KINEMATICS:
                    URDialogCreator.showErrorDialog(
                            "Error",
                            "Program contains waypoints defined on multiple robots.<br><br>In the current software version, program correction is not possible for this scenario.",
                            "Please manually correct the program");
                    break;
                // A successful load is added only if isProgramForThisRobot returns false or the
                // program's merged kinematics checksum differs from the controller's. For example,
                // the same robot with 0x1a2b on both sides shows the identical-robots dialog,
                // while the same robot with a different checksum is added.
                case SUCCESS:
                    if (!programContainerNode.isProgramForThisRobot(robotIdentificationProvider.get()) ||
                            (programContainerNode.getLoadedProgram().getComponent(KinematicDataComponent.class).getKinematics().getMergedChecksumIfValid()
                                    != KinematicsCalibration.fromController.getMergedChecksumIfValid())) {
                        CalibrationTreeContainer.getInstance().addNode(programContainerNode, this.programTransSettingsAndOverviewNode);

                        // After the new node is added the panel's tree is expanded so it is
                        // visible at once.
                        mainCalibrationProvider.get().getProgramTransPanel().expandTree();
                    } else {
                        URDialogCreator.showErrorDialog("Identical Robots", "No hardware change detected.", "");
                    }
                    break;
                // Any other result is ignored without a dialog.
                default:
                    break;
            }
        }
        // Cleared on every path, so entering again after returning from elsewhere does not load
        // the same file twice.
        loadFileContainer = null;
    }

    /**
     * Sends the request only when controller kinematics are known, passing its merged checksum and
     * this robot's identity; otherwise nothing is sent and the tree keeps its current model.
     */
    private void sendProgramTransKeyPairMapRequest() {
        KinematicsCalibration kinematicsCalibration = KinematicsCalibration.fromController;
        if (kinematicsCalibration != null) {
            mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_KeyPairMapRequest(kinematicsCalibration.getMergedChecksumIfValid(), this.robotIdentificationProvider.get());
        }
    }

    @Override
    public void keyMapReceived(ProgramTransOverviewRoot treeRootNode) {

        // Base card state is reset before the model is replaced.
        super.resetAll();
        DefaultTreeModel model = new DefaultTreeModel(treeRootNode);
        // JTree.setModel clears the selection, so the updateInfo call below always takes the
        // no-selection branch and shows only this robot's data.
        this.jTree.setModel(model);
        expandTree();
        updateInfo();
    }

    /**
     * getRowCount is read again on each pass, so rows revealed by expanding earlier rows are
     * visited too. With a hidden root and two robot rows, expanding row 0 inserts its places at
     * rows 1 onward, which are expanded next, so one loop opens every level.
     */
    public void expandTree() {
        for (int row = 0; row < jTree.getRowCount(); row++) {
            this.jTree.expandRow(row);
        }
    }

    /**
     * GridBagLayout stores its own copy of constraints on add, so changing this object moves
     * nothing already placed.
     */
    public GridBagConstraints getGridBagContrains() {
        return gridBagConstraints;
    }

    /**
     * Branches on the selected node's type; the casts to parent types rely on the nesting robot
     * pair, then place, then key pair. With no selection or another node it shows this robot from
     * the controller and hides the old-robot group.
     */
    public void updateInfo() {
        Object selected = null;
        if (jTree.getSelectionPath() != null) {
            selected = this.jTree.getSelectionPath().getLastPathComponent();
        }

        if (selected instanceof ProgramTransOverviewKeyPairNode) {
            showAndUpdateInfoConfiguration((ProgramTransOverviewKeyPairNode) selected);
        } else if (selected instanceof ProgramTransOverviewRobotPairNode) {
            updateOldRobotInfo((ProgramTransOverviewRobotPairNode) selected);
            updateThisRobotInfo((ProgramTransOverviewRobotPairNode) selected);
            hideInfoConfiguration();
        } else if (selected instanceof ProgramTransOverviewPlaceNode) {
            showAndUpdateInfoRobotFromPlace((ProgramTransOverviewPlaceNode) selected);
            hideInfoConfiguration();
        } else {
            // update this robot info
            KinematicsCalibration kinematicsCalibration = KinematicsCalibration.fromController;
            if (kinematicsCalibration != null && kinematicsCalibration != null) {
                updateThisRobotInfo(robotIdentificationProvider.get(), kinematicsCalibration.getMergedChecksumIfValid());
            }
            hideOldRobotInfo();
            hideInfoConfiguration();
        }
        // Delete is enabled only while a node is selected.
        jButtonDelete.setEnabled(!jTree.getSelectionModel().isSelectionEmpty());
    }

    private void showAndUpdateInfoRobotFromPlace(ProgramTransOverviewPlaceNode place) {
        // A place's parent must be a robot pair node, or this cast throws ClassCastException.
        ProgramTransOverviewRobotPairNode robot = (ProgramTransOverviewRobotPairNode) place.getParent();
        updateOldRobotInfo(robot);
        updateThisRobotInfo(robot);
    }

    private void showAndUpdateInfoConfiguration(ProgramTransOverviewKeyPairNode keyPair) {
        ProgramTransOverviewPlaceNode place = (ProgramTransOverviewPlaceNode) keyPair.getParent();
        ProgramTransOverviewRobotPairNode robot = (ProgramTransOverviewRobotPairNode) place.getParent();
        updateOldRobotInfo(robot);
        updateThisRobotInfo(robot);
        jLabelCTPtitle.setVisible(true);
        // The three tool-position values are stored in metres and passed through
        // Units.convert_from_m, followed by the unit text from Units.
        jLabelCTP.setText("[" + Units.convert_from_m((keyPair.getCtp()[0])) + ", " + Units.convert_from_m((keyPair.getCtp()[1])) + ", " + Units.convert_from_m((keyPair.getCtp()[2])) + "] " + Units.getText().unitMm());
    }

    /**
     * The old robot is the first side of the pair. The captions are set again here because
     * hideOldRobotInfo blanks them. Hex formatting of an int gives, for example, 255 as "0xff" and
     * -1 as "0xffffffff".
     */
    private void updateOldRobotInfo(ProgramTransOverviewRobotPairNode rpn) {
        jLabelSNOldRobot.setText("Serial Number:");
        jLabelSNOldRobotValue.setText(rpn.getRobotName1().serialAsString());
        jLabelCSOldRobot.setText("Checksum:");
        jLabelCSOldRobotValue.setText(String.format("0x%x", rpn.getChecksum1()));
        jLabelOldRobot.setVisible(true);
    }

    /**
     * The current robot is the second side of the pair.
     */
    private void updateThisRobotInfo(ProgramTransOverviewRobotPairNode rpn) {
        updateThisRobotInfo(rpn.getRobotName2(), rpn.getChecksum2());

    }
    /**
     * Shared by the pair-node path and the no-selection path, which passes the controller's merged
     * checksum; this group is never hidden.
     */
    private void updateThisRobotInfo(RobotIdentification robotIdentification, int checksum) {
        jLabelSNThisRobot.setText("Serial Number:");
        jLabelSNThisRobotValue.setText(robotIdentification.serialAsString());
        jLabelCSThisRobot.setText("Checksum:");
        jLabelCSThisRobotValue.setText(String.format("0x%x", checksum));
    }

    /**
     * Only the group title is hidden; captions and values are emptied instead.
     */
    private void hideOldRobotInfo() {
        jLabelSNOldRobot.setText("");
        jLabelSNOldRobotValue.setText("");
        jLabelCSOldRobot.setText("");
        jLabelCSOldRobotValue.setText("");
        jLabelOldRobot.setVisible(false);
    }


    private void hideInfoConfiguration() {
        jLabelCTPtitle.setVisible(false);
        jLabelCTP.setText("");
    }

    /**
     * Keeps DefaultTreeCellRenderer's text and colours and swaps only the icon: a folder for
     * robot-pair and place nodes, a waypoint for key pairs, and the default icon for anything
     * else.
     */
    private static class OverviewRenderer extends DefaultTreeCellRenderer implements
            TreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean selected, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded,
                    leaf, row, hasFocus);
            if ((value instanceof ProgramTransOverviewRobotPairNode)
                    || (value instanceof ProgramTransOverviewPlaceNode)) {
                setIcon(ImageResource.programFolder());
            } else if (value instanceof ProgramTransOverviewKeyPairNode) {
                setIcon(ImageResource.programWaypoint());
            }

            return this;

        }
    }

    private void addProgramActionPerformed() {
        // The requirement check informs the user itself when it fails, so this handler just
        // returns.
        if (!runningRobotRequirement.checkAndInformBadState()) {
            return;
        }
        // A fresh container is handed to the chooser card; on the next enter loadFile reads the
        // file picked there.
        loadFileContainer = new FileContainer();
        stackCurrentCardAndSwitchTo(AdvancedLoadProgramCardPanel.class, loadFileContainer);
        sendProgramTransKeyPairMapRequest();
        mainCalibrationProvider.get().getProgramTransPanel().expandTree();
    }

    //Delete a single waypoint pair
    //Does not delete file
    void deleteKeyPair(ProgramTransOverviewKeyPairNode keypair) {
        // Identifies one pair by both robots' checksum, identity and place plus the joint values
        // of each waypoint; nothing changes locally until a new map arrives.
        ProgramTransOverviewPlaceNode place = (ProgramTransOverviewPlaceNode) keypair.getParent();
        ProgramTransOverviewRobotPairNode robot = (ProgramTransOverviewRobotPairNode) place.getParent();
        mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_RemoveKeyPair(
                robot.getChecksum1(),
                robot.getRobotName1(),
                place.getRobotPlace1(),
                keypair.getQ1().getJoints(),
                robot.getChecksum2(),
                robot.getRobotName2(),
                place.getRobotPlace2(),
                keypair.getQ2().getJoints());
    }

    //Delete all waypoint pair of place
    //Does not delete file
    void deletePlace(ProgramTransOverviewPlaceNode place) {
        ProgramTransOverviewRobotPairNode robot = (ProgramTransOverviewRobotPairNode) place.getParent();
        // Sends only the old-robot side of the pair (checksum, identity and place), with no
        // key-pair data.
        mainCalibrationProvider.get().getSocket().sendPacketProgramTrans_RemoveRobotPlace(
                robot.getChecksum1(),
                robot.getRobotName1(),
                place.getRobotPlace1());
    }

    //Delete all waypoint pair of robot
    //Does not delete file
    void deleteRobot(ProgramTransOverviewRobotPairNode robot) {

        // Sends one place-removal packet per place child; other child types are reported on
        // standard error and skipped, and a robot node with no children sends nothing.
        Enumeration<?> e = robot.children();
        while (e.hasMoreElements()) {
            Object tmp = e.nextElement();
            if (tmp instanceof ProgramTransOverviewPlaceNode) {
                deletePlace((ProgramTransOverviewPlaceNode) tmp);
            } else {
                System.err.println("deleteRobot - wrong type");
            }
        }
    }


    private void jButtonDeleteActionPerformed(ActionEvent evt) {

        // Asks for confirmation first; the selection is read only after the dialog closes.
        DialogReturnValue result = URDialogCreator.confirmMessageDialog(new ConfirmationMessage(
                "Delete the Selected Key-waypoint?",
                "Deleting the key-waypoint removes it permanently.",
                "Delete Key-waypoint"));
        if (result == DialogReturnValue.OK) {
            Object selected = this.jTree.getSelectionPath() == null ? null : this.jTree.getSelectionPath().getLastPathComponent();
            // With no selection nothing is sent and no new map is requested.
            if (selected == null) {
                return;
            }
            if (selected instanceof ProgramTransOverviewKeyPairNode) {
                deleteKeyPair((ProgramTransOverviewKeyPairNode) selected);
            } else if (selected instanceof ProgramTransOverviewRobotPairNode) {
                deleteRobot((ProgramTransOverviewRobotPairNode) selected);
            } else if (selected instanceof ProgramTransOverviewPlaceNode) {
                deletePlace((ProgramTransOverviewPlaceNode) selected);
            }
            // Runs after any confirmed delete, even when the selected node matched no branch, so
            // the tree is rebuilt from controller state.
            sendProgramTransKeyPairMapRequest();
        }

    }

    public Dimension getButtonDimension() {
        return this.jButtonDelete.getPreferredSize();
    }

    private void jTreeValueChanged(TreeSelectionEvent evt) {
        // Runs on every selection change, including the clearing that happens when a new model is
        // set.
        updateInfo();
    }

    @Override
    public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent tee) throws ExpandVetoException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void treeNodesChanged(TreeModelEvent tme) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void treeNodesInserted(TreeModelEvent tme) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent tme) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void treeStructureChanged(TreeModelEvent tme) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString() {
        // Also serves as the card name through getName.
        return "Settings and Overview";
    }
}
