package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.comp.IntegerComp;
import com.zaldetec.pokemon.op.tom.core.comp.player.FirstNameComp;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Writes the roster HTML. The template's pod block is repeated once per player group, and the
 * player block inside it once per player. Table numbers carry on from one group to the next.
 */
public class RosterReport extends Report<Tournament> {

	/**
	 * a handy constant for determining the generated report name
	 */
	public static final String REPORT_NAME = "roster.html";

	protected static final int	   DROPPED_PLAYERS = Integer.MAX_VALUE;

	/*
	 * tokens to locate text in the report template
	 */
	private final String PLAYER_COUNT_TOKEN	   = "[[PLAYER_COUNT]]";
	private final String TABLENUMBER_TOKEN	   = "[[TABLE_NUMBER]]";
	private final String NAME_TOKEN			   = "[[NAME]]";
	private final String AGE_DIVISION_TOKEN	   = "[[AGE_DIVISION]]";
	private final String IS_LATE_TOKEN		   = "[[IS_LATE]]";
	private final String AWARDED_BYES_TOKEN	   = "[[AWARDED_BYES]]";

	/*
	 * strings to locate blocks of text in the template
	 */
	private final String BEGIN_PLAYER = "<!-- [[BEGIN_PLAYER]] -->";
	private final String END_PLAYER   = "<!-- [[END_PLAYER]] -->";

	/** an internal reference to this report's tournament */
	private Tournament tournament;
	private boolean    showTablesOption;
	private boolean	   showCountsOption;

	/**
	 * Returns the report name from the report's {@code public static final}
	 * {@code String REPORT_NAME} field.
	 * @see com.zaldetec.pokemon.op.tom.gui.reports.Report#getReportName()
	 */
	@Override
	protected String getReportName() {
		return REPORT_NAME;
	}

	/**
	 * generates the player roster report into the output file
	 */
	@Override
	public final void generateReport(Tournament reportTournament) throws IOException {
		// A null tournament writes nothing and leaves reportGenerated unchanged.
		if (reportTournament == null) {
			return;
		}
        
		//assign the tournament field and read in the template
        this.tournament = reportTournament;
        StringBuffer reportSrc = readTemplate();
        
		//format the report name
        reportPath(Report.REPORT_DIR + tournament.getData().getName() + this.getReportName());
        
		//set up the output
        File outputFile = new File(reportPath());
        BufferedWriter reportDest = new BufferedWriter(
        		new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8)
        	);
        try {
        
		//format header
        searchAndReplace(reportSrc, "[[TOURNAMENT_NAME]]", escapeHtml(tournament.getData().getName()));
        
		//trim out a pod section
        int podBeginIdx = reportSrc.indexOf("<!-- [[BEGIN_POD]] -->");
        // The begin marker is deleted before the end marker is searched, so podEndIdx is already a
        // post-deletion position. The template must hold both markers; a missing one gives indexOf
        // -1 and delete throws.
        reportSrc.delete(podBeginIdx, podBeginIdx + "<!-- [[BEGIN_POD]] -->".length());
        int podEndIdx = reportSrc.indexOf("<!-- [[END_POD]] -->", podBeginIdx);
        reportSrc.delete(podEndIdx, podEndIdx + "<!-- [[END_POD]] -->".length());
        
		//write the initial header information
        reportDest.write(reportSrc.substring(0, podBeginIdx));
        
		//should we use age modified categories?
        boolean useAgeModified = reportTournament.getType() != Tournament.SINGLE_ELIM_TYPE;
        
		//set up the table to hold players
        Hashtable<Integer, List<Player>> players = new Hashtable<Integer, List<Player>>();
        
		//sort by players' age divisions for easier reading
        for (Player player : tournament.getAllPlayers()) {        	
        	//use the right category number
        	int category;
        	// When the tournament type is 1, every player goes into group 10, which is written
        	// with a blank header.
        	if (useAgeModified) {
        		category = player.getCategory();
        	} else {
        		//otherwise set it to a special number that indicates unspecified
        		category = Pod.NO_CATEGORY;
        	}
        	
			//assign this player to the correct group
        	RosterReport.this.addPlayer(players, category, player);
        }
        
		//now go through and display each group one at a time
        List<Integer> categories = Collections.list(players.keys());
        // The order from IntegerComp is the order the groups appear in the file, separated by page
        // breaks.
        categories.sort(new IntegerComp(false));
        Iterator<Integer> categoryIterator = categories.iterator();
        // Zero tells writeGroup that no table has been numbered yet, so the first group starts at
        // its pod's starting table.
        int nextTableNumber = 0;
        while (categoryIterator.hasNext()) {
        	Integer category = categoryIterator.next();
        	
			//get the proper name for each division.  
			//If this grouping is the unspecified grouping, use a blank name.
			String name = "";
			if (category != Pod.NO_CATEGORY) {
				name = Utils.getCategoryName(category);
			}
			
			//write out the group
			StringBuffer outputBuffer = new StringBuffer();
			// The returned last table number is passed back in, so the next group can continue
			// from it.
			nextTableNumber = this.writeGroup(
					reportSrc, outputBuffer, category,
					players.get(category),
					name,
					podBeginIdx, podEndIdx,
					reportTournament.isSubGrouped(),
					nextTableNumber
			);
			
			//are there more pods?
			if (categoryIterator.hasNext()) {
				//include a pagebreak in the output
				this.searchAndReplace(outputBuffer, "[[PAGE_BREAK]]",
						"\n<div style=\"page-break-before: always;\">&nbsp;</div>\n");				
			} else {
				//otherwise remove the token
				this.searchAndReplace(outputBuffer, "[[PAGE_BREAK]]", "");
			}
			
			//write out this segment of the HTML document
			reportDest.write(outputBuffer.toString());
        }        
        
		//clean up
        this.reportGenerated = true;
        // The rest of the template after the pod block closes the document.
        reportDest.write(reportSrc.substring(podEndIdx));
        } finally {
        	reportDest.close();
        }
	}

	/**
	 * Writes out a group of players from the specified group (category) to the
	 * specified output.  The {@code category} specified is also reflected in
	 * the group header display by {@code name}.
	 * 
	 * @param src			a {@code StringBuffer} containing the roster
	 * 						template
	 * @param dest			a {@code StringBuffer} containing the segment of
	 * 						the roster template for this category
	 * @param category		the category for this group
	 * @param players		the list of players
	 * @param name			the name of the category to appear in the group
	 * 						header
	 * @param beginIdx		the beginning of the pod template index in the
	 * 						source template
	 * @param endIdx		the end of the pod template in the source template
	 * @param isSubGrouped	whether to display the "Flight" column in the
	 * 						roster table
	 * @param nextTableNumber the last table number used
	 * 
	 * @return the last table number assigned in this group
	 */
	protected int writeGroup(StringBuffer src, StringBuffer dest, int category,
			List<Player> players, String name, int beginIdx, int endIdx,
			boolean isSubGrouped, int nextTableNumber) {
		
		//pod templates need to be altered, so set it up.
		Pod pod = tournament.getPod(category);
		// Each group works on a fresh copy of the pod block. src itself is never changed here, so
		// every group starts from the same template.
		StringBuffer podSrc = new StringBuffer(src.substring(beginIdx, endIdx));
		
		//display the name of this division in the group's header
		searchAndReplace(podSrc, "[[POD]]", name);
		
		//handle flight (subgroup) display
		if (isSubGrouped) {
			searchAndReplace(podSrc, "[[FLIGHT_HEADING]]",
				"<th scope=\"col\"><strong>" + 
					FormsConstants.formsI18N.getString("reports.standings.flight") +
				"</strong></th>");
		} else {
			searchAndReplace(podSrc, "[[FLIGHT_HEADING]]", "");
		}
		
		//should the tables be shown?
		if (!this.showTablesOption) {
			//scrap both the heading and the data cell if not
			searchAndReplace(podSrc, "<th scope='col'><strong>Table&nbsp;#</strong></th>", "");
			// These literals must match the template text exactly, including quote style, or the
			// table column stays in the output.
			searchAndReplace(podSrc, "<td align='left'>" + TABLENUMBER_TOKEN + "</td>", "");
		}
		
		//should the player counts be displayed?
		if (this.showCountsOption) {
			// The count is the whole group, dropped players included.
			searchAndReplace(podSrc, PLAYER_COUNT_TOKEN, " -- " + String.valueOf(players.size()) + " Players Entered");			
		} else {
			searchAndReplace(podSrc, PLAYER_COUNT_TOKEN, "");
		}

		// Same marker removal as for the pod block: the begin marker goes first, then the end
		// marker is searched from that point.
		int playerBeginIdx = podSrc.indexOf(RosterReport.this.BEGIN_PLAYER);
		podSrc.delete(playerBeginIdx, playerBeginIdx + BEGIN_PLAYER.length());
		int playerEndIdx = podSrc.indexOf(RosterReport.this.END_PLAYER, playerBeginIdx);
		podSrc.delete(playerEndIdx, playerEndIdx + END_PLAYER.length());
		dest.append(podSrc.substring(0, playerBeginIdx));
		
		//sort by first name	
		Collections.sort(players, new FirstNameComp());
		
		//work out table numbers
		int startingTableNumber = 1;
		// The pod's own starting table is used unless this is group 10 following groups that were
		// already numbered.
		if ((pod != null) && (pod.getData() != null) && ((pod.getCategory() != Pod.NO_CATEGORY) || (pod.getCategory() == Pod.NO_CATEGORY && nextTableNumber == 0))) {
			startingTableNumber = pod.getData().getStartingTable();
		}
		// Stays 0 if every player is dropped. The 0 returned then makes the next group start as if
		// it were the first.
		int tableNumber = 0;
		// With automatic numbering off, pod 8 holding category 1 and pod 9 holding category 2
		// continue from the previous group, while other pods except 10 restart at their starting
		// table. With automatic numbering on, each group continues. Example: the last group ended
		// on table 12, so this one starts at 13.
		if (nextTableNumber > 0 && pod != null && !(tournament.getData().isAutoTableNumber()) && ((pod.getCategory() == Pod.JUNIOR_SENIOR_CATEGORY && category == 1) || (pod.getCategory() == Pod.SENIOR_MASTER_CATEGORY && category == 2))) {
			nextTableNumber++;
		} else if (nextTableNumber == 0 || (pod != null && !(tournament.getData().isAutoTableNumber()) && (pod.getCategory() != Pod.NO_CATEGORY))) {
			nextTableNumber = startingTableNumber;
		} else {					
			nextTableNumber++;
		}
		
		for (int i = 0; i < players.size(); i++) {
			StringBuffer playerSrc = new StringBuffer(podSrc.substring(playerBeginIdx, playerEndIdx));
			Player player = players.get(i);
            String tableNumberString = "";
            if (player.isDropped()) {
            	tableNumberString = FormsConstants.formsI18N.getString("reports.standings.table.dropped.cell");
            } else {
                // Two players per table, in first-name order. Dropped players still use up their
                // index. With a start of 5 and index 1 dropped, index 0 sits alone at table 5, and
                // indexes 2 and 3 share table 6.
                tableNumber = nextTableNumber + i/2;
                tableNumberString = String.valueOf(tableNumber);
            }
            
			//fill in the data for the table number, player name, and age division
            searchAndReplace(playerSrc, TABLENUMBER_TOKEN, tableNumberString);
            searchAndReplace(playerSrc, NAME_TOKEN, escapeHtml(player.getName()));
            // Resource keys are numbered from 1, so category 0 reads
            // "global.i18n.util.pod.name1.short".
            searchAndReplace(playerSrc, AGE_DIVISION_TOKEN, GlobalI18N.globalI18N.getString("global.i18n.util.pod.name" + String.valueOf(player.getCategory() + 1) + ".short"));
            
			//if subgrouped, display the subgroup
            if (isSubGrouped) {
            	// When the tournament is sub-grouped, every player must have a subgroup.
            	searchAndReplace(playerSrc, "[[FLIGHT]]", "<td align=\"right\">" + player.getSubGroup().getNumber() + "</td>");
            } else {
            	searchAndReplace(playerSrc, "[[FLIGHT]]", "");
            }
            
			//indicate whether the player is late
            searchAndReplace(playerSrc, IS_LATE_TOKEN, player.getLateData() != null ? GlobalI18N.globalI18N.getString("global.i18n.util.options.yes") : "");
            
			//indicate any awarded byes
            String awardedByesValue = "";
            // Only one or two byes are shown; zero or more than two leave the cell empty.
            switch (player.getByesTotal()) {
            case 1:
            	awardedByesValue = 1 + " " + FormsConstants.formsI18N.getString("forms.match-history.tbl.history.c1");
            	break;
            case 2:
            	awardedByesValue = 2 + " " + FormsConstants.formsI18N.getString("forms.wizard.tournament.page3.tbl.tournament.c2");
            	break;
            default:
            	break;
            }
            searchAndReplace(playerSrc, AWARDED_BYES_TOKEN, awardedByesValue);
            dest.append(playerSrc.toString());
		}
		
		dest.append(podSrc.substring(playerEndIdx));		
		
		return tableNumber;
	}

	/**
	 * Assigns the {@code player} to the list they belong to, creating this list
	 * as needed.
	 * 
	 * @param playersByCategory	a table of player lists
	 * @param category			the relevant category (age group) for the
	 * 							specified {@code player}
	 * @param player			the player to be added
	 */
	private void addPlayer(Hashtable<Integer,List<Player>> playersByCategory, int category, Player player) {
		// Lists keep the order of getAllPlayers; writeGroup sorts them later.
		Integer categoryKey = Integer.valueOf(category);
		if (playersByCategory.containsKey(categoryKey)) {
			playersByCategory.get(categoryKey).add(player);
		} else {
			List<Player> list = new LinkedList<Player>();
			list.add(player);
			playersByCategory.put(categoryKey, list);
		}
	}

	/**
	 * Specifies which options to use when generating the report.
	 * 
	 * @param showTablesSelection	whether to display the column with
	 * 								table number assignments
	 * @param showCountsSelection	whether to display the player count for
	 * 								each category
	 */
	public void setReportOptions(boolean showTablesSelection, boolean showCountsSelection) {
		this.showTablesOption = showTablesSelection;
		this.showCountsOption = showCountsSelection;		
	}

	/**
	 * Encodes plain text for inclusion in the HTML report.
	 * 
	 * @param text	the text to encode
	 * 
	 * @return the HTML-encoded text
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// Ampersand is escaped too, so "A&B" becomes "A&amp;B", and text already holding an entity
		// is escaped again. Null passes through as null.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

}
