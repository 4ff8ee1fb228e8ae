/*
 * Writes the pairings HTML for each pod, with one row per player, sorted by first name, showing
 * the table (or a bye/loss label), the player's name with record, and the opponent.
 * PoddedReport.generateReport supplies the pods, the tournament and the pod section bounds, then
 * calls generatePoddedReport, which fills a copy of the pod section per pod and repeats its player
 * block once per player. The rows come from one of two places, chosen by the constructor flag: the
 * re-pair matches from the active tournament form, or the pod's round matching setRound, clamped
 * to its latest round. The hasFlight field is set per pod inside the loop and read by
 * getPlayerName, so names must be built after it is set.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.CutPod;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.RegPod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.TwoDayPod;
import com.zaldetec.pokemon.op.tom.core.comp.player.FirstNameComp;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.TournamentForm;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PairingsReport extends PoddedReport {
    
    private final String TABLE_TOKEN = "[[TABLE]]";
    
    private final String NAME_TOKEN = "[[NAME]]";
    
    private final String OPPONENT_NAME = "[[OPPONENT_NAME]]";
    
    private final String VERSES = "[[VERSES]]";
    
    private final String BEGIN_PLAYER = "<!-- [[BEGIN_PLAYER]] -->";
    
    private final String END_PLAYER = "<!-- [[END_PLAYER]] -->";
    
    /**
     * Chosen at construction; when true, rows come from the tournament form's re-pair matches and
     * the pod's current round instead of the round given to setRound.
     */
    private boolean isRepaired;
    
    /**
     * Shared between generatePoddedReport and getPlayerName: it is recomputed for each pod before
     * any of that pod's names are built, and it decides whether the flight number is appended.
     */
    private boolean hasFlight = true;
    
    protected PairingsReport(boolean repair) {
        super();
        
        isRepaired = repair;
    }

    @Override
    protected String getReportName() {
        return REPORT_NAME;
    }

    @Override
    protected boolean generatePoddedReport(StringBuffer report, BufferedWriter out) throws IOException {
        if (round == null || tournament == null) {
            return false;
        } else {
            // The form is looked up from the active application instance on every call, even
            // though only the re-pair branch reads it.
            TournamentForm tourneyForm = ((Application) ApplicationManager.getDefaultManager().getActiveInstance())
                    .getTournamentForm();
            
            // get ready to loop through the pods
            int round_number, playerBeginIdx, playerEndIdx;
            StringBuffer poddedReport;
            boolean podWritten = false;
            
            for (int i = 0; i < pods.size(); ++i) {
                Pod pod = pods.get(i);
                
                List<Match> matches;
                
                List<Player> players = new LinkedList<Player>();
                
                Round pairingsRound = null;
                
                // Re-pair mode gathers players from both sides of each re-pair match in this pod's
                // category; a null side adds nobody.
                if (isRepaired) {
                    matches = Utility.filterCategory(tourneyForm.getRePairMatches(), pod.getCategory());
                    
                    // check if we have matches
                    if (matches.isEmpty()) {
                        continue;
                    }
                    
                    for (Match m : matches) {
                        if (m.getPlayer1() != null) {
                            players.add(m.getPlayer1());
                        }
                        
                        if (m.getPlayer2() != null) {
                            players.add(m.getPlayer2());
                        }
                    }
                    
                    // In this mode the pod's current round gives both the printed round number and
                    // the index into each player's matches.
                    pairingsRound = pod.getCurrentRound();
                } else {
                    // For example, with round 5 set and a pod holding 3 rounds that is not done,
                    // round 3 is printed; a pod that is done or has no rounds is skipped.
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
                    
                    // Rounds are kept in order, so round n sits at index n - 1.
                    pairingsRound = pod.getRounds().get(round_number - 1);
                    
                    // get the list of players
                    players.addAll(pairingsRound.getPlayers());
                }
                
                // The reg pod is taken from the loop's pod, so it can differ from pod to pod.
                RegPod regPod = null;
                
                // Only these three pod kinds yield a reg pod, whose stage feeds the flight
                // decision below.
                if (pod instanceof RegPod) {
                    regPod = (RegPod) pod;
                } else if (pod instanceof TwoDayPod) {
                    regPod = (RegPod) ((TwoDayPod) pod).getRegPod();
                } else if (pod instanceof CutPod) {
                    regPod = ((CutPod) pod).getRegPod();
                }
                
                if (regPod == null) {
                    // Returning here ends the whole report, not just this pod: earlier pods stay
                    // written and PoddedReport still writes the template tail, but it does not set
                    // reportGenerated.
                    return false;
                }
                
                // Reset for each pod so that a false from an earlier pod does not carry over;
                // flights are shown only when none of the checks below rule them out, including a
                // pod with fewer than two subgroups.
                hasFlight = true;
                
                if (pairingsRound.getType() == 1) {
                    hasFlight = false;
                } else if (regPod.getStage() == 3) {
                    hasFlight = false;
                } else if (regPod.getStage() == 1) {
                    hasFlight = false;
                } else if (pod.getSubGroups() == null || pod.getSubGroups().isEmpty()) {
                    hasFlight = false;
                } else if (pod.getSubGroups().size() == 1) {
                    hasFlight = false;
                }
                
                // setup the pairings report
                poddedReport = new StringBuffer(report.substring(podBeginIdx, podEndIdx));
                searchAndReplace(poddedReport, "[[POD]]", Utils.getPodName(pod));
                searchAndReplace(poddedReport, "[[ROUND_NUMBER]]", String.valueOf(pairingsRound.getNumber()));
                
                // get the player areas
                playerBeginIdx = poddedReport.indexOf(BEGIN_PLAYER);
                // The begin marker is deleted before the end marker is searched from the same
                // index, so both indexes are valid in the edited buffer; the text between them is
                // the player row repeated below.
                poddedReport.delete(playerBeginIdx, playerBeginIdx + BEGIN_PLAYER.length());
                playerEndIdx = poddedReport.indexOf(END_PLAYER, playerBeginIdx);
                poddedReport.delete(playerEndIdx, playerEndIdx + END_PLAYER.length());
                
                // Every pod written after the first starts on a new page.
                if (podWritten) {
                    // A page-break div goes between pods, so each pod after the first starts on a
                    // new printed page.
                    out.write("<div style=\"page-break-before: always;\">&nbsp;</div>");
                }
                podWritten = true;
                
                // add the pod before the player table
                out.write(poddedReport.substring(0, playerBeginIdx));
                
                // Sorting works on the local list built above, so the round's and form's own lists
                // keep their order.
                Collections.sort(players, new FirstNameComp());
                
                for (int j = 0; j < players.size(); ++j) {
                    // A fresh copy of the row template is taken for each player, so the
                    // replacements never touch the template itself.
                    StringBuffer playerEntry = new StringBuffer(poddedReport.substring(playerBeginIdx, playerEndIdx));
                    
                    // get the next player
                    Player player = players.get(j);
                    
                    // ignore the player if he has no match in this round
                    if (player.getMatches().isEmpty() || pairingsRound.getNumber() > player.getMatches().size()) {
                        // A player's matches are indexed by round number minus one, so a player
                        // whose list is shorter than the round (for example 2 matches in round 3)
                        // has no pairing and gets no row.
                        continue;
                    }
                    
                    // get the player's current match
                    Match match = player.getMatches().get(pairingsRound.getNumber() - 1);
                    
                    // check what we want to print for the table
                    if (match.isBye()) {
                        searchAndReplace(playerEntry, TABLE_TOKEN, FormsConstants.formsI18N.getString("reports.bye"));
                    } else if (match.isForcedLoss()) {
                        searchAndReplace(playerEntry, TABLE_TOKEN, FormsConstants.formsI18N.getString("reports.loss"));
                    } else {
                        searchAndReplace(playerEntry, TABLE_TOKEN, String.valueOf(match.getTableNumber()));
                    }
                    
                    searchAndReplace(playerEntry, NAME_TOKEN, getPlayerName(player));
                    
                    Player opponent;
                    
                    // The opponent is whichever side of the match the player is not on; when that
                    // side is empty, the opponent stays null and the versus text and opponent name
                    // are blanked.
                    if (match.isPlayer1(player) && match.getPlayer2() != null) {
                        opponent = match.getPlayer2();
                    } else if (match.isPlayer2(player) && match.getPlayer1() != null) {
                        opponent = match.getPlayer1();
                    } else {
                        opponent = null;
                    }
                    
                    if (opponent == null) {
                        searchAndReplace(playerEntry, VERSES, "");
                        searchAndReplace(playerEntry, OPPONENT_NAME, "");
                    } else {
                        searchAndReplace(playerEntry, VERSES, FormsConstants.formsI18N.getString(
                                "reports.pairings.versus") + "&nbsp;" + "&nbsp;");
                        searchAndReplace(playerEntry, OPPONENT_NAME, getPlayerName(opponent));
                    }
                    
                    out.write(playerEntry.toString());
                }
                
                // The token is removed only from what is still to be written; the head of the pod
                // section was already written above.
                searchAndReplace(poddedReport, "[[PAGE_BREAK]]", "");
                
                // write the rest of the pod
                out.write(poddedReport.substring(playerEndIdx));
            }
            
            return true;
        }
    }
    
    /**
     * Builds "name&nbsp;(record[, flight N][ - category])" followed by padding. The padding starts
     * with an asterisk for late players.
     */
    protected String getPlayerName(Player player) {
        if (player == null) {
            return "";
        }
        
        // The record comes from getScore() with no round argument, unlike the other reports, which
        // ask for the score as of a given round.
        String playerName = (player.getName() + "&nbsp;(" + player.getScore().getMatchRecordString());
        
        // The flight label from the resources plus the subgroup number is added only when
        // hasFlight was left true for the current pod.
        if (hasFlight) {
            playerName += (", " + FormsConstants.formsI18N.getString("forms.main.tbl.rounds.c5a") + " " +
                    player.getSubGroup().getNumber());
        }
        
        // The category name is appended only when the player's pod category is a group category.
        if (Utility.isGroupCategory(player.getPod().getCategory())) {
            playerName += (" - " + Utils.getCategoryName(player.getCategory(), true));
        }
        
        // Late players get an asterisk in place of one of the five padding spaces, so both forms
        // end with the same number of items after the closing parenthesis.
        if (player.wasLate(false)) {
            playerName += ")&nbsp;*&nbsp;&nbsp;&nbsp;";
        } else {
            playerName += ")&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        }
        
        return playerName;
    }

    /**
     * Returned by getReportName, which PoddedReport appends to the tournament name to form the
     * output path.
     */
    public static final String REPORT_NAME = "pairings.html";
}
