/*
 * Card shown for a plate node. It explains the plate and offers buttons to add a position to it or
 * to remove the selected node. enter and updateCard remember the last CalibrationPlaneNode they
 * receive. The add button uses that node as parent for a new CalibrationPointNode, then selects
 * the new node in the calibration panel. The remove button instead acts on the panel's current
 * selection, removes it, and selects its previous sibling or its parent.
 */
package com.ur.polyscope.calibration;

import com.ur.swing.CardPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CalibrationPlaneCard extends CardPanel {
	public static final String ADD_PLANE = "addPlane.CalibrationPlaneCard";
	public static final String REMOVE_PLANE = "removePlane.CalibrationPlaneCard";

	MainCalibration mainCalibWindow = null;
    /**
     * Set only by enter with a plane node. Any other object leaves the earlier plane here.
     */
    CalibrationPlaneNode calibrationPlaneNode = null;
    

    public CalibrationPlaneCard(MainCalibration mainCalibWindow) {
        initComponents();
        this.mainCalibWindow = mainCalibWindow;
        jButtonAdd.setName(ADD_PLANE);
        jButtonRemove.setName(REMOVE_PLANE);
    }

    @Override
    public void enter(Object o)
    {
        super.enter(o);
        if (o instanceof CalibrationPlaneNode) {
            this.calibrationPlaneNode = (CalibrationPlaneNode) o;
        }
    }

    public void updateCard(Object o)
    {
        // Refreshing is the same as re-entering with the node.
        enter(o);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {

        jLabel1 = new JLabel();
        jButtonRemove = new JButton();
        jButtonAdd = new JButton();

        jLabel1.setText("<html>Add positions on a plane to calibrate the robot kinematics parameters. </html>");
        jLabel1.setVerticalAlignment(SwingConstants.TOP);

        jButtonRemove.setText("Remove this plane");
        jButtonRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jButtonAdd.setText("Add new position");
        jButtonAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonAddActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonRemove)
                        .addPreferredGap(ComponentPlacement.RELATED, 74, Short.MAX_VALUE)
                        .addComponent(jButtonAdd)))
                .addContainerGap())
        );

        // Gives both buttons the width of the wider one, and the vertical link below gives them
        // the same height.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonAdd, jButtonRemove});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButtonRemove)
                    .addComponent(jButtonAdd))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jButtonAdd, jButtonRemove});

    }

    private void jButtonAddActionPerformed(ActionEvent evt)
    {
        // Nothing is added until a plane node has been entered.
        if (calibrationPlaneNode == null) {
            return;
        }

        // The root is read from the panel's displayed tree, whose model CalibrationPanel.update
        // keeps equal to the container's model.
        CalibrationPointNode newPoint = new CalibrationPointNode((DefaultMutableTreeNode) (mainCalibWindow.getCalibrationPanel().getTree().getModel().getRoot()));
        CalibrationTreeContainer.getInstance().addNode(newPoint, calibrationPlaneNode);
        
        // The path is built after addNode, so the new point is already in the model whose
        // getPathToRoot is used.
        TreePath selectedPath = new TreePath(CalibrationTreeContainer.getInstance().getTreeModel().getPathToRoot(newPoint));
        mainCalibWindow.getCalibrationPanel().selectObject(selectedPath);
        
    }

    private void jButtonRemoveActionPerformed(ActionEvent evt)
    {

        // This acts on the panel's selection, not on calibrationPlaneNode, so it removes whatever
        // BasicTreeNode is currently selected.
        Object last = mainCalibWindow.getCalibrationPanel().getLastSelected();

        if (last instanceof BasicTreeNode)
        {
            // The node to select next is found before removal, while the node still sits at its
            // index under its parent.
            TreeNode previous = mainCalibWindow.getCalibrationPanel().previousNode( (TreeNode) last);
            CalibrationTreeContainer.getInstance().removeNode((BasicTreeNode) last);
            mainCalibWindow.getCalibrationPanel().setSelectedNode( previous);
        }

    }

    private JButton jButtonAdd;
    private JButton jButtonRemove;
    private JLabel jLabel1;
  
}
