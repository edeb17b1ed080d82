/*
 * Supplies a program root for program correction that presents an empty program. Its main program
 * is a fresh MainProgram around a placeholder node whose card is the program correction panel, and
 * it reports no children. The injected reference service and settings are kept only to build that
 * main program.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.move.automove.AutoMoveAndStep;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.ProgramCorrection;
import gui.configuration.ConfigurationSettings;
import gui.installation.RobotInstallationLookupService;
import gui.installation.VariableLookupService;
import gui.polyscope.program.ProgramTreeModel;
import gui.program.EntityFactory;
import gui.program.MainProgram;
import gui.program.PlaceholderNode;
import gui.program.ProgramInstallationHandler;
import gui.program.ProgramRootNode;
import gui.program.services.MotionDataUpdateService;
import gui.program.services.ProgramReferenceService;

import java.util.Set;

import javax.inject.Inject;

public class ProgramRootNodeProgramCorrection extends ProgramRootNode {
	private final ProgramReferenceService programReferenceService;
	private final ConfigurationSettings settings;

	@Inject
	public ProgramRootNodeProgramCorrection(Set<ProgramComponent> components, RobotInstallationLookupService installationLookupService,
			VariableLookupService variableLookupService, EntityFactory entityFactory, ProgramTreeModel programTreeModel,
			MotionDataUpdateService motionDataUpdateService, ProgramReferenceService programReferenceService, ConfigurationSettings settings,
			AutoMoveAndStep autoMoveAndStep, ProgramInstallationHandler programInstallationHandler) {
		// The main program created here goes to the parent constructor, but getMainProgram returns
		// a different object.
		super(components, installationLookupService, variableLookupService, entityFactory.createMainProgram(), programTreeModel, motionDataUpdateService,
				autoMoveAndStep, programInstallationHandler);
		this.programReferenceService = programReferenceService;
		this.settings = settings;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public MainProgram getMainProgram() {
		// A new MainProgram is built on each call, so two calls never return the same instance.
		MainProgram mainProgramForProgramCorrection = new MainProgram(new PlaceholderNode(), programReferenceService, settings) {
			@Override
			public Class<? extends CommandPanel<MainProgram>> getCardClass() {
				// The raw cast, covered by the suppressed warnings, makes ProgramCorrection the
				// card class.
				return (Class) ProgramCorrection.class;
			}
		};

		return mainProgramForProgramCorrection;
	}

	@Override
	public int getChildCount() {
		// Reporting zero children hides any child nodes from the tree.
		return 0;
	}
}
