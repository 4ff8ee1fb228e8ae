package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;

/**
 * A File menu action that needs an open tournament: it starts disabled, is enabled when a
 * tournament is opened (2, 3) and disabled when it is closed (20).
 */
abstract class TournamentFileAction extends DefaultAction {
  TournamentFileAction() {
    super();
    setEnabled(false);
  }

  TournamentFileAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
    setEnabled(false);
  }

  /**
   * Enables the action when a tournament is opened (2, 3) and disables it on 20.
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
      default:
        super.handleNotification(notif);
    }
  }
}
