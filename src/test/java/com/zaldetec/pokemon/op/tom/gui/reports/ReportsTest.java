/*
 * Exercises the report writers of a started tournament through the Reports menu, the Print buttons
 * of the player dialogs, the main button and direct ReportsManager calls, then reads the HTML
 * files they leave under Report.REPORT_DIR and checks names, rows, images and order. running()
 * builds and starts a tournament, shows it in a fresh window and keeps that window in the static
 * last, which hide() makes invisible after every test. answering() runs a step on the test thread
 * while a background thread presses OK or Continue in any dialog it opens. read() builds each
 * file's path from the tournament name, so every test needs running() before its first read.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.action.players.AddPlayerAction;
import com.zaldetec.pokemon.op.tom.gui.action.players.StandingsAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.forms.player.PlayerHistoryForm;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The reports of a running tournament, written from the Reports menu, the Print buttons, the main
 * button and ReportsManager.
 */
class ReportsTest {

    /**
     * Runs once, before any test, so every window and action below works under the reporter login.
     */
    @BeforeAll
    static void login() {
        TestSupport.login("reporter", "pw");
    }

    /**
     * Written by running() on the event thread and read by hide(); it holds only the most recent
     * window, so a test that calls running() twice leaves only the second one to be hidden.
     */
    private static Application last;

    @AfterEach
    void hide() throws Exception {
        // a closing dialog must give the focus (which makes a window active) to the next test's window
        if (last != null) {
            // Hidden on the event thread, and waited for, so the window is gone before the pause
            // starts.
            SwingUtilities.invokeAndWait(() -> last.getWindow().setVisible(false));
            // The pause gives the hide and its focus change time to finish before the next test
            // creates its window.
            Thread.sleep(300);
        }
    }

    /** A shown window holding a started Swiss tournament. */
    private static Application running(int juniors, int seniors, int masters) throws Exception {
        // The nanoTime suffix gives each run its own file names, so read() never picks up a page
        // left by an earlier run.
        Tournament t = TestSupport.tournament(2, juniors, seniors, masters);
        // a name no earlier run wrote reports for
        t.getData().setName("Reports " + System.nanoTime());
        // The tournament is started before the window receives it, so the form shows the first
        // round, which round() and the Pairings menu items rely on.
        t.startTournament();
        // Window creation, setTournament and registration as the manager's active instance all run
        // on the event thread, and the caller waits for them before it uses last.
        SwingUtilities.invokeAndWait(() -> {
            last = TestSupport.window();
            last.setTournament(t);
            AbstractApplicationManager.getDefaultManager().setActiveInstance(last);
        });
        return last;
    }

    /** 2 juniors, 2 seniors and 4 masters, in one pod. */
    private static Application eight() throws Exception {
        return running(2, 2, 4);
    }

    private static Round round(Application app) {
        return app.getTournamentForm().getSelectedRoundPanel().getRound();
    }

    /** Runs the job while pressing OK or Continue in every dialog it opens. */
    private static void answering(Runnable job) {
        // The flag stops the helper loop; it is set in the finally block, so the helper stops even
        // when the job throws.
        AtomicBoolean done = new AtomicBoolean();
        // Every 150 ms the helper scans all windows and looks for an OK button and then a Continue
        // button in each showing JDialog; it stops early if interrupted.
        Thread answer = new Thread(() -> {
            while (!done.get()) {
                for (Window w : Window.getWindows()) {
                    for (String label : List.of("OK", "Continue")) {
                        // Only showing dialogs are searched; a null from the lookup means this
                        // dialog has no button with that label.
                        AbstractButton b = w instanceof JDialog && w.isShowing() ? TestSupport.button(w, label) : null;
                        if (b != null) {
                            // The click is queued on the event thread instead of run here, so
                            // Swing state is touched only there and the scan is not held up by the
                            // dialog closing.
                            SwingUtilities.invokeLater(b::doClick);
                        }
                    }
                }
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // As a daemon thread it cannot keep the JVM alive if a test ends before the flag is seen.
        answer.setDaemon(true);
        answer.start();
        try {
            job.run();
        } finally {
            done.set(true);
        }
    }

    /** The tournament's report file, with no token left in it. */
    private static String read(Application app, String file) throws Exception {
        // The path is plain concatenation with no separator: for the name "Reports 42" and
        // "roster.html" it is REPORT_DIR + "Reports 42roster.html"; failuresAreShownNotThrown
        // checks this form in the error message.
        String html = Files.readString(new File(Report.REPORT_DIR + app.getTournament().getData().getName() + file).toPath());
        // "[[" opens a token the report was meant to replace, so any left in the page fails the
        // test with the whole page as the message.
        assertFalse(html.contains("[["), html);
        return html;
    }

    /** Clicks the item of the Reports menu. */
    private static void menu(Application app, String item) {
        // The Reports submenu is taken as the first item of the third menu on the bar; moving
        // either one breaks this cast or lookup.
        JMenu reports = (JMenu) app.getWindow().getJMenuBar().getMenu(2).getItem(0);
        TestSupport.button(reports.getPopupMenu(), item).doClick();
    }

    private static List<Player> players(Application app) {
        return app.getTournament().getAllPlayers();
    }

    private static void assertNames(Application app, String html) {
        for (Player p : players(app)) {
            assertTrue(html.contains(p.getName()), p.getName());
        }
    }

    /** The images the page links exist, and there is at least one. */
    private static void assertImages(String html) {
        // Captures the relative path of each src attribute in single quotes that starts with
        // images/; double-quoted attributes are not matched.
        Matcher m = Pattern.compile("src='(images/[^']+)'").matcher(html);
        // The first find must succeed, so a page with no image fails; the loop then checks every
        // match as a file under REPORT_DIR.
        assertTrue(m.find());
        do {
            assertTrue(new File(Report.REPORT_DIR + m.group(1)).isFile());
        } while (m.find());
    }

    /** Player 1 wins every match of the round. */
    private static void finishRound(Round r) throws Exception {
        // Results are entered on the event thread, the same thread the form uses for them.
        SwingUtilities.invokeAndWait(() -> {
            for (Match m : r.getMatches()) {
                r.getPod().completeMatch(r, m, 1);
            }
            r.isComplete();
        });
    }

    @Test
    void rosterFromTheMenuListsPlayersWithDivisionsAndTables() throws Exception {
        Application app = eight();
        answering(() -> menu(app, "Roster"));
        String html = read(app, "roster.html");
        assertNames(app, html);
        // With 2 juniors, 2 seniors and 4 masters, each division label must appear in its own
        // table cell.
        assertTrue(html.contains("<td>Jr</td>") && html.contains("<td>Sr</td>") && html.contains("<td>Ma</td>"), html);
        assertTrue(html.contains("Table&nbsp;#") && html.contains("4 Players Entered"), html);
    }

    @Test
    void allPairingsFromTheMenuWriteSlipsAndPairingsOfTheRound() throws Exception {
        Application app = eight();
        answering(() -> menu(app, "All Pairings"));
        String pairings = read(app, "pairings.html");
        String slips = read(app, "match_slips.html");
        assertNames(app, pairings);
        for (Match m : round(app).getMatches()) {
            // A slip shows the id padded to six digits followed by the name's first 15 characters;
            // substring(0, 15) throws unless every generated name has at least 15 characters.
            assertTrue(slips.contains(String.format("%06d %s", m.getPlayer1().getId(), m.getPlayer1().getName().substring(0, 15)))
                    && slips.contains(String.format("%06d", m.getPlayer2().getId())) && slips.contains(">" + m.getTableNumber() + "</td>"));
        }
        assertImages(slips);
    }

    @Test
    void standingsAndMatchRecordsFromTheMenuShowTheRoundsResults() throws Exception {
        Application app = eight();
        finishRound(round(app));
        answering(() -> menu(app, "Standings"));
        answering(() -> menu(app, "Match Records"));
        String standings = read(app, "standings.html");
        String records = read(app, "matchrecord.html");
        for (Match m : round(app).getMatches()) {
            // Exact fragments, empty HTML comments between the cells included, so any change to
            // the row markup fails these checks even when the values are right.
            assertTrue(standings.contains(m.getPlayer1().getName() + "</td><!--  --><td>1</td><!--  --><td>1/0/0 (3)"), standings);
            assertTrue(records.contains(m.getPlayer2().getName() + "</td><!--  --><td>1</td><!--  --><td>0</td><td>1</td>"), records);
        }
    }

    @Test
    void dropLabelsFromTheMenuCarryEveryPlayersBarcode() throws Exception {
        Application app = eight();
        answering(() -> menu(app, "Drop Labels"));
        String html = read(app, "drop_labels.html");
        for (Player p : players(app)) {
            // One barcode image per player, named POP followed by the player id, must be linked.
            assertTrue(html.contains("images/POP" + p.getId() + ".png"));
        }
        assertImages(html);
    }

    @Test
    void draftPodsFromTheMenuSeatEveryPlayer() throws Exception {
        Application app = eight();
        answering(() -> menu(app, "Draft Pods"));
        // The leading underscore belongs to the file suffix, since read() joins it to the name
        // with no separator.
        String html = read(app, "_draft_pods.html");
        assertNames(app, html);
    }

    @Test
    void tournamentDetailsFromTheMenuDescribeTheTournament() throws Exception {
        Application app = eight();
        answering(() -> menu(app, "Tournament Details"));
        String html = read(app, "tournament_details.html");
        assertTrue(html.contains("11-22-333333") && html.contains("Organizer (999999)"), html);
    }

    @Test
    void playerHistoryFromTheMenuIsTheSelectedPlayers() throws Exception {
        Application app = eight();
        Match m = round(app).getMatches().get(0);
        finishRound(round(app));
        // The player is selected before the menu is used, because the report is built for the
        // selected player; with no selection, failuresAreShownNotThrown shows "Select a player
        // first." instead.
        SwingUtilities.invokeAndWait(() -> app.getTournamentForm().selectPlayer(m.getPlayer1()));
        answering(() -> menu(app, "Player History"));
        String html = read(app, "_player_history.html");
        assertTrue(html.contains(m.getPlayer1().getName() + " (" + m.getPlayer1().getId() + ")")
                && html.contains("<td>" + m.getPlayer2().getName() + "</td><td>" + m.getTableNumber() + "</td>"), html);
    }

    @Test
    void addPlayerDialogPrintsTheRoster() throws Exception {
        Application app = eight();
        // The handler is registered before the action so it is in place when the add-player dialog
        // appears.
        answering(() -> {
            TestSupport.whenDialogShows(d -> {
                TestSupport.button(d, "Print Roster").doClick();
                // closing offers to save the new tournament in a file
                TestSupport.clickLater("Cancel");
                // Pressed after clickLater has been armed, so the save question that closing
                // raises is answered as well.
                TestSupport.button(d, "Cancel").doClick();
            });
            new AddPlayerAction().actionPerformed(null);
        });
        assertNames(app, read(app, "roster.html"));
    }

    @Test
    void standingsDialogPrintsItsOrder() throws Exception {
        Application app = eight();
        finishRound(round(app));
        // Column 1 of the dialog's table is read row by row, top to bottom, before Print.
        List<String> shown = new ArrayList<>();
        answering(() -> {
            TestSupport.whenDialogShows(d -> {
                JTable table = find(d, JTable.class);
                for (int r = 0; r < table.getRowCount(); r++) {
                    shown.add(String.valueOf(table.getValueAt(r, 1)));
                }
                TestSupport.button(d, "Print").doClick();
                TestSupport.button(d, "Close").doClick();
            });
            new StandingsAction().actionPerformed(null);
        });
        String html = read(app, "standings.html");
        // in the same order in the last group, all players
        int at = html.lastIndexOf("<h2>");
        for (String name : shown) {
            at = html.indexOf(name, at);
            assertTrue(at > 0, name);
        }
        assertEquals(8, shown.size());
    }

    @Test
    void playerHistoryDialogPrintsTheHistory() throws Exception {
        Application app = eight();
        Player p = players(app).get(0);
        answering(() -> {
            TestSupport.whenDialogShows(d -> {
                TestSupport.button(d, "Print").doClick();
                TestSupport.button(d, "Close").doClick();
            });
            PlayerHistoryForm.openForm(Utils.getRootFrame(), p);
        });
        assertTrue(read(app, "_player_history.html").contains(p.getName() + " (" + p.getId() + ")"));
    }

    @Test
    void mainButtonViewsPairingsThenStandings() throws Exception {
        // Two masters keep it to one match, so the main button moves from View Pairings to Start
        // Round to View Standings.
        Application app = running(0, 0, 2);
        answering(() -> TestSupport.button(app.getWindow(), "View Pairings").doClick());
        assertNames(app, read(app, "pairings.html"));
        TestSupport.button(app.getWindow(), "Start Round").doClick();
        finishRound(round(app));
        // Called after the results so the main button's label changes to View Standings before it
        // is looked up.
        app.getTournamentForm().updateAction();
        answering(() -> TestSupport.button(app.getWindow(), "View Standings").doClick());
        assertNames(app, read(app, "standings.html"));
    }

    @Test
    void theFlagPrintsTheRoundOrOnlyTheRePairedMatchesOfEveryPod() throws Exception {
        // Six juniors and seven masters give at least two pods; the re-paired match is taken from
        // the second pod and the other player from the first.
        Application app = running(6, 0, 7);
        Tournament t = app.getTournament();
        Match rePaired = t.getPods().get(1).getCurrentRound().getMatches().get(1);
        Player other = t.getPods().get(0).getCurrentRound().getMatches().get(0).getPlayer1();
        // With false, only the matches in this list are printed, across every pod, and each slip
        // is marked "(re-paired ".
        app.getTournamentForm().getRePairMatches().add(rePaired);
        answering(() -> {
            ReportsManager.displayMatchSlipsReport(t, round(app), false);
            ReportsManager.displayPairingsReport(t, round(app), false);
        });
        String pairings = read(app, "pairings.html");
        String slips = read(app, "match_slips.html");
        assertTrue(pairings.contains(rePaired.getPlayer2().getName()) && !pairings.contains(other.getName()), pairings);
        assertTrue(slips.contains(String.format("%06d", rePaired.getPlayer1().getId())) && slips.contains("(re-paired "), slips);
        assertFalse(slips.contains(String.format("%06d", other.getId())));
        answering(() -> {
            // With true, the whole round is printed again, with no re-paired marker.
            ReportsManager.displayMatchSlipsReport(t, round(app), true);
            ReportsManager.displayPairingsReport(t, round(app), true);
        });
        assertNames(app, read(app, "pairings.html"));
        slips = read(app, "match_slips.html");
        assertTrue(slips.contains(String.format("%06d", other.getId())) && !slips.contains("re-paired"));
    }

    @Test
    void slipsPerPageComeFromEachPodsOwnHeading() throws Exception {
        Application app = running(0, 0, 10);
        MatchSlipsReport report = new MatchSlipsReport(false);
        // as an earlier pod with a long heading would leave it
        report.SLIPS_PER_PAGE_COUNT = 1;
        report.setRound(round(app));
        report.generateReport(app.getTournament().getPods());
        // five slips: three on the first page, two on the second
        assertEquals(2, read(app, "match_slips.html").split("<div class=\"pagebreak\">").length);
    }

    @Test
    void tokensAreReplacedEverywhereAsGiven() {
        // Every occurrence is replaced, and replacement text is not searched again, so a
        // replacement that holds the token itself does not loop.
        StringBuffer page = new StringBuffer("[[NAME]], [[NAME]]");
        RosterReport report = new RosterReport();
        report.searchAndReplace(page, "[[NAME]]", "<b>[[NAME]]</b>");
        assertEquals("<b>[[NAME]]</b>, <b>[[NAME]]</b>", page.toString());
        // A null replacement removes each occurrence.
        report.searchAndReplace(page, "<b>", null);
        assertEquals("[[NAME]]</b>, [[NAME]]</b>", page.toString());
    }

    @Test
    void failuresAreShownNotThrown() throws Exception {
        Application app = eight();
        // A name containing a folder that does not exist makes the file write fail.
        app.getTournament().getData().setName("no/such/folder");
        List<String> shown = new ArrayList<>();
        for (Runnable job : List.<Runnable>of(() -> ReportsManager.displayPlayerHistoryReport(null),
                () -> ReportsManager.displayTournamentDetailsReport(app.getTournament()))) {
            // A new handler is registered for each job, so each error dialog's message is recorded
            // in turn and the dialog closed with OK.
            TestSupport.whenDialogShows(d -> {
                shown.add(String.valueOf(find(d, JOptionPane.class).getMessage()));
                TestSupport.button(d, "OK").doClick();
            });
            // Run on the event thread and waited for; the test expects a message dialog for each
            // failure, not an exception.
            SwingUtilities.invokeAndWait(job);
        }
        assertEquals("Select a player first.", shown.get(0));
        assertTrue(shown.get(1).contains("no/such/foldertournament_details.html"), shown.get(1));
    }

    /**
     * Depth-first search in component order; each child is tested before its own children are
     * searched, and null means no match in the whole tree.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

