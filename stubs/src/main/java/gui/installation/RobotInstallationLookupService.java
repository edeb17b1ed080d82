// Stand-in for the host program (teach-pendant host): looks things up in the current installation.
package gui.installation;

import gui.installation.services.LookupServiceFacade;

public class RobotInstallationLookupService {

    public TCPSettings getTCPSettings() {
        return LookupServiceFacade.get(RobotInstallation.class).getTCPSettings();
    }
}
