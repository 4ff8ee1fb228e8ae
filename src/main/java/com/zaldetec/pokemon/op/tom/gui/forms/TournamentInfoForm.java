/*
 * Renders a read-only HTML summary of the tournament held in the tournament field into htmlLabel.
 * refreshText reads the mode, game type and structure from the tournament. It then adds a table
 * with one row per pod category that has players, showing counts, rounds, cut, playoff and timing.
 * init creates the label and loadUserObject takes the tournament from userObject; refreshText
 * needs both, and it replaces the label's whole text each time.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Frame;

import javax.swing.JLabel;

/**
 * Abstract form that shows an HTML summary of a tournament.
 */
@SuppressWarnings("serial")
public abstract class TournamentInfoForm extends BaseForm {

	/** Tournament. */
	protected Tournament tournament;
	
	/**
	 * Shows the generated summary; created in init and filled by refreshText.
	 */
	protected JLabel htmlLabel;
	
	/**
	 * Constructor.
	 * @param parent Parent frame
	 * @param title form title
	 */
	public TournamentInfoForm(Frame parent, String title) {
		super(parent, title);
		// Builds the summary right away, so tournament and htmlLabel must already be set at this
		// point.
		refreshText();
	}

    /**
     * Creates the HTML label.
     */
    protected void init() {
    	htmlLabel = new JLabel();
    }

    /**
	 * Refreshes the text in the HTML view area of the tournament info form.
	 */
	protected void refreshText()	{
		// Mode.
		String mode = "Custom Mode";
		// Any mode not listed below keeps the "Custom Mode" label.
		if (tournament.getTournamentMode() == Tournament.TournamentMode.PRERELEASE)
			mode = "Prerelease Mode";
		else if (tournament.getTournamentMode() == Tournament.TournamentMode.LEAGUECHALLENGE)
			mode = "League Challenge Mode";
		else if (tournament.getTournamentMode() == Tournament.TournamentMode.TCG1DAY)
			mode = "One-Day Championship Mode";
		else if (tournament.getTournamentMode() == Tournament.TournamentMode.TCG2DAY)
			mode = "Two-Day Championship Mode";
		else if (tournament.getTournamentMode() == Tournament.TournamentMode.VGCPREMIER)
			mode = "VGC Premier Event Mode";
		
		String game = "Trading Card Game";
		// Any game type other than video game is shown as the card game.
		if (tournament.getGameType() == Tournament.GameType.VIDEO_GAME)
			game = "Video Game";
		
		String tournType = Utils.getTournamentType(tournament.getType());

		// A non-single-elimination tournament with one pod of no category plays all ages together,
		// shown by appending the localized age-modified note to the type.
		if (tournament.getType() != Tournament.SINGLE_ELIM_TYPE && tournament.getPods().size() == 1 && tournament.getPods().get(0).getCategory() == Pod.NO_CATEGORY) {
			tournType += " (" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.lbl.poddingtype.agemodified") + ")";
		}
				
   		// Build the HTML summary.
		StringBuffer html = new StringBuffer();
		html.append("<HTML>\n");
		html.append("<P><B>" + FormsConstants.formsI18N.getString("forms.info.tournament.intro") +"</B></P>\n");
		html.append("<BR>\n");
		html.append("<P><B>" + FormsConstants.formsI18N.getString("forms.info.tournament.label.tournament_type") + ":</B>\t" + tournType + "</P>\n");
		html.append("<BR>\n");
		html.append("<P><B>Tournament Mode:</B>\t" + mode + "</P>\n");
		html.append("<BR>\n");
		html.append("<P><B>Game Type:</B>\t" + game + "</P>\n");
		html.append("<BR>\n");

   		// The header order must match the order of the cells appended for each row below.
   		html.append("<TABLE>\n");
   		html.append("\t<TR>\n");
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1") + "</TH>\n");
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1b") + "</TH>\n");
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c1c") + "</TH>\n");
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.info.tournament.column.2") + "</TH>\n");
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c2") + "</TH>\n");
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c3") + "</TH>\n");
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c4") + "</TH>\n"); 
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.check.playoff") + "?</TH>\n"); 
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c5") + "</TH>\n");
   		html.append("\t\t<TH ALIGN='left'>" + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c6") + "</TH>\n");
   		html.append("\t</TR>\n");
   		
		// Single elimination visits only the NO_CATEGORY pod, once; other structures walk
		// categories 2, 1, 0 in that order, so the table lists them from 2 down.
		int startingAge = (tournament.getType() == Tournament.SINGLE_ELIM_TYPE ? Pod.NO_CATEGORY : 2);
		int endingAge = (tournament.getType() == Tournament.SINGLE_ELIM_TYPE ? Pod.NO_CATEGORY : 0);		
		
		for (int i = startingAge; i >= endingAge; i--) {
			
			// Categories without a pod get no row.
			Pod pod = tournament.getPod(i);
			if (pod == null) {
				continue;
			}
			
			FinalsCutOptions toCutOptions = tournament.getToCutOptions();
			
			// Counts only the pod's players in category i.
			int categoryPlayerCount = Utility.filterCategory(pod.getAllPlayers(), i).size();
			// A pod without a category reads its round count under NO_CATEGORY, but its time uses
			// NO_CATEGORY together with the current i.
			int regularRounds = (pod.getCategory() == Pod.NO_CATEGORY ? toCutOptions.getTotalRegularRounds(Pod.NO_CATEGORY) : toCutOptions.getTotalRegularRounds(i));
			long totalRoundLength = (pod.getCategory() == Pod.NO_CATEGORY ? toCutOptions.getTotalTime(Pod.NO_CATEGORY, i) : toCutOptions.getTotalTime(i, i));

			// Only display information if there are players in the pod.
			if (categoryPlayerCount > 0) {
				
		   		html.append("\t<TR>\n");
		   		html.append("\t\t<TD>" + Utils.getCategoryName(i) + "</TD>\n");
		   		html.append("\t\t<TD ALIGN='center'>" + categoryPlayerCount + "</TD>\n");
		   		html.append("\t\t<TD ALIGN='center'>" + pod.getData().getSubgroupCount() + "</TD>\n");
		   		// Integer division gives an approximate subgroup size, e.g. 10 players in 3
		   		// subgroups shows "~3".
		   		html.append("\t\t<TD ALIGN='center'>~" + categoryPlayerCount / pod.getData().getSubgroupCount() + "</TD>\n");
		   		html.append("\t\t<TD ALIGN='center'>" + regularRounds + "</TD>\n");
		   		// Cut size for category i; when it is 0, or the mode is prerelease, the next cell
		   		// repeats the regular rounds instead of the total including finals.
		   		html.append("\t\t<TD ALIGN='center'>" + tournament.getToCutOptions().getCut(i) + "</TD>\n");
		   		// Calculate total rounds if player reaches finals.
				if (tournament.getTournamentMode() == Tournament.TournamentMode.PRERELEASE || tournament.getToCutOptions().getCut(i) == 0)
					html.append("\t\t<TD ALIGN='center'>" + regularRounds + "</TD>\n");
				else
					html.append("\t\t<TD ALIGN='center'>" + toCutOptions.getTotalRounds(i) + "</TD>\n");
				
				// Shows Yes only when the pod plays for third and fourth and either the cut
				// exceeds 2 or the event is single elimination; e.g. a Swiss cut of 2 shows No
				// even with the flag set.
				html.append("\t\t<TD ALIGN='center'>" + ((pod.getData().isPlayOff3rd4th() && (tournament.getToCutOptions().getCut(i) > 2 || tournament.getType() == Tournament.SINGLE_ELIM_TYPE)) ? "Yes" : "No") + "</TD>\n");
		   		// Total time for the category, formatted with the "m" unit.
		   		html.append("\t\t<TD ALIGN='center'>" + Utils.formatTimeLength(totalRoundLength, "m") + "</TD>\n");
		   		html.append("\t\t<TD ALIGN='center'>" + pod.getData().getStartingTable() + "</TD>\n");
		   		html.append("\t</TR>\n");
			}
		}
		
   		html.append("</TABLE>\n");
   		html.append("<BR>\n");
   		html.append("<P><B>" + FormsConstants.formsI18N.getString("forms.info.tournament.outro") +"</B></P>\n");
   		html.append("<BR>\n");
   		html.append("</HTML>\n");

		// Text that starts with <HTML> makes the JLabel render it as HTML.
		htmlLabel.setText(html.toString());		
	}
	
	/**
	 * Gets the tournament as the userObject.
	 */
	protected void loadUserObject()	{
		// Throws ClassCastException if userObject is not a Tournament; a null userObject leaves
		// tournament null.
		tournament = (Tournament)userObject;
	}
}
