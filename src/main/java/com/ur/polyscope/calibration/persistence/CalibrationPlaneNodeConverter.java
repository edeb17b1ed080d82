/*
 * Reads a CalibrationPlaneNode back from persisted data stored under legacy element names.
 * unmarshal walks the children of the plane element. It collects point nodes from the embedded
 * tree-node section through loadDefaultMutableTreeNodeFeature, takes the plane id from the plane's
 * own section, and then builds the node. getClassAliases maps the legacy class name to
 * CalibrationPlaneNode when reading.
 */
package com.ur.polyscope.calibration.persistence;

import com.ur.polyscope.calibration.CalibrationPlaneNode;
import com.ur.polyscope.calibration.CalibrationPointNode;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;

public class CalibrationPlaneNodeConverter extends ConversionStrategyTemplate<CalibrationPlaneNode> {

    public CalibrationPlaneNodeConverter() {
        super(CalibrationPlaneNode.class);
    }


    @Override
    public void marshal(CalibrationPlaneNode toMarshal, PersistWriter writer) {
        /* Unused   */
    }

    /**
     * Each iteration enters a child and returns to the parent at the end, so hasMoreNodes keeps
     * stepping through siblings; nested branches balance their own moves. With no id element the
     * id stays 0, and with no tree-node section the point list is empty.
     */
    @Override
    public CalibrationPlaneNode unmarshal(PersistReader reader) {
        Vector<CalibrationPointNode> points = new Vector<CalibrationPointNode>();
        int myId = 0;
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();

            if (reader.isNode("javax.swing.tree.DefaultMutableTreeNode")) {
                reader.moveToChildNode();

                loadDefaultMutableTreeNodeFeature(points, reader);
                reader.moveToParentNode();
            } else if (reader.isNode("gui.program.calibration.CalibrationPlaneNode")) {

                // The id value sits two levels below the plane element, so the reader moves down
                // twice and back up twice.
                reader.moveToChildNode();
                reader.moveToChildNode();
                myId = reader.getIntegerValue();
                reader.moveToParentNode();
                reader.moveToParentNode();
            }
            reader.moveToParentNode();
        }
        return new CalibrationPlaneNode(myId, points);
    }


    @Override
    public Map<String, Class<? extends CalibrationPlaneNode>> getClassAliases(boolean forMarshalling) {
        // When writing, the base aliases apply; when reading, the legacy name is accepted.
        if (forMarshalling)
            return super.getClassAliases(forMarshalling);

        return Collections.singletonMap("gui.program.calibration.CalibrationPlaneNode",
                CalibrationPlaneNode.class);
    }

    /**
     * Appends each child of the "children" element, in file order, as a CalibrationPointNode
     * converted by the reader; all other elements are skipped.
     */
    private void loadDefaultMutableTreeNodeFeature(Vector<CalibrationPointNode> result, PersistReader reader){
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            if (reader.isNode("children")){
                while (reader.hasMoreNodes()) {
                    reader.moveToChildNode();
                    result.add((CalibrationPointNode) reader.convertContainedValue(CalibrationPointNode.class));
                    reader.moveToParentNode();
                }
            }
            reader.moveToParentNode();
        }
    }


}
