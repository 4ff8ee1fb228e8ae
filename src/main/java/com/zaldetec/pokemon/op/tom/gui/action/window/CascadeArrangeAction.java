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
 * Cascades the running application windows, each one offset from the previous by a fixed step.
 */
public class CascadeArrangeAction extends DefaultAction {
  private static final int STEP = 30;

  public CascadeArrangeAction() {
    super();
  }

  /**
   * Constructor taking the three places where the action is shown.
   * 
   * @param menu True if the action is shown in the menu bar
   * @param toolbar True if the action is shown in the toolbar
   * @param context True if the action is shown in the context menus
   */
  public CascadeArrangeAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.window.cascade");
    setMnemonic(new Integer(KeyEvent.VK_C));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("cascade.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.window.cascade.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.window.cascade.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.window.cascade.long_descr"));
  }

  /**
   * Cascade the windows.
   */
  public void actionPerformed(ActionEvent e) {
    List apps = ApplicationManager.getDefaultManager().getRunningInstances();
    Rectangle area = Utils.getScreenWorkingArea(null);
    int w = area.width * 3 / 4;
    int h = area.height * 3 / 4;
    for (int i = 0; i < apps.size(); i++) {
      JFrame frame = ((AbstractApplication)apps.get(i)).getWindow();
      frame.setExtendedState(Frame.NORMAL);
      frame.setBounds(area.x + i * STEP, area.y + i * STEP, w, h);
      frame.toFront();
    }
  }
}
