// Stand-in for the host program (teach-pendant host): a waypoint: name, kind, joints and taught position.
package gui.program;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;

import javax.vecmath.Point3d;

public class WaypointNode extends ProgramNode {
    private String name;
    private PositionNodeType type = PositionNodeType.FIXED;
    private JointPositionVector jointPositionVector = new JointPositionVector();
    private G5Position position;
    private G5Position relativeFrom;

    WaypointNode(String name) {
        this.name = name;
    }

    public PositionNodeType getType() {
        return type;
    }

    public void setType(PositionNodeType type) {
        this.type = type;
    }

    /** The live vector (undefined until the waypoint is taught). */
    public JointPositionVector getJointPositionVector() {
        return jointPositionVector;
    }

    /** The position a relative waypoint starts from. */
    public void setRelativeFromPosition(JointPositionVector joints, Point3d position, Point3d axisAngle) {
        relativeFrom = new G5Position(joints, position, axisAngle, KinematicsCalibration.fromController);
    }

    /** Teaches the waypoint on this controller: the joints and the tool pose they give. */
    public void setPosition(JointPositionVector joints, Point3d position, Point3d axisAngle) {
        jointPositionVector = joints;
        this.position = new G5Position(joints, position, axisAngle, KinematicsCalibration.fromController);
    }

    /** Loader's form: joints taught with the given kinematics. */
    void setPosition(JointPositionVector joints, KinematicsCalibration calibration) {
        jointPositionVector = joints;
        position = new G5Position(joints, null, null, calibration);
    }

    public Object getPosition() {
        return position;
    }

    public boolean isUndefined() {
        return jointPositionVector == null || jointPositionVector.isUndefined();
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
