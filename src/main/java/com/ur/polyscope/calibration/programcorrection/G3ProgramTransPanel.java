/*
 * A program-correction panel that passes true and 1.25f to the ProgramTransPanel base and adds an
 * Exit button to the settings-and-overview tab. The button goes into the tab's grid at column 6,
 * row 0, with the same size as the tab's other buttons. Pressing it clears the calibration tree
 * container, then updates MainCalibration and refreshes the tab's info. addTo places this panel in
 * a flippable panel as a card.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.CalibrationTreeContainer;
import com.ur.polyscope.calibration.MainCalibration;
import com.ur.polyscope.calibration.persistence.EventlessInstallationLoader;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;
import com.ur.swing.extensible.ExtensionPoint;
import com.ur.swing.flippable.FlippablePanel;

import gui.program.ProgramRootNodeSave;
import gui.swing.taskprogress.TaskMonitor;
import gui.tree.SidePlaceholders;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.JButton;

/**
 * A single instance, bound to the "ProgramTransTree" extension point that G3ProgramTransTreeFooter
 * contributes to.
 */
@Singleton
@ExtensionPoint("ProgramTransTree")
public class G3ProgramTransPanel extends ProgramTransPanel {

    private final ProgramTransSettingsAndOverviewTab programTransSettingsAndOverviewTab;
    private JButton jButtonExit;

    @Inject
    public G3ProgramTransPanel(ProgramTransSettingsAndOverviewTab programTransSettingsAndOverviewTab, TaskMonitor taskMonitor, WidgetFactory factory,
                               SidePlaceholders placeholders, Provider<MainCalibration> mainCalibrationProvider, URFontFactory urFontFactory,
                               EventlessInstallationLoader eventlessInstallationLoader, ProgramTransNodeTab programTransNodeTab,
                               Provider<RobotIdentification> robotIdentificationProvider,ProgramRootNodeSave programRootNodeSave) {

        super(taskMonitor, factory, placeholders, mainCalibrationProvider, urFontFactory, eventlessInstallationLoader,
                programTransNodeTab, true, 1.25f, robotIdentificationProvider,programRootNodeSave);
        this.programTransSettingsAndOverviewTab = programTransSettingsAndOverviewTab;
        // Runs after the super constructor and after the tab field is assigned, because adding the
        // button needs the tab.
        setupProgramTransPanel();
    }

    public void setupProgramTransPanel() {
        addExitButton();
    }

    public void addExitButton() {
        jButtonExit = new JButton();
        jButtonExit.setText(" Exit ");
        jButtonExit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });

        // The tab's margin on the top, left and right, and none below.
        int margin = ProgramTransSettingsAndOverviewTab.MARGIN;
        // The constraints come from the tab, and the fields set below decide where the button
        // lands when the tab adds it.
        GridBagConstraints c = programTransSettingsAndOverviewTab.getGridBagContrains();

        // Column 6 of the first row, one cell, no share of extra space, pinned to the top-left
        // corner of its cell.
        c.gridx = 6;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.insets = new Insets(margin, margin, 0, margin);
        programTransSettingsAndOverviewTab.add(jButtonExit, c);

        // Setting preferred, minimum and maximum to the same dimension keeps the button at the
        // tab's button size however the layout stretches.
        Dimension dim = programTransSettingsAndOverviewTab.getButtonDimension();
        jButtonExit.setPreferredSize(dim);
        jButtonExit.setMaximumSize(dim);
        jButtonExit.setMinimumSize(dim);
    }

    /**
     * Clears the calibration tree container, then asks MainCalibration, fetched fresh from its
     * provider, to update, and the tab to refresh its info.
     */
    private void jButtonExitActionPerformed(ActionEvent evt) {
        CalibrationTreeContainer.setInstance(null);
        mainCalibrationProvider.get().update();
        programTransSettingsAndOverviewTab.updateInfo();
    }

    @Override
    public void addTo(FlippablePanel flippablePanel) {
        flippablePanel.addCardPanel(this);
    }
}
