/*
 * Swing card that edits one calibration point node. Three text fields hold the plate position in
 * millimetres, while the node stores it scaled by 0.001. Labels show the node's joint
 * configuration, tool offset and residual error. enter and updateCard pick the node to show;
 * update fills a missing position or axis angle with zeros and refreshes the display through
 * updateText, whose copy direction is set by the copyFieldsToNode flag. Applying a number picker
 * sets that flag and writes all three fields into the node. The buttons pass the node to the
 * MoveTab card and record the selected TCP offset, or add or remove a sibling point in the
 * calibration tree and select the result.
 */
package com.ur.polyscope.calibration;

import com.ur.lang.PrimitiveUtils;
import com.ur.polyscope.move.MoveTab;
import com.ur.swing.CardPanel;
import com.ur.swing.CompletedListener;
import com.ur.swing.URFontFactory;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberFieldUtils;
import com.ur.swing.validation.ValidationFactory;

import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.vecmath.Point3d;

public class CalibrationPointCard extends CardPanel {

    /**
     * Names given to the buttons and fields in the constructor, so these components can be looked
     * up by name.
     */
    public static final String ADD_POINT = "addPoint.CalibrationPointCard";
    public static final String REMOVE_POINT = "removePoint.CalibrationPointCard";
    public static final String X_POSITION = "xPosition.CalibrationPointCard";
    public static final String Y_POSITION = "yPosition.CalibrationPointCard";
    public static final String Z_POSITION = "zPosition.CalibrationPointCard";
    /**
     * Sets the direction for updateText: false copies the node's position into the fields, and
     * true parses the fields into the node. An applied number picker sets it, and it is cleared
     * only when enter receives a different object, so until then updateText keeps writing the
     * fields into the node.
     */
    boolean copyFieldsToNode = false;
    /**
     * Plate position in millimetres with one decimal, e.g. a stored 0.0375 is shown as 37.5.
     */
    private static DecimalFormat millimetreFormat = new DecimalFormat("0.0");
    private static DecimalFormat jointFormat = new DecimalFormat("0.00");
    /**
     * Residual error in scientific form with two integer digits, e.g. 0.000123 is formatted as
     * 12.3E-5.
     */
    private static DecimalFormat errorFormat = new DecimalFormat("00.###E0");
    /**
     * The point currently shown. It stays null until enter receives a CalibrationPointNode, and
     * while it is null, update, updateText and the add and remove buttons do nothing.
     */
    CalibrationPointNode calibrationPointNode = null;
    /**
     * Used by the add and remove buttons to reach the calibration panel and change the selected
     * tree node.
     */
    MainCalibration mainCalibWindow = null;
    private final URFontFactory fontFactory;
    private JButton jButton1;
    private JButton jButtonAdd;
    private JButton jButtonRemove;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelToolOffset;
    private JLabel jResidualError;
    private JTextField jTextX;
    private JTextField jTextY;
    private JTextField jTextZ;
    private JLabel labelConfiguration;

    public CalibrationPointCard(MainCalibration mainCalibWindow, URFontFactory fontFactory) {
        this.fontFactory = fontFactory;
        // initComponents creates every widget, so it must run before the names and pickers below
        // are attached. fontFactory must be set before it, because it supplies the fonts of the
        // bracket and comma labels.
        initComponents();
        this.mainCalibWindow = mainCalibWindow;

        jButtonAdd.setName(ADD_POINT);
        jButtonRemove.setName(REMOVE_POINT);

        jTextX.setName(X_POSITION);
        jTextY.setName(Y_POSITION);
        jTextZ.setName(Z_POSITION);
        bindNumberPicker(jTextX);
        bindNumberPicker(jTextY);
        bindNumberPicker(jTextZ);
    }

    /**
     * Attaches a number picker and the numeric error validator to one position field. Applying the
     * picker sets copyFieldsToNode and calls updateText, so all three fields are parsed and stored
     * in the node together; cancelling leaves the node as it is.
     */
    private void bindNumberPicker(JTextField textField) {
        NumberFieldUtils.bindNumberPicker(textField, new CompletedListener() {

            @Override
            public void requestApply() {
                copyFieldsToNode = true;
                updateText();

            }

            @Override
            public void requestCancel() {
            }
        }, Mode.Standard);
        NumberFieldUtils.bindErrorValidator(textField, ValidationFactory.getNumberValidator());

    }

    /* (non-Javadoc)
	 * @see com.ur.swing.CardPanel#enter(java.lang.Object)
     */
    @Override
    public void enter(Object o) {
        super.enter(o);

        // Runs before the node is replaced, so values already applied through a picker (flag true)
        // are written into the previous node. The flag is then cleared, so the update below copies
        // the new node's values into the fields.
        if (o != calibrationPointNode) {
            updateText();
            copyFieldsToNode = false;
        }
        // Any other object leaves the previous node in place, and update redraws that node.
        if (o instanceof CalibrationPointNode
                ) {
            calibrationPointNode = (CalibrationPointNode) o;
        }
        update();
    }

    /**
     * Same as enter, for callers that refresh the card with a node directly.
     */
    public void updateCard(Object o) {
        enter(o);

    }

    private void update() {
        if (calibrationPointNode == null) {
            return;
        }
        // A missing position or axis angle becomes a zero point before display. The node's setters
        // call somethingChanged when the old value is null, so the first visit to a fresh point
        // reports a change.
        if (calibrationPointNode.getToolAxisAngle() == null) {

            calibrationPointNode.setToolAxisAngle(new Point3d(0.0, 0.0, 0.0));
        }
        if (calibrationPointNode.getToolPosition() == null) {
            calibrationPointNode.setToolPosition(new Point3d(0.0, 0.0, 0.0));
        }
        updateText();
        // Only a node with a position, an axis angle and a joint vector that is not undefined
        // shows real values. The tool offset is multiplied by 1000 and shown in Point3d's own text
        // form, e.g. 0.1 becomes 100.0.
        if (calibrationPointNode.isDefined()) {

            labelConfiguration.setText(calibrationPointNode.getJointPosition().toString(jointFormat));
            Point3d tmp = new Point3d(calibrationPointNode.getToolOffset().x * 1000, calibrationPointNode.getToolOffset().y * 1000, calibrationPointNode.getToolOffset().z * 1000);
            jLabelToolOffset.setText(tmp.toString());
            jResidualError.setText(errorFormat.format(calibrationPointNode.error));
        } else {
            labelConfiguration.setText("Not defined");
            jLabelToolOffset.setText("Not defined");
            jResidualError.setText(" --- ");
        }
    }

    /* (non-Javadoc)
	 * @see com.ur.swing.CardPanel#exit()
     */
    @Override
    public Object exit() {
        return super.exit();
    }

    /**
     * Synchronises the node and the three text fields in the direction set by copyFieldsToNode.
     * Does nothing without a node.
     */
    void updateText() {

        if (calibrationPointNode == null) {
            return;
        }
        // Fields to node: each text is parsed and multiplied by 0.001, e.g. "125.0" stores 0.125.
        // If any field fails to parse, the not-a-number dialog appears and the node keeps its old
        // position, because setToolPosition is reached only after all three fields parse.
        if (copyFieldsToNode) {

            try {
                Point3d pos = new Point3d(0, 0, 0);

                pos.x = PrimitiveUtils.parseDouble(jTextX.getText()) * 0.001;
                pos.y = PrimitiveUtils.parseDouble(jTextY.getText()) * 0.001;
                pos.z = PrimitiveUtils.parseDouble(jTextZ.getText()) * 0.001;
                calibrationPointNode.setToolPosition(pos);

            } catch (NumberFormatException e1) {
                URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().validationError(
                        LanguagePack.getTextResource().notANumber()));
            }

        } else {
            // Node to fields: each value is multiplied by 1000 and rounded to one decimal. update
            // fills a null position with zeros before it calls this.
            Point3d pos = calibrationPointNode.getToolPosition();
            jTextX.setText(millimetreFormat.format(pos.x * 1000));
            jTextY.setText(millimetreFormat.format(pos.y * 1000));
            jTextZ.setText(millimetreFormat.format(pos.z * 1000));
        }
    }

    /**
     * Lets other code refresh the residual error without re-entering the card, using the same
     * format as update.
     */
    public void updateResidualErrorLabel(double error) {
        jResidualError.setText(errorFormat.format(error));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        labelConfiguration = new JLabel();
        jButton1 = new JButton();
        jTextX = new JTextField();
        jTextY = new JTextField();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jTextZ = new JTextField();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel4 = new JLabel();
        jLabelToolOffset = new JLabel();
        jButtonRemove = new JButton();
        jButtonAdd = new JButton();
        jLabel9 = new JLabel();
        jResidualError = new JLabel();

        jLabel2.setText("Plate Position [mm]:");

        jLabel6.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        jLabel6.setText("Joint Configuration:");

        labelConfiguration.setText("[0,0,0,0,0,0]");

        jButton1.setText("Measure robot position");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Each field starts at "0.0" and is overwritten by the node's value once a node is
        // entered.
        jTextX.setText("0.0");
        jTextX.setMinimumSize(new Dimension(10, 30));
        jTextX.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                jTextXCaretUpdate(evt);
            }
        });
        jTextX.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextXActionPerformed(evt);
            }
        });

        jTextY.setText("0.0");
        jTextY.setMinimumSize(new Dimension(10, 30));
        jTextY.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                jTextYCaretUpdate(evt);
            }
        });
        jTextY.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextYActionPerformed(evt);
            }
        });

        jLabel3.setFont(this.fontFactory.getRelativeFont(URFontFactory.Size.HUGE));
        jLabel3.setText("(");

        jLabel5.setFont(this.fontFactory.getRelativeFont(URFontFactory.Size.HUGE));
        jLabel5.setText(")");

        jTextZ.setText("0.0");
        jTextZ.setMinimumSize(new Dimension(10, 30));
        jTextZ.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                jTextZCaretUpdate(evt);
            }
        });
        jTextZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextZActionPerformed(evt);
            }
        });

        jLabel7.setFont(this.fontFactory.getRelativeFont(URFontFactory.Size.HUGE));
        jLabel7.setText(",");

        jLabel8.setFont(this.fontFactory.getRelativeFont(URFontFactory.Size.HUGE));
        jLabel8.setText(",");

        jLabel4.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        jLabel4.setText("Tool offset");

        jLabelToolOffset.setText("[0,0,0]");

        jButtonRemove.setText("Remove this point");
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jButtonAdd.setText("Add new point");
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jLabel9.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        jLabel9.setText("Residual error");

        jResidualError.setText("-----");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)
                                        .addContainerGap())
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(jLabel2)
                                                        .addGap(41, 41, 41)
                                                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(jTextX, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)
                                                        .addGap(2, 2, 2)
                                                        .addComponent(jLabel7)
                                                        .addGap(18, 18, 18)
                                                        .addComponent(jTextY, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                                        .addGap(13, 13, 13)
                                                        .addComponent(jLabel8)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(jTextZ, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                                                        .addGap(2, 2, 2)
                                                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                                .addComponent(jLabel6)
                                                .addComponent(jLabel4)
                                                .addComponent(jLabel9)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(12, 12, 12)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(labelConfiguration)
                                                                .addComponent(jLabelToolOffset)
                                                                .addComponent(jResidualError))))
                                        .addGap(93, 93, 93))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jButtonRemove)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 271, Short.MAX_VALUE)
                                        .addComponent(jButtonAdd)
                                        .addContainerGap())))
        );

        // Gives the add and remove buttons the same width; the matching vertical call at the end
        // gives them the same height.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jButtonAdd, jButtonRemove});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(35, 35, 35)
                                                        .addComponent(jTextY, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(22, 22, 22)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(jLabel2))
                                                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))))
                                        .addGap(14, 14, 14)
                                        .addComponent(jLabel6))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(35, 35, 35)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jTextX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jTextZ, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelConfiguration)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelToolOffset)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel9)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jResidualError)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButtonRemove)
                                .addComponent(jButtonAdd))
                        .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jButtonAdd, jButtonRemove});
    }

    /**
     * Passes the current node to the MoveTab card, then stores the selected TCP's offset in it.
     * For a CalibrationPointNode, the move tab strategy in this package writes the robot's target
     * joint position into the node, and a joint vector that is not undefined is what makes the
     * point defined.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        stackCurrentCardAndSwitchTo(MoveTab.class, calibrationPointNode);
        calibrationPointNode.setTooloffset();

    }

    private void jTextXActionPerformed(ActionEvent evt) {
    }

    private void jTextYActionPerformed(ActionEvent evt) {
    }

    private void jTextZActionPerformed(ActionEvent evt) {
    }

    private void jTextXCaretUpdate(CaretEvent evt) {
    }

    private void jTextYCaretUpdate(CaretEvent evt) {
    }

    private void jTextZCaretUpdate(CaretEvent evt) {
    }

    /**
     * The node to select next is requested before removal, while this node is still in the tree.
     * Nothing changes when no node is shown.
     */
    private void jButtonRemoveActionPerformed(ActionEvent evt) {
        if (calibrationPointNode != null) {
            TreeNode toBeSelected = mainCalibWindow.getCalibrationPanel().previousNode(calibrationPointNode);
            CalibrationTreeContainer.getInstance().removeNode(calibrationPointNode);
            mainCalibWindow.getCalibrationPanel().setSelectedNode(toBeSelected);
        }
    }

    /**
     * The new point takes an index one past the largest in the whole tree, is added under the same
     * parent as the current point, and is then selected.
     */
    private void jButtonAddActionPerformed(ActionEvent evt) {
        if (calibrationPointNode != null) {
            CalibrationPointNode pointToAdd = new CalibrationPointNode((DefaultMutableTreeNode) mainCalibWindow.getCalibrationPanel().getTree().getModel().getRoot());
            CalibrationTreeContainer.getInstance().addNode(pointToAdd, (BasicTreeNode) calibrationPointNode.getParent());
            mainCalibWindow.getCalibrationPanel().setSelectedNode(pointToAdd);
        }
    }

}
