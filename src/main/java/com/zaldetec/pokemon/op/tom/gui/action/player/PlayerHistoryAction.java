package com.zaldetec.pokemon.op.tom.gui.action.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.forms.player.PlayerHistoryForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Opens the PlayerHistoryForm of the selected player.
 */
public class PlayerHistoryAction extends PlayerAction {
  public PlayerHistoryAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public PlayerHistoryAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  protected void initAction() {
    setActionId("action.player.history");
    setMnemonic(new Integer(KeyEvent.VK_H));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("history.png")));
    setEnabled(false);
  }

  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.player.history.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.history.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.history.long_descr"));
  }

  /** Opens the history of the player. */
  public void actionPerformed(ActionEvent e) {
    Player player = getPlayer(e);
    if (player != null) {
      PlayerHistoryForm.openForm(Utils.getRootFrame(), player);
    }
  }
}
