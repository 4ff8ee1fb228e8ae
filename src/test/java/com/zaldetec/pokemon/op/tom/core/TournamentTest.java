/*
 * Drives whole tournaments through the core the way the wizard and the main window's buttons do,
 * then checks the pairings, byes, standings and endings they produce. The helpers form a pipeline:
 * TestSupport.tournament builds and fills a tournament, start applies wizard step 3 and starts it,
 * finishRounds brings each pod's current round to STARTED and enters results, and nextRound pairs
 * the following round. play repeats finishRounds and nextRound until a round count is reached or
 * no pod pairs again. All tests share one seeded Random, so the Swiss results depend on how many
 * draws earlier tests took.
 */
package com.zaldetec.pokemon.op.tom.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.gui.database.TournamentsDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Swiss rounds, top cuts and single elimination, driven as the wizard and the main window's
 * buttons drive the core.
 */
class TournamentTest {
    /**
     * Fixed seed, so the Swiss results come out the same on each run with the same call order.
     */
    private static final Random RANDOM = new Random(4);

    /** Wizard step 3: times, automatic tables, the finals choice, cuts and 3rd/4th; then Start. */
    static Tournament start(Tournament t, int type, int cut, boolean thirdFourth) {
        t.getData().setFinalRoundTime(75);
        t.getData().setAutoTableNumber(true);
        // Overflow tables start at the player count plus 9; for example, 24 players give 33.
        t.getData().setOverflowStartingTableNumber(t.getAllPlayers().size() + 9);
        if (t.getType() != type) {
            t.setType(type);
        }
        for (Pod pod : t.getPods()) {
            pod.getData().setPlayOff3rd4th(thirdFourth);
        }
        // The same cut goes to categories 0 to 2; a cut of 0 leaves the cut options untouched.
        for (int c = 0; c <= 2 && cut > 0; c++) {
            t.getToCutOptions().setCut(c, cut, false);
        }
        t.startTournament();
        return t;
    }

    /** Starts the current rounds and enters results: a random Swiss result, or alternating cut wins. */
    static void finishRounds(Tournament t) {
        for (Pod pod : t.getPods()) {
            Round r = pod.getCurrentRound();
            // Advances one stage per call until the round is STARTED, so results go only into a
            // started round.
            while (r.getStage() < Round.STARTED) {
                r.nextStage();
            }
            int i = 0;
            // Iterates a copy, so completeMatch may change the round's match list without breaking
            // the loop.
            for (Match m : new ArrayList<>(r.getMatches())) {
                if (!m.isComplete()) {
                    // Cut rounds (type 1) get results 1, 2, 1, 2 in match order, so the two sides
                    // win in turn. Other rounds get a random result from 1 to 3.
                    m.getRound().getPod().completeMatch(r, m, r.getType() == 1 ? 1 + i++ % 2 : 1 + RANDOM.nextInt(3));
                }
            }
        }
    }

    /** Pairs the next round of every pod that is not done, as Pair Next Round does; false if none. */
    static boolean nextRound(Tournament t) {
        boolean created = false;
        for (Pod pod : t.getPods()) {
            // A null from nextRound means the pod paired nothing. Otherwise the new round is moved
            // one stage on, as the button does.
            Round r = pod.isDone() ? null : pod.nextRound();
            if (r != null) {
                r.nextStage();
                created = true;
            }
        }
        return created;
    }

    /** Plays until the first pod's given round (0: the last) is finished. */
    static void play(Tournament t, int rounds) {
        // The current round is always finished first. A started pod never has 0 rounds, so play(t,
        // 0) runs until no pod pairs again.
        do {
            finishRounds(t);
        } while (t.getPods().get(0).getRounds().size() != rounds && nextRound(t));
    }

    /** The seeds of the current round's matches, e.g. "1-8" or "1-bye". */
    static List<String> seeds(Pod pod) {
        List<String> seeds = new ArrayList<>();
        for (Match m : pod.getCurrentRound().getMatches()) {
            // A bye is a match without a second player.
            seeds.add(m.getPlayer1().getSeed() + "-" + (m.getPlayer2() == null ? "bye" : m.getPlayer2().getSeed()));
        }
        return seeds;
    }

    @Test
    void swissRoundsFollowLog2WithoutRematchesAndOneByeForOddCounts() {
        TestSupport.start();
        // Each entry is a player count and the expected number of rounds: 8 gives 3, 13 gives 4
        // and 20 gives 5, the ceiling of log2.
        for (int[] players : new int[][] {{8, 3}, {13, 4}, {20, 5}}) {
            int n = players[0];
            Tournament t = start(TestSupport.tournament(2, 0, 0, n), 2, 0, false);
            play(t, 0);
            Pod pod = t.getPods().get(0);
            assertTrue(t.isDone());
            assertEquals(players[1], pod.getRounds().size(), n + " players");
            // Unordered pairs, so A-B and B-A count as one meeting.
            Set<Set<Player>> met = new HashSet<>();
            Set<Player> byes = new HashSet<>();
            for (Round r : pod.getRounds()) {
                int byeCount = 0;
                for (Match m : r.getMatches()) {
                    if (m.getPlayer2() == null) {
                        byeCount++;
                        assertTrue(byes.add(m.getPlayer1()), "second bye");
                    } else {
                        assertTrue(met.add(Set.of(m.getPlayer1(), m.getPlayer2())), "rematch");
                    }
                }
                // An odd player count gives exactly one bye per round, and an even count gives
                // none.
                assertEquals(n % 2, byeCount);
            }
            Round last = pod.getCurrentRound();
            List<Player> standings = new ArrayList<>(pod.getAllPlayers());
            standings.sort(new ResultsComp(last, false));
            // Each neighbour pair must be in descending order of match points, then opponents' win
            // percentage, then opponents' opponents' win percentage.
            for (int i = 1; i < n; i++) {
                Score a = standings.get(i - 1).getScore(last), b = standings.get(i).getScore(last);
                int c = Integer.compare(a.getMatchPoints(), b.getMatchPoints());
                c = c != 0 ? c : a.opWinPercentage().compareTo(b.opWinPercentage());
                c = c != 0 ? c : a.opOpWinPercentage().compareTo(b.opOpWinPercentage());
                assertTrue(c >= 0, "standings order at " + i);
            }
        }
    }

    @Test
    void topEightPairsSeedsAdvancesWinnersAndEndsAfterTheFinalAndThirdPlace() {
        TestSupport.start();
        // 24 masters play type 3 with a top 8 and a 3rd/4th place match. Five Swiss rounds come
        // before the cut.
        Tournament t = start(TestSupport.tournament(2, 0, 0, 24), 3, 8, true);
        Pod pod = t.getPods().get(0);
        play(t, 5);
        List<Player> top = new ArrayList<>(pod.getCurrentPlayers());
        top.sort(new ResultsComp());
        assertTrue(nextRound(t));
        // The bracket keeps seeds 1 and 2 apart until the final: 1-8 and 4-5 feed one half, and
        // 2-7 and 3-6 feed the other.
        assertEquals(List.of("1-8", "4-5", "2-7", "3-6"), seeds(pod));
        for (Match m : pod.getCurrentRound().getMatches()) {
            assertEquals(top.get(m.getPlayer1().getSeed() - 1), m.getPlayer1());
        }
        // Reading result 1 as a player-1 win and 2 as a player-2 win, the quarterfinal results 1,
        // 2, 1, 2 advance seeds 1, 5, 2 and 6.
        play(t, 7);
        assertEquals(List.of("1-5", "2-6"), seeds(pod));
        assertTrue(nextRound(t));
        // Semifinal results 1 and 2 send seeds 1 and 6 to the final, and the losers 5 and 2 to
        // 3rd/4th.
        assertEquals(List.of("1-6", "5-2"), seeds(pod));
        int[] tables = t.getOptimizedTableNumberProfile()[0];
        // Entries 1 and 2 of the first pod's table profile must span exactly two tables.
        assertEquals(2, tables[2] - tables[1] + 1, "tables for the final and 3rd/4th");
        finishRounds(t);
        assertTrue(t.isDone());
        assertFalse(nextRound(t));
    }

    @Test
    void singleEliminationOfSixGivesTwoByesAndEndsAfterThreeRounds() {
        TestSupport.start();
        // One junior, two seniors and three masters make six players, all seeded in the first pod.
        Tournament t = start(TestSupport.tournament(1, 1, 2, 3), 1, 0, false);
        Pod pod = t.getPods().get(0);
        // Six players fill a bracket of 8, so seeds 1 and 2 take the two byes.
        assertEquals(List.of("1-bye", "4-5", "2-bye", "3-6"), seeds(pod));
        play(t, 0);
        assertTrue(t.isDone());
        // A bracket of 8 needs three rounds, and the last holds only the final.
        assertEquals(3, pod.getRounds().size());
        assertEquals(1, pod.getCurrentRound().getMatches().size());
    }

    @Test
    void afterBackInTheWizardATopCutTournamentStillGetsItsCut() {
        TestSupport.start();
        Tournament t = TestSupport.tournament(2, 0, 0, 10);
        // The type changes to 3, then the wizard steps back and forward before step 3; the cut
        // must still be applied.
        t.setType(3);
        t.previousStage();
        t.nextStage();
        start(t, 3, 4, false);
        play(t, 0);
        // Ten players: 4 Swiss rounds plus a top 4 of 2 rounds make 6.
        assertEquals(6, t.getPods().get(0).getRounds().size());
        assertTrue(t.isDone());
    }

    @Test
    void aGroupPodGivesEveryCategoryItsCut() {
        TestSupport.start();
        Tournament t = TestSupport.tournament(2, 3, 9, 9);
        // With version 1.2 and the wizard round trip, all players end up in the group pod of
        // category 10.
        t.setVersion(1.2);
        t.previousStage();
        t.nextStage();
        start(t, 3, 4, false);
        assertEquals(10, t.getPods().get(0).getCategory());
        play(t, 0);
        Set<Integer> cut = new HashSet<>();
        for (Round r : t.getPods().get(0).getRounds()) {
            for (Match m : r.getType() == 1 ? r.getMatches() : List.<Match>of()) {
                cut.add(m.getPlayer1().getCategory());
            }
        }
        // Cut matches seat players from categories 1 and 2 only, each of which has 9 players. The
        // 3 juniors of category 0 reach no cut match.
        assertEquals(Set.of(1, 2), cut);
        assertTrue(t.isDone());
    }

    @Test
    void aRePairLeavesAFinishedRoundOfAnotherCheckedPodAsItIs() throws Exception {
        TestSupport.start();
        Tournament t = start(TestSupport.tournament(2, 7, 0, 6), 2, 0, false);
        Pod done = t.getPod(0);
        Pod open = t.getPod(9);
        finishRounds(t);
        Round r = done.getCurrentRound();
        // Pod 0 has its round finished and standings viewed, while pod 9 stays at viewed pairings.
        r.setStage(Round.VIEWED_STANDINGS);
        List<Match> before = new ArrayList<>(r.getMatches());
        open.getCurrentRound().setStage(Round.VIEWED_PAIRINGS);
        // The stage goes back to adding players only while the late player is added, then it
        // returns.
        t.setStage(Tournament.ADD_PLAYER_STAGE);
        Player late = t.addPlayer(TestSupport.player(30));
        t.setStage(Tournament.START_TOURNAMENT_STAGE);
        open.addPlayer(late);
        t.getData().setAutoTableNumber(false);
        // Both pods are re-paired, and the finished pod's matches must stay equal and complete.
        t.repair(new ArrayList<>(List.of(late)), new ArrayList<>(List.of(done, open)));
        assertEquals(before, r.getMatches());
        assertFalse(r.hasIncompleteMatches());
    }

    @Test
    void aCutByeSurvivesAReloadMidCut() throws Exception {
        TestSupport.start();
        Tournament t = start(TestSupport.tournament(2, 0, 0, 9), 3, 4, false);
        Pod pod = t.getPods().get(0);
        // Nine players play 4 Swiss rounds. Dropping six then leaves three for the cut of 4.
        play(t, 4);
        for (Player p : new ArrayList<>(pod.getCurrentPlayers()).subList(0, 6)) {
            pod.dropPlayer(p, 1);
        }
        assertTrue(nextRound(t));
        assertEquals(List.of("1-bye", "2-3"), seeds(pod));
        finishRounds(t);
        // Saves to memory and loads a fresh copy, so the next pairing runs on the reloaded bye.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        TournamentsDatabase.saveTournament(t, saved);
        Tournament loaded = new TournamentsDatabase().loadTournament(new ByteArrayInputStream(saved.toByteArray()));
        assertTrue(nextRound(loaded));
        // Seed 1 keeps its bye win after the reload and meets seed 2 in the final.
        assertEquals(List.of("1-2"), seeds(loaded.getPods().get(0)));
        finishRounds(loaded);
        assertTrue(loaded.isDone());
    }
}
