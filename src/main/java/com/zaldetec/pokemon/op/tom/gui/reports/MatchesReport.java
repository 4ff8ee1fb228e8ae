package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.comp.MatchComp;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Writes one block per pod listing that pod's matches for the selected round, sorted with
 * MatchComp. Each block is built from the template's pod section, whose bounds PoddedReport finds.
 */
public class MatchesReport extends PoddedReport {
    
    private final String TABLE_TOKEN = "[[TABLE]]";
    
    private final String NAME_TOKEN = "[[NAME]]";
    
    private final String OPPONENT_NAME_TOKEN = "[[OPPONENT_NAME]]";
    
    private final String VERSES_TOKEN = "[[VERSES]]";
    
    private final String WINNER_TOKEN = "[[WINNER]]";
    
    private final String BEGIN_MATCH = "<!-- [[BEGIN_MATCH]] -->";
    
    private final String END_MATCH = "<!-- [[END_MATCH]] -->";

    @Override
    protected boolean generatePoddedReport(StringBuffer report,
        BufferedWriter out) throws IOException {
        // Returning false leaves reportGenerated unset, although PoddedReport still writes the
        // template head and tail.
        if (round == null || tournament == null) {
            return false;
        }
        
        // get ready to loop through the pods
        int round_number, matchBeginIdx, matchEndIdx;
        Player player1, player2;
        List<Match> matches;
        StringBuffer poddedReport;
        boolean podWritten = false;
        
        for (int i = 0; i < pods.size(); ++i) {
            Pod pod = pods.get(i);
            
            // check for category
            if (category >= 0 && pod.getCategory() != category) {
                continue;
            }
            
            // This is reset for every pod because the fallback below may lower it for a pod with
            // fewer rounds.
            round_number = round.getNumber();
            
            // get ready to grab the given round
            if (pod.getRounds().size() < round_number) {
                // if the pod is finished or has no rounds yet, ignore it
                if (pod.isDone() || pod.getRounds().isEmpty()) {
                    continue;
                }
                
                // otherwise, get the most recent round
                round_number = pod.getRounds().size();
            }
            
            // Rounds are numbered from 1 but stored from index 0, so round 3 is element 2.
            Round pairingsRound = pod.getRounds().get(round_number - 1);
            
            // check that we were successful
            if (pairingsRound == null) {
                continue;
            }
            
            // reference this variable easily
            matches = pairingsRound.getMatches();
            
            // setup the matches report
            poddedReport = new StringBuffer(report.substring(podBeginIdx, podEndIdx));
            // These substitutions run before the match markers are located, so the indices below
            // refer to the edited text.
            searchAndReplace(poddedReport, "[[POD]]", Utils.getPodName(pod));
            searchAndReplace(poddedReport, "[[ROUND_NUMBER]]", String.valueOf(round_number));
            
            // get the match areas
            matchBeginIdx = poddedReport.indexOf(BEGIN_MATCH);
            // The begin marker is deleted first and the end marker is then searched from
            // matchBeginIdx in the shortened buffer. The match row template is the text between
            // the two indices.
            poddedReport.delete(matchBeginIdx, matchBeginIdx + BEGIN_MATCH.length());
            matchEndIdx = poddedReport.indexOf(END_MATCH, matchBeginIdx);
            poddedReport.delete(matchEndIdx, matchEndIdx + END_MATCH.length());
            
            // Every pod written after the first starts on a new printed page.
            if (podWritten) {
                out.write("<div style=\"page-break-before: always;\">&nbsp;</div>");
            }
            podWritten = true;
            
            // add the pod before the match table
            out.write(poddedReport.substring(0, matchBeginIdx));
            
            // sort matches by table
            Collections.sort(matches, new MatchComp());
            
            // Each match gets a fresh copy of the row template, so the template itself is never
            // modified. An empty match list writes only the pod head and tail.
            for (int j = 0; j < matches.size(); ++j) {
                // get the next match
                StringBuffer matchEntry = new StringBuffer(poddedReport.substring(matchBeginIdx, matchEndIdx));
                
                // generate the match
                Match match = matches.get(j);
                
                // check what we want to print for the table
                if (match.isBye()) {
                    // Bye and forced-loss matches show a localized label where a table number
                    // would go.
                    searchAndReplace(matchEntry, TABLE_TOKEN, FormsConstants.formsI18N.getString("reports.bye"));
                } else if (match.isForcedLoss()) {
                    searchAndReplace(matchEntry, TABLE_TOKEN, FormsConstants.formsI18N.getString("reports.loss"));
                } else {
                    searchAndReplace(matchEntry, TABLE_TOKEN, String.valueOf(match.getTableNumber()));
                }
                
                // getPlayerName returns an empty string for a null player, so a missing first
                // player leaves the name cell blank.
                player1 = match.getPlayer1();
                
                // bold the name if he won
                if (match.getOutcome() == Match.PLAYER1_WON || (match.isSingleType() && 
                        (match.getOutcome() == Match.RANDOM_BYE || match.getOutcome() == Match.ASSIGNED_BYE))) {
                    searchAndReplace(matchEntry, NAME_TOKEN, "<b>" + getPlayerName(player1) + "</b>");
                } else {
                    searchAndReplace(matchEntry, NAME_TOKEN, getPlayerName(player1));
                }
                
                player2 = match.getPlayer2();
                
                // Without a second player, both the versus and opponent cells become a single nbsp
                // so the row keeps its cells.
                if (player2 != null) {
                    searchAndReplace(matchEntry, VERSES_TOKEN, FormsConstants.formsI18N.getString(
                            "reports.pairings.versus") + "&nbsp;" + "&nbsp;");
                    
                    // Only outcome 2 bolds the opponent; the player-1 check above uses different
                    // outcomes.
                    if (match.getOutcome() == Match.PLAYER2_WON) {
                        searchAndReplace(matchEntry, OPPONENT_NAME_TOKEN, "<b>" + getPlayerName(player2) + "</b>");
                    } else {
                        searchAndReplace(matchEntry, OPPONENT_NAME_TOKEN, getPlayerName(player2));
                    }
                } else {
                    searchAndReplace(matchEntry, VERSES_TOKEN, "&nbsp;");
                    searchAndReplace(matchEntry, OPPONENT_NAME_TOKEN, "&nbsp;");
                }
                
                // In this report the winner column is always left blank.
                searchAndReplace(matchEntry, WINNER_TOKEN, "&nbsp;");
                
                // print the match entry
                out.write(matchEntry.toString());
            }
            
            searchAndReplace(poddedReport, "[[PAGE_BREAK]]", "");
            
            // write the rest of the pod
            out.write(poddedReport.substring(matchEndIdx));
        }
        
        return true;
    }
    
    /**
     * Returns the name, then the wins and losses as of this report's round, then five nbsp as
     * column spacing. For example, 3 wins and 1 loss gives "name&nbsp;(3/1)" followed by the
     * padding. A null player gives "".
     */
    protected String getPlayerName(Player player) {
        if (player == null) {
            return "";
        }
        
        return (player.getName() + "&nbsp;(" + player.getScore(round).getWins() + "/" +
                player.getScore(round).getLosses() + ")" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
    }

    /**
     * PoddedReport appends this to the tournament name to build the output path.
     */
    public static final String REPORT_NAME = "matches.html";

    @Override
    protected String getReportName() {
        return REPORT_NAME;
    }

}
