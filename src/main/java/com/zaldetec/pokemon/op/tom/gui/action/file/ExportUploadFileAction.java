package com.zaldetec.pokemon.op.tom.gui.action.file;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Writes the active tournament's upload (.trn) file. MainAction calls it with a null event.
 */
public class ExportUploadFileAction extends DefaultAction {
  public ExportUploadFileAction() {
    super();
  }

  /**
   * @param menu Whether the action shows in the menu.
   * @param toolbar Whether the action shows in the toolbar.
   * @param context Whether the action shows in context menus.
   */
  public ExportUploadFileAction(boolean menu, boolean toolbar, boolean context) {
    super(menu, toolbar, context);
  }

  /**
   * Initialize the action.
   */
  protected void initAction() {
    setActionId("action.file.exportuploadfile");
    setMnemonic(new Integer(KeyEvent.VK_U));
    setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("exportupload.png")));
  }

  /**
   * Load the i18n strings.
   */
  protected void loadI18NStrings() {
    setName(ActionsI18N.actionsI18N.getString("actions.file.exportuploadfile.name"));
    setShortDescription(ActionsI18N.actionsI18N.getString("actions.file.exportuploadfile.short_descr"));
    setLongDescription(ActionsI18N.actionsI18N.getString("actions.file.exportuploadfile.long_descr"));
  }

  /**
   * Exports, and says so when the file was written.
   */
  public void actionPerformed(ActionEvent e) {
    if (Utils.exportToTRN(Utils.getActiveApplication().getTournament()))
      Utils.showInfo(Utils.getRootFrame(), ActionsI18N.actionsI18N.getString("actions.file.exportuploadfile.msg"),
                     GlobalI18N.globalI18N.getString("global.i18n.core.dialog.info"));
  }
}
