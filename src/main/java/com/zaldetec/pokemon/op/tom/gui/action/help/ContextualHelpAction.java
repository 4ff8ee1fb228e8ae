package com.zaldetec.pokemon.op.tom.gui.action.help;

import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.help.CSH;
import javax.swing.ImageIcon;

/**
 * Starts context help: the cursor changes, and help is shown for the next component clicked.
 * One shared instance serves the menu, the toolbar and the help button of every dialog.
 */
public class ContextualHelpAction extends DefaultAction {
  private static ContextualHelpAction sharedInstance;

  private ContextualHelpAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Create the shared instance.
   * 
   * @param menu True if the action is shown in the menu bar
   * @param toolbar True if the action is shown in the toolbar
   * @param context True if the action is shown in the context menus
   */
  public static void createSharedInstance(boolean menu, boolean toolbar, boolean context) {
    sharedInstance = new ContextualHelpAction(menu, toolbar, context);
  }

  /**
   * Return the shared instance made by createSharedInstance.
   */
  public static ContextualHelpAction getSharedInstance() {
    return sharedInstance;
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.help.contextual");
    setMnemonic(new Integer(KeyEvent.VK_C));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("contextualhelp.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.help.contextual.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.help.contextual.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.help.contextual.long_descr"));
  }

  /**
   * Track the next click and show its help.
   */
  public void actionPerformed(ActionEvent e) {
    new CSH.DisplayHelpAfterTracking(
        ApplicationManager.getDefaultManager().getActiveInstance().getHelpBroker()).actionPerformed(e);
  }
}
