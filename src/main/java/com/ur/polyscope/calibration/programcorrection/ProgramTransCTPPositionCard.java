/*
 * Lets the user edit the X, Y and Z translation of the corresponding tool offset held by a
 * ProgramTransCTPNode's waypoint. The card flow passes the node to enter, which copies the
 * waypoint's six-value offset into the value fields and shows the first three in the display unit.
 * When a text field is committed, its text is parsed back to meters and tcpUpdate writes all six
 * values to the waypoint, then sends a key pair with the node's Q2 joints to the server through
 * the program transformation panel. The three rotation values are read from the waypoint and
 * written back unchanged. The OK button returns to the key pair card with the same waypoint.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.ProgramTransCTPNode;
import com.ur.swing.CardPanel;
import com.ur.swing.CompletedListener;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberFieldUtils;
import com.ur.swing.units.Units;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.JTextField;

public class ProgramTransCTPPositionCard extends CardPanel {
    
    
    /**
     * Injected provider; get() is called on every write, so the MainCalibration instance is looked
     * up at write time rather than when the card is built.
     */
    Provider<MainCalibration> mainCalibrationProvider = null;
    
    /**
     * Offset values in meters, in the waypoint's array order: three translations followed by three
     * rotations. Only the translations can be edited on this card.
     */
    private double xValue = 0;
    private double yValue = 0;
    private double zValue = 0;
    private double xRollValue = 0;
    private double yRollValue = 0;
    private double zRollValue = 0;
    
    /**
     * Node being edited, set only by enter. Until then tcpUpdate and the OK button have no
     * waypoint to work on.
     */
    private ProgramTransCTPNode ctpNode = null;

    @Inject
    public ProgramTransCTPPositionCard(Provider<MainCalibration> mainCalibrationProvider) {
        // Must run first, because it creates the text fields that the rest of the constructor
        // configures and binds.
        initComponents();
        this.mainCalibrationProvider = mainCalibrationProvider;
        
        // No node has been entered yet, so this returns at once and the fields show zero converted
        // to the display unit.
        calculateXYZValues();
        
        xAxisTextField.setHorizontalAlignment(JTextField.RIGHT);
        yAxisTextField.setHorizontalAlignment(JTextField.RIGHT);
        zAxisTextField.setHorizontalAlignment(JTextField.RIGHT);

        xAxisTextField.setText(Units.convert_from_m(xValue));
        yAxisTextField.setText(Units.convert_from_m(yValue));
        zAxisTextField.setText(Units.convert_from_m(zValue));

        // Each axis field gets the same sequence: a number picker whose commit parses the text,
        // stores the meters value and writes it at once, followed by a range validator.
        NumberFieldUtils.bindNumberPicker(xAxisTextField, new CompletedListener.Template() {

            @Override
            public void requestApply() {
                // The field text is in the display unit; parseValue converts it to meters before it
                // is stored and written.
                xValue = parseValue(xAxisTextField, xValue);
                // Every commit of a single axis writes the full six-value offset, not only the
                // changed component.
                tcpUpdate();
            }
        }, Mode.Standard);
        // Limits each axis to plus or minus 0.500. The bound is passed with the meters converter,
        // so it is checked in the same unit as the stored values.
        bindValidator(xAxisTextField, 0.500);
        
        NumberFieldUtils.bindNumberPicker(yAxisTextField, new CompletedListener.Template() {

            @Override
            public void requestApply() {
                yValue = parseValue(yAxisTextField, yValue);
                tcpUpdate();
            }
        }, Mode.Standard);
        bindValidator(yAxisTextField, 0.500);
        
        NumberFieldUtils.bindNumberPicker(zAxisTextField, new CompletedListener.Template () {

            @Override
            public void requestApply() {
                zValue = parseValue(zAxisTextField, zValue);
                tcpUpdate();
            }
        }, Mode.Standard);
        bindValidator(zAxisTextField, 0.500);

    }
    
    private void bindValidator(JTextField component, double maximumValue) {
        // Builds a symmetric range by negating the maximum, so 0.500 gives the range -0.500 to
        // 0.500.
        ValidationStrategy validator = ValidationFactory.getRangeValidator(maximumValue * -1, maximumValue, Units.getMetersConverter());
        NumberFieldUtils.bindErrorValidator(component, validator);
    }
    
    /**
     * Writes the current six values to the node's waypoint, then sends that waypoint together with
     * the Q2 joints as a key pair to the server.
     */
    void tcpUpdate() {
        try {
            // Array order must match the order that calculateXYZValues reads: x, y, z, then the
            // three rotations.
            double[] tcptrans = {xValue, yValue, zValue, xRollValue, yRollValue, zRollValue};
            // The offset is set on the waypoint before the key pair is sent, so the server
            // receives the updated waypoint.
            ctpNode.getwp().setCorrespondingToolTransformationOffset(tcptrans);
            mainCalibrationProvider.get().getProgramTransPanel().addKeyPairOnServer(ctpNode.getwp(),
                    ctpNode.getQ2().getJoints());
        } catch (Exception e) {
            // Any exception from the node, provider or server call ends the write with only this
            // message. The value fields on this card keep the new value either way.
            System.err.println("Write failed in TCPPositionTab:tcpUpdate");
        }
    }
    
    private void calculateXYZValues() {
        // Leaves all six values as they are when no node has been entered.
        if(ctpNode == null)
            return;
        
        // Indices 0 to 2 are the translations in meters, and 3 to 5 are the rotations, which are
        // only carried through.
        xValue = ctpNode.getwp().getCorrespondingToolTransformationOffset()[0];
        yValue = ctpNode.getwp().getCorrespondingToolTransformationOffset()[1];
        zValue = ctpNode.getwp().getCorrespondingToolTransformationOffset()[2];
        xRollValue = ctpNode.getwp().getCorrespondingToolTransformationOffset()[3];
        yRollValue = ctpNode.getwp().getCorrespondingToolTransformationOffset()[4];
        zRollValue = ctpNode.getwp().getCorrespondingToolTransformationOffset()[5];
    }
    
    @Override
    public void enter(Object obj) {
        super.enter(obj);
        // Only a ProgramTransCTPNode replaces the current node and refreshes the fields. Any other
        // object leaves the previous node and its displayed values in place.
        if(obj instanceof ProgramTransCTPNode) {
            ctpNode = (ProgramTransCTPNode)obj;
            calculateXYZValues();
            // Fields show the values in the display unit. For example, with millimetres as the
            // unit, a stored 0.0125 appears as 12.5.
            xAxisTextField.setText(Units.convert_from_m(xValue));
            yAxisTextField.setText(Units.convert_from_m(yValue));
            zAxisTextField.setText(Units.convert_from_m(zValue));
        }
    }
    
    @Override
    public Object exit() {        
        return super.exit();
    }
    
    /**
     * Returns the parsed number converted to meters when the text is a valid number. Otherwise it
     * shows an error dialog, puts the previous value back in the field and returns defaultValue,
     * the previous value in meters.
     */
    double parseValue(JTextField component, double defaultValue) {
        // The text is checked as a number first. Range errors are handled separately by the
        // validator bound in the constructor.
        if (ValidationFactory.getNumberValidator().isValid(component.getText())) {
            // For example, with millimetres displayed, the text "12.5" is stored as 0.0125 m.
            return Units.convert_to_m(PrimitiveUtils.parseDouble(component.getText()));
        } else {
            // An invalid entry shows a dialog built from the number validator's message for that
            // exact text.
            URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().validationError(
                ValidationFactory.getNumberValidator().getErrorMessage(component.getText())));
            // Restore the previous value in the field
            component.setText(Units.convert_from_m(defaultValue));

            // The caller assigns the result back to its own field, so an invalid entry leaves the
            // stored value and the value written by tcpUpdate unchanged.
            return defaultValue;
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel24 = new javax.swing.JPanel();
        settingTheCTPPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel20 = new javax.swing.JLabel();
        jPanel16 = new javax.swing.JPanel();
        jPanel18 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        xAxisTextField = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        jPanel19 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        yAxisTextField = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        jPanel20 = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        zAxisTextField = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jPanel17 = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        jPanel14 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jButtonBack = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel24.setLayout(new java.awt.BorderLayout());

        // Bordered section holding a caption row at the top, the three axis rows on the left and
        // the tool axis illustration in the centre.
        settingTheCTPPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Setting the Corresponding Tool Position"));
        settingTheCTPPanel.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        jLabel20.setText("CTP Coordinates");
        jLabel20.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        jPanel2.add(jLabel20);

        settingTheCTPPanel.add(jPanel2, java.awt.BorderLayout.PAGE_START);

        jPanel16.setLayout(new javax.swing.BoxLayout(jPanel16, javax.swing.BoxLayout.Y_AXIS));

        jLabel12.setText("X:");
        jPanel18.add(jLabel12);

        // Placeholder text, replaced in the constructor and again in enter.
        xAxisTextField.setText("000000");
        xAxisTextField.setPreferredSize(new java.awt.Dimension(60, 28));
        jPanel18.add(xAxisTextField);

        // Unit labels always show the millimetre text, whatever unit the field conversions use.
        jLabel13.setText(Units.getText("UNIT_mm"));
        jPanel18.add(jLabel13);

        jPanel16.add(jPanel18);

        jLabel14.setText("Y:");
        jPanel19.add(jLabel14);

        yAxisTextField.setText("000000");
        yAxisTextField.setPreferredSize(new java.awt.Dimension(60, 28));
        jPanel19.add(yAxisTextField);

        jLabel15.setText(Units.getText("UNIT_mm"));
        jPanel19.add(jLabel15);

        jPanel16.add(jPanel19);

        jLabel16.setText("Z:");
        jPanel20.add(jLabel16);

        zAxisTextField.setText("000000");
        zAxisTextField.setPreferredSize(new java.awt.Dimension(60, 28));
        jPanel20.add(zAxisTextField);

        jLabel17.setText(Units.getText("UNIT_mm"));
        jPanel20.add(jLabel17);

        jPanel16.add(jPanel20);

        // Empty panel with a fixed-size gap, used only to pad the column below the axis rows.
        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 223, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 161, Short.MAX_VALUE)
        );

        jPanel16.add(jPanel3);

        settingTheCTPPanel.add(jPanel16, java.awt.BorderLayout.WEST);

        jPanel17.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 20, 20));
        jPanel17.setLayout(new java.awt.BorderLayout(20, 20));

        jLabel19.setIcon(com.ur.resources.IllustrationImageResource.toolAxisIllustration());
        jPanel17.add(jLabel19, java.awt.BorderLayout.NORTH);

        settingTheCTPPanel.add(jPanel17, java.awt.BorderLayout.CENTER);

        jPanel24.add(settingTheCTPPanel, java.awt.BorderLayout.CENTER);

        settingTheCTPPanel.getAccessibleContext().setAccessibleName("");

        add(jPanel24, java.awt.BorderLayout.CENTER);
        // Empty panel that only occupies the top of the card.
        add(jPanel14, java.awt.BorderLayout.NORTH);

        jPanel1.setPreferredSize(new java.awt.Dimension(679, 40));

        // Commit button. Its handler goes back to the key pair card.
        jButtonBack.setText("OK");
        jButtonBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(636, Short.MAX_VALUE)
                .addComponent(jButtonBack)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jButtonBack)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(jPanel1, java.awt.BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBackActionPerformed
        // Pushes this card onto the stack and opens the key pair card with the edited waypoint.
        // This depends on enter having set a node.
        stackCurrentCardAndSwitchTo(ProgramTransKeyPairCard.class, ctpNode.getwp());
    }//GEN-LAST:event_jButtonBackActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton jButtonBack;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel24;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel settingTheCTPPanel;
    private javax.swing.JTextField xAxisTextField;
    private javax.swing.JTextField yAxisTextField;
    private javax.swing.JTextField zAxisTextField;
    // End of variables declaration//GEN-END:variables

}
