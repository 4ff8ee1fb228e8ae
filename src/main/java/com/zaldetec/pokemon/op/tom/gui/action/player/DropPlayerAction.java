package com.zaldetec.pokemon.op.tom.gui.action.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Drops the selected player from the tournament after a confirmation.
 */
public class DropPlayerAction extends PlayerAction {
  public DropPlayerAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public DropPlayerAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  protected void initAction() {
    setActionId("action.drop.player");
    setMnemonic(new Integer(KeyEvent.VK_D));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("drop.png")));
    setEnabled(false);
  }

  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.player.drop.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.drop.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.drop.long_descr"));
  }

  /**
   * The drop type passed to TournamentForm.dropPlayer: 1 drop, 2 disqualification.
   */
  protected int getDropType() {
    return PlayerDroppedData.DROPPED;
  }

  /** Confirms, then drops the player with getDropType(). */
  public void actionPerformed(ActionEvent e) {
    Player player = getPlayer(e);
    if (player == null) {
      return;
    }
    String name = player.getPlayerData().getName();
    if (player.isDropped()) {
      Utils.showInfo(Utils.getRootFrame(), ActionsI18N.actionsI18N.getString("actions.player.err.msg10.text", name),
          GlobalI18N.globalI18N.getString("global.i18n.core.dialog.info"));
      return;
    }
    TournamentForm form = Utils.getActiveApplication().getTournamentForm();
    String text = ActionsI18N.actionsI18N.getString(getDropType() == PlayerDroppedData.DISQUALIFIED
        ? "actions.player.disqualify.confirm.text" : "actions.player.err.re-pair3.text", name);
    // The re-pair warning is shown only while the next pairing is still to come
    if (player.getTournament().getType() != Tournament.SINGLE_ELIM_TYPE && form.getStatus() != 9
        && !player.getPod().getCurrentRound().isStarted()) {
      text = ActionsI18N.actionsI18N.getString("actions.player.err.re-pair.text") + "\n\n" + text;
    }
    if (Utils.showConfirm(Utils.getRootFrame(), text, GlobalI18N.globalI18N.getString("global.i18n.core.dialog.warning"))) {
      form.dropPlayer(player, player.getMatch(player.getPod().getCurrentRound()), getDropType());
      form.refreshTournament();
    }
  }
}
