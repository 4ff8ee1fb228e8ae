package com.zaldetec.pokemon.op.tom.gui.action.match;

import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Sets the selected match as a loss for both players.
 */
public class DoubleLossMatchAction extends MatchAction {
  public DoubleLossMatchAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public DoubleLossMatchAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  protected void initAction() {
    setActionId("action.match.doubleloss");
    setMnemonic(new Integer(KeyEvent.VK_L));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("doubleloss.png")));
    setEnabled(false);
  }

  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.match.doubleloss.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.match.doubleloss.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.match.doubleloss.long_descr"));
  }

  protected int getOutcome() {
    return 10;
  }
}
