package com.ur.polyscope.calibration;

import com.ur.swing.CardPanel;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Base of every node in the calibration tree. A node names the card that shows it, and its setters
 * report changed values through somethingChanged.
 */
public class BasicTreeNode extends DefaultMutableTreeNode {

    /**
     * The card shown when the node is selected. A node without a card of its own shows the blank
     * card, which both node tabs add first.
     */
    public Class<? extends CardPanel> getCardClass() {
        return EmptyTreeNode.class;
    }

    /**
     * A value of this node has changed. When the node belongs to the tree of the current
     * container, the container is marked unsaved and its tree model shows the node anew. A node
     * outside that tree, for example one still being built, changes nothing.
     */
    protected void somethingChanged() {
        CalibrationTreeContainer container = CalibrationTreeContainer.getInstance();
        if (container == null) {
            return;
        }

        DefaultTreeModel treeModel = container.getTreeModel();
        if (treeModel == null) {
            return;
        }

        // isNodeAncestor is also true for the root itself.
        Object root = treeModel.getRoot();
        if (!(root instanceof TreeNode) || !isNodeAncestor((TreeNode) root)) {
            return;
        }

        container.setSaved(false);
        treeModel.nodeChanged(this);
    }
}
