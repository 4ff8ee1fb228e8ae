package com.zaldetec.pokemon.op.tom.gui.action.window;

import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Lays the running application windows side by side in a grid over the screen's working area.
 */
public class TileArrangeAction extends DefaultAction {
  public TileArrangeAction() {
    super();
  }

  /**
   * Constructor taking the three places where the action is shown.
   * 
   * @param menu True if the action is shown in the menu bar
   * @param toolbar True if the action is shown in the toolbar
   * @param context True if the action is shown in the context menus
   */
  public TileArrangeAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.window.tile");
    setMnemonic(new Integer(KeyEvent.VK_T));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("tile.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.window.tile.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.window.tile.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.window.tile.long_descr"));
  }

  /**
   * Tile the windows.
   */
  public void actionPerformed(ActionEvent e) {
    List apps = ApplicationManager.getDefaultManager().getRunningInstances();
    int n = apps.size();
    if (n == 0) {
      return;
    }
    int cols = (int)Math.ceil(Math.sqrt(n));
    int rows = (n + cols - 1) / cols;
    Rectangle area = Utils.getScreenWorkingArea(null);
    int w = area.width / cols;
    int h = area.height / rows;
    for (int i = 0; i < n; i++) {
      JFrame frame = ((AbstractApplication)apps.get(i)).getWindow();
      frame.setExtendedState(Frame.NORMAL);
      frame.setBounds(area.x + (i % cols) * w, area.y + (i / cols) * h, w, h);
    }
  }
}
