package com.zaldetec.pokemon.op.tom.gui.action.tournament;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.DefaultAction;
import com.zaldetec.pokemon.op.tom.gui.core.comm.Notification;

import java.awt.event.ActionEvent;

/**
 *  <p>Abstract superclass for all of the report-action class.</p>
 */
abstract class AbstractReportAction extends DefaultAction {
	
	public AbstractReportAction(boolean menuUI, 
					   	        boolean toolbarUI, 
						        boolean contextUI) {
		super(menuUI, toolbarUI, contextUI);
	}
		
	/**
	 * Report actions need no setup of their own, so this is left empty.
	 */
	@Override
	protected void initAction() {}
	
	/**
	 *  Load the i18n strings that apply to the specific action.
	 */
	@Override
	protected abstract void loadI18NStrings();
	
	/**
	 *  Must be implemented at the child-class level.
	 *
	 *  @see java.awt.event.ActionListener#actionPerformed(ActionEvent).
	 */
	@Override
	public abstract void actionPerformed(ActionEvent event);

    
	/**
	 *  Enables the action for notifications 2, 3 and 4, ignores
	 *  notification 6 and passes all others to the super class.
	 *
	 *  @see DefaultAction#handleNotification(Notification).
	 *  @see Notification.
	 */
	@Override
	public void handleNotification(Notification notification) {

		// Notifications 2, 3 and 4 turn the action on. Notification 6 is swallowed, so the
		// superclass never sees it. Every other id is left to DefaultAction.
		switch (notification.getId()) {
			case 2:
			case 3:
			case 4:
				setEnabled(true);
				break;
				
			case 6:
				break;
		
			default:
				super.handleNotification(notification);
				break;
		}
	}
}
