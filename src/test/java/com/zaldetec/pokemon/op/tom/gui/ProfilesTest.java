/*
 * Drives the login and profile dialogs with scripted answers and checks what the security manager
 * writes to data/profiles and reads back. answer queues one Consumer per expected dialog, and
 * newProfile, login, editor and error build those steps. all finds a form's components by type in
 * layout order, so the field indices follow the forms' layout. Messages from error dialogs collect
 * in errors, which belongs to the test instance and so starts empty in each test.
 */
package com.zaldetec.pokemon.op.tom.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.gui.action.file.EditProfileAction;
import com.zaldetec.pokemon.op.tom.gui.action.file.ExportProfileAction;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Credential;
import com.zaldetec.pokemon.op.tom.gui.core.security.Preferences;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLElement;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Profiles and login: the login form at start, the security manager's profile files, and the
 * File menu's edit and export profile.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProfilesTest {
    /**
     * The new-profile button's caption, taken from the forms resources so the button lookup
     * follows the bundle's text.
     */
    private static final String NEW = FormsConstants.formsI18N.getString("forms.login.btn.new_profile");
    private final List<String> errors = new ArrayList<>();

    @Test
    void aNewProfileAtTheFirstStartLogsInAndIsWritten() throws Exception {
        TestSupport.start();
        // Cut to whole seconds, because file systems that store modification times only to the
        // second could otherwise put lastModified below the exact start time.
        long start = System.currentTimeMillis() / 1000 * 1000;
        answer(newProfile(), editor("pf-first", "pw", "9100001"));
        assertNotNull(AbstractApplicationManager.getDefaultManager().createInstance());
        Profile p = AbstractSecurityManager.getInstalledManager().getCurrentProfile();
        assertEquals("pf-first", p.getUsername());
        assertTrue(Files.readString(Path.of("data/profiles/profiles.xml")).contains("uname=\"pf-first\""));
        File data = new File("data/profiles", p.getPDataFile());
        assertTrue(data.lastModified() >= start);
        assertTrue(Files.readString(data.toPath()).contains("popid=\"9100001\""));
    }

    @Test
    void theNextStartLogsInWithTheRightPasswordOnly() {
        TestSupport.login("pf-next", "pw");
        AbstractSecurityManager running = AbstractSecurityManager.getInstalledManager();
        // A new manager makes this start log in again from the stored files. The manager from
        // TestSupport.login is put back in finally, so later tests keep it.
        AbstractSecurityManager.installManager(new SecurityManager());
        try {
            // The wrong password must produce one error dialog, after which the same login form
            // accepts the right password.
            answer(login("pf-next", "wrong"), error(), login("pf-next", "pw"));
            assertNotNull(AbstractApplicationManager.getDefaultManager().createInstance());
            assertEquals(List.of(GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errmsg")), errors);
            assertEquals("pf-next", AbstractSecurityManager.getInstalledManager().getCurrentProfile().getUsername());
        } finally {
            AbstractSecurityManager.installManager(running);
        }
    }

    @Test
    void aTakenUsernameOrPlayerIdIsRefused() {
        Profile taken = TestSupport.login("pf-taken", "pw");
        // Each refused save is followed by an error dialog, then by the login form again, which
        // the next newProfile step answers. The last form is cancelled.
        answer(newProfile(), editor("pf-taken", "pw", "9100002"), error(),
            newProfile(), editor("pf-other", "pw", taken.getPopID()), error(),
            d -> TestSupport.button(d, FormsConstants.formsI18N.getString("forms.login.btn.cancel")).doClick());
        // Cancelling after the refusals ends the start with no instance. errors holds the username
        // message before the profile message, matching the order of the two attempts.
        assertNull(AbstractApplicationManager.getDefaultManager().createInstance());
        assertEquals(List.of(GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errusr"),
            GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errprofile")), errors);
    }

    @Test
    void anEditedProfileIsKeptAfterARestart() {
        TestSupport.login("pf-edit", "pw");
        TestSupport.window();
        answer(d -> {
            // Indices count components of each type in the order all finds them, so they shift if
            // the editor's layout changes.
            all(d, JSpinner.class).get(1).setValue(35);
            all(d, JComboBox.class).get(4).setSelectedItem("yyyy-MM-dd");
            all(d, JCheckBox.class).get(1).setSelected(true);
            save(d);
        });
        new EditProfileAction().actionPerformed(null);
        // A second manager reads the profile back from disk, so the asserted values show that the
        // edit was written and not only kept in memory.
        SecurityManager restarted = new SecurityManager();
        assertTrue(restarted.authenticate(new Credential("pf-edit", "pw")));
        Preferences prefs = restarted.getCurrentProfile().getPreferences();
        assertEquals(35, prefs.getRoundTimeMins());
        assertEquals("yyyy-MM-dd", prefs.getDateFormat());
        assertTrue(prefs.isBarcodeFrame());
    }

    @Test
    void theExportedProfileHoldsItsDataButNoLogin() throws Exception {
        Profile p = TestSupport.login("pf-export", "pw");
        File out = new File("pf-export.xml").getAbsoluteFile();
        // Removes any file left by an earlier run, so the parse reads only this export.
        out.delete();
        answer(d -> {
            JFileChooser fc = all(d, JFileChooser.class).get(0);
            fc.setSelectedFile(out);
            fc.approveSelection();
        });
        new ExportProfileAction().actionPerformed(null);
        XMLElement xml = new XMLElement();
        xml.parseFromReader(new FileReader(out));
        assertEquals(p.getPopID(), xml.getAttribute("popid"));
        assertEquals("Test", xml.getAttribute("fname"));
        List<String> children = new ArrayList<>();
        xml.getChildren().forEach(c -> children.add(c.getName()));
        assertEquals(List.of("language", "country", "timezone", "preferences"), children);
        assertEquals("US", xml.getChildren().get(1).getAttribute("id"));
        // The username must not appear anywhere in the exported text, so the export carries no
        // login.
        assertFalse(Files.readString(out.toPath()).contains("pf-export"));
    }

    @Test
    void namesAndPasswordsWithXmlCharactersSurviveARestart() {
        // The username, the password and the first name all hold characters that XML must escape,
        // so both the write and the reread are exercised.
        Profile p = TestSupport.login("pf-<&>\"", "a&b\"<c");
        p.setFirstName("Tom & \"Jerry\"");
        AbstractSecurityManager.getInstalledManager().registerProfile(p, true);
        SecurityManager restarted = new SecurityManager();
        assertTrue(restarted.authenticate(new Credential("pf-<&>\"", "a&b\"<c")));
        assertEquals("Tom & \"Jerry\"", restarted.getCurrentProfile().getFirstName());
    }

    /** Answers the dialogs that show next, one step each, in order. */
    @SafeVarargs
    private static void answer(Consumer<JDialog>... steps) {
        answer(0, steps);
    }

    /**
     * Registers the handler for step i + 1 before step i acts, because step i's click can open the
     * next dialog while this handler is still running.
     */
    private static void answer(int i, Consumer<JDialog>[] steps) {
        if (i < steps.length) {
            TestSupport.whenDialogShows(d -> {
                answer(i + 1, steps);
                steps[i].accept(d);
            });
        }
    }

    private static Consumer<JDialog> newProfile() {
        return d -> TestSupport.button(d, NEW).doClick();
    }

    private static Consumer<JDialog> login(String user, String password) {
        return d -> {
            List<JTextField> f = all(d, JTextField.class);
            f.get(0).setText(user);
            f.get(1).setText(password);
            TestSupport.button(d, FormsConstants.formsI18N.getString("forms.login.btn.login")).doClick();
        };
    }

    private static Consumer<JDialog> editor(String user, String password, String popId) {
        return d -> {
            List<JTextField> f = all(d, JTextField.class);
            // Formatted fields are dropped so that the six plain fields line up with values: first
            // name, last name, username, player ID, password and its confirmation.
            f.removeIf(t -> t instanceof JFormattedTextField);
            String[] values = {"First", "Last", user, popId, password, password};
            for (int i = 0; i < values.length; i++) {
                f.get(i).setText(values[i]);
            }
            save(d);
        };
    }

    private Consumer<JDialog> error() {
        return d -> {
            // Records the option pane's message before pressing OK, so the test can compare the
            // texts afterwards.
            errors.add(String.valueOf(all(d, JOptionPane.class).get(0).getMessage()));
            TestSupport.button(d, "OK").doClick();
        };
    }

    private static void save(JDialog d) {
        TestSupport.button(d, FormsConstants.formsI18N.getString("forms.profile-editor.btn.save")).doClick();
    }

    /**
     * Walks depth-first and also descends into containers that match, so a match's own matching
     * children come after it in the list.
     */
    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }
}
