package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Saves every window's database and every open tournament after asking the user.
 */
public class SaveAllAction extends TournamentFileAction {
  public SaveAllAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public SaveAllAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.saveall");
    setMnemonic(new Integer(KeyEvent.VK_L));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("saveall.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.saveall.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.saveall.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.saveall.long_descr"));
  }

  /**
   * Asks, then saves all.
   */
  public void actionPerformed(ActionEvent e) {
    Utils.save(false, true);
  }
}
