// Stand-in for the host program (teach-pendant host): static locator for the current installation and host services.
package gui.installation.services;

import com.ur.monitor.model.Pose6d;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.program.EntityFactory;

import java.io.File;

public class LookupServiceFacade {
    private static final RobotInstallationLookupService LOOKUP = new RobotInstallationLookupService();
    private static RobotInstallation installation;

    public static RobotInstallationLookupService robotInstallationLookupService() {
        return LOOKUP;
    }

    /** The current installation, an EntityFactory, or any other host service from the injector. */
    public static <T> T get(Class<T> type) {
        if (type == RobotInstallation.class) {
            return type.cast(installation());
        }
        if (type == EntityFactory.class) {
            return type.cast(new EntityFactory());
        }
        return standin.Launcher.get(type);
    }

    /** Read from the file in property "robot.installation" if set, else an installation whose TCP is the flange. */
    private static synchronized RobotInstallation installation() {
        if (installation == null) {
            String file = System.getProperty("robot.installation");
            if (file != null) {
                try {
                    installation = RobotInstallationPersistence.load(new File(file));
                } catch (Exception e) {
                    System.err.println("Cannot read installation " + file + ": " + e);
                }
            }
            if (installation == null) {
                installation = new RobotInstallation(new Pose6d(0, 0, 0, 0, 0, 0));
            }
        }
        return installation;
    }
}
