package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.FileChooser;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Saves the active tournament to a new file, which becomes its file.
 */
public class SaveAsAction extends TournamentFileAction {
  public SaveAsAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public SaveAsAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.saveas");
    setMnemonic(new Integer(KeyEvent.VK_A));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("saveas.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.saveas.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.saveas.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.saveas.long_descr"));
  }

  /**
   * Asks for the file, then saves.
   */
  public void actionPerformed(ActionEvent e) {
    Tournament t = Utils.getActiveApplication().getTournament();
    File f = FileChooser.getFileToSave("forms.wizard.tournament.page1.savedlg.title",
                                       "forms.wizard.tournament.page1.file.extension.tdf",
                                       "forms.wizard.tournament.page1.file.name.tdf",
                                       ConfigConstants.getInstallDirectory(), t.getData().getName(), true);
    if (f == null)
      return;
    String previous = t.getData().getPersistenceFile();
    t.getData().setPersistenceFile(f.getAbsolutePath());
    if (!Utils.saveTournament(t))
      t.getData().setPersistenceFile(previous);
  }
}
