package com.zaldetec.pokemon.op.tom.gui.action.match;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;

/**
 * Base of the actions that set the outcome of the selected match of the selected round.
 */
public abstract class MatchAction extends DefaultAction {
  public MatchAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public MatchAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * The outcome code (see core.Match) this action sets.
   */
  protected abstract int getOutcome();

  /** Sets the outcome on the selected match of the selected round. */
  public void actionPerformed(ActionEvent e) {
    Utils.getActiveApplication().getTournamentForm().setMatchOutcome(getOutcome());
  }

  /**
   * Enables the action on notifications 2, 3 and 21, disables it on 20.
   */
  public void handleNotification(Notification notif) {
    switch (notif.getId()) {
      case 2:
      case 3:
      case 21:
        setEnabled(true);
        break;
      case 20:
        setEnabled(false);
        break;
      default:
        super.handleNotification(notif);
    }
  }
}
