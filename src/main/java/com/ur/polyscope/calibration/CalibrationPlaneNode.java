/*
 * Tree node for one calibration plate, shown with CalibrationPlaneCard. Its id is either given
 * along with its child points or derived as one more than the highest plate id found in a tree.
 */
package com.ur.polyscope.calibration;

import com.ur.swing.CardPanel;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class CalibrationPlaneNode extends BasicTreeNode {
    Integer myId = null;

    public CalibrationPlaneNode(int id, Vector<CalibrationPointNode> children) {
        super();
        
        myId = id;
        // Each point is re-parented to this plate, and the given vector itself then becomes the
        // children list.
        for (CalibrationPointNode each : children) {
            each.setParent(this);
        }
        this.children = children;
    }
    
    public CalibrationPlaneNode(DefaultMutableTreeNode root) {
        super();
        
        myId = getNextId(root);
    }

    public Integer getId(){
        return myId;
    } 

    public String toString() {
        // A null id is shown as "Plate: " with nothing after it.
        return "Plate: " + (myId == null ? "" : myId);
    }

    @Override
    public Class<? extends CardPanel> getCardClass() {
        return CalibrationPlaneCard.class;
    }

    public void setId(int instanceNumber) {
        myId = instanceNumber;
    }
    
    /**
     * Walks the tree breadth first over plate nodes. A plate with a null id adds 1 to max, and a
     * larger id replaces max. For ids 2, null, 5, max goes 2, 3, 5, and the result is 6. A tree
     * with no plates gives 1.
     */
    private static int getNextId(DefaultMutableTreeNode root) {
        int max = 0;
        Enumeration<?> e = root.breadthFirstEnumeration();
        while(e.hasMoreElements()) {
            Object next = e.nextElement();
            if (next instanceof CalibrationPlaneNode) {
                CalibrationPlaneNode node = (CalibrationPlaneNode)next;
                Integer id = node.getId();
                if (id == null) {
                    max += 1;
                } else if (id > max) {
                    max = id;
                }
            }
        }
        
        return max + 1; 
    }
}
