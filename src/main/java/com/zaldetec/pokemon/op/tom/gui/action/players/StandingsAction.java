/*
 * Opens the standings form for the round selected in the active tournament form, after checking
 * that a tournament is loaded and that a round panel holding a round is selected; each failed
 * check shows an error dialog instead. The action starts disabled and is switched on or off by
 * notifications: ids 2, 3 and 21 enable it, 20 disables it, and any other id goes to the
 * superclass handler.
 */
package com.zaldetec.pokemon.op.tom.gui.action.players;

import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.forms.standings.StandingsForm;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.RoundPanel;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Class to process actions into showing the StandingsForm.
 */
public class StandingsAction extends DefaultAction {
  public StandingsAction() {
    super();
  }

  public StandingsAction(boolean enabled, boolean visible, boolean selected) {
    super(enabled, visible, selected);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.player.standings");
    setMnemonic(new Integer(KeyEvent.VK_S));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("standings.png")));
    // Stays disabled until one of the enabling notifications arrives.
    setEnabled(false);
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.player.standings.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.standings.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.standings.long_descr"));
  }

  /**
   * This will be invoked when an action occurs.
   */
  public void actionPerformed(ActionEvent e) {
    Application application = Utils.getActiveApplication();
    
    // The tournament is read through the form, so the form itself must exist when the action
    // fires.
    if (application.getTournamentForm().getTournament() == null) {
      Utils.showError(application.getWindow(),
                      ActionsI18N.actionsI18N.getString("actions.player.err.msg1.text"),
                      GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
      return;
    }
    
    RoundPanel panel = application.getTournamentForm().getSelectedRoundPanel();
    // A missing panel and a panel without a round both give the same msg3 error.
    if (panel == null || panel.getRound() == null) {
      Utils.showError(application.getWindow(),
          ActionsI18N.actionsI18N.getString("actions.player.err.msg3.text"),
          GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
      return;
    }
    // The form gets the selected panel's round, so the standings shown follow the panel the user
    // has chosen.
    StandingsForm.openForm(Utils.getRootFrame(), panel.getRound());
  }

  /**
   * Handle notifications.
   * 
   * @param notif
   *    The notification.
   */
  public void handleNotification(Notification notif) {
    switch (notif.getId()) {
      case 2:
      case 3:
        setEnabled(true);
        break;
      case 20:
        setEnabled(false);
        break;
      // Case 21 is a separate branch but has the same effect as 2 and 3.
      case 21:
        setEnabled(true);
        break;
      default:
        // For unlisted ids the enabled state is left to the superclass.
        super.handleNotification(notif);
    }
  }
}
