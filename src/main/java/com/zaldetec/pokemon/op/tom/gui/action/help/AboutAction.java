package com.zaldetec.pokemon.op.tom.gui.action.help;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.widget.AboutScreen;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Shows the about screen; a click or a key closes it.
 */
public class AboutAction extends DefaultAction {
  public AboutAction() {
    super();
  }

  /**
   * Constructor taking the three places where the action is shown.
   * 
   * @param menu True if the action is shown in the menu bar
   * @param toolbar True if the action is shown in the toolbar
   * @param context True if the action is shown in the context menus
   */
  public AboutAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.help.about");
    setMnemonic(new Integer(KeyEvent.VK_A));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("about.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.help.about.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.help.about.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.help.about.long_descr"));
  }

  /**
   * Show the about screen.
   */
  public void actionPerformed(ActionEvent e) {
    new AboutScreen(ResourceLoader.getImageResource("splash.gif"),
        GlobalI18N.globalI18N.getString("global.i18n.app.title",
            GlobalI18N.globalI18N.getString("global.i18n.app.version") +
            GlobalI18N.globalI18N.getString("global.i18n.app.subversion")));
  }
}
