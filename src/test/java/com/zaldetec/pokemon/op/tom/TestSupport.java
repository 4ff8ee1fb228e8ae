package com.zaldetec.pokemon.op.tom;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.TournamentData;
import com.zaldetec.pokemon.op.tom.gui.ApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.SaveManager;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.core.security.Language;
import com.zaldetec.pokemon.op.tom.gui.core.security.Preferences;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.core.security.TimeZone;

import com.zaldetec.pokemon.op.tom.gui.Application;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractActionGroupsBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroupManager;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the program's framework once per test run, as Main does, in the tests' working
 * directory (target/test-run), and builds profiles and tournaments for the tests.
 */
public final class TestSupport {
    private static int nextId = 100000;

    private TestSupport() {
    }

    /**
     * Main's start sequence without the first window: install directory, font size, save manager
     * and the application manager (configuration, builders, security manager, defaults).
     */
    public static synchronized void start() {
        if (AbstractApplicationManager.getDefaultManager() != null) {
            return;
        }
        try {
            File profiles = new File("data/profiles/profiles.xml");
            profiles.getParentFile().mkdirs();
            Files.writeString(profiles.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<profiles>\n</profiles>\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ConfigConstants.setInstallDirectory(new File(System.getProperty("user.dir")));
        Main.systemFontSize = 12;
        SaveManager.getInstance();
        AbstractApplicationManager.setDefaultManager(new ApplicationManager());
    }

    /**
     * Registers and logs in a new profile the way the login form's "New profile" does.
     */
    public static Profile login(String username, String password) {
        start();
        Profile p = new Profile();
        p.setUsername(username);
        p.setPassword(password);
        p.setFirstName("Test");
        p.setLastName("Organizer");
        p.setPopID(String.valueOf(nextId++));
        p.setLanguage(new Language("English", "en", "US"));
        p.setCountry(new Country("US", "United States", null));
        p.setTimeZone(new TimeZone("America/New_York", "Eastern Time"));
        Preferences prefs = new Preferences();
        prefs.setBaseFontSize(12);
        prefs.setRoundTimeMins(50);
        prefs.setFinalRoundMins(75);
        prefs.setDateFormat("MM/dd/yyyy");
        prefs.setTimeFormat("hh:mm a");
        prefs.setPaperSize("Letter");
        p.setPreferences(prefs);
        AbstractSecurityManager.getInstalledManager().registerProfile(p, true);
        return p;
    }

    /**
     * A birth date that makes a player of the given age this year.
     */
    public static Date born(int age) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - age);
        c.set(Calendar.MONTH, Calendar.MARCH);
        c.set(Calendar.DATE, 3);
        return c.getTime();
    }

    /**
     * A new player with a fresh id.
     */
    public static Player player(int age) {
        int id = nextId++;
        return new Player(new PlayerData(id, "First" + id, "Last" + id, born(age)), null, null, null);
    }

    /**
     * A tournament of the given type (1 single elimination, 2 Swiss, 3 Swiss and top cut) taken
     * through the wizard's first two steps: data set, players of ages 9, 13 and 30 added, pods
     * created. Step 3 and {@link Tournament#startTournament()} are left to the caller.
     */
    public static Tournament tournament(int type, int juniors, int seniors, int masters) {
        Tournament t = new Tournament();
        t.setData(new TournamentData("Test " + nextId++, "11-22-333333", "City", "State", "US", "Organizer", "999999"));
        t.getData().setRoundTime(50);
        t.setType(type);
        t.nextStage();
        int[] counts = {juniors, seniors, masters};
        int[] ages = {9, 13, 30};
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < counts[c]; i++) {
                Player p = player(ages[c]);
                p.setTournament(t);
                t.addPlayer(p);
            }
        }
        t.nextStage();
        return t;
    }

    /**
     * A further main window, shown, as the File menu's New does it; the action groups are built
     * first when no window was built yet.
     */
    public static Application window() {
        start();
        if (ActionGroupManager.getManager().getGroupsCount() == 0) {
            AbstractActionGroupsBuilder.getActionGroupBuilder().build();
        }
        Application app = (Application) AbstractApplicationManager.getDefaultManager().createInternalInstance();
        Utils.customizeApplication(app);
        return app;
    }

    /**
     * Runs the action on the Swing thread once a new dialog shows, e.g. to answer a modal dialog
     * that the test thread is about to open.
     */
    public static void whenDialogShows(Consumer<JDialog> action) {
        java.util.Set<Window> before = new java.util.HashSet<>(java.util.Arrays.asList(Window.getWindows()));
        Thread t = new Thread(() -> {
            for (int i = 0; i < 1200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Presses the button with the text in the next dialog that shows.
     */
    public static void clickLater(String text) {
        whenDialogShows(d -> button(d, text).doClick());
    }

    /**
     * The button with the text inside the container, or null.
     */
    public static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
