package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Saves the players database and the active tournament after asking the user.
 */
public class SaveAction extends TournamentFileAction {
  public SaveAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public SaveAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.save");
    setMnemonic(new Integer(KeyEvent.VK_S));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("save.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.save.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.save.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.save.long_descr"));
  }

  /**
   * Asks, then saves.
   */
  public void actionPerformed(ActionEvent e) {
    Utils.saveActiveTournament();
  }
}
