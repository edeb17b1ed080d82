// Stand-in for the host program (teach-pendant host): a node of a program tree.
package gui.program;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class ProgramNode extends DefaultMutableTreeNode {

    public ProgramRootNode getProgramRootNode() {
        TreeNode root = getRoot();
        return root instanceof ProgramRootNode ? (ProgramRootNode) root : null;
    }
}
