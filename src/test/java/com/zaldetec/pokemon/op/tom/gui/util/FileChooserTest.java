/*
 * Tests FileChooser's open and save dialogs using helpers from TournamentFilesTest: run starts a
 * job that opens a dialog and gives it, and any dialogs after it, to the handlers listed in the
 * order they are expected; choose selects a file, press answers a question and CANCEL dismisses
 * the chooser. Each job stores its result in got, so a later assert sees what the dialog returned.
 */
package com.zaldetec.pokemon.op.tom.gui.util;

import static com.zaldetec.pokemon.op.tom.gui.action.file.TournamentFilesTest.choose;
import static com.zaldetec.pokemon.op.tom.gui.action.file.TournamentFilesTest.find;
import static com.zaldetec.pokemon.op.tom.gui.action.file.TournamentFilesTest.press;
import static com.zaldetec.pokemon.op.tom.gui.action.file.TournamentFilesTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;

/**
 * The file dialogs: keys of either bundle, the extension, cancel and the overwrite question.
 */
class FileChooserTest {
    /**
     * A one-element array so the lambdas can store the chosen file; it is not cleared between
     * runs, so a cancelled dialog must itself set null here.
     */
    private final File[] got = new File[1];

    static JFileChooser chooser(JDialog d) {
        // The first JFileChooser inside the dialog.
        return find(d, JFileChooser.class).get(0);
    }

    /**
     * Cancelling the chooser makes the open and save methods return null.
     */
    static final Consumer<JDialog> CANCEL = d -> chooser(d).cancelSelection();

    @Test
    void keysComeFromEitherBundleTheExtensionIsAddedAndCancelGivesNull() throws Exception {
        TestSupport.start();
        // The temporary folder is created under the working directory and passed as the starting
        // folder.
        File dir = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "h4-fc").toFile();
        List<String> seen = new ArrayList<>();
        // The title and filter keys come from the global bundle, and the suggested name "Cup" is
        // shown as "Cup.trn"; choosing "upload" must come back with the .trn extension added.
        run(e -> got[0] = FileChooser.getFileToSave("global.i18n.util.trndlg.title",
            "global.i18n.util.trndlg.file.extension.trn", "global.i18n.util.trndlg.file.name.trn", dir.getPath(), "Cup", true),
            d -> {
                seen.add(d.getTitle());
                seen.add(chooser(d).getFileFilter().getDescription());
                seen.add(chooser(d).getSelectedFile().getName());
                choose(new File(dir, "upload")).accept(d);
            });
        assertEquals(new File(dir, "upload.trn"), got[0]);
        // These keys exist only in the forms bundle, so the filter description must be looked up
        // there.
        run(e -> got[0] = FileChooser.getFileToOpen("forms.wizard.tournament.page1.file.extension.tdf",
            "forms.wizard.tournament.page1.file.name.tdf"), d -> {
                seen.add(chooser(d).getFileFilter().getDescription());
                CANCEL.accept(d);
            });
        assertNull(got[0]);
        assertEquals(List.of(GlobalI18N.globalI18N.getString("global.i18n.util.trndlg.title"),
            GlobalI18N.globalI18N.getString("global.i18n.util.trndlg.file.name.trn"), "Cup.trn",
            FormsConstants.formsI18N.getString("forms.wizard.tournament.page1.file.name.tdf")), seen);
    }

    @Test
    void anExistingFileIsReplacedOnlyWhenConfirmed() throws Exception {
        TestSupport.start();
        File old = File.createTempFile("h4-old", ".tdf", new File("").getAbsoluteFile());
        run(e -> got[0] = FileChooser.getFileToSave("forms.wizard.tournament.page1.savedlg.title",
            "forms.wizard.tournament.page1.file.extension.tdf", true), choose(old), press("No"), CANCEL);
        assertNull(got[0]);
        run(e -> got[0] = FileChooser.getFileToSave("forms.wizard.tournament.page1.savedlg.title",
            "forms.wizard.tournament.page1.file.extension.tdf", true), choose(old), press("Yes"));
        assertEquals(old, got[0]);
    }
}
