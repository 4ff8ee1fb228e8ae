package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.EditTournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Edits the active tournament's name, sanctioned id and place; the window title follows.
 */
public class EditTournamentAction extends TournamentFileAction {
  public EditTournamentAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public EditTournamentAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.edit");
    setMnemonic(new Integer(KeyEvent.VK_E));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("edittournament.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.edit.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.edit.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.edit.long_descr"));
  }

  /**
   * Opens the edit form, then refreshes the title in case of a rename.
   */
  public void actionPerformed(ActionEvent e) {
    Application app = Utils.getActiveApplication();
    EditTournamentForm.openForm(app.getWindow(), app.getTournament());
    app.refreshTitle();
  }
}
