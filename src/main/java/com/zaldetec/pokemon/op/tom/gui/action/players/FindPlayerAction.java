package com.zaldetec.pokemon.op.tom.gui.action.players;

import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.forms.players.FindPlayersForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Class to process actions into showing the FindPlayersForm.
 */
public class FindPlayerAction extends DefaultAction {
  public FindPlayerAction() {
    super();
  }
  
  /**
   * Constructor taking in parameter the three basic action settings.
   * 
   * @param enabled
   *    Indicates if the action is enabled or not.
   * @param visible
   *    Indicates if the action is visible or not.
   * @param selected
   *    Indicates if the action is selected or not.
   */
  public FindPlayerAction(boolean enabled, boolean visible, boolean selected) {
    super(enabled, visible, selected);
  }
  
  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.find.player");
    setMnemonic(new Integer(KeyEvent.VK_L));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("find.png")));
    // The action starts disabled, and only handleNotification turns it on.
    setEnabled(false);
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.player.find.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.find.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.find.long_descr"));
  }

  /**
   * This will be invoked when an action occurs.
   */
  public void actionPerformed(ActionEvent e) {
    Application application = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
    
    // Only the tournament is checked here, not the tournament form. Without a tournament, an error
    // is shown and no form opens.
    if (application.getTournament() == null) {
      Utils.showError(application.getWindow(),
                      ActionsI18N.actionsI18N.getString("actions.player.err.msg1.text"),
                      GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
      return;
    }
    // The form is parented to the root frame rather than the application window used for the error
    // dialog.
    FindPlayersForm.openForm(Utils.getRootFrame(), null);
    return;
  }

  /**
   * Handle notifications.
   * 
   * @param notif
   *    The notification.
   */
  public void handleNotification(Notification notif) {
    // Notifications 2, 3 and 21 enable the action and 20 disables it. Notification 4 is not
    // handled here and goes to DefaultAction with every other ID.
    switch (notif.getId()) {
      case 2:
      case 3:
        setEnabled(true);
        break;
      case 20:
        setEnabled(false);
        break;
      case 21:
        setEnabled(true);
        break;
      default:
        super.handleNotification(notif);
    }
  }
}
