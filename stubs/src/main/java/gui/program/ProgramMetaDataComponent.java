// Stand-in for the host program (teach-pendant host): a program's metadata: the robot it was made on.
package gui.program;

import com.ur.monitor.model.RobotIdentification;

public class ProgramMetaDataComponent implements ProgramRootNode.ProgramComponent {
    private RobotIdentification robotIdentification;

    public RobotIdentification getRobotIdentification() {
        return robotIdentification;
    }

    void setRobotIdentification(RobotIdentification robotIdentification) {
        this.robotIdentification = robotIdentification;
    }
}
