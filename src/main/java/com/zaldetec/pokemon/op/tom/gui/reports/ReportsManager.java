package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.RosterOptionsForm;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.StandingsOptionsForm;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Desktop;
import java.io.File;
import java.util.List;

/**
 * Builds the reports and shows them in the desktop's browser.
 */
public final class ReportsManager {

    private ReportsManager() {
    }

    /**
     * Shows the draft pods of the tournament.
     */
    public static void displayDraftPodsReport(Tournament tournament) {
        display(new DraftPodsReport(), tournament);
    }

    /**
     * Shows the roster, after the user chose its options.
     */
    public static void displayRosterReport(Tournament tournament) {
        RosterReport report = new RosterReport();
        if (Boolean.TRUE.equals(RosterOptionsForm.openForm(Utils.getRootFrame(), new Object[] {report}))) {
            display(report, tournament);
        }
    }

    /**
     * Shows the tournament details.
     */
    public static void displayTournamentDetailsReport(Tournament tournament) {
        display(new TournamentDetailsReport(), tournament);
    }

    /**
     * Shows the match history of the player.
     */
    public static void displayPlayerHistoryReport(Player player) {
        // the Reports menu passes the selected player, which may be none
        if (player == null) {
            Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("forms.msg4"),
                    FormsConstants.formsI18N.getString("general.error"));
            return;
        }
        display(new PlayerHistoryReport(), player);
    }

    /**
     * Shows the match slips of the tournament's pods.
     * @param allPairings true for the round's pairings, false for the re-paired matches
     */
    public static void displayMatchSlipsReport(Tournament tournament, Round round, boolean allPairings) {
        displayMatchSlipsReport(tournament.getPods(), round, allPairings);
    }

    /**
     * Shows the match slips of the pods.
     * @param allPairings true for the round's pairings, false for the re-paired matches
     */
    public static void displayMatchSlipsReport(List<Pod> pods, Round round, boolean allPairings) {
        // the report takes isRepaired
        display(new MatchSlipsReport(!allPairings), pods, round);
    }

    /**
     * Shows the pairings of the tournament's pods.
     * @param allPairings true for the round's pairings, false for the re-paired matches
     */
    public static void displayPairingsReport(Tournament tournament, Round round, boolean allPairings) {
        displayPairingsReport(tournament.getPods(), round, allPairings);
    }

    /**
     * Shows the pairings of the pods.
     * @param allPairings true for the round's pairings, false for the re-paired matches
     */
    public static void displayPairingsReport(List<Pod> pods, Round round, boolean allPairings) {
        display(new PairingsReport(!allPairings), pods, round);
    }

    /**
     * Shows the standings of the tournament's pods.
     */
    public static void displayStandingsReport(Tournament tournament, Round round) {
        displayStandingsReport(tournament.getPods(), round);
    }

    /**
     * Shows the standings of the pods; a two-day tournament first asks for the report options.
     */
    public static void displayStandingsReport(List<Pod> pods, Round round) {
        StandingsReport report = new StandingsReport();
        // the options are only read for tournament type 4
        if (pods.get(0).getTournament().getType() == Tournament.TWO_DAY_SWISS_TYPE) {
            StandingsOptionsForm.openForm(Utils.getRootFrame(), new Object[] {report});
        }
        display(report, pods, round);
    }

    /**
     * Shows the match records of the pods.
     */
    public static void displayMatchRecordsReport(List<Pod> pods, Round round) {
        display(new MatchRecordsReport(), pods, round);
    }

    /**
     * Shows the drop labels of the tournament the pods belong to.
     */
    public static void displayDropLabelsReport(List<Pod> pods) {
        display(new DropLabelsReport(), pods);
    }

    private static void display(PoddedReport report, List<Pod> pods, Round round) {
        report.setRound(round);
        display(report, pods);
    }

    /**
     * Generates the report, then opens it in the browser, or tells where it is.
     */
    private static <T> void display(Report<T> report, T data) {
        String title = FormsConstants.formsI18N.getString("reports.msg.title");
        try {
            report.generateReport(data);
            if (!report.reportGenerated) {
                return;
            }
            File file = new File(report.reportPath);
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(file.toURI());
            } else {
                Utils.showInfo(Utils.getRootFrame(), FormsConstants.formsI18N.getString("reports.msg.saved", file.getPath()), title);
            }
        } catch (Exception e) {
            Logger.getLogger().error("Report " + report.getReportName() + " failed: " + e);
            Logger.getLogger().throwing(e);
            Utils.showError(Utils.getRootFrame(), FormsConstants.formsI18N.getString("reports.msg.error", e.toString()),
                    FormsConstants.formsI18N.getString("general.error"));
        }
    }
}
