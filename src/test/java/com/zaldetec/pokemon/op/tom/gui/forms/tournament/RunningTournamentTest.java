/*
 * Drives a started Swiss tournament through the main window's controls and then checks the
 * tournament model. The tests add late players, find and rename one, record results by side
 * buttons, double-click, popup menu and typed slip codes, and drop, disqualify and undrop players.
 * Each test builds a shown window with running and hands its user action to run. run starts the
 * action on the event thread and, while it runs, polls for newly shown dialogs and gives each to
 * the next step in order, answering a no-sound message with OK. click, pick, side, type, code and
 * menu rebuild the user's gestures: mouse events on a table cell, a popup item chosen by text, a
 * side button, Enter after typing, and a Player menu action run by id.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.tournament;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.action.tournament.MainAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;
import com.zaldetec.pokemon.op.tom.gui.database.PlayersDatabase;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTable;
import com.zaldetec.pokemon.op.tom.gui.forms.model.RoundTable;
import com.zaldetec.pokemon.op.tom.gui.forms.player.PlayerHistoryTableModel;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sourceforge.barbecue.Modulo10;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Running a tournament in the main window: the Player menu and side buttons, results from the
 * round table and its popup menu, drops, undrops and the speed entries.
 */
class RunningTournamentTest {
    /**
     * Message text read from the forms bundle; run answers dialogs that show it with OK and does
     * not count them as steps.
     */
    static final String SOUND = FormsConstants.formsI18N.getString("forms.speed_entry.err.sound");

    @BeforeAll
    static void login() {
        TestSupport.login("h5-running", "pw");
    }

    /** A shown window with a started 8-player Swiss tournament with its own file. */
    static Application running(boolean roundStarted) throws Exception {
        Tournament t = TestSupport.tournament(2, 0, 0, 8);
        // Each tournament gets its own file in the working directory, named from the tournament
        // name with spaces as dashes, e.g. "Test Cup" gives h5-Test-Cup.tdf.
        t.getData().setPersistenceFile(new File("h5-" + t.getData().getName().replace(' ', '-') + ".tdf").getAbsolutePath());
        t.startTournament();
        Application app = TestSupport.window();
        // The tournament is set and the round started on the event thread, before the test touches
        // the window.
        SwingUtilities.invokeAndWait(() -> {
            app.setTournament(t);
            if (roundStarted) {
                // With roundStarted the first pod's current round moves on a stage and the form
                // starts the round; otherwise the round stays paired but not started, as the
                // drop-before-start tests need.
                t.getPods().get(0).getCurrentRound().nextStage();
                app.getTournamentForm().startRound();
            }
        });
        return app;
    }

    /**
     * Runs the job on the Swing thread, as a button does, and hands each dialog it opens to the
     * next step; the message that no feedback sound could be loaded (no sound device) gets OK.
     */
    @SafeVarargs
    static void run(Runnable job, Consumer<JDialog>... steps) throws InterruptedException {
        // done is set in a finally block, so a job that throws still ends the polling loop.
        AtomicBoolean done = new AtomicBoolean();
        // Windows that exist before the job runs are never handed to a step, so dialogs left from
        // earlier tests are ignored.
        Set<Window> seen = new HashSet<>(Arrays.asList(Window.getWindows()));
        SwingUtilities.invokeLater(() -> {
            try {
                job.run();
            } finally {
                done.set(true);
            }
        });
        int i = 0;
        // Polls every 50 ms for at most 20 seconds and stops early once the job is done, which for
        // a modal dialog means after a step closed it.
        for (long end = System.currentTimeMillis() + 20000; !done.get() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                // seen.add returns false for a window already handled, so each dialog goes to one
                // step only, though it stays showing over several polls.
                if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                    boolean sound = find(w, JOptionPane.class).stream().anyMatch(p -> SOUND.equals(p.getMessage()));
                    // i counts only dialogs without the sound message: with two steps, the first
                    // dialog gets steps[0], the second steps[1], and a third just gets OK while i
                    // rises to 3, failing the count check below.
                    Consumer<JDialog> s = sound || i++ >= steps.length ? press("OK") : steps[i - 1];
                    // The step is posted instead of run here, because it clicks buttons and must
                    // do so on the event thread; a modal dialog keeps dispatching events while the
                    // job waits on it.
                    SwingUtilities.invokeLater(() -> s.accept((JDialog) w));
                }
            }
        }
        // A job still blocked after 20 seconds, e.g. on a dialog no step closed, fails here.
        assertTrue(done.get());
        // Every step must have been used and no unexpected dialog shown, since any extra dialog
        // pushes i above steps.length.
        assertEquals(steps.length, i);
    }

    static Consumer<JDialog> press(String text) {
        // doClick runs the button's listeners at once on the calling thread.
        return d -> TestSupport.button(d, text).doClick();
    }

    /**
     * Depth-first search of the whole component tree, parents before children; a match that is
     * itself a container is searched too, so nested instances are found.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** Clicks the cell with the left button, or with the right one to open the popup menu (count 0). */
    static void click(JTable t, int row, int col, int count) {
        // Validating the root first lays the table out, so getCellRect gives real coordinates even
        // for a window not yet painted.
        SwingUtilities.getRoot(t).validate();
        Rectangle r = t.getCellRect(row, col, true);
        // Sends the press, release and click a real mouse produces, 2 pixels inside the cell's
        // top-left corner.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            // Count 0 means a right click: the press is flagged as popup trigger and the click
            // count is raised to 1, while count 2 sends a left double-click.
            t.dispatchEvent(new MouseEvent(t, id, 0, 0, r.x + 2, r.y + 2, Math.max(count, 1),
                count == 0 && id == MouseEvent.MOUSE_PRESSED, count == 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
        }
    }

    /** Clicks the player's cell in the round table where the form selects him. */
    static void click(TournamentForm form, Player p, int count) {
        form.selectPlayer(p);
        // The form's selection decides the cell, so the click lands where the player sits in the
        // selected round panel's table.
        RoundTable t = find(form.getSelectedRoundPanel(), RoundTable.class).get(0);
        click(t, t.getSelectedRow(), t.getSelectedColumn(), count);
    }

    /** Picks the item of the popup menu that shows. */
    static void pick(String text) {
        // Every window is searched for a popup, and only an item of a menu that is showing is
        // picked.
        for (Window w : Window.getWindows()) {
            for (JPopupMenu m : find(w, JPopupMenu.class)) {
                for (JMenuItem item : find(m, JMenuItem.class)) {
                    if (m.isShowing() && text.equals(item.getText())) {
                        item.doClick();
                        // The menu is hidden after the pick, so a later pick does not find this
                        // one still showing.
                        m.setVisible(false);
                    }
                }
            }
        }
    }

    /** Selects the player, then presses the side button. */
    @SafeVarargs
    static void side(TournamentForm form, Player p, String button, Consumer<JDialog>... steps) throws InterruptedException {
        run(() -> {
            form.selectPlayer(p);
            TestSupport.button(form.getActionsPanel(), button).doClick();
        }, steps);
    }

    /** Types the text in the dialog's first field and releases Enter, as a 10-key pad or a scanner does. */
    static void type(JDialog d, String text) {
        JTextField f = find(d, JTextField.class).get(0);
        f.setText(text);
        // Only a key release is dispatched, straight to the field; no press or typed event is
        // sent.
        f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    }

    /** The code printed on a match slip: pod, round, table, result, then a check digit. */
    static String code(Match m, int table, int outcome) {
        // The pieces are joined as text with no separator, e.g. pieces 1, 1, 3 and 2 give "1132"
        // before the check digit.
        String c = "" + m.getRound().getPod().getCategory() + m.getRound().getNumber() + table + outcome;
        // The check digit comes from the barcode library's Modulo10, so a slip typed with any
        // other last digit fails the check.
        return c + Modulo10.getMod10CheckDigit(c, 2);
    }

    /** Runs the Player menu's item. */
    static Runnable menu(String id) {
        // The action is looked up by id in the player action group and run with a null event.
        return () -> ActionGroupManager.getManager().locateActionGroup("action.group.player").locateAction(id).actionPerformed(null);
    }

    @Test
    void playersAddedOnceTheRoundRunsAreLateAndTheNewOneIsStored() throws Exception {
        Application app = running(true);
        Player known = TestSupport.player(30);
        Player fresh = TestSupport.player(30);
        ((PlayersDatabase) app.getDatabaseEngine().getPlayersDB()).addObject(known);
        run(() -> TestSupport.button(app.getTournamentForm().getActionsPanel(), "Add Players").doClick(), d -> {
            List<JTextField> f = find(d, JTextField.class);
            f.get(0).setText("" + known.getId());
            press("Add").accept(d);
            f.get(0).setText("" + fresh.getId());
            f.get(1).setText(fresh.getPlayerData().getFirstName());
            f.get(2).setText(fresh.getPlayerData().getLastName());
            // The dialog's date field takes month, day, then year.
            f.get(3).setText(new SimpleDateFormat("MM/dd/yyyy").format(fresh.getPlayerData().getBirthDate()));
            press("Add").accept(d);
            // The last press must close the dialog, or the job never finishes and run fails.
            press("Add Players").accept(d);
        });
        List<Player> all = app.getTournament().getAllPlayers();
        Round r = app.getTournament().getPods().get(0).getCurrentRound();
        for (Player p : List.of(known, fresh)) {
            // indexOf goes by the player's equals, so the tournament's own instance is checked.
            Player in = all.get(all.indexOf(p));
            // Joining a running round, both must count as late and get a match with no second
            // player.
            assertTrue(in.wasLate(false) && in.getMatch(r).getPlayer2() == null, p.getName());
        }
        // Saving the engine must write the new player to the database file, where a fresh load
        // finds him by id.
        app.getDatabaseEngine().save(false);
        PlayersDatabase back = new PlayersDatabase();
        back.loadDatabase();
        assertEquals(fresh.getName(), back.getPlayerByID(fresh.getId()).getName());
    }

    @Test
    void aPlayerFoundByPopIdAndByNameIsRenamedAndHisMatchesListed() throws Exception {
        Application app = running(true);
        Round r = app.getTournament().getPods().get(0).getCurrentRound();
        Match m = r.getMatches().get(0);
        // The first match is completed, so p has one finished match, whose opponent his history
        // must list.
        r.getPod().completeMatch(r, m, 1);
        Player p = m.getPlayer2();
        List<Object> seen = new ArrayList<>();
        run(() -> TestSupport.button(app.getTournamentForm().getActionsPanel(), "Find Player").doClick(), d -> {
            List<JTextField> f = find(d, JTextField.class);
            PlayersTable t = find(d, PlayersTable.class).get(0);
            // Searches once by pop id, then after Reset by last name in the third field; both
            // searches must find one row with p selected.
            f.get(0).setText("" + p.getId());
            press("Search").accept(d);
            seen.add(t.getRowCount() + " " + t.getSelectedPlayer());
            press("Reset").accept(d);
            f.get(2).setText(p.getPlayerData().getLastName());
            press("Search").accept(d);
            seen.add(t.getRowCount() + " " + t.getSelectedPlayer());
            // Edit and then History each open a dialog that run hands to the next step while this
            // step waits on it.
            press("Edit").accept(d);
            press("History").accept(d);
            press("Close").accept(d);
        }, d -> {
            // The second field of the edit dialog holds the first name, as the check on
            // getFirstName shows.
            find(d, JTextField.class).get(1).setText("Renamed");
            press("Save").accept(d);
        }, d -> {
            // The history must have one row, whose opponent is the first player of the completed
            // match.
            PlayerHistoryTableModel h = (PlayerHistoryTableModel) find(d, JTable.class).get(0).getModel();
            seen.add(h.getRowCount() + " " + h.getOpponentAt(0));
            press("Close").accept(d);
        });
        assertEquals(List.of("1 " + p, "1 " + p, "1 " + m.getPlayer1()), seen);
        assertEquals("Renamed", p.getPlayerData().getFirstName());
    }

    @Test
    void resultsComeFromTheSideButtonsTheDoubleClickAndThePopupAndStandingsFollow() throws Exception {
        Application app = running(true);
        TournamentForm form = app.getTournamentForm();
        Round r = app.getTournament().getPods().get(0).getCurrentRound();
        List<Match> ms = r.getMatches();
        side(form, ms.get(0).getPlayer1(), "Player 1 Wins");
        side(form, ms.get(1).getPlayer1(), "Player 2 Wins");
        run(() -> {
            click(form, ms.get(2).getPlayer1(), 0);
            pick("Tie");
        });
        run(() -> {
            click(form, ms.get(0).getPlayer1(), 0);
            pick("Player Loses");
        }, press("Yes"));
        side(form, ms.get(1).getPlayer1(), "Pending", press("Yes"));
        side(form, ms.get(2).getPlayer1(), "Double Loss", press("Yes"));
        // Count 2 double-clicks the fourth match's second player's cell, with no dialog.
        run(() -> click(form, ms.get(3).getPlayer2(), 2));
        // Pending must bring the second match back to 0, the value that the drop test below treats
        // as unfinished.
        assertEquals(List.of(2, 0, 10, 2), ms.stream().map(Match::getOutcome).toList());
        // A double loss must read as a loss from the first player's side of the history.
        assertEquals(FormsConstants.formsI18N.getString("forms.match-history.outcome.loss"),
            PlayerHistoryTableModel.getMatchOutcome(ms.get(2), ms.get(2).getPlayer1()));
        // Points listed per match, first player then second: only the second players of matches
        // one and four get 3, and an undone result or a double loss gives no one any.
        assertEquals(List.of(0, 3, 0, 0, 0, 0, 0, 3), ms.stream()
            .flatMap(m -> Stream.of(m.getPlayer1(), m.getPlayer2())).map(p -> p.getMatchPoints(r)).toList());
    }

    @Test
    void dropDisqualifyAndUndropMoveThePlayerBetweenTheTabsAndTheDroppedSitOut() throws Exception {
        Application app = running(true);
        TournamentForm form = app.getTournamentForm();
        PlayersPanel panel = form.getPlayersPanel();
        Pod pod = app.getTournament().getPods().get(0);
        Round r = pod.getCurrentRound();
        Player a = r.getMatches().get(0).getPlayer1();
        Player b = r.getMatches().get(1).getPlayer1();
        Player c = r.getMatches().get(2).getPlayer1();
        // a drops by side button, b is disqualified through the popup, then c drops; the
        // disqualify dialog's message must name b.
        side(form, a, "Drop Player", press("Yes"));
        List<Object> asked = new ArrayList<>();
        run(() -> {
            click(form, b, 0);
            pick("Disqualify Player");
        }, d -> {
            asked.add(find(d, JOptionPane.class).get(0).getMessage());
            press("Yes").accept(d);
        });
        assertTrue(asked.toString().contains("disqualify " + b.getPlayerData().getName()), asked.toString());
        side(form, c, "Drop Player", press("Yes"));
        // A disqualified player is listed in the disqualified tab, apart from the dropped ones.
        assertTrue(b.isDisqualified() && List.of(b).equals(panel.getDisqualifiedTable().getPlayers()));
        assertEquals(List.of(a, c), panel.getDroppedTable().getPlayers());
        run(() -> {
            PlayersTable t = panel.getDroppedTable();
            panel.getTabbedPane().setSelectedIndex(1);
            // Tab 1 is selected so the dropped table is on screen; c's row is looked up, since the
            // table's order is not assumed.
            click(t, t.getPlayerAt(0) == c ? 0 : 1, 0, 0);
            pick("Undrop Player");
        });
        assertEquals(List.of(a), panel.getDroppedTable().getPlayers());
        for (Match m : r.getMatches()) {
            // Unfinished matches are completed so the next round can be paired.
            if (m.getOutcome() == 0) {
                pod.completeMatch(r, m, 1);
            }
        }
        run(form::createNextRound);
        List<Player> paired = pod.getCurrentRound().getMatches().stream()
            .flatMap(m -> Stream.of(m.getPlayer1(), m.getPlayer2())).toList();
        // Only the undropped c returns to the pairings; the dropped a and the disqualified b sit
        // out.
        assertTrue(paired.contains(c) && !paired.contains(a) && !paired.contains(b), paired.toString());
    }

    @Test
    void aDropBeforeTheRoundStartsFreesTheOpponentAndAnUnpairedPlayerLeavesTheUnpairedList() throws Exception {
        Application app = running(false);
        TournamentForm form = app.getTournamentForm();
        PlayersPanel panel = form.getPlayersPanel();
        Round r = app.getTournament().getPods().get(0).getCurrentRound();
        Match m = r.getMatches().get(0);
        Player opponent = m.getPlayer2();
        // Before the round starts, dropping a player with his match removes that match and lists
        // his opponent as unpaired.
        run(() -> form.dropPlayer(m.getPlayer1(), m, 1));
        assertFalse(r.getMatches().contains(m));
        assertEquals(List.of(m.getPlayer1()), panel.getDroppedTable().getPlayers());
        assertEquals(List.of(opponent), panel.getUnpairedPlayers());
        // With no match and 2, the drop disqualifies the unpaired opponent and takes him off the
        // unpaired list.
        run(() -> form.dropPlayer(opponent, null, 2));
        assertTrue(opponent.isDisqualified() && panel.getUnpairedPlayers().isEmpty());
        assertEquals(List.of(opponent), panel.getDisqualifiedTable().getPlayers());
    }

    @Test
    void aRePairAfterADropListsForTheReportsEachMatchStillInTheRoundOnce() throws Exception {
        // the match that the re-pair breaks up is drawn at random
        for (int i = 0; i < 20; i++) {
            // Each pass builds a new tournament and window, so passes share no round.
            Application app = running(false);
            TournamentForm form = app.getTournamentForm();
            Round r = app.getTournament().getPods().get(0).getCurrentRound();
            // The match at table 1 is chosen, so every pass drops from the same table while the
            // re-pair draw varies.
            Match m = r.getMatches().stream().filter(x -> x.getTableNumber() == 1).findFirst().get();
            run(() -> form.dropPlayer(m.getPlayer1(), m, 1));
            run(form::repair);
            // Each listed match must still be in the round and appear once; indexOf equal to
            // lastIndexOf means a single occurrence.
            List<Match> listed = form.getRePairMatches();
            assertTrue(listed.stream().allMatch(x -> r.getMatches().contains(x) && listed.indexOf(x) == listed.lastIndexOf(x)),
                listed + " " + r.getMatches());
        }
    }

    @Test
    void typedSlipCodesRecordTheResultsAndAWrongOrUnknownCodeIsRefused() throws Exception {
        Application app = running(true);
        List<Match> ms = app.getTournament().getPods().get(0).getCurrentRound().getMatches();
        // The correct code for the first match with result 1; a corrupted copy is typed first.
        String good = code(ms.get(0), ms.get(0).getTableNumber(), 1);
        // Audio feedback is on, also where no sound can be played.
        ConfigConstants.setAudioFeedbackWanted(true);
        try {
            run(menu("action.speedentry"), d -> {
                // Keeps the first four characters and replaces the fifth by the next digit modulo
                // 10; for a five-character code 11317 becomes 11318, and 11319 becomes 11310, so
                // the check fails.
                type(d, good.substring(0, 4) + (good.charAt(4) - '0' + 1) % 10);
                // A code with a valid check digit but table 9 must be refused too.
                type(d, code(ms.get(0), 9, 1));
                for (int i = 0; i < ms.size(); i++) {
                    // i % 3 + 1 gives results 1, 2, 3, 1 for i = 0 to 3, each saved in turn.
                    type(d, code(ms.get(i), ms.get(i).getTableNumber(), i % 3 + 1));
                    press("Save").accept(d);
                }
                press("Close").accept(d);
            }, press("OK"), press("OK"));
        } finally {
            // Reset in finally, so a failing test does not leave audio feedback on for later
            // tests.
            ConfigConstants.setAudioFeedbackWanted(false);
        }
        assertEquals(List.of(1, 2, 3, 1), ms.stream().map(Match::getOutcome).toList());
        MainAction main = (MainAction) find(app.getTournamentForm(), JButton.class).stream()
            .filter(b -> b.getAction() instanceof MainAction).findFirst().get().getAction();
        // With every result in, the form's main action must have moved to viewing match records.
        assertEquals(MainAction.VIEW_MATCHRECORDS_STATE, main.getState());
    }

    @Test
    void aSpeedDropDropsThePlayerWithTheTypedPopId() throws Exception {
        Application app = running(true);
        Player p = app.getTournament().getPods().get(0).getCurrentRound().getMatches().get(0).getPlayer1();
        // Audio feedback is on, also where no sound can be played.
        ConfigConstants.setAudioFeedbackWanted(true);
        try {
            run(menu("action.speeddrop"), d -> {
                // The 10-Key mode is chosen before the pop id is typed and confirmed with Enter.
                press("10-Key").accept(d);
                type(d, "" + p.getId());
                press("Drop").accept(d);
                press("Close").accept(d);
            });
        } finally {
            ConfigConstants.setAudioFeedbackWanted(false);
        }
        // The typed id must drop that player and list him alone in the dropped tab.
        assertTrue(p.isDropped());
        assertEquals(List.of(p), app.getTournamentForm().getPlayersPanel().getDroppedTable().getPlayers());
    }
}
