package com.zaldetec.pokemon.op.tom.gui.action.match;

import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Sets the selected match as won by its first player.
 */
public class FirstWinsMatchAction extends MatchAction {
  public FirstWinsMatchAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public FirstWinsMatchAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  protected void initAction() {
    setActionId("action.match.fwins");
    setMnemonic(new Integer(KeyEvent.VK_1));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("fwins.png")));
    setEnabled(false);
  }

  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.match.fwins.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.match.fwins.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.match.fwins.long_descr"));
  }

  protected int getOutcome() {
    return 1;
  }
}
