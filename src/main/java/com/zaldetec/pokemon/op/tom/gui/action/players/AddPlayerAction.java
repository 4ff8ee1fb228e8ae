package com.zaldetec.pokemon.op.tom.gui.action.players;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationProducer;
import com.zaldetec.pokemon.op.tom.gui.forms.players.AddPlayerForm;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.ImageIcon;

/**
 * Class to process actions into showing the AddPlayerForm to add a player
 * to a tournament.
 */
public class AddPlayerAction extends DefaultAction implements NotificationProducer {
  public AddPlayerAction() {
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
  public AddPlayerAction(boolean enabled, boolean visible, boolean selected) {
    super(enabled, visible, selected);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.add.player");
    setMnemonic(new Integer(KeyEvent.VK_A));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("add.png")));
    // The action starts disabled, and only handleNotification turns it on.
    setEnabled(false);
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.player.add.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.add.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.add.long_descr"));
  }

  /**
   * This will be invoked when an action occurs.
   */
  public void actionPerformed(ActionEvent e) {
    boolean canAddPlayer = false;
    Tournament tournament;
    Application application = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
    TournamentForm form;
    
    tournament = application.getTournament();
    form = application.getTournamentForm();
    // Without a tournament form, no pod can be queried, so an error is shown and no form opens.
    if (form == null) {
      Utils.showError(application.getWindow(),
                      ActionsI18N.actionsI18N.getString("actions.player.err.msg1.text"),
                      GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
    } else {
      // Players can be added if at least one pod accepts them
      for (Enumeration e1 = tournament.getPodsTable().keys(); e1.hasMoreElements();) {
        Integer pod = (Integer)e1.nextElement();
        // Once one pod accepts players, short-circuiting stops canAddPlayers from being called for
        // the remaining pods. With no pods, canAddPlayer stays false and the error below is shown.
        canAddPlayer = canAddPlayer || form.canAddPlayers(pod.intValue());
      }
      if (!canAddPlayer) {
        Utils.showError(application.getWindow(),
                        ActionsI18N.actionsI18N.getString("actions.player.err.msg2.text"),
                        GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
      } else {
        AddPlayerForm.openForm(application.getWindow(), tournament);
      }
    }
  }

  /**
   * Return the description i18n of the action.
   */
  public String getDescription() {
    // This reuses the same short_descr key that loadI18NStrings sets as the short description.
    return (ActionsI18N.actionsI18N.getString("actions.player.add.short_descr"));
  }

  /**
   * Return the producer of a notification.
   */
  public Object getProducer() {
    return (this);
  }

  /**
   * Handle notifications.
   * 
   * @param notif
   *    The notification.
   */
  public void handleNotification(Notification notif) {
    // Notifications 2, 3, 4 and 21 enable the action and 20 disables it. All other IDs are passed
    // to DefaultAction. Unlike FindPlayerAction and StandingsAction, this one also enables on 4.
    switch (notif.getId()) {
      case 2:
      case 3:
      case 4:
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
