package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.Main;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.forms.ProfileEditorForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Opens the current profile in the profile editor and stores and applies the saved profile.
 */
public class EditProfileAction extends DefaultAction {
  public EditProfileAction() {
    super();
  }

  /**
   * Constructor taking the three places where the action is shown.
   * 
   * @param menu True if the action is shown in the menu bar
   * @param toolbar True if the action is shown in the toolbar
   * @param context True if the action is shown in the context menus
   */
  public EditProfileAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.edit_profile");
    setMnemonic(new Integer(KeyEvent.VK_P));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("profile.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.edit_profile.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.edit_profile.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.edit_profile.long_descr"));
  }

  /**
   * Edit the profile; on Save store it and apply its language, help and font size.
   */
  public void actionPerformed(ActionEvent e) {
    AbstractSecurityManager manager = AbstractSecurityManager.getInstalledManager();
    Profile profile = (Profile)ProfileEditorForm.openForm(Utils.getRootFrame(), manager.getCurrentProfile());
    if (profile == null)
      return;

    manager.registerProfile(profile, true);
    FormsConstants.setLocale(profile.getLanguage().getLocale());
    ActionsI18N.setLocale(profile.getLanguage().getLocale());
    Utils.reloadHelpSet(profile);
    if (profile.getPreferences().getBaseFontSize() != Main.systemFontSize)
      Utils.setApplicationFontSize(profile.getPreferences().getBaseFontSize());
  }
}
