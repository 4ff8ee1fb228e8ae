/*
 * Builds a started one-pod Swiss tournament with start and reads its first round. One test drives
 * assignRandomBye on a hand-built pool to see which player gets a bye, and of which kind. The
 * other checks how tables are numbered when the pod is split into two flights.
 */
package com.zaldetec.pokemon.op.tom.core.pairing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The pairing helpers every Swiss round rests on: the bye and the table numbers.
 */
class PairingTest {

    /**
     * Turns on automatic table numbers, sets the overflow start to 50 and the pod's first table to
     * 5, and asserts that the pod accepted the flight count before starting.
     */
    static Tournament start(Tournament t, int flights) {
        t.getData().setAutoTableNumber(true);
        t.getData().setOverflowStartingTableNumber(50);
        assertTrue(t.getPods().get(0).getData().setSubgroupCount(flights));
        t.getPods().get(0).getData().setStartingTable(5);
        t.startTournament();
        return t;
    }

    @Test
    void theByeGoesToTheLowestPlayerWithoutOneElseAnAssignedBye() {
        TestSupport.start();
        Pod pod = start(TestSupport.tournament(2, 0, 0, 3), 1).getPods().get(0);
        Round round = pod.getCurrentRound();
        Player hadBye = null, other = null;
        for (Match m : round.getMatches()) {
            // A match with no second player is the first round's bye, so hadBye becomes that
            // player and other becomes a paired one.
            if (m.getPlayer2() == null) {
                hadBye = m.getPlayer1();
            } else {
                other = m.getPlayer1();
            }
        }
        Pairing pairing = new SwissPairing(round, pod);
        List<Player> pool = new ArrayList<>(List.of(other, hadBye));
        // other has had no bye yet, so it gets the random bye and leaves the pool, which then
        // holds only hadBye.
        pairing.assignRandomBye(pool);
        assertEquals(List.of(hadBye), pool);
        // The only player left already had a bye, so this call gives an assigned bye instead and
        // empties the pool.
        pairing.assignRandomBye(pool);
        assertTrue(pool.isEmpty());
        Match random = pairing.matches.get(0), assigned = pairing.matches.get(1);
        assertEquals(List.of(other, Match.RANDOM_BYE, hadBye, Match.ASSIGNED_BYE),
                List.of(random.getPlayer1(), random.getOutcome(), assigned.getPlayer1(), assigned.getOutcome()));
    }

    @Test
    void flightsShareNoTableFromTheStartingTableAndByesGetNone() {
        TestSupport.start();
        Round round = start(TestSupport.tournament(2, 0, 0, 65), 2).getPods().get(0).getCurrentRound();
        TreeSet<Integer> tables = new TreeSet<>();
        for (Match m : round.getMatches()) {
            if (m.getPlayer2() == null) {
                assertEquals(0, m.getTableNumber());
            } else {
                // TreeSet.add returns false for a number that is already present, so a table used
                // by two matches fails here.
                assertTrue(tables.add(m.getTableNumber()), "table " + m.getTableNumber() + " twice");
            }
        }
        // 65 players make 32 paired matches and one bye. 32 distinct tables from 5 to 36 is
        // exactly the run 5 to 36, so no number from the overflow start of 50 is used.
        assertEquals(32, tables.size());
        assertEquals(List.of(5, 36), List.of(tables.first(), tables.last()));
    }
}
