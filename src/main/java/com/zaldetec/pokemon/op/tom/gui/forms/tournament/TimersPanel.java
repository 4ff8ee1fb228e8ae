/*
 * Shows one row for each pod of a tournament, with a category label beside a TimerLabel that
 * observes the pod's timer. loadTournament builds the rows a single time. update and clear only
 * refresh the border title and the label texts, and setFonts restyles the labels. Label texts stay
 * empty until update runs, which loadTournament does as its last step.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.forms.BasePanel;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Timer;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.TimerLabel;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

class TimersPanel extends BasePanel {

    /**
     * Category labels keyed by pod category, null until loadTournament runs.
     */
    private Hashtable<Integer, JLabel> labels;
    private Hashtable<Integer, Timer> timers = null;

	/***************************************************************************
	 * CONSTRUCTORS
	 **************************************************************************/

	public TimersPanel() {

		labels = null; // will be set when a tournament is loaded.
	}

	/***************************************************************************
	 * ABSTRACT METHODS IMPLEMENTATION
	 **************************************************************************/

	protected void clear() {
		
		// Only refreshes texts; the rows added by loadTournament remain.
		update();
	}

	protected void init() {

		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), FormsConstants.formsI18N.getString("forms.main.border.b1")));
	}

	protected void initCtxHelp() {

		if (timers != null) {

			Iterator<Timer> i = timers.values().iterator();
			
			while (i.hasNext()) {
			}
		}
	}

	protected void initListeners() {
	}

	protected void reloadText() {

		((TitledBorder) getBorder()).setTitle(FormsConstants.formsI18N.getString("forms.main.border.b1"));
		
		if (labels != null) {
			
			Enumeration<Integer> e = labels.keys();
			
			while (e.hasMoreElements()) {
				
				Integer category = e.nextElement();
				labels.get(category).setText(Utils.getCategoryName(category.intValue(), true) + ":");
			}
		}
	}

	protected void updateFont(Font font) {

		((TitledBorder) getBorder()).setTitleFont(font);

		Component[] components = getComponents();

		// Only direct children are restyled. A TimerLabel gets the bold variant, applied after the
		// plain font, so bold wins if it is also a JLabel.
		for (Component comp : components) {

			if (comp instanceof JLabel) {

				comp.setFont(font);
			}

			if (comp instanceof TimerLabel) {

				comp.setFont(font.deriveFont(Font.BOLD));
			}
		}
	}
	

	/***************************************************************************
	 * PUBLIC METHODS
	 **************************************************************************/
	
	public void loadTournament(Tournament tournament) {
		
		// Once both maps exist, later calls return at once, so the panel keeps the rows of the
		// first tournament it loaded.
		if(labels != null && timers != null) { // already loaded.
			
			return;			
		}
		
		labels = new Hashtable<Integer, JLabel>();
		timers = new Hashtable<Integer, Timer>();
		
		// i is the grid row: the category label goes in column 0 and the timer in column 1, both
		// anchored top right.
		int i = 0;
		
		for(Pod pod : tournament.getPods()) {
			
			JLabel jl = new JLabel();
			// Pods that share a category share a key, so the later label replaces the earlier one
			// in the map, and the earlier row's label never receives text.
			labels.put(new Integer(pod.getCategory()), jl);
			
			TimerLabel tl = new TimerLabel();			
			Timer timer = pod.getData().getTimer();
			timer.addObserver(tl);
			// Pushes the timer's present state into the label now, rather than waiting for the
			// timer's next notification.
			tl.update(timer, null); // force update.
			
			add(jl, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			add(tl, new GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));	
			i++;
		}
		
		
		initCtxHelp();
		
		update();
	}
	
	public void update() {
		
		reloadText();
	}
	
	public void setFonts(Font font) {
		
		updateFont(font);
	}
}
