/*
 * Shows a fixed notice for a program tree node that is a NotAFixedWaypointNode. The constructor
 * builds three labels in a GroupLayout once. Each enter then puts the selected node's label text
 * into the name label, while the title and description stay as built.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.polyscope.calibration.NotAFixedWaypointNode;
import com.ur.swing.CardPanel;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * Card for a NotAFixedWaypointNode. It tells the user that the selected program node is no fixed
 * waypoint, so there is nothing to teach or correct on it.
 */
public class NotAWaypointCard extends CardPanel {

    /**
     * The html markup makes the JLabel draw the second sentence as its own paragraph under the
     * first.
     */
    private static final String NOT_A_FIXED_WAYPOINT_TEXT = "<html>This program node is not a fixed waypoint."
            + "<p>Only fixed waypoints can be used as key-waypoints or test points.</html>";

    private JLabel jLabelTitle;
    private JLabel jLabelNodeName;
    private JLabel jLabelDescription;

    public NotAWaypointCard() {
        initComponents();
    }

    @Override
    public void enter(Object object) {
        // The base class handles entering first, and then the name label takes the node's
        // toString, which is its label in the tree.
        super.enter(object);

        // Other argument types leave the previous name in place.
        if (object instanceof NotAFixedWaypointNode) {
            jLabelNodeName.setText(object.toString());
        }
    }

    private void initComponents() {
        jLabelTitle = new JLabel();
        jLabelNodeName = new JLabel();
        jLabelDescription = new JLabel();

        jLabelTitle.setText("Not a fixed waypoint");
        // A single space instead of an empty text gives the label a line's height, so the rows do
        // not shift when a name is set.
        jLabelNodeName.setText(" ");
        jLabelDescription.setText(NOT_A_FIXED_WAYPOINT_TEXT);

        // The layout is installed on the card itself, so the three labels are direct children of
        // the card.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The node name is indented 12 pixels under the title; the description fills the width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabelTitle)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addComponent(jLabelNodeName))
                                .addComponent(jLabelDescription, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        // From the top come the title, the name after a small gap and the description after a
        // larger one. The trailing gap takes any extra height, so the labels stay at the top.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabelTitle)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelNodeName)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabelDescription)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }
}
