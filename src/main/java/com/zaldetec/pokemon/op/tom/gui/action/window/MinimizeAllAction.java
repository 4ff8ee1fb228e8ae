package com.zaldetec.pokemon.op.tom.gui.action.window;

import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Iconifies every running application window.
 */
public class MinimizeAllAction extends DefaultAction {
  public MinimizeAllAction() {
    super();
  }

  /**
   * Constructor taking the three places where the action is shown.
   * 
   * @param menu True if the action is shown in the menu bar
   * @param toolbar True if the action is shown in the toolbar
   * @param context True if the action is shown in the context menus
   */
  public MinimizeAllAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.window.minimizeall");
    setMnemonic(new Integer(KeyEvent.VK_M));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("minimizeall.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.window.minimizeall.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.window.minimizeall.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.window.minimizeall.long_descr"));
  }

  /**
   * Iconify the windows.
   */
  public void actionPerformed(ActionEvent e) {
    List apps = ApplicationManager.getDefaultManager().getRunningInstances();
    for (int i = 0; i < apps.size(); i++) {
      ((AbstractApplication)apps.get(i)).getWindow().setExtendedState(Frame.ICONIFIED);
    }
  }
}
