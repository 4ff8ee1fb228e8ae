/*
 * Builds a match-record table for one group of players by expanding a per-player template block.
 * writeGroup, an override reached through the StandingsReport base, copies the page text before
 * the block into content. It then adds one filled copy of the block per player in first-name
 * order, followed by the text after the block.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Score;
import com.zaldetec.pokemon.op.tom.core.comp.player.FirstNameComp;

import java.util.Collections;
import java.util.List;

public class MatchRecordsReport extends StandingsReport {

    public static final String REPORT_NAME = "matchrecord.html";
    private final String NAME_TOKEN = "[[NAME]]";
    private final String WINS_TOKEN = "[[WINS]]";
    private final String LOSSES_TOKEN = "[[LOSSES]]";
    private final String TIES_TOKEN = "[[TIES]]";
    private final String BEGIN_PLAYER = "<!-- [[BEGIN_PLAYER]] -->";
    private final String END_PLAYER = "<!-- [[END_PLAYER]] -->";

    @Override
    protected String getReportName() {
        return REPORT_NAME;
    }
    
    @Override
    protected void writeGroup (StringBuffer page, StringBuffer content, List<Player> players, String groupHeader, Round round, List<Player> bubblePlayers) {
        
        // Both markers are deleted from page itself. END_PLAYER is searched from beginIdx after
        // the first deletion, so endIdx is a position in the already-shortened buffer.
        int beginIdx = page.indexOf(BEGIN_PLAYER);
        page.delete(beginIdx, beginIdx + BEGIN_PLAYER.length());
        int endIdx = page.indexOf(END_PLAYER, beginIdx);
        page.delete(endIdx, endIdx + END_PLAYER.length());
        
        content.append(page.substring(0, beginIdx));
        
        // Sorts the caller's list in place, so the caller also sees the first-name order.
        Collections.sort(players, new FirstNameComp());
        
        for (Player player : players) {
            StringBuffer playerSection = new StringBuffer(page.substring(beginIdx, endIdx));
                       
            // Falls back to the player's overall score when there is none for this round; players
            // with neither score are left out of the table.
            Score score = player.getScore(round);
            
            if (score == null) {
                score = player.getScore();
            }
            if (score == null) {
                continue;
            }
            String marker = "";
            
            // A trailing " *" flags a player whose most recent match is not complete; a player
            // with no matches gets no marker.
            if (!score.getMatches().isEmpty() && !score.getMatches().get(score.getMatches().size() - 1).isComplete()) {
                marker = " *";
            }
            searchAndReplace(playerSection, NAME_TOKEN, player.getName() + marker);
            // The flight number token is filled only when the player has a subgroup.
            if (player.getSubGroup() != null) {
                searchAndReplace(playerSection, "[[FLIGHT_NUMBER]]", String.valueOf(player.getSubGroup().getNumber()));
            }
            searchAndReplace(playerSection, WINS_TOKEN, String.valueOf(score.getWins()));
            searchAndReplace(playerSection, LOSSES_TOKEN, String.valueOf(score.getLosses()));
            searchAndReplace(playerSection, TIES_TOKEN, String.valueOf(score.getTies()));
            content.append(playerSection.toString());
        }        
        content.append(page.substring(endIdx));
    }
}
