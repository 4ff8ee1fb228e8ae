package com.zaldetec.pokemon.op.tom.gui.action.match;

import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Sets the selected match back to pending.
 */
public class PendingMatchAction extends MatchAction {
  public PendingMatchAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public PendingMatchAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  protected void initAction() {
    setActionId("action.match.pending");
    setMnemonic(new Integer(KeyEvent.VK_P));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("pending.png")));
    setEnabled(false);
  }

  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.match.pending.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.match.pending.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.match.pending.long_descr"));
  }

  protected int getOutcome() {
    return 0;
  }
}
