// Stand-in for the host program (teach-pendant host): a robot installation (here only its TCP).
package gui.installation;

import com.ur.monitor.model.Pose6d;
import com.ur.view.tcp.core.TCP;

public class RobotInstallation {
    private final TCPSettings tcpSettings;

    public RobotInstallation(Pose6d tcpOffset) {
        TCP tcp = new TCP();
        tcp.setOffset(tcpOffset);
        tcpSettings = new TCPSettings(tcp);
    }

    public TCPSettings getTCPSettings() {
        return tcpSettings;
    }
}
