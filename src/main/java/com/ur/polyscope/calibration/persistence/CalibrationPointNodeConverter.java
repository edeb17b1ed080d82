/*
 * Reads a CalibrationPointNode from persisted data stored under its legacy element name. unmarshal
 * finds the wrapper element and hands its contents to loadCalibrationPoint. That method collects
 * the index, three Point3d values and the joint positions by element name, then constructs the
 * node. getClassAliases maps the legacy name to the class when reading.
 */
package com.ur.polyscope.calibration.persistence;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.calibration.CalibrationPointNode;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

import java.util.Collections;
import java.util.Map;

import javax.vecmath.Point3d;

public class CalibrationPointNodeConverter extends ConversionStrategyTemplate<CalibrationPointNode> {

    public CalibrationPointNodeConverter() {
        super(CalibrationPointNode.class);
    }


    @Override
    public void marshal(CalibrationPointNode toMarshal, PersistWriter writer) {
          /* Unused   */
    }

    @Override
    public CalibrationPointNode unmarshal(PersistReader reader) {
        // Stays null when no matching element is present; if several are present, the last one
        // wins.
        CalibrationPointNode result = null;
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            if (reader.isNode("gui.program.calibration.CalibrationPointNode")) {
                reader.moveToChildNode();
                result = loadCalibrationPoint(reader);
                reader.moveToParentNode();
            }
            reader.moveToParentNode();
        }
        return result;
    }

    /**
     * Any field that is absent keeps its default, index 0 and null for the rest, so the node can
     * be built with null positions. Elements with other names are ignored, and the reader returns
     * to the parent after every child.
     */
    private CalibrationPointNode loadCalibrationPoint(PersistReader reader) {
        int index = 0;
        Point3d toolAxisAngle = null;
        Point3d toolPosition = null;
        Point3d toolOffset = null;
        JointPositionVector jointPositionVector = null;

        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            if (reader.isNode("indexNumber")) {
                index = reader.getIntegerValue();
            }

            if (reader.isNode("toolAxisAngle")) {
                toolAxisAngle = (Point3d) reader.convertContainedValue(Point3d.class);
            }

            if (reader.isNode("toolPosition")) {
                toolPosition = (Point3d) reader.convertContainedValue(Point3d.class);
            }

            if (reader.isNode("toolOffset")) {
                toolOffset = (Point3d) reader.convertContainedValue(Point3d.class);
            }

            if (reader.isNode("jointPositionVector")) {
                jointPositionVector = (JointPositionVector) reader.convertContainedValue(JointPositionVector.class);
            }

            reader.moveToParentNode();
        }

        return new CalibrationPointNode(index, toolAxisAngle, toolPosition, toolOffset, jointPositionVector);
    }


    @Override
    public Map<String, Class<? extends CalibrationPointNode>> getClassAliases(boolean forMarshalling) {
        // When writing, the base aliases apply; when reading, the legacy element name resolves to
        // CalibrationPointNode.
        if (forMarshalling)
            return super.getClassAliases(forMarshalling);

        return Collections.singletonMap("gui.program.calibration.CalibrationPointNode",
                CalibrationPointNode.class);
    }


}
