package com.zaldetec.pokemon.op.tom.gui.action.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.forms.player.EditPlayerForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Opens the EditPlayerForm on the selected player.
 */
public class EditPlayerAction extends PlayerAction {
  public EditPlayerAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public EditPlayerAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  protected void initAction() {
    setActionId("action.edit.player");
    setMnemonic(new Integer(KeyEvent.VK_E));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("edit.png")));
    setEnabled(false);
  }

  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.player.edit.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.edit.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.edit.long_descr"));
  }

  /** Opens the edit form on the player, then refreshes the tournament. */
  public void actionPerformed(ActionEvent e) {
    Player player = getPlayer(e);
    if (player != null) {
      EditPlayerForm.openForm(Utils.getRootFrame(), player);
      Utils.getActiveApplication().getTournamentForm().refreshTournament();
    }
  }
}
