// Stand-in for the host program (teach-pendant host): a waypoint's position with the kinematics it was taught with.
package gui.program;

import com.ur.monitor.model.JointPositionVector;

import javax.vecmath.Point3d;

public class G5Position {
    private final JointPositionVector joints;
    private final Point3d position;
    private final Point3d axisAngle;
    private final KinematicsCalibration calibration;

    G5Position(JointPositionVector joints, Point3d position, Point3d axisAngle, KinematicsCalibration calibration) {
        this.joints = joints;
        this.position = position;
        this.axisAngle = axisAngle;
        this.calibration = calibration;
    }

    public KinematicsCalibration getCalibration() {
        return calibration;
    }
}
