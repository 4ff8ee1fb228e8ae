/*
 * Checks the help features from a logged-in window: the Help menu item and the F1 binding, the
 * context-help button in dialogs, the help set's pages, the version file check and the about
 * screen. Help display is observed through each window's HelpBroker, which tests hide before and
 * after, so help opened in one test does not leak into the next.
 */
package com.zaldetec.pokemon.op.tom.gui.action.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.action.window.WindowActionsTest;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.forms.tournament.wizard.NewTournamentStep1Form;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.AboutScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.Map.ID;
import javax.swing.AbstractButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Help menu, F1, a dialog's help button, the help set and the about screen.
 */
class HelpActionsTest {

    @BeforeAll
    static void login() {
        TestSupport.login("h7-help", "pw");
    }

    /**
     * The broker of whichever window is active at the time of the call, so a focus change between
     * calls can give a different broker.
     */
    static HelpBroker broker() {
        return ApplicationManager.getDefaultManager().getActiveInstance().getHelpBroker();
    }

    /**
     * The button in the container that runs the action, or null.
     */
    static AbstractButton button(Container c, Object action) {
        // Depth-first. Buttons are matched by the identity of their action, so only the exact
        // instance passed in counts.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && ((AbstractButton) child).getAction() == action) {
                return (AbstractButton) child;
            }
            AbstractButton b = child instanceof Container ? button((Container) child, action) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    void helpAndF1OpenTheHelpAtItsFirstPage() throws Exception {
        Application app = TestSupport.window();
        // Focus may change the active window, whose broker the action uses, so every broker is watched.
        List<HelpBroker> brokers = new ArrayList<>();
        for (Object o : ApplicationManager.getDefaultManager().getRunningInstances()) {
            brokers.add(((AbstractApplication) o).getHelpBroker());
            // Every broker starts hidden on a page other than the home page, so only a broker that
            // the action showed and moved to "top" is counted.
            brokers.get(brokers.size() - 1).setDisplayed(false);
            brokers.get(brokers.size() - 1).setCurrentID("top.problems");
        }
        WindowActionsTest.choose(app, "Help", "Help");
        List<String> shown = new ArrayList<>();
        for (HelpBroker hb : brokers) {
            if (hb.isDisplayed()) {
                shown.add(hb.getCurrentID().id);
                hb.setDisplayed(false);
            }
        }
        // Exactly one broker must have been shown, at the home page id.
        assertEquals(List.of("top"), shown);
        JRootPane root = app.getRootPane();
        assertNotNull(root.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0)));
        // F1 must be bound on the root pane, and its context-help id must be the same home page.
        assertEquals("top", CSH.getHelpIDString(root));
    }

    @Test
    void anEmptyVersionFileCountsAsANewVersionAndIsRewritten() throws Exception {
        Path version = Path.of("data", ".version");
        // An empty file holds no version to compare. The check must treat it as new and then write
        // the current version string.
        Files.writeString(version, "");
        assertTrue(Utils.isNewVersion());
        assertEquals(GlobalI18N.globalI18N.getString("global.i18n.app.version"), Files.readString(version).trim());
    }

    @Test
    void theHelpSetHoldsItsPages() throws Exception {
        HelpSet hs = Utils.getHelpSet(null);
        assertEquals("top", hs.getHomeID().id);
        assertNotNull(hs.getNavigatorView("TOC"));
        for (String id : new String[] {"top", "top.problems"}) {
            // Each id is resolved through the combined map to a URL and read in full. A page
            // without an h2 heading fails with its id as the message.
            try (InputStream in = hs.getCombinedMap().getURLFromID(ID.create(id, hs)).openStream()) {
                assertTrue(new String(in.readAllBytes()).contains("<h2>"), id);
            }
        }
    }

    @Test
    void aDialogsHelpButtonStartsContextHelp() {
        Application app = TestSupport.window();
        // An array, so the dialog handler, a lambda, can pass its result back.
        boolean[] shown = new boolean[1];
        TestSupport.whenDialogShows(d -> {
            try {
                // The click that ends the tracking waits in the queue for the help button's loop.
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(d.getRootPane(),
                        MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5,
                        1, false, MouseEvent.BUTTON1));
                broker().setDisplayed(false);
                // The click starts context-help tracking, which ends at the queued press. The
                // broker was hidden first, so isDisplayed shows this click's effect.
                button(d, ContextualHelpAction.getSharedInstance()).doClick();
                shown[0] = broker().isDisplayed();
                broker().setDisplayed(false);
            } finally {
                // Disposing in finally closes the dialog even when a step throws, so openForm
                // below can return.
                d.dispose();
            }
        });
        NewTournamentStep1Form.openForm(app.getWindow(), null);
        assertTrue(shown[0]);
    }

    @Test
    void aboutShowsTheAboutScreenWhichClosesOnAClick() throws Exception {
        Application app = TestSupport.window();
        // Frames present before the click are excluded, so only the newly opened about screen is
        // counted.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        WindowActionsTest.choose(app, "Help", "About");
        List<AboutScreen> shown = new ArrayList<>();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof AboutScreen && f.isShowing() && !before.contains(f)) {
                shown.add((AboutScreen) f);
            }
        }
        assertEquals(1, shown.size());
        AboutScreen about = shown.get(0);
        // The title is the app title filled with the version followed by the subversion.
        assertEquals(GlobalI18N.globalI18N.getString("global.i18n.app.title",
                GlobalI18N.globalI18N.getString("global.i18n.app.version")
                        + GlobalI18N.globalI18N.getString("global.i18n.app.subversion")), about.getTitle());
        // A click dispatched on the Swing thread must dispose the screen, leaving it no longer
        // displayable.
        SwingUtilities.invokeAndWait(() -> about.dispatchEvent(new MouseEvent(about, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1)));
        assertFalse(about.isDisplayable());
    }
}
