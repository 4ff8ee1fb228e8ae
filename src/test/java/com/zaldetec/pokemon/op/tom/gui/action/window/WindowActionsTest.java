/*
 * Drives the Window menu through its Swing items and then checks the frames of every running
 * window. Tile must leave each frame normal, inside the screen working area, clear of the others
 * and together covering at least half the area. Cascade must step each frame by one constant
 * offset from the area's top-left corner, and Minimize all must iconify each frame. The helpers
 * menu and choose find an item by its visible text and click it on the event thread. The frames
 * helper reads windows in the manager's order, which the tile and cascade checks index by
 * position. The last test replays the notifications for restore and maximise and expects the split
 * pane's divider to stay where it was.
 */
package com.zaldetec.pokemon.op.tom.gui.action.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Window menu on two tournament windows: Tile, Cascade and Minimize all; the divider on
 * restore and maximise.
 */
public class WindowActionsTest {

    /**
     * Logs in once for the whole class, before any test opens a tournament window.
     */
    @BeforeAll
    static void login() {
        TestSupport.login("h7-windows", "pw");
    }

    /**
     * The window's menu with the text.
     */
    static JMenu menu(Application app, String text) {
        // The menu bar is searched by visible text, so a relabelled menu fails the test instead of
        // matching another one.
        JMenuBar bar = app.getWindow().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (text.equals(bar.getMenu(i).getText())) {
                return bar.getMenu(i);
            }
        }
        // fail always throws, so this return is never reached; its generic return type lets it
        // stand as the method's value.
        return fail(text);
    }

    /**
     * Chooses menu > item in the window on the Swing thread, as a user does.
     */
    public static void choose(Application app, String menu, String item) throws Exception {
        JMenu m = menu(app, menu);
        for (int i = 0; i < m.getItemCount(); i++) {
            // getItem gives null for separators and other components that are not menu items,
            // hence the null check before reading the text.
            if (m.getItem(i) != null && item.equals(m.getItem(i).getText())) {
                // invokeAndWait blocks until the click's listeners have run on the event thread,
                // so the caller can read window state as soon as this returns.
                SwingUtilities.invokeAndWait(m.getItem(i)::doClick);
                return;
            }
        }
        fail(menu + " > " + item);
    }

    /**
     * The frames of all running windows, in the manager's order.
     */
    static List<JFrame> frames() {
        // Each running instance is cast to AbstractApplication to reach its frame; the list keeps
        // getRunningInstances' order, which the layout checks treat as the tiling and cascading
        // order.
        List<JFrame> frames = new ArrayList<>();
        for (Object app : ApplicationManager.getDefaultManager().getRunningInstances()) {
            frames.add(((AbstractApplication) app).getWindow());
        }
        return frames;
    }

    @Test
    void tileLaysTheWindowsSideBySide() throws Exception {
        Application a = TestSupport.window();
        // A second window is opened and iconified first, so Tile must also bring a minimized
        // window back to NORMAL.
        TestSupport.window().getWindow().setExtendedState(Frame.ICONIFIED);
        choose(a, "Window", "Tile");
        Rectangle area = Utils.getScreenWorkingArea(null);
        List<JFrame> frames = frames();
        long covered = 0;
        for (int i = 0; i < frames.size(); i++) {
            Rectangle r = frames.get(i).getBounds();
            assertEquals(Frame.NORMAL, frames.get(i).getExtendedState());
            assertTrue(area.contains(r), r.toString());
            // Each frame is checked against every earlier one, so n frames make n(n-1)/2 overlap
            // tests, e.g. 3 tests for three frames.
            for (int j = 0; j < i; j++) {
                assertFalse(r.intersects(frames.get(j).getBounds()), r + " " + frames.get(j).getBounds());
            }
            // Widened to long before multiplying, so the summed pixel area of many frames cannot
            // overflow int.
            covered += (long) r.width * r.height;
        }
        // The tiles must cover at least half the working area: with a 1000 by 800 area, 400000
        // covered pixels pass and 399999 fail.
        assertTrue(covered * 2 >= (long) area.width * area.height, "covered " + covered);
        JMenu window = menu(a, "Window");
        // The Window menu must not end with a separator line.
        assertFalse(window.getMenuComponent(window.getMenuComponentCount() - 1) instanceof JSeparator);
    }

    @Test
    void cascadeOffsetsTheWindows() throws Exception {
        Application a = TestSupport.window();
        TestSupport.window().getWindow().setExtendedState(Frame.ICONIFIED);
        choose(a, "Window", "Cascade");
        Rectangle area = Utils.getScreenWorkingArea(null);
        List<JFrame> frames = frames();
        Rectangle first = frames.get(0).getBounds();
        Rectangle second = frames.get(1).getBounds();
        // The step between the first two frames is taken as the cascade offset; with dx = dy = 30
        // the third frame must start 60 pixels right of and 60 below the first.
        int dx = second.x - first.x;
        int dy = second.y - first.y;
        // The first frame must sit at the working area's corner and be smaller than the area, so
        // the later offsets have room.
        assertEquals(area.getLocation(), first.getLocation());
        assertTrue(dx > 0 && dy > 0 && first.width < area.width && first.height < area.height, first + " " + second);
        for (int i = 0; i < frames.size(); i++) {
            assertEquals(Frame.NORMAL, frames.get(i).getExtendedState());
            assertEquals(new Rectangle(first.x + i * dx, first.y + i * dy, first.width, first.height),
                    frames.get(i).getBounds());
        }
    }

    @Test
    void minimizeAllIconifiesEveryWindow() throws Exception {
        Application a = TestSupport.window();
        TestSupport.window();
        choose(a, "Window", "Minimize all");
        for (JFrame f : frames()) {
            assertEquals(Frame.ICONIFIED, f.getExtendedState(), f.getTitle());
            // Each frame is set back to normal after the check, so later tests that lay out all
            // running windows do not start from iconified frames.
            f.setExtendedState(Frame.NORMAL);
        }
    }

    @Test
    void maximisingAgainPutsTheDividerBackWhereItWasInFullScreen() throws Exception {
        Application a = TestSupport.window();
        // The divider is set and both notifications are posted in one event-thread task, so no
        // other queued event can move the divider between them and the check.
        SwingUtilities.invokeAndWait(() -> {
            JSplitPane split = a.getTournamentForm().getSplitPane();
            // 400 is just a pixel position that the restore and maximise pair must leave
            // unchanged.
            split.setDividerLocation(400);
            // What the window's state listener posts on restore, then on maximise.
            for (int id : new int[] {210, 200}) {
                ApplicationNotificationFactory.getFactory().createNotification(id, "Window Maximized or restored.",
                        new Date(), null, ApplicationManager.getDefaultManager(), true, false);
            }
            // Checked inside the same task: after restore then maximise the divider must read 400
            // again.
            assertEquals(400, split.getDividerLocation());
        });
    }
}
