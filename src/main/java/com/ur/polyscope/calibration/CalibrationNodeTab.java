/*
 * Setup tab that holds a FlippablePanel of cards, one per kind of calibration tree node, and flips
 * to the card that matches the node passed in. The constructor builds all the cards, then stores
 * itself in a static field that getInstance returns. It logs an error if an earlier instance is
 * replaced. For a non-null state, enter first switches and refreshes the matching card, then
 * forwards the state to the active child. getSelectedParameters asks whichever settings card
 * matches the node type found in the tree.
 */
package com.ur.polyscope.calibration;

import com.ur.polyscope.calibration.programcorrection.NotAWaypointCard;
import com.ur.swing.CardPanel;
import com.ur.swing.URFontFactory;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

public class CalibrationNodeTab extends CardPanel {

    private MainCalibration mainCalibWindow = null;
    /**
     * Holds the last constructed tab. The constructor overwrites it even when it is already set,
     * so getInstance returns the newest instance.
     */
    private static CalibrationNodeTab tabInstance = null;
    private CalibrationSettingsJointReplacementCard calibrationSettingsJointReplacementCard = null;
    private CalibrationSettingsPlaneSurfaceCard calibrationSettingsPlaneSurfaceCard = null;
    private CalibrationPlaneCard calibrationPlaneCard = null;
    private CalibrationPointCard calibrationPointCard = null;
    private final URFontFactory fontFactory;
    
    private final FlippablePanel panel;

    public CalibrationNodeTab(MainCalibration mainCalibWindow, URFontFactory fontFactory) {
    	this.fontFactory = fontFactory;
        this.mainCalibWindow = mainCalibWindow;
        this.panel = new FlippablePanel();
        
        // Cards are built first because switchAccordingToCurrentNodeType calls updateCard on the
        // card fields, which stay null until addCardPanels has run.
        addCardPanels();

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        
        panel.setCardParent(this);
        
        if(tabInstance != null){
            Log.error("Warning, CalibrationNodeTab was instantiated more than once!!!");           
        }
        
        tabInstance = this;

    }

    public static CalibrationNodeTab getInstance(){
        return tabInstance;
    }
    
    @Override
    public void enter(Object state)
    {        
        if (state != null)
        {
            // Switching before enterActiveChild makes the card matching the node the one that
            // receives the state.
            switchAccordingToCurrentNodeType(state);
            panel.enterActiveChild(state);
        } else
        {
            panel.enterActiveChild(null);
        }
    }

    @Override
    public Object exit()
    {
    	panel.exitActiveChild();
        return null;
    }

    @Override
    public String toString() {
        return "Setup";
    }

    public void scaleToSize(Dimension dim) {
        panel.setMaximumSize(dim);
        panel.setPreferredSize(dim);
    }

    /**
     * Any other BasicTreeNode switches to the card its getCardClass names. switchTo runs before
     * updateCard, so the card is active when it refreshes for the node.
     */
    public void switchAccordingToCurrentNodeType(Object o) {
        
        // A null node only logs and leaves the current card showing.
        if (o == null) {
            Log.debug("Object is null while in CalibrationNodeTab. This should not happen!");

        } else if (o instanceof CalibrationSettingsPlaneSurfaceNode) {
        	panel.switchTo(CalibrationSettingsPlaneSurfaceCard.class, o);
            calibrationSettingsPlaneSurfaceCard.updateCard(o);
        } else if (o instanceof CalibrationPlaneNode) {
        	// CalibrationPlaneNode is a BasicTreeNode, so it must be tested before the general
        	// branch below, which switches cards but never calls updateCard.
        	panel.switchTo(CalibrationPlaneCard.class, o);
            calibrationPlaneCard.updateCard(o);
        } else if (o instanceof CalibrationPointNode) {
        	panel.switchTo(CalibrationPointCard.class, o);
            calibrationPointCard.updateCard(o);
        } else if (o instanceof BasicTreeNode) {
            panel.switchTo(((BasicTreeNode) o).getCardClass(), o);
        }
    }

    /**
     * Only the cards that later need updateCard or getSelectedParameters are kept in fields. The
     * rest are added anonymously and reached only through switchTo.
     */
    private void addCardPanels() {
        panel.addCardPanel(new EmptyTreeNode());
        calibrationSettingsJointReplacementCard = new CalibrationSettingsJointReplacementCard(mainCalibWindow);
        panel.addCardPanel(calibrationSettingsJointReplacementCard);
        calibrationSettingsPlaneSurfaceCard = new CalibrationSettingsPlaneSurfaceCard(mainCalibWindow);
        panel.addCardPanel(calibrationSettingsPlaneSurfaceCard);
        panel.addCardPanel(new ProgramContainerCard());
        panel.addCardPanel(new ProgramCorrespondencePointCard());
        panel.addCardPanel(new NotAWaypointCard());
        calibrationPlaneCard = new CalibrationPlaneCard(mainCalibWindow);
        panel.addCardPanel(calibrationPlaneCard);
        calibrationPointCard = new CalibrationPointCard(mainCalibWindow, fontFactory);
        panel.addCardPanel(calibrationPointCard);
    }
    
    public Vector<Vector<String>> getSelectedParameters(){
    	
        // Joint replacement is checked first, so a tree with both settings node types reports the
        // joint replacement parameters. With neither, the result is an empty vector.
        if(CalibrationTreeContainer.getInstance().containAny(CalibrationSettingsJointReplacementNode.class)){
            return calibrationSettingsJointReplacementCard.getSelectedParameters();
        }else if(CalibrationTreeContainer.getInstance().containAny(CalibrationSettingsPlaneSurfaceNode.class)){
            return calibrationSettingsPlaneSurfaceCard.getSelectedParameters();
        }
        return new Vector<Vector<String>>();    
    }
}
