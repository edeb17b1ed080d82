/*
 * A program-correction panel that configures the ProgramTransPanel base with false and 3f instead
 * of the G3 values and adds no controls of its own. Its addTo leaves the flippable panel
 * untouched.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.persistence.EventlessInstallationLoader;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;
import com.ur.swing.flippable.FlippablePanel;

import gui.program.ProgramRootNodeSave;
import gui.swing.taskprogress.TaskMonitor;
import gui.tree.SidePlaceholders;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class G5ProgramTransPanel extends ProgramTransPanel {


    /**
     * A single injected instance; every dependency is forwarded unchanged to the base constructor.
     */
    @Inject
    public G5ProgramTransPanel(TaskMonitor taskMonitor, WidgetFactory factory, SidePlaceholders placeholders,
                               Provider<MainCalibration> mainCalibrationProvider, URFontFactory urFontFactory,
                               EventlessInstallationLoader eventlessInstallationLoader, ProgramTransNodeTab programTransNodeTab,
                               Provider<RobotIdentification> robotIdentificationProvider, ProgramRootNodeSave programRootNodeSave) {

        super(taskMonitor, factory, placeholders, mainCalibrationProvider, urFontFactory, eventlessInstallationLoader,
                programTransNodeTab, false, 3f,robotIdentificationProvider,programRootNodeSave);
    }

    @Override
    public void addTo(FlippablePanel flippablePanel) {
        //Don't show progTrans as a card in G5;
    }
}
