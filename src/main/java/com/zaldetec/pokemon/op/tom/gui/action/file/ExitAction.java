package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.CloseHandler;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Ends the program after asking the user, offering to save everything first.
 */
public class ExitAction extends DefaultAction {
  public ExitAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public ExitAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.exit");
    setMnemonic(new Integer(KeyEvent.VK_X));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("exit.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.exit.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.exit.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.exit.long_descr"));
  }

  /**
   * Asks, offers to save all, then closes every window; closing the last one ends the program.
   */
  public void actionPerformed(ActionEvent e) {
    if (!CloseHandler.getCloseConfirmed(Utils.getRootFrame()))
      return;
    Utils.save(false, true);
    for (Object app : ApplicationManager.getDefaultManager().getRunningInstances())
      ApplicationManager.getDefaultManager().closeInstance((AbstractApplication)app, true);
  }
}
