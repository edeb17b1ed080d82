// Stand-in for the host program (teach-pendant host): the "Expand tree" action of a tree screen's footer.
package com.ur.view.action;

import gui.tree.TreePanel;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.AbstractAction;

public class ExpandTreeAction extends AbstractAction {

    private TreePanel panel;

    @Inject
    public ExpandTreeAction() {
        super("Expand tree");
    }

    public void setPanel(TreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (panel != null) {
            panel.expandTree();
        }
    }
}
