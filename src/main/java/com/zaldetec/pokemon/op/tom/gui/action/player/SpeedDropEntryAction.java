package com.zaldetec.pokemon.op.tom.gui.action.player;

import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.forms.SpeedDropEntryForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Opens the speed drop entry form, but only when the active application has a tournament whose
 * stage is at least 3 and below 11.
 */
public class SpeedDropEntryAction extends DefaultAction {

	public SpeedDropEntryAction() {}

	/**
	 * Create the action as globally registered
	 * 
	 * @param menu		True if the action should be added to the menu bar
	 * @param toolbar	True if the action should be added to the toolbar bar
	 * @param context	True if the action should be added to all the context menues
	 */
	public SpeedDropEntryAction(boolean menu,boolean toolbar,boolean context) {
		super(menu,toolbar,context);
	}

	@Override
	protected void initAction() {
		setActionId("action.speeddrop");
		setMnemonic(114);
		setSmallIcon(new ImageIcon(ResourceLoader.getImageResource("dropscan.png")));
	}

	@Override
	protected void loadI18NStrings() {
		setName(ActionsI18N.actionsI18N.getString("actions.player.speed_drop.name"));
		setShortDescription(ActionsI18N.actionsI18N.getString("actions.player.speed_drop.short_descr"));
        setLongDescription(ActionsI18N.actionsI18N.getString("actions.player.speed_drop.long_descr"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast assumes the active instance is an Application; any other type throws
		// ClassCastException.
		Application application = (Application)ApplicationManager.getDefaultManager().getActiveInstance();
		// Must come before the stage check, which calls getStage() on the tournament.
		if(application.getTournament() == null) {
			Utils.showError(application.getWindow(),
							ActionsI18N.actionsI18N.getString("actions.match.err.msg1.text"),
							GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
			return;
		}
		// Speed drops are only allowed in stages 3 to 10
		if(application.getTournament().getStage() < 3 || application.getTournament().getStage() >= 11) {
			Utils.showError(application.getWindow(),
							ActionsI18N.actionsI18N.getString("actions.match.err.msg2.text"),
							GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
			return;
		}
		// Open the speed drop form
		SpeedDropEntryForm.openForm(Utils.getRootFrame(),
									null);		
	}

}
