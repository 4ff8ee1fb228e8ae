package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.database.DatabaseException;
import com.zaldetec.pokemon.op.tom.gui.database.TournamentsDatabase;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep1Form;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep2Form;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep3Form;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.FileChooser;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Opens a tournament file. A tournament saved before it started resumes the wizard at its page.
 */
public class OpenTournamentAction extends DefaultAction {
  public OpenTournamentAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public OpenTournamentAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.open");
    setMnemonic(new Integer(KeyEvent.VK_O));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("open.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.open.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.open.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.open.long_descr"));
  }

  /**
   * Asks for the file, reads it and shows the tournament.
   */
  public void actionPerformed(ActionEvent e) {
    File f = FileChooser.getFileToOpen("forms.wizard.tournament.page1.file.extension.tdf",
                                       "forms.wizard.tournament.page1.file.name.tdf");
    if (f == null)
      return;
    Tournament t;
    try {
      t = new TournamentsDatabase().loadTournament(f);
    } catch (DatabaseException ex) {
      Utils.showError(Utils.getRootFrame(), ex.getMessage(),
                      FormsConstants.formsI18N.getString("general.error.invalid_file.title"));
      return;
    }
    // null: the file's version is too old, and the reader has already said so.
    if (t == null)
      return;
    // The pages go on with this same tournament; what they return is not always it.
    Frame owner = Utils.getRootFrame();
    switch (t.getStage()) {
      case Tournament.SET_INFO_STAGE:
        NewTournamentStep1Form.openForm(owner, t);
        break;
      case Tournament.ADD_PLAYER_STAGE:
        NewTournamentStep2Form.openForm(owner, t);
        break;
      case Tournament.SET_ROUND_DATA_STAGE:
        NewTournamentStep3Form.openForm(owner, t);
        break;
    }
    NewTournamentAction.showTournament(t);
  }
}
