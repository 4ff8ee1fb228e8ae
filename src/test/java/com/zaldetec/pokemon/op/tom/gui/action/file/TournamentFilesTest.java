/*
 * Drives the File menu actions as the menu would. run starts an action on the Swing thread and
 * answers the dialogs it opens with scripted steps, while running, showing and names set up and
 * inspect the windows and tournaments. Each test works on its own file, made with file, which
 * deletes leftovers so the assertions see only this run's output. run, press, choose and find are
 * public so other tests can reuse them.
 */
package com.zaldetec.pokemon.op.tom.gui.action.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.SaveManager;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep1Form;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep2Form;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The File menu's tournament jobs: the wizard, open, save, save as, edit, close, exit and the
 * upload file.
 */
public class TournamentFilesTest {

    @BeforeAll
    static void login() {
        TestSupport.login("h4-files", "pw");
    }

    /**
     * Runs the action on the Swing thread, as the menu does, and answers the dialogs it opens in
     * order with the steps; messages with only an OK button, and any further dialog, get OK.
     */
    @SafeVarargs
    public static void run(ActionListener a, Consumer<JDialog>... steps) throws Exception {
        // Set when the action returns, even by an exception, so the poll loop below knows when to
        // stop.
        AtomicBoolean done = new AtomicBoolean();
        // Windows that are open before the action are marked seen, so only the dialogs it opens
        // get answered.
        Set<Window> seen = new HashSet<>(Arrays.asList(Window.getWindows()));
        // invokeLater leaves this thread free to poll. A modal dialog opened by the action runs
        // its own event loop on the Swing thread, so the queued steps still run while the action
        // waits.
        SwingUtilities.invokeLater(() -> {
            try {
                a.actionPerformed(null);
            } finally {
                done.set(true);
            }
        });
        int i = 0;
        // Polls every 100 ms for at most 30 seconds. seen.add is true only the first time a dialog
        // appears, so each dialog gets exactly one answer.
        for (long end = System.currentTimeMillis() + 30000; !done.get() && System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                    // A dialog with a single button is treated as a message and gets OK without
                    // using up a step.
                    boolean info = find((JDialog) w, AbstractButton.class).size() == 1;
                    // Once the steps run out, further dialogs also get OK. i counts the steps
                    // used.
                    Consumer<JDialog> s = i < steps.length && !info ? steps[i++] : press("OK");
                    SwingUtilities.invokeLater(() -> s.accept((JDialog) w));
                }
            }
        }
        // After a timeout, dialogs that are still showing are disposed, so a stuck modal dialog
        // does not block later tests before the asserts fail.
        for (Window w : Window.getWindows()) {
            if (!done.get() && w instanceof JDialog && w.isShowing()) {
                SwingUtilities.invokeLater(w::dispose);
            }
        }
        assertTrue(done.get());
        // Every step must be used, so a dialog the action no longer opens fails the test.
        assertEquals(steps.length, i);
    }

    public static Consumer<JDialog> press(String text) {
        return d -> TestSupport.button(d, text).doClick();
    }

    /** Picks the file in a file dialog. */
    public static Consumer<JDialog> choose(File f) {
        return d -> {
            JFileChooser fc = find(d, JFileChooser.class).get(0);
            fc.setSelectedFile(f);
            fc.approveSelection();
        };
    }

    /**
     * Depth-first, but a component that matches is not searched further, so matches nested inside
     * it are not returned.
     */
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Absolute, because showing compares it by string with the stored persistence path. The result
     * of the delete is ignored.
     */
    static File file(String name) {
        File f = new File(name).getAbsoluteFile();
        f.delete();
        return f;
    }

    /** A shown window with a started 8-player Swiss tournament saved in the file. */
    static Application running(File f) throws Exception {
        Tournament t = TestSupport.tournament(2, 0, 0, 8);
        t.startTournament();
        t.getData().setPersistenceFile(f.getPath());
        Utils.saveTournament(t);
        Application app = TestSupport.window();
        edt(() -> app.setTournament(t));
        return app;
    }

    /** Runs the job on the Swing thread, where the windows live. */
    static void edt(Runnable job) throws Exception {
        SwingUtilities.invokeAndWait(job);
    }

    /**
     * Compares path text, so f must be the same absolute path the tournament was saved under.
     * Returns null when no window holds it.
     */
    static Application showing(File f) {
        for (Object a : ApplicationManager.getDefaultManager().getRunningInstances()) {
            Tournament t = ((Application) a).getTournament();
            if (t != null && f.getPath().equals(t.getData().getPersistenceFile())) {
                return (Application) a;
            }
        }
        return null;
    }

    static List<String> names(Tournament t) {
        List<String> names = new ArrayList<>();
        // Each entry joins ID and name, so comparing two lists checks both the players and their
        // order.
        t.getAllPlayers().forEach(p -> names.add(p.getId() + " " + p.getName()));
        return names;
    }

    @Test
    void aTournamentLeftInTheWizardIsSavedAndOpenResumesIt() throws Exception {
        File f = file("h4-wizard.tdf");
        Application app = running(file("h4-other.tdf"));
        run(new NewTournamentAction(), d -> {
            List<JTextField> fields = find(d, JTextField.class);
            fields.get(0).setText("Wizard Cup");
            fields.get(1).setText("12-34-567890");
            fields.get(2).setText("Springfield");
            fields.get(3).setText("IL");
            for (String radio : List.of("Swiss", "League Challenge", "Video Game", "Next")) {
                TestSupport.button(d, radio).doClick();
            }
        }, choose(f), press("Save and Close"));
        String tdf = Files.readString(f.toPath());
        // The saved file must record the type, the stage, the game and the mode picked in the
        // wizard.
        assertTrue(tdf.contains("type=\"2\" stage=\"1\"") && tdf.contains("gametype=\"VIDEO_GAME\" mode=\"LEAGUECHALLENGE\""), tdf);
        // A tournament saved from the wizard opens in no window and is not tracked by SaveManager,
        // while the window that was already running keeps its own tournament.
        assertEquals(null, showing(f));
        for (Tournament t : SaveManager.getInstance().getTournaments()) {
            assertFalse(f.getPath().equals(t.getData().getPersistenceFile()));
        }
        assertTrue(app.getTournament() != null);

        List<JDialog> pages = new ArrayList<>();
        // Opening the file resumes the wizard at its second page. Back returns to the first page,
        // where the saved name and game type must show, and both dialogs are recorded so their
        // types can be checked afterwards.
        run(new OpenTournamentAction(), choose(f), d -> {
            pages.add(d);
            press("Back").accept(d);
        }, d -> {
            pages.add(d);
            assertEquals("Wizard Cup", find(d, JTextField.class).get(0).getText());
            assertTrue(TestSupport.button(d, "Video Game").isSelected());
            press("Cancel").accept(d);
        });
        assertTrue(pages.get(0) instanceof NewTournamentStep2Form && pages.get(1) instanceof NewTournamentStep1Form);
    }

    @Test
    void aTournamentSavedBeforeItsStartStartsAtOpenInASecondWindow() throws Exception {
        File f = file("h4-start.tdf");
        Tournament t = TestSupport.tournament(2, 0, 0, 8);
        t.getData().setPersistenceFile(f.getPath());
        Utils.saveTournament(t);
        Application first = running(file("h4-first.tdf"));
        int windows = ApplicationManager.getDefaultManager().getRunningInstances().size();
        // The file holds an unstarted tournament, so opening it asks to start it, and the two
        // presses answer those dialogs.
        run(new OpenTournamentAction(), choose(f), press("Start Tournament"), press("Start"));
        Application app = showing(f);
        assertTrue(app != first && app.getWindow().isShowing());
        // The opened tournament gets a new window rather than replacing the one from running, so
        // the count grows by one.
        assertEquals(windows + 1, ApplicationManager.getDefaultManager().getRunningInstances().size());
        Tournament opened = app.getTournament();
        assertEquals(Tournament.START_TOURNAMENT_STAGE, opened.getStage());
        // Eight players make four first-round matches.
        assertEquals(4, opened.getPods().get(0).getCurrentRound().getMatches().size());
        assertTrue(app.getWindow().getTitle().endsWith(opened.getData().getName()));
    }

    @Test
    void resultsSavedAndClosedComeBackAtOpenWithTheGame() throws Exception {
        File f = file("h4-results.tdf");
        Application app = running(f);
        Tournament t = app.getTournament();
        t.setGameType(Tournament.GameType.VIDEO_GAME);
        edt(() -> app.getTournamentForm().startRound());
        Round r = t.getPods().get(0).getCurrentRound();
        edt(() -> {
            for (int i = 0; i < r.getMatches().size(); i++) {
                // Outcomes alternate 1, 2, 1, 2 by match index, so the reload is checked against
                // more than one result value.
                r.getPod().completeMatch(r, r.getMatches().get(i), 1 + i % 2);
            }
        });
        run(new SaveAction(), press("Yes"));
        run(new CloseAction(), press("Yes"), press("No"));
        assertTrue(showing(f) == null || !app.getWindow().isShowing());
        Application empty = TestSupport.window();
        run(new OpenTournamentAction(), choose(f));
        // Opening from a window with no tournament loads the file into that window rather than a
        // new one.
        assertEquals(empty, showing(f));
        Tournament back = empty.getTournament();
        assertEquals(Tournament.GameType.VIDEO_GAME, back.getGameType());
        assertEquals(names(t), names(back));
        List<Round> rounds = back.getPods().get(0).getRounds();
        assertEquals(1, rounds.size());
        for (int i = 0; i < r.getMatches().size(); i++) {
            // Matches are compared by text and by outcome at the same index, so their order must
            // survive the save too.
            assertEquals(r.getMatches().get(i).toString(), rounds.get(0).getMatches().get(i).toString());
            assertEquals(r.getMatches().get(i).getOutcome(), rounds.get(0).getMatches().get(i).getOutcome());
        }
    }

    @Test
    void saveAsWritesASecondFileAndEditRenamesWithTheTitle() throws Exception {
        File first = file("h4-first-name.tdf");
        Application app = running(first);
        File f = file("h4-second-name.tdf");
        // a file under a plain file can't be written, and the tournament keeps its own
        run(new SaveAsAction(), choose(new File(first, "x.tdf")));
        assertEquals(first.getPath(), app.getTournament().getData().getPersistenceFile());
        run(new SaveAsAction(), choose(f));
        assertEquals(f.getPath(), app.getTournament().getData().getPersistenceFile());
        run(new EditTournamentAction(), d -> {
            find(d, JTextField.class).get(0).setText("Renamed Cup");
            press("Save").accept(d);
        });
        // The title follows the edited name without a reopen.
        assertTrue(app.getWindow().getTitle().endsWith(" - Renamed Cup"), app.getWindow().getTitle());
        assertTrue(Files.readString(f.toPath()).contains("<name>Renamed Cup</name>"));
    }

    @Test
    void closeAndExitAskFirstAndCloseOffersToSave() throws Exception {
        File f = file("h4-close.tdf");
        Application app = running(f);
        Tournament t = app.getTournament();
        int windows = ApplicationManager.getDefaultManager().getRunningInstances().size();
        // Answering No to the exit question leaves every window open.
        run(new ExitAction(), press("No"));
        assertEquals(windows, ApplicationManager.getDefaultManager().getRunningInstances().size());
        t.getData().setName("Unsaved Change");
        // The first Yes confirms the close. The second accepts saving the unsaved name, which the
        // file check then shows.
        run(new CloseAction(), press("Yes"), press("Yes"));
        assertTrue(Files.readString(f.toPath()).contains("<name>Unsaved Change</name>"));
        assertFalse(SaveManager.getInstance().getTournaments().contains(t));
        assertTrue(showing(f) == null || app.getTournament() == null);
    }

    @Test
    void theUploadFileHasAHeaderAndOneLinePerMatch() throws Exception {
        Application app = running(file("h4-upload.tdf"));
        Tournament t = app.getTournament();
        Pod pod = t.getPods().get(0);
        int matches = 0;
        // Plays every round that the cut options give for the pod's category, counting the matches
        // so the length of the upload file can be checked.
        for (int i = t.getToCutOptions().getTotalRounds(pod.getCategory()); i > 0; i--) {
            edt(() -> app.getTournamentForm().startRound());
            Round r = pod.getCurrentRound();
            matches += r.getMatches().size();
            edt(() -> r.getMatches().forEach(m -> pod.completeMatch(r, m, 1)));
            if (i > 1) {
                // Uses run rather than edt, because creating the next round can open dialogs,
                // which run answers with OK.
                run(e -> app.getTournamentForm().createNextRound());
            }
        }
        edt(() -> app.getTournamentForm().stopTournament());
        File f = file("h4-upload.trn");
        run(new ExportUploadFileAction(), choose(f));
        List<String> lines = Files.readAllLines(f.toPath());
        // One header line plus one line for each match played across all rounds.
        assertEquals(1 + matches, lines.size());
        // The header begins with a fixed prefix followed by the tournament name between
        // separators. The next line begins with the first player of round one's first match.
        assertTrue(lines.get(0).startsWith("1122333333|2|" + t.getData().getName() + "|"), lines.get(0));
        assertTrue(lines.get(1).startsWith(pod.getRounds().get(0).getMatches().get(0).getPlayer1().getId() + "|"), lines.get(1));
    }
}
