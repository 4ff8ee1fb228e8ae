package com.zaldetec.pokemon.op.tom.gui.action.player;

import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Disqualifies the selected player after a confirmation.
 */
public class DisqualifyPlayerAction extends DropPlayerAction {
  public DisqualifyPlayerAction() {
    super();
  }

  /**
   * @param menu    True if the action should be added to the menu bar
   * @param toolbar True if the action should be added to the toolbar
   * @param context True if the action should be added to the context menus
   */
  public DisqualifyPlayerAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  protected void initAction() {
    setActionId("action.disqualify.player");
    setMnemonic(new Integer(KeyEvent.VK_Q));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("disqualify.png")));
    setEnabled(false);
  }

  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.player.disqualify.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.disqualify.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.disqualify.long_descr"));
  }

  protected int getDropType() {
    return PlayerDroppedData.DISQUALIFIED;
  }
}
