/*
 * Swing card for joint-replacement calibration settings. Toggle buttons choose which joints need a
 * "theta" parameter, and the card shows how many measurement positions that choice needs. It also
 * marks each joint whose checksum in a loaded program differs from the controller's. Every toggle
 * click and every entry to the card calls update(), which rebuilds the selection from the button
 * states, rewrites the measurement text, hides all six warning icons and shows again those with a
 * mismatch in any program of the calibration tree. Adding a program takes two steps: the Add
 * program button stores a FileContainer and switches cards, then the next enter() with a
 * joint-replacement node loads that file and attaches it to the tree under the node. Remove
 * calibration sets the tree singleton to null and refreshes both the main window and this card.
 */
package com.ur.polyscope.calibration;

import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.util.logging.Log;

import gui.polyscope.program.filechooser.AdvancedLoadProgramCardPanel;
import gui.polyscope.program.filechooser.FileContainer;
import gui.program.KinematicsCalibration;
import gui.program.calibration.KinematicDataComponent;
import gui.tools.URDialogCreator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class CalibrationSettingsJointReplacementCard extends CardPanel {

    /**
     * Owning window, set once in the constructor; it is refreshed after Remove calibration, and
     * its calibration tree is expanded after Add program.
     */
    private MainCalibration mainCalibWindow = null;
    /**
     * Pending program choice. Add program sets it, and the next enter() that receives a
     * joint-replacement node consumes it and resets it to null, so each click loads a file at most
     * once.
     */
    private FileContainer loadFileContainer;
    /**
     * Node the card was last entered with. Until it is set, Add program does nothing, because a
     * loaded program must be attached under this node.
     */
    private CalibrationSettingsJointReplacementNode calibrationSettingsNode = null;
    /**
     * Index i holds joint i's warning label, which lines up with row i of getSelectedParameters()
     * and with entry i of both joint checksum arrays.
     */
    private final JLabel[] warningIcons = new JLabel[6];

    public CalibrationSettingsJointReplacementCard(MainCalibration mainCalibWindow) {
        // Must run first, because the jWarning labels are null until initComponents creates them;
        // copying them earlier would fill the array with nulls.
        initComponents();
        this.mainCalibWindow = mainCalibWindow;
        warningIcons[0] = jWarning0;
        warningIcons[1] = jWarning1;
        warningIcons[2] = jWarning2;
        warningIcons[3] = jWarning3;
        warningIcons[4] = jWarning4;
        warningIcons[5] = jWarning5;
    }

    @Override
    public void enter(Object arg) {
        super.enter(arg);
        if (arg instanceof CalibrationSettingsJointReplacementNode) {
            calibrationSettingsNode = (CalibrationSettingsJointReplacementNode) arg;
            // A non-null container means Add program was clicked earlier. If enter() is called
            // with an argument that is not a joint-replacement node, the container stays pending.
            if (loadFileContainer != null) {
                try {
                    // Only a regular file is loaded. A missing path or a directory skips loading
                    // without any dialog, and the container is still cleared below.
                    if (loadFileContainer.getFile().isFile()) {
                        ProgramContainerNode programContainerNode = new ProgramContainerNode();
                        // A negative result from loadProgram counts as failure: the user sees an
                        // error dialog, and the log entry carries a new Exception so its stack
                        // trace is recorded.
                        if (programContainerNode.loadProgram(loadFileContainer.getFile()) < 0) {
                            URDialogCreator.showErrorDialog("Missing kinematics information", "The selected program or the controller do not provide any kinematics information.", "Please ensure that the controller is connected.");
                            Log.error("Failed to load file " + loadFileContainer.getFile(), new Exception());
                        } else {
                            if (calibrationSettingsNode != null) {
                               // On success the program node goes into the shared calibration tree
                               // under this card's settings node, so the update() at the end of
                               // enter() already compares its checksums.
                               CalibrationTreeContainer.getInstance().addNode(programContainerNode, calibrationSettingsNode);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while loading is logged and not rethrown, so the card still
                    // clears the pending file and refreshes.
                    Log.error("Exception when loading program file = " + loadFileContainer.getFile() + ": ", e);
                }
                // Cleared whether loading worked or not, so entering the card again does not load
                // the same file a second time.
                loadFileContainer = null;
            }
        }
        // Runs on every entry, even without a node, so the text and icons match the current
        // toggles and tree.
        update();
    }

    public void update() {
        // Number of distinct joint/parameter entries. For example, Base replaced plus Wrist 2
        // replaced fills rows 0, 1, 3 and 4, which gives 4.
        int selectedRobotParameters = getAmountOfSelectedParameters();
        // Needed positions are the parameter count plus 20%, rounded up: 4 parameters give
        // ceil(4.8) = 5, 2 give ceil(2.4) = 3, and none selected gives 0.
        String text = "<html>The selected method need more than " + (int) Math.ceil(selectedRobotParameters * 1.2) + " positions to be measured<ul> - " + selectedRobotParameters + " measurements for the robot<br> -  20% extra for verification</br> </ul></html>";

        jLabelNeededMeasurements.setText(text);

        // The warning icons are cleared first, so none stays after "Remove calibration" drops the
        // tree.
        clearWarningIcons();
        // Without a tree there are no programs to compare, so every icon stays hidden after the
        // clear above.
        if (CalibrationTreeContainer.getInstance() != null) {
            Vector<ProgramContainerNode> programs = CalibrationTreeContainer.getInstance().getListOfPrograms();

            int[] checksumFromRobot;
            // When the controller gives no kinematics, the robot side is six zeros, so a program
            // with a non-zero checksum entry shows that joint's warning.
            if (KinematicsCalibration.fromController != null) {
                checksumFromRobot = KinematicsCalibration.fromController.getJointChecksum();
            } else {
                checksumFromRobot = new int[6];
                for (int i = 0; i < 6; i++) {
                    checksumFromRobot[i] = 0;
                }
            }

            // Each call to setWarningIcons only shows icons, so a mismatch in any program with
            // kinematics stays shown.
            for (ProgramContainerNode program : programs) {
                // A program whose kinematic data component holds no kinematics is skipped and
                // cannot raise a warning.
                KinematicsCalibration kinematicsCalibration = program.getLoadedProgram().getComponent(KinematicDataComponent.class).getKinematics(); 
                if (kinematicsCalibration != null) {
                    int[] checksumFromProgram = kinematicsCalibration.getJointChecksum();
                    setWarningIcons(checksumFromRobot, checksumFromProgram);
                }

            }
        }
    }

    /**
     * Hides all six labels. update() calls it first every time, because setWarningIcons can only
     * turn icons on.
     */
    private void clearWarningIcons() {
        for (JLabel warningIcon : warningIcons) {
            warningIcon.setVisible(false);
        }
    }

    /**
     * Shows joint i's warning when the two checksums differ at i, and leaves it as it was
     * otherwise. Loops over robotChecksum's length, so programChecksum must be at least that long,
     * and that length must not exceed the 6 icons.
     */
    private void setWarningIcons(int[] robotChecksum, int[] programChecksum) {

        for (int i = 0; i < robotChecksum.length; i++) {
            // Example: robot {5, 7, ...} against program {5, 8, ...} differs only at index 1, so
            // only jWarning1 turns on, beside Shoulder replaced.
            if (robotChecksum[i] != programChecksum[i]) {
                warningIcons[i].setVisible(true);
            }
        }
    }

    /**
     * Adds parameter only if absent, so each joint row counts a parameter at most once, even when several
     * toggles select it.
     */
    public static void addParameter(Vector<String> row, String parameter) {
        // Vector.contains compares with equals, so two "theta" calls on one row leave a single
        // entry.
        if (row.contains(parameter)) {
            return;
        } else {
            row.add(parameter);
        }
    }

    /**
     * Builds a new list of six rows, one for each joint index 0 to 5, with each row holding the
     * parameter names the selected toggles need for that joint. Every call returns a fresh list,
     * so a caller that changes it leaves the card unchanged.
     */
    public Vector<Vector<String>> getSelectedParameters() {
        Vector<Vector<String>> selectedParameters = new Vector<Vector<String>>();
        for (int i = 0; i < 6; i++) {
            Vector<String> row = new Vector<String>();
            selectedParameters.add(row);
        }
        // Some toggles cover two neighbouring rows: Base marks rows 0 and 1, Wrist 2 rows 3 and 4,
        // Wrist 3 rows 4 and 5, and Upper arm rows 1 and 2.
        if (jToggleButtonBaseReplaced.isSelected()) {
            addParameter(selectedParameters.elementAt(0), "theta");
            addParameter(selectedParameters.elementAt(1), "theta");
        }
        if (jToggleButtonShoulderReplaced.isSelected()) {
            // addParameter absorbs overlap: Base plus Shoulder still leaves row 1 with one theta,
            // so the total is 2, not 3.
            addParameter(selectedParameters.elementAt(1), "theta");
        }
        if (jToggleButtonElbowReplaced.isSelected()) {
            addParameter(selectedParameters.elementAt(2), "theta");
        }
        if (jToggleButtonWrist1Replaced.isSelected()) {
            addParameter(selectedParameters.elementAt(3), "theta");
        }
        if (jToggleButtonWrist2Replaced.isSelected()) {
            addParameter(selectedParameters.elementAt(3), "theta");
            addParameter(selectedParameters.elementAt(4), "theta");
        }
        if (jToggleButtonWrist3Replaced.isSelected()) {
            addParameter(selectedParameters.elementAt(4), "theta");
            addParameter(selectedParameters.elementAt(5), "theta");
        }
        if (jToggleButtonToolReplaced.isSelected()) {
            addParameter(selectedParameters.elementAt(5), "theta");
        }
        // Upper arm (base) toggle. With all eight toggles on, every row holds exactly one theta,
        // which gives the maximum total of 6 and ceil(7.2) = 8 positions.
        if (jToggleButtonArmShoulderElbow.isSelected()) {
            addParameter(selectedParameters.elementAt(1), "theta");
            addParameter(selectedParameters.elementAt(2), "theta");
        }

        return selectedParameters;
    }

    /**
     * Total shown in update()'s measurement text. It rebuilds the selection from the toggles on
     * each call and caches nothing.
     */
    private int getAmountOfSelectedParameters() {
        int sum = 0;

        Vector<Vector<String>> selectedParameters = getSelectedParameters();

        // Adding up row sizes counts each joint/parameter pair once, since addParameter keeps
        // duplicates out of rows.
        for (int row = 0; row < selectedParameters.size(); row++) {
            sum += selectedParameters.elementAt(row).size();
        }
        return sum;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated code: it creates the widgets, connects each toggle to a handler that only
        // calls update(), and lays out toggles, warning labels, the info panel and the two
        // buttons.
        jLabel1 = new JLabel();
        jToggleButtonBaseReplaced = new JToggleButton();
        jToggleButtonShoulderReplaced = new JToggleButton();
        jToggleButtonElbowReplaced = new JToggleButton();
        jToggleButtonWrist1Replaced = new JToggleButton();
        jToggleButtonWrist2Replaced = new JToggleButton();
        jToggleButtonWrist3Replaced = new JToggleButton();
        jToggleButtonToolReplaced = new JToggleButton();
        jToggleButtonArmShoulderElbow = new JToggleButton();
        jButtonAddProgram = new JButton();
        jButtonRemove = new JButton();
        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        jLabelNeededMeasurements = new JLabel();
        jWarning0 = new JLabel();
        jWarning1 = new JLabel();
        jWarning2 = new JLabel();
        jWarning3 = new JLabel();
        jWarning4 = new JLabel();
        jWarning5 = new JLabel();

        jLabel1.setText("Calibration levels");

        jToggleButtonBaseReplaced.setText("Base replaced");
        // Every toggle handler calls update(), so the text and warnings refresh on each click;
        // getSelectedParameters reads isSelected() straight from the buttons and keeps no copy of
        // it.
        jToggleButtonBaseReplaced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonBaseReplacedActionPerformed(evt);
            }
        });

        jToggleButtonShoulderReplaced.setText("Shoulder replaced");
        jToggleButtonShoulderReplaced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonShoulderReplacedActionPerformed(evt);
            }
        });

        jToggleButtonElbowReplaced.setText("Elbow replaced");
        jToggleButtonElbowReplaced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonElbowReplacedActionPerformed(evt);
            }
        });

        jToggleButtonWrist1Replaced.setText("Wrist 1 replaced");
        jToggleButtonWrist1Replaced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonWrist1ReplacedActionPerformed(evt);
            }
        });

        jToggleButtonWrist2Replaced.setText("Wrist 2 replaced");
        jToggleButtonWrist2Replaced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonWrist2ReplacedActionPerformed(evt);
            }
        });

        jToggleButtonWrist3Replaced.setText("Wrist 3 replaced");
        jToggleButtonWrist3Replaced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonWrist3ReplacedActionPerformed(evt);
            }
        });

        jToggleButtonToolReplaced.setText("Tool replaced");
        jToggleButtonToolReplaced.setMaximumSize(new Dimension(114, 29));
        jToggleButtonToolReplaced.setMinimumSize(new Dimension(114, 29));
        jToggleButtonToolReplaced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonToolReplacedActionPerformed(evt);
            }
        });

        jToggleButtonArmShoulderElbow.setText("Upper arm (base)");
        jToggleButtonArmShoulderElbow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButtonArmShoulderElbowActionPerformed(evt);
            }
        });

        jButtonAddProgram.setText("Add program");
        jButtonAddProgram.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAddProgramActionPerformed(evt);
            }
        });

        jButtonRemove.setText("Remove calibration");
        jButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jLabel3.setText("<html>Select only the necessary levels.<br>The consequences of selecting too many or unnessesary cases can be resulting in a wrong calibration</html>");
        jLabel3.setVerticalAlignment(SwingConstants.TOP);

        // Starting text only; update() replaces it whenever the card is entered or a toggle
        // changes.
        jLabelNeededMeasurements.setText("<html>The selected method need more than 12 positions to be measured<ul> - 4 measurements for the robot<br> - 6 measurements for each plate</br><br> -  20% extra for verification</br> </ul></html>");
        jLabelNeededMeasurements.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabelNeededMeasurements, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                        .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE))));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel3)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jLabelNeededMeasurements, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE)));

        // All six warning labels get the same icon and stay visible until the first update() hides
        // them through clearWarningIcons.
        jWarning0.setHorizontalAlignment(SwingConstants.CENTER);
        jWarning0.setIcon(ImageResource.stockPrinterBroken());
        jWarning0.setHorizontalTextPosition(SwingConstants.CENTER);

        jWarning1.setHorizontalAlignment(SwingConstants.CENTER);
        jWarning1.setIcon(ImageResource.stockPrinterBroken());
        jWarning1.setHorizontalTextPosition(SwingConstants.CENTER);

        jWarning2.setHorizontalAlignment(SwingConstants.CENTER);
        jWarning2.setIcon(ImageResource.stockPrinterBroken());
        jWarning2.setHorizontalTextPosition(SwingConstants.CENTER);

        jWarning3.setHorizontalAlignment(SwingConstants.CENTER);
        jWarning3.setIcon(ImageResource.stockPrinterBroken());
        jWarning3.setHorizontalTextPosition(SwingConstants.CENTER);

        jWarning4.setHorizontalAlignment(SwingConstants.CENTER);
        jWarning4.setIcon(ImageResource.stockPrinterBroken());
        jWarning4.setHorizontalTextPosition(SwingConstants.CENTER);

        jWarning5.setHorizontalAlignment(SwingConstants.CENTER);
        jWarning5.setIcon(ImageResource.stockPrinterBroken());
        jWarning5.setHorizontalTextPosition(SwingConstants.CENTER);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: a column of toggles, then a column of the six warning labels, then the
        // info panel, with Remove calibration and Add program in a row beneath.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jToggleButtonWrist3Replaced, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                                .addGroup(Alignment.LEADING, layout.createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(jLabel1)
                                    .addComponent(jToggleButtonBaseReplaced, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jToggleButtonShoulderReplaced, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jToggleButtonElbowReplaced, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jToggleButtonWrist1Replaced, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jToggleButtonWrist2Replaced, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jToggleButtonArmShoulderElbow, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE))
                                .addComponent(jToggleButtonToolReplaced, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jWarning4)
                                    .addComponent(jWarning3)
                                    .addComponent(jWarning2)
                                    .addComponent(jWarning1)
                                    .addComponent(jWarning0))
                                .addComponent(jWarning5))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jButtonRemove, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                            .addGap(254, 254, 254)
                            .addComponent(jButtonAddProgram)))
                    .addGap(22, 22, 22))
        );
        // Gives the toggle buttons and Remove calibration one common width, so the toggle column
        // lines up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonRemove, jToggleButtonArmShoulderElbow, jToggleButtonBaseReplaced, jToggleButtonElbowReplaced, jToggleButtonShoulderReplaced, jToggleButtonToolReplaced, jToggleButtonWrist1Replaced, jToggleButtonWrist2Replaced, jToggleButtonWrist3Replaced});

        // Vertically, each of the first five warning labels shares a parallel group with its
        // toggle, so icon i sits beside the toggle for row i; jWarning5 is placed with Wrist 3
        // replaced through a separate 210-pixel gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jLabel1)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jToggleButtonBaseReplaced)
                                        .addComponent(jWarning0, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jToggleButtonShoulderReplaced)
                                        .addComponent(jWarning1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jToggleButtonElbowReplaced)
                                        .addComponent(jWarning2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jToggleButtonWrist1Replaced)
                                        .addComponent(jWarning3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jToggleButtonWrist2Replaced)
                                        .addComponent(jWarning4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addGap(59, 59, 59)
                                    .addComponent(jToggleButtonToolReplaced, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jToggleButtonArmShoulderElbow)
                                    .addGap(112, 112, 112))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGap(12, 12, 12)))
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jButtonRemove)
                                .addComponent(jButtonAddProgram)))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(210, 210, 210)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jWarning5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jToggleButtonWrist3Replaced))))
                    .addContainerGap())
        );
        // Gives the buttons and warning labels one common height, so each icon row matches its
        // toggle row.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jButtonAddProgram, jButtonRemove, jToggleButtonArmShoulderElbow, jToggleButtonBaseReplaced, jToggleButtonElbowReplaced, jToggleButtonShoulderReplaced, jToggleButtonToolReplaced, jToggleButtonWrist1Replaced, jToggleButtonWrist2Replaced, jToggleButtonWrist3Replaced, jWarning0, jWarning1, jWarning2, jWarning3, jWarning4, jWarning5});

    }// </editor-fold>//GEN-END:initComponents

    private void jButtonAddProgramActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonAddProgramActionPerformed
        // Without a settings node, the chosen program would have nothing to attach to in enter(),
        // so the click is ignored.
        if (calibrationSettingsNode == null) {
            return;
        }
        // A new container on each click. The load card receives it, and enter() reads its file
        // when this card is next entered with a node.
        loadFileContainer = new FileContainer();
        stackCurrentCardAndSwitchTo(AdvancedLoadProgramCardPanel.class, loadFileContainer);
        update();
        mainCalibWindow.getCalibrationPanel().expandTree();
    }//GEN-LAST:event_jButtonAddProgramActionPerformed

    private void jToggleButtonArmShoulderElbowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonArmShoulderElbowActionPerformed
        update();
    }//GEN-LAST:event_jToggleButtonArmShoulderElbowActionPerformed

    private void jToggleButtonToolReplacedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonToolReplacedActionPerformed
        update();
    }//GEN-LAST:event_jToggleButtonToolReplacedActionPerformed

    private void jButtonRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveActionPerformed
        // Drops the shared calibration tree along with every program added to it. The main window
        // refreshes first, then update() clears this card's warnings.
        CalibrationTreeContainer.setInstance(null);
        mainCalibWindow.update();

        update();
    }//GEN-LAST:event_jButtonRemoveActionPerformed

    private void jToggleButtonBaseReplacedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonBaseReplacedActionPerformed
        update();
    }//GEN-LAST:event_jToggleButtonBaseReplacedActionPerformed

    private void jToggleButtonShoulderReplacedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonShoulderReplacedActionPerformed
        update();
    }//GEN-LAST:event_jToggleButtonShoulderReplacedActionPerformed

    private void jToggleButtonElbowReplacedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonElbowReplacedActionPerformed
        update();
    }//GEN-LAST:event_jToggleButtonElbowReplacedActionPerformed

    private void jToggleButtonWrist1ReplacedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWrist1ReplacedActionPerformed
        update();
    }//GEN-LAST:event_jToggleButtonWrist1ReplacedActionPerformed

    private void jToggleButtonWrist2ReplacedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWrist2ReplacedActionPerformed
        update();
    }//GEN-LAST:event_jToggleButtonWrist2ReplacedActionPerformed

    private void jToggleButtonWrist3ReplacedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWrist3ReplacedActionPerformed
        update();
    }//GEN-LAST:event_jToggleButtonWrist3ReplacedActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonAddProgram;
    private JButton jButtonRemove;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabelNeededMeasurements;
    private JPanel jPanel1;
    private JToggleButton jToggleButtonArmShoulderElbow;
    private JToggleButton jToggleButtonBaseReplaced;
    private JToggleButton jToggleButtonElbowReplaced;
    private JToggleButton jToggleButtonShoulderReplaced;
    private JToggleButton jToggleButtonToolReplaced;
    private JToggleButton jToggleButtonWrist1Replaced;
    private JToggleButton jToggleButtonWrist2Replaced;
    private JToggleButton jToggleButtonWrist3Replaced;
    /**
     * jWarning0 to jWarning5 are reached by joint index through warningIcons after construction.
     */
    private JLabel jWarning0;
    private JLabel jWarning1;
    private JLabel jWarning2;
    private JLabel jWarning3;
    private JLabel jWarning4;
    private JLabel jWarning5;
    // End of variables declaration//GEN-END:variables
}
