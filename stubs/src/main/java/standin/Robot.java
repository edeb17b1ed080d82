// Stand-in for the host program (teach-pendant host): the robot; its joints and serial come from system properties.
package standin;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotIdentification;

public class Robot {

    /** Current joints (rad), from "robot.joints" (six comma-separated numbers); the Move screens change them. */
    public static volatile JointPositionVector joints = new JointPositionVector(parse(System.getProperty("robot.joints", "0.1,-1.2,1.4,-1.8,-1.57,0.3")));

    /** The robot's serial, from "robot.serial". */
    public static RobotIdentification identification() {
        return new RobotIdentification(System.getProperty("robot.serial", "2018300001"));
    }

    private static double[] parse(String text) {
        String[] parts = text.split(",");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i].trim());
        }
        return values;
    }
}
