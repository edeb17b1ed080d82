package com.ur.polyscope.calibration;

import com.ur.swing.CardPanel;

/**
 * The blank card. The node tabs add it first, so it shows until a node with a card of its own is
 * selected, and it is the card of every node that names no other.
 */
public class EmptyTreeNode extends CardPanel {

    public EmptyTreeNode() {
        super();
    }
}
