/*
 * Sets a pod's tab icon, tooltip and title. updateTabTitle maps the pod's main action code to an
 * icon and tooltip, then builds the title from getPodName plus the current and total round counts.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.gui.action.tournament.MainAction;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

class TabTitleManager {
	
	public void updateTabTitle(Pod pod, JTabbedPane tabbedPane, int tabIndex) {
		
		int action = MainAction.getMainAction(pod);
		ImageIcon ii = null;
		String tip = null;
		
		// Codes not listed, such as 5, leave ii and tip null, so the tab keeps its earlier icon
		// and tooltip.
		switch(action) {
		
			case 0: 
			case 4:
				
				ii = new ImageIcon(ResourceLoader.getImageResource("play.gif"));
				tip = FormsConstants.formsI18N.getString("forms.main.pods.playing");
				break;
			case 1:
			case 2:
				
				ii = new ImageIcon(ResourceLoader.getImageResource("continue.gif"));
				tip = FormsConstants.formsI18N.getString("forms.main.pods.paired");
				break;
			case 3:
				
				ii = new ImageIcon(ResourceLoader.getImageResource("pause.gif"));
				tip = FormsConstants.formsI18N.getString("forms.main.pods.paused");
				break;
			case 6:
				
				// Under code 6 a finished pod gets the stop icon, but it falls through and still
				// gets the complete tooltip; an unfinished pod gets done.gif.
				if(pod.isDone()) {
					
					ii = new ImageIcon(ResourceLoader.getImageResource("stop.gif"));
				}
				// falls through to the completed cases
			case 7: 
			case 8:
				
				if(ii == null) {
					ii = new ImageIcon(ResourceLoader.getImageResource("done.gif"));
				}
				
				tip = FormsConstants.formsI18N.getString("forms.main.pods.complete");
				break;
			case 9:
				
				ii = new ImageIcon(ResourceLoader.getImageResource("refresh.gif"));
				tip = FormsConstants.formsI18N.getString("forms.main.pods.re-pair");
				break;
			case 10:
			case 11:

				ii = new ImageIcon(ResourceLoader.getImageResource("stop.gif"));
				tip = FormsConstants.formsI18N.getString("forms.main.pods.done");
				break;
			default:
				
				// do nothing.
		}

		// A tabIndex past the last tab is skipped without any change.
		if(tabbedPane.getTabCount() > tabIndex) {
			
			if(ii != null) { tabbedPane.setIconAt(tabIndex, ii); }
			if(tip != null) { tabbedPane.setToolTipTextAt(tabIndex, tip); }
			
			String s = getPodName(pod);
			
			if(pod != null && pod.getCurrentRound() != null) {
				
				int currRoundNumber = pod.getCurrentRound().getNumber();
				int totalRounds = pod.getTournament().getToCutOptions().getTotalRounds(pod.getCategory());
				
				// For current round 3 of 5 total rounds, the suffix is " (3/5)"; a pod with no
				// current round gets no suffix.
				s += " (" + currRoundNumber + "/" + totalRounds + ")";
			}
			
			tabbedPane.setTitleAt(tabIndex, s);
		}
	}
	
	public String getPodName(Pod pod) {
		
		// With no pod the name is this label alone. With a category, the category name replaces
		// the label. With no category, the tournament name is appended directly to the label.
		String s = FormsConstants.formsI18N.getString("forms.main.lbl.tname");

		if(pod != null) {

			if(pod.getCategory() != Pod.NO_CATEGORY) {			

				s = Utils.getCategoryName(pod.getCategory());
			}
			else {
				
				s += pod.getTournament().getData().getName();
			}
		}
		
		return s;
	}
}
