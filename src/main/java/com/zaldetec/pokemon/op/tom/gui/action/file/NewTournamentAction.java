package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.SaveManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep1Form;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Runs the new-tournament wizard and shows the started tournament.
 */
public class NewTournamentAction extends DefaultAction {
  public NewTournamentAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public NewTournamentAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.new");
    setMnemonic(new Integer(KeyEvent.VK_N));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("new.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.new.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.new.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.new.long_descr"));
  }

  /**
   * Opens the first wizard page; the wizard's pages open each other.
   */
  public void actionPerformed(ActionEvent e) {
    showTournament(NewTournamentStep1Form.openForm(Utils.getRootFrame(), null));
  }

  /**
   * Shows a started tournament in the active window, or in a new window when the active one
   * already holds a tournament, since its panels load a tournament only once. Anything else,
   * such as a tournament the wizard left unstarted, is ignored. The wizard's second page gives
   * its tournament to SaveManager, which would later save it over its file, so tournaments that
   * no window shows are dropped there first (setTournament adds the shown one again).
   * 
   * @param o The wizard's result.
   */
  static void showTournament(Object o) {
    List<Tournament> shown = new ArrayList<Tournament>();
    for (Object a : ApplicationManager.getDefaultManager().getRunningInstances())
      shown.add(((Application)a).getTournament());
    for (Tournament t : new ArrayList<Tournament>(SaveManager.getInstance().getTournaments()))
      if (!shown.contains(t))
        SaveManager.getInstance().removeTournament(t);
    if (!(o instanceof Tournament) || ((Tournament)o).getStage() < Tournament.START_TOURNAMENT_STAGE)
      return;
    Application app = Utils.getActiveApplication();
    if (app.getTournament() != null) {
      app = (Application)ApplicationManager.getDefaultManager().createInternalInstance();
      Utils.customizeApplication(app);
    }
    app.setTournament((Tournament)o);
  }
}
