package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.CloseHandler;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Closes the active tournament as the window's close does; the last window stays open and empty.
 */
public class CloseAction extends TournamentFileAction {
  public CloseAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public CloseAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.close");
    setMnemonic(new Integer(KeyEvent.VK_C));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("close.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.close.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.close.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.close.long_descr"));
  }

  /**
   * Asks, then posts 6 (the open form offers to save), then closes the window, or empties it and
   * posts 20 when it is the last one.
   */
  public void actionPerformed(ActionEvent e) {
    Application app = Utils.getActiveApplication();
    if (!CloseHandler.getCloseConfirmed(app.getRootPane()))
      return;
    Map<String, Object> args = new HashMap<String, Object>();
    args.put("application", app);
    ApplicationNotificationFactory.getFactory().createNotification(6, "Closing instance.", new Date(), args, this, true, false);
    if (ApplicationManager.getDefaultManager().getRunningInstances().size() > 1) {
      ApplicationManager.getDefaultManager().closeInstance(app, false);
    } else {
      app.clearTournament();
      ApplicationNotificationFactory.getFactory().createNotification(20, "Tournament closed.", new Date(), null, this, true, false);
    }
  }
}
