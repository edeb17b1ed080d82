// Stand-in for the host program (teach-pendant host): a program's kinematics (null when the program has none).
package gui.program.calibration;

import gui.program.KinematicsCalibration;
import gui.program.ProgramRootNode;

public class KinematicDataComponent implements ProgramRootNode.ProgramComponent {
    private KinematicsCalibration kinematics;

    public KinematicsCalibration getKinematics() {
        return kinematics;
    }

    public void setKinematics(KinematicsCalibration kinematics) {
        this.kinematics = kinematics;
    }
}
