/*
 * Loads the robot installation that a program refers to while vetoes for InstallationStateListener
 * and ProgramEventListener are registered on the EventManager. loadRobotInstallation registers
 * both vetoes before it touches any file and disposes them in a finally block, including when
 * loading throws. If no installation results, it shows an error and falls back to the installation
 * held by LookupServiceFacade.
 */
package com.ur.polyscope.calibration.persistence;

import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.util.event.EventManager;
import com.ur.util.event.Subscription;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import gui.installation.RobotInstallation;
import gui.installation.services.LookupServiceFacade;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EventlessInstallationLoader {

    private final EventManager eventManager;

    @Inject
    public EventlessInstallationLoader(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public RobotInstallation loadRobotInstallation(File programFile, ProgramRootNode program) {
        RobotInstallation installationLoaded = null;
        Subscription installationStateListenerSubscription = null;
        Subscription programEventListenerSubscription = null;
        try {
            // The null checks in the finally block cover the case where a veto was never
            // registered because an earlier step threw.
            installationStateListenerSubscription = eventManager.addVeto(InstallationStateListener.class);
            programEventListenerSubscription = eventManager.addVeto(ProgramEventListener.class);
            // Looks for the installation name plus ".installation" first in the program's own
            // directory, then in the parent directory of the program file passed in; the first
            // existing file wins.
            File fileFirstTry = new File(program.getDirectory(), program.getInstallationFileName() + ".installation");
            File fileSecondTry = new File(programFile.getParent(), program.getInstallationFileName() + ".installation");

            if (fileFirstTry.exists()) {
                installationLoaded = RobotInstallationPersistence.load(fileFirstTry);
            } else if (fileSecondTry.exists()) {
                installationLoaded = RobotInstallationPersistence.load(fileSecondTry);
            }
        } catch (Exception e) {
            Log.error("Could not load installation file: ", e);
        } finally {
            if (installationStateListenerSubscription != null) {
                installationStateListenerSubscription.dispose();
            }

            if (programEventListenerSubscription != null) {
                programEventListenerSubscription.dispose();
            }
        }
        // If neither file exists or loading yields null or fails, the user sees an error and the
        // installation from LookupServiceFacade is used instead.
        if (installationLoaded == null) {
            URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().unableToFindRobotInstallation(program.getInstallationFileName()));
            installationLoaded = LookupServiceFacade.get(RobotInstallation.class);
        }
        return installationLoaded;
    }

}
