package com.zaldetec.pokemon.op.tom.gui.action.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTable;
import com.zaldetec.pokemon.op.tom.gui.forms.model.RoundTable;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.RoundPanel;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Base of the actions on one player of the running tournament.
 */
public abstract class PlayerAction extends DefaultAction {
  public PlayerAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public PlayerAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Returns the player selected in the right-clicked table, else the one selected in the selected
   * round panel, or null.
   */
  protected Player getPlayer(ActionEvent e) {
    Component invoker = getInvoker(e);
    if (invoker instanceof PlayersTable) {
      return ((PlayersTable)invoker).getSelectedPlayer();
    }
    if (invoker instanceof RoundTable) {
      return ((RoundTable)invoker).getSelectedPlayer();
    }
    RoundPanel panel = Utils.getActiveApplication().getTournamentForm().getSelectedRoundPanel();
    return panel == null ? null : panel.getSelectedPlayer();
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
