/*
 * Writes the standings HTML page, one table per player group held in playerHash, with groups taken
 * in ascending key order. For each group it picks the round to report and fills the group's slice
 * of the template with a heading, a round counter and a preliminary notice. It then writes one
 * table for the group, or one table per flight while a flighted pod is still inside its Swiss
 * rounds. writeGroup expands the per-player row block, sorting players with ResultsComp and
 * bolding those placed to make the cut. setReportOptions only changes which two-day highlight
 * lists are asked for.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerDroppedData;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Score;
import com.zaldetec.pokemon.op.tom.core.SubGroup;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TwoDayPod;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StandingsReport extends GroupedReport {

    public final static String REPORT_NAME = "standings.html";
    /**
     * Key of the dropped-players group in playerHash; being the largest int, it sorts after every
     * other key and is written last.
     */
    protected final static int DROPPED_PLAYERS = Integer.MAX_VALUE;

    // template tokens
    private final String STANDING_TOKEN = "[[STANDING]]";
    private final String NAME_TOKEN = "[[NAME]]";
    protected final String FLIGHT_NUMBER = "[[FLIGHT_NUMBER]]";
    protected final String PRELIMINARY_MESSAGE_TOKEN = "[[PRELIMINARY]]";
    private final String RECORD_TOKEN = "[[RECORD]]";
    private final String MATCH_POINTS_TOKEN = "[[MATCH_POINTS]]";
    private final String OP_WIN_PER_TOKEN = "[[OP_WIN_PER]]";
    private final String OP_OP_WIN_PER_TOKEN = "[[OP_OP_WIN_PER]]";
    private final String DROP_ROUND = "[[DROP_ROUND]]";
    private final String POP_ID_TOKEN = "[[Player ID]]";
    
    private final String BEGIN_PLAYER = "<!-- [[BEGIN_PLAYER]] -->";
    private final String END_PLAYER = "<!-- [[END_PLAYER]] -->";

    /**
     * Both flags default to true and are only handed on to TwoDayPod.getHighlightedTwoDayPlayers
     * when picking highlights.
     */
    private boolean showTop32Option = true;
    private boolean showX2Option = true;
    
    @Override
    protected String getReportName(){
       return REPORT_NAME;
    }
    
    public void setReportOptions(boolean showTop32Option, boolean showX2Option){
        this.showTop32Option = showTop32Option;
        this.showX2Option = showX2Option;
    }
 
    @Override
    protected boolean generatePoddedReport(StringBuffer template, BufferedWriter reportWriter) throws IOException {
        
        // Nothing more is written if the inherited pass returns false; podBeginIdx and podEndIdx,
        // used below to cut each group's template slice, are inherited fields.
        if(!super.generatePoddedReport(template, reportWriter)) // error
            return false;
        
        // Sorting the keys fixes the output order: key 2147483646 comes just before
        // DROPPED_PLAYERS, so both special groups follow every category group.
        List<Integer> keys = Collections.list(playerHash.keys());
        Collections.sort(keys);
        for (Iterator<Integer> p = keys.iterator(); p.hasNext();) {
            Integer pod = p.next();
            // the all-players group is only shown for a single age-modified open pod with several groups
            if (pod == 2147483646 && !(useAgeModified && tournament.getPods().size() == 1 && tournament.getPods().get(0).getCategory() == Pod.NO_CATEGORY && playerHash.size() > 2))
               continue;
  
            String podName = "";
            // Key 10 keeps an empty heading; any other ordinary key is named through
            // Utils.getCategoryName.
            if (pod == DROPPED_PLAYERS)
               podName = FormsConstants.formsI18N.getString("reports.standings.table.dropped.heading");
            else if (pod == 2147483646)
                podName = FormsConstants.formsI18N.getString("reports.standings.table.all.heading");
            else if (pod != 10)
               podName = Utils.getCategoryName(pod);
            
            StringBuffer poddedReport = new StringBuffer();

            int roundSearchNumber = round.getNumber();
            Round podRound = null;
            Pod tmpPod = tournament.getPod(pod);
            // A pod with no rounds yet has no standings.
            if (tmpPod != null && tmpPod.getRounds().isEmpty())
               continue;
            if (tmpPod != null) {
               // Clamps the searched round to the rounds this pod has, e.g. current round 7 with a
               // pod of 5 rounds reports round 5; groups with no pod of their own use the report's
               // round.
               if (tmpPod.getRounds().size() < roundSearchNumber)
                  roundSearchNumber = tmpPod.getRounds().size();
               podRound = tmpPod.getRounds().get(roundSearchNumber - 1);
            } else
               podRound = round;

            StringBuffer templateItem = new StringBuffer(template.substring(podBeginIdx, podEndIdx));
            searchAndReplace(templateItem, "[[POD]]", podName);
            int regularRounds = tournament.getToCutOptions().getTotalRegularRounds(podRound.getPod().getCategory(),
                  tournament.getData().isOneLessSwissRound());
            int finalsRounds = tournament.getToCutOptions().getTotalRounds(podRound.getPod().getCategory());
            // Builds the round counter, e.g. round 3 with 5 regular and 8 total rounds gives "3/5
            // (8)", round 6 gives "6/8", and with no finals rounds beyond Swiss round 3 gives
            // "3/5".
            String roundFormat = roundSearchNumber + "/";
            String totalRounds = roundFormat;
            if (roundSearchNumber <= regularRounds) {
               totalRounds += regularRounds;
               if (regularRounds < finalsRounds)
                  totalRounds += " (" + finalsRounds + ")";
            } else
               totalRounds += finalsRounds;

            searchAndReplace(templateItem, "[[ROUND_NUMBER]]", totalRounds);
            
            int podRounds = podRound.getPod().getTournament().getToCutOptions().getTotalRegularRounds(pod);
            List thisPod = (List) playerHash.get(pod);

            // thisPlayerList is the same list object as thisPod, so the sort below reorders the
            // group's list in playerHash itself.
            List thisPlayerList = thisPod;

            // which players made top 32?
            Collections.sort(thisPlayerList, new ResultsComp(podRound, false));
            // A view of at most the first 32 players after sorting, passed to writeGroup as the
            // top-32 list for two-day highlighting.
            List<Player> makeHighlighted = thisPlayerList.subList(0, Math.min(32, thisPlayerList.size()) );

            // is it the last round and complete, or is there a next round?
            if(podRound.isComplete())
               searchAndReplace(templateItem, PRELIMINARY_MESSAGE_TOKEN, "");
            else
               searchAndReplace(templateItem, PRELIMINARY_MESSAGE_TOKEN, FormsConstants.formsI18N.getString("reports.standings.preliminary"));

            // Flight tables are used only for an existing pod with more than one subgroup, while
            // the reported round is within the pod's regular rounds and the tournament is not
            // done.
            if (tmpPod != null && (tmpPod == null || tmpPod.getSubGroups().size() > 1 && podRound.getNumber() <= podRounds && !tournament.isDone())) {

               for (Iterator s = tmpPod.getSubGroups().iterator(); s.hasNext();) {
                  SubGroup group = (SubGroup) s.next();
                  List<Player> players = new LinkedList<Player>();
                  // Keeps only the flight's members that are also in this group, so a flight table
                  // never lists players from another group.
                  players.addAll(group.getPlayers());
                  players.retainAll(thisPod);
                  StringBuffer flightTemplate = new StringBuffer(templateItem);
                  // Each flight copy removes two marked blocks, from the first START marker
                  // through the END marker; the non-flight branch keeps those blocks and only
                  // strips their markers.
                  flightTemplate.delete(flightTemplate.indexOf("[[FLIGHT]]_START"), flightTemplate.indexOf("[[FLIGHT]]_END") + "[[FLIGHT]]_END".length());
                  flightTemplate.delete(flightTemplate.indexOf("[[FLIGHT]]_START"), flightTemplate.indexOf("[[FLIGHT]]_END") + "[[FLIGHT]]_END".length());
                  searchAndReplace(flightTemplate, "[[FLIGHT]]", "<h3>" + FormsConstants.formsI18N.getString("reports.standings.flight") + ": #" + group.getNumber() + "</h3>");
                  writeGroup(flightTemplate, poddedReport, players, podName, podRound, makeHighlighted);
                  // A page break follows every flight table but the last; the pod loop adds its
                  // own break below.
                  if (s.hasNext())
                     searchAndReplace(poddedReport, "[[PAGE_BREAK]]", "\n<div style=\"page-break-before: always;\">&nbsp;</div>\n");
                  else
                     searchAndReplace(poddedReport, "[[PAGE_BREAK]]", "");
               }
            } else {
               searchAndReplace(templateItem, "[[FLIGHT]]_START", "");
               searchAndReplace(templateItem, "[[FLIGHT]]_END", "");
               searchAndReplace(templateItem, "[[FLIGHT]]", "");
               writeGroup(templateItem, poddedReport, thisPod, podName, podRound, makeHighlighted);
            }

            if (p.hasNext())
               searchAndReplace(poddedReport, "[[PAGE_BREAK]]", "\n<div style=\"page-break-before: always;\">&nbsp;</div>\n");
            else
               searchAndReplace(poddedReport, "[[PAGE_BREAK]]", "");
            reportWriter.write(poddedReport.toString());
         } // for (Iterator p = keys.iterator(); p.hasNext();)        
        return true;
    }

    @Override
    protected void writeGroup(StringBuffer templatePlayer, StringBuffer dest, List<Player> players, String podName, Round round, List<Player> highlighted) {

        // Removes both row markers first, so playerBeginIdx and playerEndIdx bound the row block
        // exactly; this edits the passed buffer, which callers give as a fresh copy per table.
        int playerBeginIdx = templatePlayer.indexOf(BEGIN_PLAYER);
        templatePlayer.delete(playerBeginIdx, playerBeginIdx + BEGIN_PLAYER.length());

        int playerEndIdx = templatePlayer.indexOf(END_PLAYER, playerBeginIdx);
        templatePlayer.delete(playerEndIdx, playerEndIdx + END_PLAYER.length());

        dest.append(templatePlayer.substring(0, playerBeginIdx));

        StringBuffer reportItem = null;

        // Sorts the passed list in place with the same comparator as the caller, so the standing
        // number is the position after sorting.
        Collections.sort( players, new ResultsComp(round, false));

        // calculate possible highlights for this group, if not dropped
        List<Player> makeHighlighted = new ArrayList<Player>();
        // The guard compares string references against the looked-up dropped heading.
        if(podName != FormsConstants.formsI18N.getString("reports.standings.table.dropped.heading")){ // don't highlight dropped players
            int numberWhichCut = 0;
            int category = round.getPod().getCategory();
            int cutSize = tournament.getToCutOptions().getCut(category);
            int swissRounds = tournament.getToCutOptions().getTotalRegularRounds(category);

            if( tournament.getType() == Tournament.TWO_DAY_SWISS_TYPE){
               int swissRounds2 = tournament.getToCutOptions().getTotalTwoDayRounds(category);
   
               // In a two-day tournament the last round of both Swiss days sets numberWhichCut to
               // 1; the last day-one round instead takes the list TwoDayPod builds from the top-32
               // list and the two options.
               if(round.getNumber() == swissRounds+swissRounds2){
                   numberWhichCut = 1;
               }
               else {
                  if(round.getNumber() == swissRounds)
                     makeHighlighted = TwoDayPod.getHighlightedTwoDayPlayers(players, round.getNumber(), highlighted, showX2Option, showTop32Option);
   
               }
            }

            // Swiss-with-finals pods highlight only on the final Swiss round, sharing the cut
            // across flights: a cut of 8 with 2 subgroups bolds the top 4 of each flight; the
            // two-day case uses the full cut.
            if( ((numberWhichCut > 0 || tournament.getType() == Tournament.SWISS_WITH_FINALS_TYPE) ) && 
                  (numberWhichCut > 0 || round.getNumber() == swissRounds) ){
               if(numberWhichCut == 0)
                  numberWhichCut = round.getPod().getSubGroups().size();
               makeHighlighted = players.subList(0, Math.min(cutSize/numberWhichCut, players.size()));
            }
        }
        

        for (int i = 0; i < players.size(); i++) {
            reportItem = new StringBuffer(templatePlayer.substring(playerBeginIdx, playerEndIdx));
            Player splayer = players.get(i);

            Score score = null;
            // Prefers the score for the reported round and falls back to the player's overall
            // score; without either, the default record and zero values are shown.
            if (splayer.getScore(round) != null)
               score = splayer.getScore(round);
            else if (splayer.getScore() != null)
               score = splayer.getScore();

            // by default...
            String sMatchRecord = Score.getDefaultMatchRecordString( tournament);
            // how many match points?
            int sMatchPoints = 0;
            double sOpWinPer = 0;
            double sOpOpWinPer = 0;
            
            if(score != null){
               sMatchRecord = score.getMatchRecordString();
               sMatchPoints = score.getMatchPoints();
               // Divides by 100 because the "%" pattern multiplies by 100, e.g. 62.5 becomes 0.625
               // and prints "62.50%".
               sOpWinPer = score.opWinPercentage().doubleValue() / 100;
               sOpOpWinPer =  score.opOpWinPercentage().doubleValue() / 100;
            }


            searchAndReplace(reportItem, STANDING_TOKEN, String.valueOf(i + 1));
            searchAndReplace(reportItem, POP_ID_TOKEN, String.valueOf(splayer.getId()));
            String playerName = splayer.getName();
            // Late players are marked with a trailing asterisk before highlighting is applied.
            if(splayer.wasLate(false))
                playerName += " *";
            searchAndReplace(reportItem, NAME_TOKEN, applyHighlight(playerName, makeHighlighted.contains(splayer)));
            if(splayer.getSubGroup() != null)
               searchAndReplace(reportItem, FLIGHT_NUMBER, String.valueOf(splayer.getSubGroup().getNumber()));
            searchAndReplace(reportItem, RECORD_TOKEN, sMatchRecord);
            // Players who played single elimination get blank points and percentage cells when the
            // round type is 1.
            if (splayer.playedInSingleElim(true) && round.getType() == 1) {
               searchAndReplace(reportItem, MATCH_POINTS_TOKEN, "&nbsp;");
               searchAndReplace(reportItem, OP_WIN_PER_TOKEN, "&nbsp;");
               searchAndReplace(reportItem, OP_OP_WIN_PER_TOKEN, "&nbsp;");
            } else {
               searchAndReplace(reportItem, MATCH_POINTS_TOKEN, String.valueOf(sMatchPoints));
               DecimalFormat percentFormat = new DecimalFormat("#0.00%");
               searchAndReplace(reportItem, OP_WIN_PER_TOKEN, percentFormat.format(sOpWinPer));
               searchAndReplace(reportItem, OP_OP_WIN_PER_TOKEN, percentFormat.format(sOpOpWinPer));
            }
            PlayerDroppedData pdd = splayer.getDroppedData();
            String dropRound = "&nbsp;";
            // Shows the drop round only for players with dropped data; others get a non-breaking
            // space.
            if (pdd != null)
               dropRound = String.valueOf(pdd.getDroppedRound());
            searchAndReplace(reportItem, DROP_ROUND, dropRound);
            dest.append(reportItem.toString());
        }
        // Writes the template text after the row block once, closing the table.
        dest.append(templatePlayer.substring(playerEndIdx));
    }

    private String applyHighlight(String text, boolean highlight){
       if(!highlight) return text;
       return "<b>" + text + "</b>";
    }

}
