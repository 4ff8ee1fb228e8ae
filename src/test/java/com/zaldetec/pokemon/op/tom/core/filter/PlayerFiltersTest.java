/*
 * Checks the player filters by setting lists of predicates on a players table model built from
 * four players, then reading back the first names of the rows left visible. Every predicate in one
 * list must hold, so each added predicate can only narrow the result, and a null list shows every
 * row.
 */
package com.zaldetec.pokemon.op.tom.core.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.PlayerData;
import com.zaldetec.pokemon.op.tom.gui.forms.model.PlayersTableModel;
import com.zaldetec.pokemon.op.tom.gui.util.Predicate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The add-player form's filter pane: each field's predicate narrows the players table, and the
 * filled fields combine.
 */
class PlayerFiltersTest {

    /**
     * Replaces the model's filter on each call, so every assertion sees only its own predicates,
     * and returns the visible first names in row order.
     */
    static List<String> shown(PlayersTableModel model, List<Predicate<Player>> filters) {
        model.setFilter(filters);
        List<String> names = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            names.add(model.getPlayerAt(row).getPlayerData().getFirstName());
        }
        return names;
    }

    @Test
    void eachFilterFieldNarrowsThePlayersTable() throws ParseException {
        TestSupport.login("filters-h3", "pw");
        // Bob's birth date is Xena's plus 86400000 ms, one day, so the birth-date filter can tell
        // the two apart.
        PlayersTableModel model = new PlayersTableModel(List.of(
                new Player(new PlayerData(7001, "Alice", "Smith", TestSupport.born(30)), null, null, null),
                new Player(new PlayerData(7002, "Carol", "Smythe", TestSupport.born(31)), null, null, null),
                new Player(new PlayerData(7013, "Xena", "Small", TestSupport.born(13)), null, null, null),
                new Player(new PlayerData(8701, "Bob", "Jones", new Date(TestSupport.born(13).getTime() + 86400000L)), null, null, null)));
        // The leading space and mixed case in " sM" must be tolerated: Smith, Smythe and Small
        // match, and Jones does not.
        assertEquals(List.of("Alice", "Carol", "Xena"), shown(model, List.of(new LastNameStartsWithPredicate(" sM"))));
        assertEquals(List.of("Alice", "Carol"),
                shown(model, List.of(new LastNameStartsWithPredicate("sm"), new AgeDivisionPredicate(2))));
        // 8701 contains "70" but does not start with it, so Bob is left out while 7001, 7002 and
        // 7013 stay.
        assertEquals(List.of("Alice", "Carol", "Xena"), shown(model, List.of(new PlayerIDStartsWithPredicate("70"))));
        assertEquals(List.of("Xena"),
                shown(model, List.of(new PlayerIDStartsWithPredicate("70"), new FirstNameStartsWithPredicate("x"))));
        String born13 = new SimpleDateFormat("MM/dd/yyyy").format(TestSupport.born(13));
        assertEquals(List.of("Xena"), shown(model, List.of(new BirthDateEqualsPredicate(born13))));
        // The pattern text itself is not a date, so building the predicate fails with
        // ParseException.
        assertThrows(ParseException.class, () -> new BirthDateEqualsPredicate("MM/dd/yyyy"));
        assertEquals(4, shown(model, null).size());
    }
}
