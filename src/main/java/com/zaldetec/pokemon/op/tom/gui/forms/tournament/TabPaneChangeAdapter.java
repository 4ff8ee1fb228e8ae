/*
 * Reacts to selection changes in a tabbed pane by recolouring the tab titles so only the selected
 * tab is highlighted. It then asks the active application's tournament form to refresh its actions
 * and posts a notification that the tab changed. Events from any source other than a JTabbedPane
 * are ignored.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Color;
import java.util.Date;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabPaneChangeAdapter implements ChangeListener {
	
	public void stateChanged(ChangeEvent event) {
		
		Object source = event.getSource();
		
		if (!(source instanceof JTabbedPane)) {
			
			return;
		}
		
		Profile currentProfile = AbstractSecurityManager.getInstalledManager().getCurrentProfile();
		JTabbedPane tabs = (JTabbedPane) source;
		// getSelectedIndex returns -1 when no tab is selected, and in that case no tab matches and
		// none is highlighted.
		int sel = tabs.getSelectedIndex();
		int N = tabs.getTabCount();		
		
		for(int i = 0; i < N; i++) {
			
			// Each tab starts from the pane's own foreground, which clears the highlight from the
			// tab selected before.
			Color c = tabs.getForeground();
			
			if(i == sel) {
				
				if(currentProfile != null && 
				   currentProfile.getPreferences() != null) {
					
					// The profile's configured blue takes priority, and plain Color.BLUE is used
					// when no profile or preferences exist.
					c = currentProfile.getPreferences().getBlueColor();
				}
				else {
				
					c = Color.BLUE;
				}
			}
			
			tabs.setForegroundAt(i, c);
		}
		
		if(Utils.getActiveApplication() != null &&
		   Utils.getActiveApplication().getTournamentForm() != null) {
			
			Utils.getActiveApplication().getTournamentForm().updateAction();
		}

		// announce that a new tab is selected
		ApplicationNotificationFactory.getFactory().createNotification(30, "", new Date(), null, null, true, false);		
	}
}
