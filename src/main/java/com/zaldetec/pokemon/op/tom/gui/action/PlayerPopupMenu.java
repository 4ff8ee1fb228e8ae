package com.zaldetec.pokemon.op.tom.gui.action;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.action.player.UndropPlayerAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.forms.model.RoundTable;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * Context menu of the player and round tables. Items are added directly to this popup, so the
 * actions find the clicked table as the popup's invoker.
 */
public class PlayerPopupMenu extends JPopupMenu {

  /** Adds the edit player item. */
  public void addEditItem() {
    addGroupItem("action.group.player", "action.edit.player");
  }

  /** Adds the player history item. */
  public void addHistoryItem() {
    addGroupItem("action.group.player", "action.player.history");
  }

  /** Adds the drop player item. */
  public void addDropItem() {
    addGroupItem("action.group.player", "action.drop.player");
  }

  /** Adds the disqualify player item. */
  public void addDisqualifyItem() {
    addGroupItem("action.group.player", "action.disqualify.player");
  }

  /** Adds the undrop player item. */
  public void addUndropItem() {
    add(new UndropPlayerAction(false, false, true).getContextUI());
  }

  /** Adds the undrop item, which also puts back disqualified players. */
  public void addUndisqualifyItem() {
    addUndropItem();
  }

  /** Adds the item giving the win to the clicked player. */
  public void addPlayerWinsItem() {
    add(new PlayerOutcomeAction(true).getContextUI());
  }

  /** Adds the item giving the loss to the clicked player. */
  public void addPlayerLosesItem() {
    add(new PlayerOutcomeAction(false).getContextUI());
  }

  /** Adds the tie item. */
  public void addPlayersTieItem() {
    addGroupItem("action.group.match", "action.match.tie");
  }

  /** Adds the pending item. */
  public void addSetPendingItem() {
    addGroupItem("action.group.match", "action.match.pending");
  }

  private void addGroupItem(String groupId, String actionId) {
    add(ActionGroupManager.getManager().locateActionGroup(groupId).locateAction(actionId).getContextUI());
  }

  /**
   * Sets the result of the clicked match as a win or a loss of the clicked player.
   */
  private static class PlayerOutcomeAction extends DefaultAction {
    private boolean wins;

    PlayerOutcomeAction(boolean wins) {
      super(false, false, true);
      this.wins = wins;
      loadI18NStrings();
    }

    protected void initAction() {
      setActionId("action.match.player");
    }

    protected void loadI18NStrings() {
      setName(ActionsI18N.actionsI18N.getString(wins ? "actions.match.pwins.name" : "actions.match.ploses.name"));
      setShortDescription(ActionsI18N.actionsI18N.getString(wins ? "actions.match.pwins.short_descr" : "actions.match.ploses.short_descr"));
      setLongDescription(ActionsI18N.actionsI18N.getString(wins ? "actions.match.pwins.long_descr" : "actions.match.ploses.long_descr"));
    }

    public void actionPerformed(ActionEvent e) {
      Component invoker = getInvoker(e);
      if (invoker instanceof RoundTable) {
        Player player = ((RoundTable)invoker).getSelectedPlayer();
        Match match = ((RoundTable)invoker).getSelectedMatch();
        if (player != null && match != null) {
          Utils.getActiveApplication().getTournamentForm().setMatchOutcome(match.isPlayer1(player) == wins ? Match.PLAYER1_WON : Match.PLAYER2_WON);
        }
      }
    }
  }
}
