/*
 * Hosts the detail cards for the program correction tree in one FlippablePanel and flips to the
 * card that matches the selected tree node. The constructor takes the injected cards, registers
 * them alongside two cards it creates itself, and records itself in a static field that
 * getInstance returns. enter switches to the card the node names through getCardClass and then
 * forwards the node to that card. Entering with null re-enters the node chosen last. exit leaves
 * the active card before the base class exits.
 */
package com.ur.polyscope.calibration.programcorrection;

import com.ur.polyscope.calibration.BasicTreeNode;
import com.ur.polyscope.calibration.EmptyTreeNode;
import com.ur.swing.CardPanel;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProgramTransNodeTab extends CardPanel {

   /**
    * Package-visible so that ProgramTransPanel can forward corresponding-key updates straight to
    * this card.
    */
   ProgramTransKeyPairCard programTransKeyPairCard =null;
   /**
    * Holds the most recently constructed instance and stays null until the first construction.
    */
   private static ProgramTransNodeTab tabInstance = null;
   
   private BasicTreeNode selectedTreeNode = null;
   private ProgramTransSettingsAndOverviewTab programTransSettingsAndOverviewTab = null;
   private ProgramTransProgramCard programTransProgramCard = null;
   private ProgramTransCTPPositionCard programTransCTPCard = null;
   /**
    * Holds every card but shows only the active one, which fills the centre of the BorderLayout.
    */
   private final FlippablePanel panel; 

   @Inject
   public ProgramTransNodeTab(ProgramTransSettingsAndOverviewTab programTransSettingsAndOverviewTab,
                              ProgramTransProgramCard programTransProgramCard,
                              ProgramTransKeyPairCard programTransKeyPairCard,
                              ProgramTransCTPPositionCard programTransCTPPositionCard) { 

      this.programTransSettingsAndOverviewTab = programTransSettingsAndOverviewTab;
      this.programTransProgramCard = programTransProgramCard;
      this.programTransKeyPairCard=programTransKeyPairCard;
      this.programTransCTPCard=programTransCTPPositionCard;
      panel = new FlippablePanel(); 
      addCardPanels();
      setLayout(new BorderLayout());
      add(panel, BorderLayout.CENTER);
      panel.setCardParent(this);
      
      // A second construction is only logged; getInstance then returns the newer instance.
      if (tabInstance!=null) {
         Log.debug("Warning, CalibrationNodeTab was instantiated more than once!!!");
      }

      tabInstance = this;
   }
  
   /**
    * Returns the same text as toString, which ProgramTransPanel uses as this tab's title when
    * adding it.
    */
   @Override
   public String getName() {
      return this.toString();
   }

   public static ProgramTransNodeTab getInstance() {
      return tabInstance;
   }
   
   public void enter(Object object) {
      super.enter(object);
      // With no node given, the node last stored by switchToCurrentNode is passed on; that is null
      // if no node has been chosen yet.
      if(object==null) {
         panel.enterActiveChild(selectedTreeNode); 
      } else {
         switchToCurrentNode(object);
         panel.enterActiveChild(object); 
      }
   }
   
   public Object exit() {
      panel.exitActiveChild();
      return super.exit();
   }

   public String toString() {
      return "Setup";
   }


   public void scaleToSize(Dimension size) {
      panel.setMaximumSize(size);
      panel.setPreferredSize(size);
   }

   public void switchToCurrentNode(Object object) {
      if (object == null) {
         Log.debug("Object is null while in ProgramTransNodeTab. This should not happen!");
      } else if (object instanceof BasicTreeNode) {
         selectedTreeNode = (BasicTreeNode) object;
         @SuppressWarnings("unchecked")
         Class<? extends CardPanel> cardClass = selectedTreeNode.getCardClass();
         panel.switchTo(cardClass, object);
      }
   }

   /**
    * Registers the two cards created here and the four injected ones; switchTo chooses among them
    * by the class a tree node reports.
    */
   private void addCardPanels() {
      panel.addCardPanel(new EmptyTreeNode());
      panel.addCardPanel(new NotAWaypointCard());
      panel.addCardPanel(programTransSettingsAndOverviewTab);
      panel.addCardPanel(programTransProgramCard);
      panel.addCardPanel(programTransKeyPairCard);
      panel.addCardPanel(programTransCTPCard);
   }
}
