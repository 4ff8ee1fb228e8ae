/*
 * Writes a whole Tournament as nested XML-style elements to a PrintStream, starting from
 * writeTournament, the only non-private method. It first writes the root element and the
 * tournament data, then the players, then each pod with its pod data, subgroups, rounds and
 * matches. Standings are written after that, and the finals cut options come last. Each helper
 * takes an indentation prefix and adds tabs for its children, so nesting depth shows in the
 * output. writeStandings groups players by category and ranks them with a comparator built from a
 * pod's last round.
 */
package com.zaldetec.pokemon.op.tom.gui.core.xml;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.CategoryCut;
import com.zaldetec.pokemon.op.tom.core.FinalsCutOptions;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.PodData;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.SubGroup;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TournamentData;
import com.zaldetec.pokemon.op.tom.core.comp.player.FirstNameComp;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class WriteTDF {
    public static void writeTournament(Tournament tour, PrintStream out) {
        // The version attribute comes from the localized application resources, not from the
        // tournament object.
        String verStr = GlobalI18N.globalI18N.getString("global.i18n.app.version");
        // Strip any letters out of the version string
        verStr = verStr.replaceAll("[a-zA-Z]","");
        // One indentation level; nested writers receive this prefix plus more tabs, so children
        // sit one level deeper than their parent.
        String tab = "\t";
        out.println("<tournament type=\"" + tour.getType() + "\" stage=\"" + tour.getStage()
                + "\" version=\"" + verStr + "\" gametype=\"" + tour.getGameType().toString()
                + "\" mode=\"" + tour.getTournamentMode().toString() + "\">");
        WriteTDF.writeTournamentData(tour.getData(), out, tab);
        out.println(tab + "<timeelapsed>" + tour.getElapsedTime() + "</timeelapsed>");
        // Tournament-level player list is written with the flag true, whereas subgroup player
        // lists in writeSubGroup pass false.
        WritePlayers.writePlayers(tour.getAllPlayers(), out, tab, true);
        out.println(tab + "<pods>");
        for (Pod p : tour.getPods()) {
            WriteTDF.writePod(p, out, tab + tab);
        }
        out.println(tab + "</pods>");

        // Standings are only emitted when both conditions hold, so a finished tournament not yet
        // at the end stage has no standings element.
        if (tour.isDone() && (tour.getStage() == Tournament.END_TOURNAMENT_STAGE)) {
            out.println(tab + "<standings>");
            WriteTDF.writeStandings(tour, out, tab+tab);
            out.println(tab + "</standings>");
        }
        WriteTDF.writeFinalsCutOptions(tour.getToCutOptions(), out, tab);

        out.println("</tournament>");
    }

    /**
     * A null match writes nothing. When both players are set, the match gets player1 and player2
     * elements; otherwise it gets a single player element.
     */
    private static void writeMatch(Match m, PrintStream out, String tab) {
        if (m == null) return;
        out.println(tab + "<match outcome=\"" + m.getOutcome() + "\">");
        if (m.getPlayer1() != null && m.getPlayer2() != null) {
            out.println(tab + "\t<player1 userid=\""
                    + m.getPlayer1().getPlayerData().getId() + "\"/>");
            out.println(tab + "\t<player2 userid=\""
                    + m.getPlayer2().getPlayerData().getId() + "\"/>");
        } else {
            // Picks whichever side is set, preferring player1.
            Player p = (m.getPlayer1() != null) ?
                m.getPlayer1() : m.getPlayer2();

                out.println(tab + "\t<player userid=\"" + p.getPlayerData().getId()
                        + "\"/>");
        }
        out.println(tab + "\t<timestamp>"
                + Utils.longDateFormatter.format(m.getDate()) + "</timestamp>");
        out.println(tab + "\t<tablenumber>" + m.getTableNumber()
                + "</tablenumber>");
        out.println(tab + "</match>");
    }

    /**
     * The opening tag is printed piece by piece, and each attribute ends with a space, so it reads
     * like <round number="1" type="..." stage="..." > with a space before the closing bracket.
     */
    private static void writeRound(Round r, PrintStream out, String tab) {
        out.print(tab);
        out.print("<round ");
        out.print("number=\"" + r.getNumber() + "\" ");
        out.print("type=\"" + r.getType() + "\" ");
        out.print("stage=\"" + r.getStage() + "\" ");
        out.println(">");
        out.println(tab + "\t" + "<timeleft>" + r.getTimeLeft() + "</timeleft>");

        List<Match> matches = r.getMatches();
        out.println(tab + "\t<matches>");
        for (int i = 0; i < matches.size(); i++) {
            Match m = matches.get(i);
            WriteTDF.writeMatch(m, out, tab + "\t\t");
        }
        out.println(tab + "\t</matches>");
        out.println(tab + "</round>");
    }

    /**
     * Pod data, subgroups and rounds are written in that fixed order inside the pod element.
     */
    private static void writePod(Pod p, PrintStream out, String tab) {
        out.println(tab + "<pod category=\"" + p.getCategory() + "\" stage=\""
                + p.getStage() + "\">");

        PodData pd = p.getData();

        out.println(tab + "\t<poddata>");
        out.println(tab + "\t\t<startingtable>" + pd.getStartingTable() + "</startingtable>");
        out.println(tab + "\t\t<playoff3rd4th>" + pd.isPlayOff3rd4th() + "</playoff3rd4th>");
        out.println(tab + "\t\t<subgroupcount>" + pd.getSubgroupCount() + "</subgroupcount>");
        out.println(tab + "\t</poddata>");

        out.println(tab + "\t<subgroups>");
        for (SubGroup g : p.getSubGroups()) {
            WriteTDF.writeSubGroup(g, out, tab + "\t\t");
        }
        out.println(tab + "\t</subgroups>");

        out.println(tab + "\t<rounds>");
        List<Round> rounds = p.getRounds();
        for (int i = 0; i < rounds.size(); i++) {
            // The rounds list can hold null entries; these are skipped rather than written as
            // empty rounds.
            if (rounds.get(i) != null) {
                WriteTDF.writeRound(rounds.get(i), out, tab + "\t\t");
            }
        }
        out.println(tab + "\t</rounds>");
        out.println(tab + "</pod>");
    }

    /**
     * Writes one categorycut element per key of the cuts map, in that map's key iteration order,
     * listing every option value before the chosen cut, player count and third/fourth pairing
     * flag.
     */
    private static void writeFinalsCutOptions(FinalsCutOptions fco, PrintStream out,
            String tab) {
        out.println(tab + "<finalsoptions>");
        for (Integer i : fco.getCuts().keySet()) {
            CategoryCut ctc = fco.getCuts().get(i);
            out.println(tab + "\t<categorycut key=\"" + i.intValue() + "\">");
            out.println(tab + "\t\t<options>");
            Iterator options = ctc.getOptions().iterator();
            while (options.hasNext()) {
                out.println(tab + "\t\t\t<value>" + options.next() + "</value>");
            }
            out.println(tab + "\t\t</options>");
            out.println(tab + "\t\t<cut>" + ctc.getCut() + "</cut>");
            out.println(tab + "\t\t<playercount>" + ctc.getPlayerCount() + "</playercount>");
            out.println(tab + "\t\t<paired3rd4th>" + ctc.isPaired3rd4th() + "</paired3rd4th>");
            out.println(tab + "\t</categorycut>");
        }
        out.println(tab + "</finalsoptions>");
    }

    /**
     * Free-text fields such as the name, city, state, country and organizer name go through
     * XMLWriteUtils.escapeXML, while numbers, booleans and the formatted start date are written
     * directly.
     */
    private static void writeTournamentData(TournamentData td, PrintStream out, String tab) {
        out.println(tab + "<data>");
        out.println(tab + "\t<name>" + XMLWriteUtils.escapeXML(td.getName()) + "</name>");
        out.println(tab + "\t<id>" + td.getTournamentId() + "</id>");
        out.println(tab + "\t<city>" + XMLWriteUtils.escapeXML(td.getCity()) + "</city>");
        out.println(tab + "\t<state>" + XMLWriteUtils.escapeXML(td.getState()) + "</state>");
        out.println(tab + "\t<country>" + XMLWriteUtils.escapeXML(td.getCountry()) + "</country>");
        out.println(tab + "\t<roundtime>" + td.getRoundTime() + "</roundtime>");
        out.println(tab + "\t<finalsroundtime>"
                + td.getFinalRoundTime() + "</finalsroundtime>");
        out.println(tab + "\t<organizer popid=\"" + td.getTOPOPID() + "\" name=\""
                + XMLWriteUtils.escapeXML(td.getTOName()) + "\"/>");
        out.println(tab + "\t<startdate>"
                + Utils.shortDateFormatter.format(td.getStartDate()) + "</startdate>");
        out.println(tab + "\t<lessswiss>" + td.isOneLessSwissRound() + "</lessswiss>");
        out.println(tab + "\t<autotablenumber>"
                + td.isAutoTableNumber() + "</autotablenumber>");
        out.println(tab + "\t<overflowtablestart>"
                + td.getOverflowStartingTableNumber() + "</overflowtablestart>");
        out.println(tab + "</data>");
    }

    private static void writeSubGroup(SubGroup g, PrintStream out, String tab) {
        out.println(tab + "<subgroup number=\"" + g.getNumber() + "\">");
        WritePlayers.writePlayers(g.getPlayers(), out, tab + "\t", false);
        out.println(tab + "</subgroup>");
    }

    /**
     * Writes two pod elements per category: finishers with their places, then disqualified players
     * without places.
     */
    private static void writeStandings(Tournament tour, PrintStream out, String tab) {
        // Players grouped by category
        Map<Integer, List<Player>> cats = new Hashtable<Integer, List<Player>>();
        // Single elimination uses only the Pod.NO_CATEGORY bucket, while other types get the three
        // fixed categories 0, 1 and 2.
        if (tour.getType() == Tournament.SINGLE_ELIM_TYPE) {
            cats.put(Integer.valueOf(Pod.NO_CATEGORY),
                    new ArrayList<Player>());
        } else {
            cats.put(Integer.valueOf(0),
                    new ArrayList<Player>());
            cats.put(Integer.valueOf(1),
                    new ArrayList<Player>());
            cats.put(Integer.valueOf(2),
                    new ArrayList<Player>());
        }
        // Results comparator per category, taken from the last round of its pod
        Map<Integer, Comparator<Player>> comps = new Hashtable<Integer, Comparator<Player>>();
        // For each category, players from every pod that has any in that category are added. Each
        // such pod replaces the comparator, so the one built from the last contributing pod's
        // final round is used for sorting.
        for (int cat: cats.keySet()) {
            List<Player> catPlayers = cats.get(cat);
            for (Pod pod : tour.getPods()) {
                List<Player> addPlayers = Utility.filterCategory(pod.getAllPlayers(), cat);
                if (!addPlayers.isEmpty()) {
                    catPlayers.addAll(addPlayers);
                    Round lastRound = pod.getRounds().get(pod.getRounds().size() - 1);
                    comps.put(cat, new ResultsComp(lastRound, false));
                }
            }
        }
        // Category order in the output follows the Hashtable's key iteration, which is not
        // guaranteed to be numeric.
        for (int cat: cats.keySet()) {
            List<Player> catPlayers = cats.get(cat);
            List<Player> dnf = new LinkedList<Player>();
            List<Player> fin = new LinkedList<Player>();
            // Disqualified players go to the dnf list and everyone else to the finished list, so
            // each player appears once per category.
            for (Player p: catPlayers) {
                if (p.isDisqualified()) {
                    dnf.add(p);
                } else {
                    fin.add(p);
                }
            }
            // Finishers are ranked by the results comparator for the category, and disqualified
            // players are ordered with FirstNameComp.
            Collections.sort(fin, comps.get(cat));
            Collections.sort(dnf, new FirstNameComp());
            out.println(tab + "<pod category=\"" + cat + "\" type=\"finished\">");
            // Places count up from 1 in sorted order. For example, three finishers get places 1, 2
            // and 3, and ties still receive distinct places.
            int place = 1;
            for (Player p: fin) {
                out.println(tab+"\t<player id=\"" + p.getId() + "\" place=\"" + place++ + "\" />");
            }
            out.println(tab + "</pod>");
            out.println(tab + "<pod category=\"" + cat + "\" type=\"dnf\">");
            for (Player p: dnf) {
                out.println(tab+"\t<player id=\"" + p.getId() + "\" />");
            }
            out.println(tab + "</pod>");
        }
    }
}
