/*
 * Groups the tournament report commands under one Swing action: the container installs child
 * report actions, and each child, when fired, passes one integer report code to the shared
 * openReport method. openReport looks up the tournament form of the active application instance
 * and sends the code to a ReportsManager display method. Depending on the code, that method gets
 * the tournament, its pods, the round of the selected round panel, or the selected player.
 * Children are disabled when installAction adds them, so another part of the program must enable
 * them before they can be used. Each child catches the IOException from openReport and logs it, so
 * a failed report stops in the child rather than reaching whoever fired the action.
 */
package com.zaldetec.pokemon.op.tom.gui.action.tournament;

import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.reports.ReportsManager;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ReportsActionContainer extends DefaultAction {
  
  /**
   * Codes 1 to 9 are matched by the switch in openReport, and each child action sends exactly one
   * of them; a new report needs a new code here, a case there and a child that sends it.
   */
  static final int DRAFT_PODS_REPORT        =  1;
  static final int ALL_PAIRINGS_REPORT      =  2;
  static final int REPAIRED_PAIRINGS_REPORT =  3;
  static final int PLAYER_HISTORY_REPORT    =  4;
  static final int STANDINGS_REPORT         =  5;
  static final int ROSTER_REPORT            =  6;
  static final int TOURNAMENT_DETAILS_REPORT=  7;
  static final int MATCHRECORDS_REPORT      =  8;
  static final int DROPLABELS_REPORT        =  9;

  
  
  
  /** Creates a new instance of ReportsActionContainer */
  public ReportsActionContainer() {
  }
  
  /**
   * Forwards the flags that choose whether the action gets a menu item, a toolbar item and a popup
   * menu item; the no-argument constructor passes no flags and relies on DefaultAction's own
   * no-argument constructor.
   */
  public ReportsActionContainer(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
    super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
  }
  
  protected void initAction() {
    this.setActionId("reports.container.action");
    // The shortcut is R combined with the modifier returned by PreferredMetaKey(); the false
    // argument makes it fire on key press rather than on key release.
    this.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, PreferredMetaKey(), false));
    this.setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("reports.png")));
    
  }
  
  /**
   * Name and both descriptions are read from the actions resource bundle under the
   * actions.reports.container prefix; each child overrides this method with its own prefix.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.reports.container.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.container.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.container.long_descr"));
  }
  
  /**
   * Base installation runs before any child is attached; eight children are created below, and the
   * order of the addChildAction calls is the order in which they are registered with the
   * container.
   */
  protected void installAction() {
    super.installAction();
    AbstractReportAction action;
    
    // The arguments (true,true,false) give each report a menu item and a toolbar item but no popup
    // menu item, and setParentAction links the child back to this container before it is added.
    action = new DraftPodsReportAction(true,true,false);
    ((DraftPodsReportAction) action).setParentAction(this);
    // Every child starts disabled, and no code in this class enables them.
    action.setEnabled(false);
    this.addChildAction(action);    

    action = new AllPairingsReportAction(true,true,false);
    ((AllPairingsReportAction) action).setParentAction(this);
    action.setEnabled(false);
    this.addChildAction(action);    

    action = new PlayerHistoryReportAction(true,true,false);
    ((PlayerHistoryReportAction) action).setParentAction(this);
    action.setEnabled(false);
    this.addChildAction(action);    

    action = new MatchRecordsReportAction(true,true,false);
    ((MatchRecordsReportAction) action).setParentAction(this);
    action.setEnabled(false);
    this.addChildAction(action);    

    action = new StandingsReportAction(true,true,false);
    ((StandingsReportAction) action).setParentAction(this);
    action.setEnabled(false);
    this.addChildAction(action);    
    
    action = new RosterReportAction(true,true,false);
    ((RosterReportAction) action).setParentAction(this);
    action.setEnabled(false);
    this.addChildAction(action);    

    action = new DropLabelsReportAction(true,true,false);
    ((DropLabelsReportAction) action).setParentAction(this);
    action.setEnabled(false);
    this.addChildAction(action);    

    action = new TournamentDetailsReportAction(true,true,false);
    ((TournamentDetailsReportAction) action).setParentAction(this);
    action.setEnabled(false);
    this.addChildAction(action);    
    
  }
  
  
  /**
   * Triggering the container itself runs no report; reports are opened only through the child
   * actions, which call openReport.
   */
  public void actionPerformed(java.awt.event.ActionEvent ae) {
    
    
    
  }
  
  
  /**
   * Maps a report code to a display call. For example, code 5 (STANDINGS_REPORT) shows standings
   * for the tournament at the round of the selected round panel. A code with no matching case,
   * such as 0 or 10, leaves the switch and returns without showing anything. IOException from
   * ReportsManager is not handled here; each child catches it.
   */
  protected void openReport(int reportType) throws IOException {
    
    // The form is looked up on every call rather than stored, so a report always uses whichever
    // application instance is active when the action fires.
    Application application = (Application) ApplicationManager
        .getDefaultManager().getActiveInstance();
    TournamentForm tournamentForm = application.getTournamentForm();
    
    
    // Each case returns right after its calls, so no case falls through into the next one.
    switch (reportType) {
      case  ReportsActionContainer.DRAFT_PODS_REPORT         : ReportsManager.displayDraftPodsReport(tournamentForm.getTournament());
      return;
      // Both pairings cases show the match slips first and then the pairings for the same round;
      // the last argument is true here and false in the repaired case, which is the only
      // difference between the two.
      case  ReportsActionContainer.ALL_PAIRINGS_REPORT        : ReportsManager.displayMatchSlipsReport(tournamentForm.getTournament(),tournamentForm.getSelectedRoundPanel().getRound(),true);
                                                             ReportsManager.displayPairingsReport(tournamentForm.getTournament(),tournamentForm.getSelectedRoundPanel().getRound(),true);
      return;
      case  ReportsActionContainer.REPAIRED_PAIRINGS_REPORT   : ReportsManager.displayMatchSlipsReport(tournamentForm.getTournament(),tournamentForm.getSelectedRoundPanel().getRound(),false);
                                                             ReportsManager.displayPairingsReport(tournamentForm.getTournament(),tournamentForm.getSelectedRoundPanel().getRound(),false);
      return;
      // Unlike the other cases, this one passes no tournament; the report depends only on the
      // player selected in the current round panel.
      case  ReportsActionContainer.PLAYER_HISTORY_REPORT     :    ReportsManager.displayPlayerHistoryReport(tournamentForm.getSelectedRoundPanel().getSelectedPlayer());
      return;
      case  ReportsActionContainer.STANDINGS_REPORT          : ReportsManager.displayStandingsReport(tournamentForm.getTournament(),tournamentForm.getSelectedRoundPanel().getRound());
      return;
      case  ReportsActionContainer.ROSTER_REPORT             : ReportsManager.displayRosterReport(tournamentForm.getTournament());
      return;
      case  ReportsActionContainer.TOURNAMENT_DETAILS_REPORT : ReportsManager.displayTournamentDetailsReport(tournamentForm.getTournament());
      return;
      // Match records and drop labels receive the tournament's pods rather than the tournament
      // itself; match records also need the selected round.
      case  ReportsActionContainer.MATCHRECORDS_REPORT       : ReportsManager.displayMatchRecordsReport(tournamentForm.getTournament().getPods(),tournamentForm.getSelectedRoundPanel().getRound());
      return;
      case  ReportsActionContainer.DROPLABELS_REPORT         : ReportsManager.displayDropLabelsReport(tournamentForm.getTournament().getPods());
      return;
    }
  }
  
  /**
   * Inner, non-static class, so it can call the enclosing container's openReport. The unqualified
   * call below resolves to the same outer instance as the ReportsActionContainer.this form used by
   * the other children.
   */
  class DraftPodsReportAction extends AbstractReportAction{

    public DraftPodsReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
      super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
      
    }

    protected void loadI18NStrings() {
      setName(ActionsI18N.actionsI18N.getString("actions.reports.draftpods.name"));
      setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.draftpods.short_descr"));
      setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.draftpods.long_descr"));

    }
    /**
     * Sends code 1, which shows the draft pods report for the whole tournament.
     */
    public void actionPerformed(ActionEvent e) {
      try {
      openReport(ReportsActionContainer.DRAFT_PODS_REPORT);
      }
      catch (IOException ex) {
        Logger.getLogger().error(ex.getMessage());
        ex.printStackTrace();
      }

    }    
    
  }

  class AllPairingsReportAction extends AbstractReportAction{
    public AllPairingsReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
      super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
    }

    protected void loadI18NStrings() {
      setName(ActionsI18N.actionsI18N.getString("actions.reports.all_pairings.name"));
      setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.all_pairings.short_descr"));
      setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.all_pairings.long_descr"));
    }
    
    /**
     * Sends code 2, which shows match slips and then pairings for the selected round with true as
     * the last argument; failures are handled as in DraftPodsReportAction.
     */
    public void actionPerformed(ActionEvent e) {
      try {
      ReportsActionContainer.this.openReport(ReportsActionContainer.ALL_PAIRINGS_REPORT);
      }
      catch (IOException ex) {
        Logger.getLogger().error(ex.getMessage());
        ex.printStackTrace();
      }
    }    

  }

  class RepairedPairingsReportAction extends AbstractReportAction{
    public RepairedPairingsReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
      super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);      
    }

    protected void loadI18NStrings() {
      setName(ActionsI18N.actionsI18N.getString("actions.reports.repaired_pairings.name"));
      setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.repaired_pairings.short_descr"));
      setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.repaired_pairings.long_descr"));
    }

    /**
     * Sends code 3, which shows match slips and then pairings with false as the last argument;
     * IOException is logged and printed, not rethrown.
     */
    public void actionPerformed(ActionEvent e) {
      try {
      ReportsActionContainer.this.openReport(ReportsActionContainer.REPAIRED_PAIRINGS_REPORT);
      }
      catch (IOException ex) {
        Logger.getLogger().error(ex.getMessage());
        ex.printStackTrace();
      }

    }        
    
  }

  class PlayerHistoryReportAction extends AbstractReportAction{

    public PlayerHistoryReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
      super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
    }

    protected void loadI18NStrings() {
      setName(ActionsI18N.actionsI18N.getString("actions.reports.history.name"));
      setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.history.short_descr"));
      setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.history.long_descr"));
    }

    /**
     * Sends code 4, so the report follows the player selected in the current round panel;
     * IOException is logged and printed, not rethrown.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        ReportsActionContainer.this.openReport(ReportsActionContainer.PLAYER_HISTORY_REPORT);
      }
      catch (IOException ex) {
        Logger.getLogger().error(ex.getMessage());
        ex.printStackTrace();
      }
    }
  }

  class StandingsReportAction extends AbstractReportAction{

    public StandingsReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
      super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
    }

    protected void loadI18NStrings() {
      setName(ActionsI18N.actionsI18N.getString("actions.reports.standings.name"));
      setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.standings.short_descr"));
      setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.standings.long_descr"));
    }

    /**
     * Sends code 5: standings for the tournament at the selected round; IOException is logged and
     * printed, not rethrown.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        ReportsActionContainer.this.openReport(ReportsActionContainer.STANDINGS_REPORT);
      }
      catch (IOException ex) {
        Logger.getLogger().error(ex.getMessage());
        ex.printStackTrace();
      }
    }
  }

  class MatchRecordsReportAction extends AbstractReportAction{

      public MatchRecordsReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
        super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
      }

      protected void loadI18NStrings() {
        setName(ActionsI18N.actionsI18N.getString("actions.reports.matchrecords.name"));
        setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.matchrecords.short_descr"));
        setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.matchrecords.long_descr"));
      }

      /**
       * Sends code 8: match records built from the tournament's pods and the selected round;
       * IOException is logged and printed, not rethrown.
       */
      public void actionPerformed(ActionEvent e) {
        try {
          ReportsActionContainer.this.openReport(ReportsActionContainer.MATCHRECORDS_REPORT);
        }
        catch (IOException ex) {
          Logger.getLogger().error(ex.getMessage());
          ex.printStackTrace();
        }
      }
    }

  class RosterReportAction extends AbstractReportAction{

      public RosterReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
        super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
      }

      protected void loadI18NStrings() {
        setName(ActionsI18N.actionsI18N.getString("actions.reports.roster.name"));
        setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.roster.short_descr"));
        setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.roster.long_descr"));
      }

      /**
       * Sends code 6: the roster report for the tournament; IOException is logged and printed, not
       * rethrown.
       */
      public void actionPerformed(ActionEvent e) {
        try {
          ReportsActionContainer.this.openReport(ReportsActionContainer.ROSTER_REPORT);
        }
        catch (IOException ex) {
          Logger.getLogger().error(ex.getMessage());
          ex.printStackTrace();
        }
      }
    }

  class DropLabelsReportAction extends AbstractReportAction{

      public DropLabelsReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
        super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
      }

      protected void loadI18NStrings() {
        setName(ActionsI18N.actionsI18N.getString("actions.reports.droplabels.name"));
        setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.droplabels.short_descr"));
        setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.droplabels.long_descr"));
      }

      /**
       * Sends code 9: drop labels built from the tournament's pods; IOException is logged and
       * printed, not rethrown.
       */
      public void actionPerformed(ActionEvent e) {
        try {
          ReportsActionContainer.this.openReport(ReportsActionContainer.DROPLABELS_REPORT);
        }
        catch (IOException ex) {
          Logger.getLogger().error(ex.getMessage());
          ex.printStackTrace();
        }
      }
    }

  class TournamentDetailsReportAction extends AbstractReportAction{

      public TournamentDetailsReportAction(boolean hasMenuItem, boolean hasToolBarItem, boolean hasPopupMenuItem) {
        super(hasMenuItem,hasToolBarItem,hasPopupMenuItem);
      }

      protected void loadI18NStrings() {
        setName(ActionsI18N.actionsI18N.getString("actions.reports.tournament_details.name"));
        setShortDescription(ActionsI18N.actionsI18N.getString("actions.reports.tournament_details.short_descr"));
        setLongDescription(ActionsI18N.actionsI18N.getString("actions.reports.tournament_details.long_descr"));
      }

      /**
       * Sends code 7: the tournament details report; IOException is logged and printed, not
       * rethrown.
       */
      public void actionPerformed(ActionEvent e) {
        try {
          ReportsActionContainer.this.openReport(ReportsActionContainer.TOURNAMENT_DETAILS_REPORT);
        }
        catch (IOException ex) {
          Logger.getLogger().error(ex.getMessage());
          ex.printStackTrace();
        }
      }
    }




}
