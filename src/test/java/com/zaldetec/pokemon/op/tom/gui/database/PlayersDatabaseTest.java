/*
 * Exercises the players database against its file under data. A load with no file yields no
 * players, added players survive a store and a fresh load, a truncated file makes the load throw
 * DatabaseException, and a store into a failing stream throws and leaves the database dirty. The
 * first test moves any existing file aside and puts it back in a finally block, so the working
 * directory's data is kept. The last test sorts a players table model on its birth date column and
 * expects the oldest player first.
 */
package com.zaldetec.pokemon.op.tom.gui.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTableModel;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.JSortedTable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The players database file: a missing file, players stored and read back, a broken file; the
 * add-players form's table of it sorted by birth date.
 */
class PlayersDatabaseTest {

    @Test
    void aMissingFileIsEmptyStoredPlayersComeBackAndABrokenFileIsRefused() throws Exception {
        TestSupport.start();
        File f = new File("data/players.xml");
        File kept = new File("data/players.xml.h5");
        // renameTo returns false when there is no file to move, and then the finally block must
        // not rename anything back.
        boolean had = f.renameTo(kept);
        try {
            PlayersDatabase db = new PlayersDatabase();
            db.loadDatabase();
            assertFalse(db.getIterator().hasNext());
            Player p = TestSupport.player(30);
            Player q = TestSupport.player(9);
            assertEquals(1, db.addObject(p));
            // A copy made from p is added after p itself; the two calls must return 1 and then 2,
            // so the second add is told apart from a first add.
            assertEquals(2, db.addObject(new Player(p, null)));
            // q goes in through the overload with a false flag and must still be stored and read
            // back below.
            db.addObject(q, false);
            db.storeDatabase();
            PlayersDatabase back = new PlayersDatabase();
            back.loadDatabase();
            // Birth dates are compared by day only, so a date read back with another time of day
            // still matches.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            for (Player x : new Player[] {p, q}) {
                Player y = back.getPlayerByID(x.getId());
                assertEquals(x.getName() + day.format(x.getPlayerData().getBirthDate()),
                    y.getName() + day.format(y.getPlayerData().getBirthDate()));
            }
            // The file is overwritten with an unterminated element, so the next load meets
            // malformed XML.
            Files.writeString(f.toPath(), "<players><player userid=");
            assertThrows(DatabaseException.class, () -> new PlayersDatabase().loadDatabase());
        } finally {
            // The test's own file is deleted in every case, even after a failed assertion, before
            // any kept file is moved back.
            f.delete();
            if (had) {
                kept.renameTo(f);
            }
        }
    }

    @Test
    void aFailedWriteIsReportedAndTheChangesStayUnsaved() throws Exception {
        TestSupport.start();
        PlayersDatabase db = new PlayersDatabase();
        db.loadDatabase();
        db.addObject(TestSupport.player(30));
        // Every write of the anonymous stream throws, so the store fails at its first byte.
        assertThrows(DatabaseException.class, () -> db.storeDatabase(new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        }));
        // After the failed store the added player must still count as unsaved.
        assertTrue(db.isDirty());
    }

    @Test
    void theDatabaseTableSortedByBirthDateListsTheOldestFirst() {
        TestSupport.login("h5-dbsort", "pw");
        // The expected order old, mid, young shows the argument of TestSupport.player rising with
        // age, so 30 is born first.
        Player young = TestSupport.player(9), old = TestSupport.player(30), mid = TestSupport.player(13);
        PlayersTableModel model = new PlayersTableModel(new ArrayList<>(List.of(young, old, mid)));
        model.setAllowByes(false);
        // Byes and lates are left out of the model, whose first three rows are read below.
        model.setAllowLates(false);
        JSortedTable table = new JSortedTable();
        table.setModel(model);
        // Column 3 is the birth date column, the same one read back below.
        table.sort(3);
        List<Object> shown = new ArrayList<>();
        List<Object> expected = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(table.getValueAt(i, 3));
            // Expected cells use the application's own date formatter, so the check follows
            // whatever pattern it uses.
            expected.add(Utils.getDateFormatter().format(List.of(old, mid, young).get(i).getPlayerData().getBirthDate()));
        }
        assertEquals(expected, shown);
    }
}
