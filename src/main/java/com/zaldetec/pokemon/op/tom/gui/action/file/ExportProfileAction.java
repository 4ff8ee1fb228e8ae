package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.FileChooser;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Writes the current profile, without its login data, to an XML file the user picks.
 */
public class ExportProfileAction extends DefaultAction {
  public ExportProfileAction() {
    super();
  }

  /**
   * Constructor taking the three places where the action is shown.
   * 
   * @param menu True if the action is shown in the menu bar
   * @param toolbar True if the action is shown in the toolbar
   * @param context True if the action is shown in the context menus
   */
  public ExportProfileAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.export_profile");
    setMnemonic(new Integer(KeyEvent.VK_R));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("exportprofile.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.export_profile.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.export_profile.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.export_profile.long_descr"));
  }

  /**
   * Ask for the file and export the profile to it.
   */
  public void actionPerformed(ActionEvent e) {
    File file = FileChooser.getFileToSave("forms.export-profile.title",
                                          "forms.export-profile.file.extension.xml",
                                          "forms.export-profile.file.name.xml",
                                          null, null, true);
    if (file == null)
      return;

    try {
      AbstractSecurityManager.getInstalledManager().exportProfile(file);
    } catch (BaseException ex) {
      Utils.showError(Utils.getRootFrame(),
                      ActionsI18N.actionsI18N.getString("actions.file.export_profile.err.text"),
                      GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
    }
  }
}
