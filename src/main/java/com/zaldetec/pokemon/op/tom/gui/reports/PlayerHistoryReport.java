/*
 * Writes one HTML page listing a single player's match history: a header with the tournament name
 * and the player's name and ID, then one row per entry in the player's match list, then the rest
 * of the template. Unlike the podded reports, it builds the whole file itself, cutting the
 * opponent row out of the template between its begin and end markers and filling a copy of it per
 * match. reportGenerated is set only after the writer closes without an exception.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.forms.player.PlayerHistoryTableModel;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class PlayerHistoryReport extends Report<Player> {
    
    private final String PLAYER_NAME_TOKEN = "[[PLAYER_NAME]]";
    
    private final String PLAYER_POP_ID_TOKEN = "[[PLAYER_POP_ID]]";

    private final String ROUND_TOKEN = "[[ROUND]]";
    
    private final String OPPONENT_INFO_TOKEN = "[[OPPONENT_INFO]]";
    
    private final String OUTCOME_TOKEN = "[[OUTCOME]]";
    
    private final String PLAYER_RECORD_TOKEN = "[[PLAYER_RECORD]]";
    
    private final String OPPONENT_RECORD_TOKEN = "[[OPPONENT_RECORD]]";
    
    private final String TABLE_NUMBER = "[[TABLE_NUMBER]]";
    
    private final String BEGIN_OPPONENT = "<!-- [[BEGIN_OPPONENT]] -->";
    
    private final String END_OPPONENT = "<!-- [[END_OPPONENT]] -->";

    @Override
    public void generateReport(Player player)
            throws Exception, FileNotFoundException, IOException {
        
        Tournament tournament = player.getTournament();
        
        StringBuffer report = readTemplate();
        
        // The path holds the tournament name but no player part, so each player's history
        // overwrites the same file for that tournament; an underscore separates the tournament
        // name from the report name.
        reportPath = REPORT_DIR + tournament.getData().getName() + "_" + getReportName();
        
        File reportFile = new File(reportPath);
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(reportFile),
                "UTF-8"));
        // Anything written before an exception stays in the file when the finally block closes it.
        try {
        
        searchAndReplace(report, "[[TOURNAMENT_NAME]]", tournament.getData().getName());
        searchAndReplace(report, PLAYER_NAME_TOKEN, player.getName());
        searchAndReplace(report, PLAYER_POP_ID_TOKEN, new Integer(player.getId()).toString());
        
        // Deleting the begin marker first and then searching for the end marker from the same
        // index keeps both indexes valid for the edited buffer.
        int rowBeginIdx = report.indexOf(BEGIN_OPPONENT);
        report.delete(rowBeginIdx, rowBeginIdx + BEGIN_OPPONENT.length());
        int rowEndIdx = report.indexOf(END_OPPONENT, rowBeginIdx);
        report.delete(rowEndIdx, rowEndIdx + END_OPPONENT.length());
        
        // add everything before
        out.write(report.substring(0, rowBeginIdx));
        
        List<Match> matches = player.getMatches();
        
        // Rows follow the order of the player's match list, one row per match.
        for (int i = 0; i < matches.size(); ++i) {
            Match match = matches.get(i);
            
            Round round = match.getRound();
            
            // The opponent is the side the player is not on; when that side is null, the bye or
            // forced-loss label is shown instead of a name.
            Player opponent = ((match.isPlayer1(player)) ? match.getPlayer2() : match.getPlayer1());
            
            // prepare the row
            StringBuffer rowBuffer = new StringBuffer(report.substring(rowBeginIdx, rowEndIdx));
            
            // add the next opponent/round combo
            searchAndReplace(rowBuffer, ROUND_TOKEN, new Integer(round.getNumber()).toString());
            
            if (opponent != null) {
                searchAndReplace(rowBuffer, OPPONENT_INFO_TOKEN, opponent.getName());
            } else {
                // check the outcome
                String opponentInfo;
                
                // Only byes and forced losses get a label; any other outcome with no opponent
                // shows a blank cell.
                switch (match.getOutcome()) {
                    case Match.ASSIGNED_BYE:
                    case Match.RANDOM_BYE:
                        opponentInfo = FormsConstants.formsI18N.getString("forms.match-history.outcome.bye");
                        break;
                        
                    case Match.FORCED_LOSS:
                        opponentInfo = FormsConstants.formsI18N.getString("forms.match-history.outcome.forced_loss");
                        break;
                        
                    default:
                        opponentInfo = "&nbsp;";
                }
                
                searchAndReplace(rowBuffer, OPPONENT_INFO_TOKEN, opponentInfo);
            }
            
            // A table number of zero or less leaves the cell empty rather than printing it.
            if (match.getTableNumber() > 0) {
                searchAndReplace(rowBuffer, TABLE_NUMBER, String.valueOf(match.getTableNumber()));
            } else {
                searchAndReplace(rowBuffer, TABLE_NUMBER, "");
            }
            
            searchAndReplace(rowBuffer, OUTCOME_TOKEN, PlayerHistoryTableModel.getMatchOutcome(match, player));
            
            // check the score info now
            searchAndReplace(rowBuffer, PLAYER_RECORD_TOKEN, player.getScore(round).getMatchRecordString());
                
            // Like the player's record above, the opponent's record is taken as of the match's
            // round, so each row shows the standings at that point rather than the current totals.
            if (opponent != null) {
                searchAndReplace(rowBuffer, OPPONENT_RECORD_TOKEN, opponent.getScore(round).getMatchRecordString());
            } else {
                searchAndReplace(rowBuffer, OPPONENT_RECORD_TOKEN, "&nbsp;");
            }
            
            // produce the opponent info
            out.write(rowBuffer.toString());
        }

        // add the remainder
        out.write(report.substring(rowEndIdx));
        
        } finally {
            out.close();
        }
        
        // This line is not reached when any step above throws, so a failed write leaves the flag
        // as it was.
        reportGenerated = true;
    }
    

    /**
     * Appended after an underscore to the tournament name to form the output path.
     */
    public static final String REPORT_NAME = "player_history.html";
    
    @Override
    protected String getReportName() {
        return REPORT_NAME;
    }
}
