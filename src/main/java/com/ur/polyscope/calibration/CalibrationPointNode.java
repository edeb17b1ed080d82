/*
 * Tree node holding one calibration point: plate position, axis angle, a tool offset copied from
 * the selected TCP, and the recorded joint positions. Each setter stores the new value and calls
 * somethingChanged only when the old value was null or the two differ by equals. A point counts as
 * defined once it has a position, an axis angle and a joint vector that is not undefined. Its
 * label is Pos_ followed by an index that starts above the highest index in the tree when the
 * point is created.
 */
package com.ur.polyscope.calibration;

import com.ur.monitor.model.JointPositionVector;
import com.ur.swing.CardPanel;

import gui.installation.services.LookupServiceFacade;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.vecmath.Point3d;

public class CalibrationPointNode extends BasicTreeNode {

    @Deprecated
    public transient String name;
    Point3d toolPosition = null;
    Point3d toolAxisAngle = null;

    Point3d toolOffset = null;
    JointPositionVector jointPositionVector = null;
    private Integer indexNumber;

    /**
     * Residual error shown by the card; it is transient, so Java serialization leaves it out.
     */
    public transient double error = 0;

    public CalibrationPointNode(int index, Point3d toolAxisAngle, Point3d toolPosition, Point3d toolOffset,
                                JointPositionVector jointPositionVector) {
        this.indexNumber = index;
        this.toolAxisAngle = toolAxisAngle;
        this.toolPosition = toolPosition;
        this.toolOffset = toolOffset;
        this.jointPositionVector = jointPositionVector;

    }

    /**
     * Numbers the point one past the largest index found anywhere under rootNode.
     */
    public CalibrationPointNode(DefaultMutableTreeNode rootNode) {
        super();
        this.indexNumber = getNextId(rootNode);
    }

    public boolean isDefined() {
        if (toolPosition != null && toolAxisAngle != null && jointPositionVector != null) {
            return !jointPositionVector.isUndefined();
        }
        return false;
    }

    public Integer getIndexNumber() {
        return indexNumber;
    }

    /**
     * Changes the index only while the deprecated name field is set; otherwise the call has no
     * effect.
     */
    @Deprecated
    public void setIndexNumber(int i) {
        if (name != null) {
            indexNumber = i;
        }
    }

    public Point3d getToolOffset() {
        return toolOffset;
    }

    /**
     * Copies the first three offset values of the currently selected TCP. An offset equal to the
     * stored one triggers no change notification.
     */
    public void setTooloffset() {

        double[] tcp = LookupServiceFacade.robotInstallationLookupService().getTCPSettings().getSelectedTCP().getOffset().toArray();
        Point3d tooloffset = new Point3d(tcp[0], tcp[1], tcp[2]);
        if (toolOffset == null) {
            toolOffset = tooloffset;
            somethingChanged();
        } else if (!toolOffset.equals(tooloffset)) {
            toolOffset = new Point3d(tcp[0], tcp[1], tcp[2]);
            somethingChanged();
        }
    }

    public void setJointPositionVector(JointPositionVector jointPositionVector) {
        if (this.jointPositionVector == null) {
            this.jointPositionVector = jointPositionVector;
            somethingChanged();

        } else if (!this.jointPositionVector.equals(jointPositionVector)) {
            this.jointPositionVector = jointPositionVector;
            somethingChanged();
        }
    }

    public void setToolAxisAngle(Point3d toolAxisAngle) {
        if (this.toolAxisAngle == null) {
            this.toolAxisAngle = toolAxisAngle;
            somethingChanged();

        } else if (!this.toolAxisAngle.equals(toolAxisAngle)) {
            this.toolAxisAngle = toolAxisAngle;
            somethingChanged();
        }
    }

    public void setToolPosition(Point3d toolPosition) {
        if (this.toolPosition == null) {
            this.toolPosition = toolPosition;
            somethingChanged();

        } else if (!this.toolPosition.equals(toolPosition)) {
            this.toolPosition = toolPosition;
            somethingChanged();
        }
    }

    public JointPositionVector getJointPosition() {
        return jointPositionVector;
    }

    public String getName() {
        return toString();
    }

    public Point3d getToolAxisAngle() {
        return toolAxisAngle;
    }

    public Point3d getToolPosition() {
        return toolPosition;
    }

    @Override
    public String toString() {
        // A missing or undefined joint position puts the label in brackets, e.g. Pos_4 becomes
        // (Pos_4); a null index is shown as ?.
        String s = "Pos_" + (indexNumber == null ? "?" : indexNumber.toString());
        if (jointPositionVector == null || jointPositionVector.isUndefined()) {
            s = "(" + s + ")";
        }
        return s;
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return CalibrationPointCard.class;
    }

    /**
     * Breadth-first scan of every node that keeps the highest index. For example, Pos_1 and Pos_3
     * give 4 and a tree with no points gives 1, so gaps are never reused.
     */
    private int getNextId(DefaultMutableTreeNode rootNode) {
        int max = 0;
        Enumeration e = rootNode.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object node = e.nextElement();
            if (node instanceof CalibrationPointNode) {
                CalibrationPointNode cpn = (CalibrationPointNode) node;
                if (cpn.indexNumber != null && cpn.indexNumber > max) {
                    max = cpn.indexNumber;
                }
            }
        }
        return max + 1;
    }

}
