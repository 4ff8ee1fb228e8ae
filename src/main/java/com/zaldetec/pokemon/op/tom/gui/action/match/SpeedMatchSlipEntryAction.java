package com.zaldetec.pokemon.op.tom.gui.action.match;

import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.forms.SpeedMatchSlipEntryForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Opens the speed match slip entry form, but only when the active application has a tournament
 * whose stage is at least 3 and below 11.
 */
public class SpeedMatchSlipEntryAction extends DefaultAction {

	public SpeedMatchSlipEntryAction() {}

	/**
	 * @param menu		True if the action should be added to the menu bar
	 * @param toolbar	True if the action should be added to the toolbar bar
	 * @param context	True if the action should be added to all the context menues
	 */
	public SpeedMatchSlipEntryAction(boolean menu,boolean toolbar,boolean context) {
		super(menu,toolbar,context);
	}

	@Override
	protected void initAction() {
		setActionId("action.speedentry");
		setMnemonic(113);
		setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("slipscan.png")));
	}

	@Override
	protected void loadI18NStrings() {
		setName(ActionsI18N.actionsI18N.getString("actions.match.speed_entry.name"));
		setShortDescription(ActionsI18N.actionsI18N.getString("actions.match.speed_entry.short_descr"));
		setLongDescription(ActionsI18N.actionsI18N.getString("actions.match.speed_entry.long_descr"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Application application = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
		if(application.getTournament() == null) {
			Utils.showError(application.getWindow(),
							ActionsI18N.actionsI18N.getString("actions.match.err.msg1.text"),
							GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
			return;
		}
		if(application.getTournament().getStage() < 3 || application.getTournament().getStage() >= 11) {
			Utils.showError(application.getWindow(),
							ActionsI18N.actionsI18N.getString("actions.match.err.msg2.text"),
							GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
			return;
		}
		SpeedMatchSlipEntryForm.openForm(Utils.getRootFrame(), null);
	}

}
