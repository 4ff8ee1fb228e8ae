/*
 * Checks the core Utility rules with fixed inputs: round counts from player or cut sizes, which
 * players each pod category holds, power-of-two tests and whole years of age. The expected values
 * are tables compared in one assertion each, so a failure shows the whole list.
 */
package com.zaldetec.pokemon.op.tom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.core.Player;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the core sizes and groups by: round counts, group categories, ages.
 */
class UtilityTest {

    @Test
    void roundsAreCeilLog2OfThePlayersOrOfTheCut() {
        List<Integer> rounds = new ArrayList<>();
        // Traced: 5 players need 3 rounds because 2^2=4 is too few and 2^3=8 is enough; 0 and 1
        // player need 0.
        for (int n : new int[] {0, 1, 2, 3, 4, 5, 8, 9, 16, 17, 32, 33}) {
            rounds.add(Utility.calculateRounds(n, null));
        }
        assertEquals(List.of(0, 0, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6), rounds);
        // With the third argument true the size is a cut, so a top 8 needs 3 rounds and a cut of 0
        // needs none.
        assertEquals(List.of(0, 1, 2, 3), List.of(Utility.calculateRounds(0, null, true),
                Utility.calculateRounds(2, null, true), Utility.calculateRounds(4, null, true),
                Utility.calculateRounds(8, null, true)));
    }

    @Test
    void groupCategoriesHoldTheirMembers() {
        TestSupport.start();
        List<Player> players = List.of(TestSupport.player(9), TestSupport.player(13), TestSupport.player(30));
        // Players are ages 9, 13 and 30, so they fall in categories 0, 1 and 2. Pods 0 to 2 hold
        // one category each, 3 to 7 hold none of these players, and 8 to 10 are the group pods
        // that combine categories.
        int[][] members = {{0}, {1}, {2}, {}, {}, {}, {}, {}, {0, 1}, {1, 2}, {0, 1, 2}};
        for (int pod = 0; pod <= 10; pod++) {
            List<Player> filtered = Utility.filterCategory(players, pod);
            assertEquals(members[pod].length, filtered.size(), "pod " + pod);
            for (int category : members[pod]) {
                assertTrue(filtered.contains(players.get(category)));
            }
            assertEquals(pod >= 8, Utility.isGroupCategory(pod));
        }
        // A new list the callers may sort and shorten.
        Utility.filterCategory(players, 10).remove(0);
        assertTrue(Utility.isPowerOf2(1) && Utility.isPowerOf2(8));
        assertFalse(Utility.isPowerOf2(0) || Utility.isPowerOf2(6));
    }

    @Test
    void yearsCountOnlyAfterTheBirthday() {
        java.util.Date born = new GregorianCalendar(2010, Calendar.JUNE, 20).getTime();
        // One day before the birthday still counts 15 years; the birthday itself makes 16.
        assertEquals(15, Utility.calculateYears(born, new GregorianCalendar(2026, Calendar.JUNE, 19).getTime()));
        assertEquals(16, Utility.calculateYears(born, new GregorianCalendar(2026, Calendar.JUNE, 20).getTime()));
    }
}
