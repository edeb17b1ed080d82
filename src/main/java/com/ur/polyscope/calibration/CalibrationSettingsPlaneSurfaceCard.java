/*
 * A settings card where the user picks calibration levels with two toggle buttons and adds plate
 * nodes to, or clears, the shared calibration tree. Each toggle click rebuilds a per-joint list of
 * parameter names from the toggle states and counts them. It also writes the matching
 * CalibrationLevel into the main window's calibrationMethod field. That count, plus six for each
 * plate the CalibrationTreeContainer singleton reports, is scaled by 1.2, rounded up and shown as
 * the number of positions to measure. The card learns which settings node it belongs to through
 * enter, and adding a plate needs both that node and a live container.
 */
package com.ur.polyscope.calibration;

import com.ur.swing.CardPanel;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Card used to select the calibration levels and to add planes to the calibration protocol.
 */
public class CalibrationSettingsPlaneSurfaceCard extends CardPanel
{
    /**
     * Its calibrationMethod field is written by this card, and its calibration panel holds the
     * tree view that new plates are selected in.
     */
    private MainCalibration mainCalibWindow = null; //Main calibration window.
    /**
     * Stays null until enter receives a CalibrationSettingsPlaneSurfaceNode; while it is null the
     * Add plate button does nothing.
     */
    private CalibrationSettingsPlaneSurfaceNode calibrationSettingsNode = null; //The node in the tree tied to this card.

    /**
     * Initialize the card.
     * @param mainCalibWindow - Parent window.
     */
    public CalibrationSettingsPlaneSurfaceCard(MainCalibration mainCalibWindow) {
        // initComponents must run first because it creates the buttons the next lines name; before
        // it those fields are null.
        initComponents();
        this.mainCalibWindow = mainCalibWindow;

        // Gives the two buttons the fixed names held in ADD_PLATE and REMOVE_PLATE, independent of
        // the text they show.
        jButtonAddPlane.setName(ADD_PLATE);
        jButtonRemove.setName(REMOVE_PLATE);
    }

    /**
     * When we enter the card we need to store the node that is tied to this card.
     * @param data - Contains information about the card.
     */
    @Override
    public void enter(Object data)
    {
        // The base class handles entering first; a null payload then returns without touching the
        // stored node or the measurement label.
        super.enter(data);
        if(data == null) {
            return;
        }

        // Data of any other type leaves the node from an earlier entry in place, but the label is
        // still recomputed below.
        if(data instanceof CalibrationSettingsPlaneSurfaceNode)
            calibrationSettingsNode = (CalibrationSettingsPlaneSurfaceNode)data;
        update();
    }

    /**
     * When we have an updated card we need to call the same method as when we enter the card.
     * @param data - Contains information about the card.
     */
    public void updateCard(Object data)
    {
        // Refreshing is the same as re-entering, so super.enter runs again, the node is replaced
        // if a new one is given, and the label is recalculated.
        enter(data);
    }

    /**
     * Update the text with the needed number of measurements, if a calibration tree exists.
     */
    private void update()
    {
        // The count depends only on the toggle states and is taken before the container check, so
        // it is computed even when the method returns early.
        int selected = this.getAmountOfSelectedParameters();
        // With no calibration tree, for instance right after Remove Calibration, the label keeps
        // whatever text it last had.
        if(CalibrationTreeContainer.getInstance() == null) {
            return;
        }
        int nbrPlates = CalibrationTreeContainer.getInstance().containAmountOf(CalibrationPlaneNode.class);
        // Each plate contributes six measurements to the total.
        int planeParameters = 6;
        // Needed positions are ceil((selected + 6 * plates) * 1.2). Example: with only Partially
        // on there are 10 parameters, and with one plate that gives (10 + 6) * 1.2 = 19.2, shown
        // as 20. With only Offset angles on there are 4 parameters, and one plate gives 12.
        String neededMeasurementsText = "<html>The selected method need more than "
                                      + (int)Math.ceil((selected + planeParameters * nbrPlates) * 1.2)
                                      + " positions to be measured<ul> - " + selected + " measurements for the robot<br> - "
                                      + planeParameters
                                      + " measurements for each plate</br><br> -  20% extra for verification</br> </ul></html>";
        this.jLabelNeededMeasurements.setText(neededMeasurementsText);
    }

    /**
     * Returns the parameters that has been selected to be calibrated.
     * @return - The selected parameters.
     */
    public Vector<Vector<String>> getSelectedParameters()
    {
        // The outer index is the joint index. All six lists are created so that elementAt(1) to
        // elementAt(4) below are in range, and the lists for joints 0 and 5 always stay empty.
        Vector<Vector<String>> vSelected = new Vector<Vector<String>>();
        for(int nJointIndex = 0; nJointIndex < 6; nJointIndex++) {
            vSelected.add(new Vector<String>());
        }

        // Offset angles asks only for "theta" on joints 1 to 4.
        if(this.jToggleButtonOffsetAngles.isSelected())
        {
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(1), "theta");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(2), "theta");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(3), "theta");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(4), "theta");
        }

        // Partially asks for ten names: theta and pitch on joint 1; theta, a, pitch and yaw on
        // joint 2; and theta and d on joints 3 and 4. With both toggles on, each of joints 1 to 4
        // is handed "theta" by both blocks, and what is stored then depends on addParameter.
        if(this.jToggleButtonFull.isSelected())
        {
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(1), "theta");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(1), "pitch");

            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(2), "theta");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(2), "a");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(2), "pitch");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(2), "yaw");

            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(3), "theta");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(3), "d");

            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(4), "theta");
            CalibrationSettingsJointReplacementCard.addParameter(vSelected.elementAt(4), "d");
        }
        // A new structure is built on every call, so it reflects the toggles at the moment of the
        // call.
        return vSelected;
    }

    /**
     * Returns the amount of parameters that the user has selected to be calibrated.
     * @return - The amount of selected parameters.
     */
    private int getAmountOfSelectedParameters()
    {
        // Sums the lengths of the six per-joint lists, rebuilding them from the toggles each time;
        // with neither toggle on the result is 0.
        int nbrSelectedParameters = 0;
        Vector<Vector<String>> vectorOfSelectedParameters = this.getSelectedParameters();
        for(int nJointNbr= 0; nJointNbr < vectorOfSelectedParameters.size(); nJointNbr++)
        {
            nbrSelectedParameters += vectorOfSelectedParameters.elementAt(nJointNbr).size();
        }
        return nbrSelectedParameters;
    }

    /**
     * Update the calibration method from the selected parameters.
     */
    private void updateCalibrationMethodSelected()
    {
        // Each of the four on/off combinations of the two toggles maps to one CalibrationLevel.
        // The both-on case is tested first so that neither single-toggle branch can capture it.
        if(this.jToggleButtonOffsetAngles.isSelected() && this.jToggleButtonFull.isSelected())
        {
            mainCalibWindow.calibrationMethod = CalibrationLevel.BOTH_OFFSET_ANGLES_AND_PARTIALLY;
        }
        else if(this.jToggleButtonOffsetAngles.isSelected())
        {
            mainCalibWindow.calibrationMethod = CalibrationLevel.OFFSET_ANGLES;
        }
        else if(this.jToggleButtonFull.isSelected())
        {
            mainCalibWindow.calibrationMethod = CalibrationLevel.PARTIALLY;
        }
        else
        {
            mainCalibWindow.calibrationMethod = CalibrationLevel.NONE;
        }
    }

    /**
     * UI code
     */
    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jToggleButtonOffsetAngles = new javax.swing.JToggleButton();
        jButtonAddPlane = new javax.swing.JButton();
        jButtonRemove = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabelNeededMeasurements = new javax.swing.JLabel();
        jToggleButtonFull = new javax.swing.JToggleButton();

        jLabel1.setText("Calibration levels");

        jToggleButtonOffsetAngles.setText("Offset angles");
        jToggleButtonOffsetAngles.setMaximumSize(new java.awt.Dimension(114, 29));
        jToggleButtonOffsetAngles.setMinimumSize(new java.awt.Dimension(114, 29));
        jToggleButtonOffsetAngles.setPreferredSize(new java.awt.Dimension(114, 29));
        jToggleButtonOffsetAngles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonOffsetAnglesActionPerformed(evt);
            }
        });

        jButtonAddPlane.setText("Add plate");
        jButtonAddPlane.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddPlaneActionPerformed(evt);
            }
        });

        jButtonRemove.setText("Remove Calibration");
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jLabel2.setText("<html>Select only the necessary levels.<br>The consequences " +
                "of selecting too many or unnessesary cases can be resulting in a wrong calibration</html>");
        jLabel2.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        // The starting text matches the formula for 4 robot parameters and one plate, (4 + 6) *
        // 1.2 = 12, although no toggle is selected yet and update has not run.
        jLabelNeededMeasurements.setText("<html>The selected method need more than 12 positions to be measured" +
                "<ul> - 4 measurements for the robot<br> - 6 measurements for each plate</br><br>" +
                " -  20% extra for verification</br> </ul></html>");
        jLabelNeededMeasurements.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabelNeededMeasurements, javax.swing.GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
            .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 181, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelNeededMeasurements, javax.swing.GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                .addContainerGap())
        );

        jToggleButtonFull.setText("Partially");
        jToggleButtonFull.setMaximumSize(new java.awt.Dimension(114, 29));
        jToggleButtonFull.setMinimumSize(new java.awt.Dimension(114, 29));
        jToggleButtonFull.setPreferredSize(new java.awt.Dimension(114, 29));
        jToggleButtonFull.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonFullActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonRemove)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 237, Short.MAX_VALUE)
                        .addComponent(jButtonAddPlane, javax.swing.GroupLayout.PREFERRED_SIZE, 154, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel1)
                            .addComponent(jToggleButtonOffsetAngles, javax.swing.GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
                            .addComponent(jToggleButtonFull, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // The two toggles and the two bottom buttons share one width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonAddPlane, jButtonRemove, jToggleButtonFull, jToggleButtonOffsetAngles});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jToggleButtonOffsetAngles, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jToggleButtonFull, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAddPlane)
                    .addComponent(jButtonRemove))
                .addContainerGap())
        );

        // The Add plate and Remove Calibration buttons share one height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonAddPlane, jButtonRemove});

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Add a plane to the calibration tree.
     * @param evt - The event that started the method call.
     */
    private void jButtonAddPlaneActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonAddPlaneActionPerformed
    {//GEN-HEADEREND:event_jButtonAddPlaneActionPerformed
        // A plate can only be attached under a settings node that this card has been entered with,
        // in a calibration tree that is still there.
        if(calibrationSettingsNode == null || CalibrationTreeContainer.getInstance() == null) {
            return;
        }
        // The new plate node is constructed with the root of the tree model shown in the
        // calibration panel, and is then attached under this card's settings node through the
        // container.
        CalibrationPlaneNode surfaceNode = new CalibrationPlaneNode((DefaultMutableTreeNode)this.mainCalibWindow.getCalibrationPanel().getTree().getModel().getRoot());
        CalibrationTreeContainer.getInstance().addNode(surfaceNode, calibrationSettingsNode);

        // The path is built from the container's own tree model and then selected in the
        // calibration panel. update afterwards recounts the plates so the label includes the new
        // one.
        TreePath newPlatePath = new TreePath(CalibrationTreeContainer.getInstance().getTreeModel().getPathToRoot(surfaceNode));
        this.mainCalibWindow.getCalibrationPanel().selectObject(newPlatePath);
        update();
}//GEN-LAST:event_jButtonAddPlaneActionPerformed

    /**
     * Removes the entire calibration tree.
     * @param evt - The event that started the method call.
     */
    private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonRemoveActionPerformed
    {//GEN-HEADEREND:event_jButtonRemoveActionPerformed
        // Clearing the singleton drops the whole calibration tree and the main window is
        // refreshed; update then finds no container and returns, leaving the label's text as it
        // was.
        CalibrationTreeContainer.setInstance(null);
        mainCalibWindow.update(); // Update the tree
        update();
}//GEN-LAST:event_jButtonRemoveActionPerformed

    /**
     * Alter the selected calibration parameters with respect to the offset calibration level.
     * @param evt - The event that started the method call.
     */
    private void jToggleButtonOffsetAnglesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jToggleButtonOffsetAnglesActionPerformed
    {//GEN-HEADEREND:event_jToggleButtonOffsetAnglesActionPerformed
        // update reads the toggle states directly rather than the stored level, so the two calls
        // do not depend on each other's order.
        this.update();
        this.updateCalibrationMethodSelected();
}//GEN-LAST:event_jToggleButtonOffsetAnglesActionPerformed

    private void jToggleButtonFullActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonFullActionPerformed
        // Same steps as the Offset angles toggle: refresh the label, then store the level matching
        // the current pair of toggle states.
        this.update();
        this.updateCalibrationMethodSelected();
    }//GEN-LAST:event_jToggleButtonFullActionPerformed

    /** Button which add a plane to the calibration tree. */
    public static final String ADD_PLATE = "addPlate.CalibrationSettingsPlaneSurfaceCard";
    /** Button which removes the entire calibration tree. */
    public static final String REMOVE_PLATE = "removePlate.CalibrationSettingsPlaneSurfaceCard";

    /**
     * These components are created only in initComponents, which the constructor calls before
     * anything else uses them.
     */
    private javax.swing.JButton jButtonAddPlane;
    private javax.swing.JButton jButtonRemove;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabelNeededMeasurements;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JToggleButton jToggleButtonFull;
    private javax.swing.JToggleButton jToggleButtonOffsetAngles;
    // End of variables declaration//GEN-END:variables
}
