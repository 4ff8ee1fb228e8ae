package com.zaldetec.pokemon.op.tom.gui.action.help;

import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.help.HelpBroker;
import javax.swing.ImageIcon;

/**
 * Shows the help window of the active application at its first page.
 */
public class HelpAction extends DefaultAction {
  public HelpAction() {
    super();
  }

  /**
   * Constructor taking the three places where the action is shown.
   * 
   * @param menu True if the action is shown in the menu bar
   * @param toolbar True if the action is shown in the toolbar
   * @param context True if the action is shown in the context menus
   */
  public HelpAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.help.help");
    setMnemonic(new Integer(KeyEvent.VK_H));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("help.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.help.help.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.help.help.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.help.help.long_descr"));
  }

  /**
   * Show the help window.
   */
  public void actionPerformed(ActionEvent e) {
    HelpBroker hb = ApplicationManager.getDefaultManager().getActiveInstance().getHelpBroker();
    hb.setCurrentID("top");
    hb.setDisplayed(true);
  }
}
