package com.zaldetec.pokemon.op.tom.core.pairing;

import com.zaldetec.pokemon.op.tom.core.CutPod;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pairs a single-elimination round: a top cut (one bracket per category) or a round of a
 * single-elimination tournament (one bracket). The first round follows the seeds (1-8, 4-5,
 * 2-7, 3-6 for 8), later rounds pair the winners of consecutive matches, and a missing opponent
 * gives a bye. The 3rd/4th match follows the final when the pod plays it.
 */
public class SingleEliminationPairing extends Pairing {

  /** Creates the pairing of the given round of the given pod. */
  public SingleEliminationPairing(Round round, Pod pod) {
    super(round, pod);
  }

  @Override
  public List<Match> pair(List<Player> players) throws PairingException {
    matches.clear();
    Map<Integer, List<Player>> brackets = new TreeMap<Integer, List<Player>>();
    for (Player player : players) {
      if (!brackets.containsKey(bracketOf(player))) {
        brackets.put(bracketOf(player), new LinkedList<Player>());
      }
      brackets.get(bracketOf(player)).add(player);
    }
    for (Map.Entry<Integer, List<Player>> bracket : brackets.entrySet()) {
      // A bracket with one player left is decided.
      if (bracket.getValue().size() > 1) {
        pairBracket(bracket.getKey(), bracket.getValue());
      }
    }
    setTableNumbers(matches, pod);
    return matches;
  }

  /**
   * Rebuilds the whole round from its players and the given ones.
   */
  @Override
  public List<Match> repair(List<Match> roundMatches, List<Player> players) throws PairingException {
    List<Player> all = new LinkedList<Player>();
    for (Match match : roundMatches) {
      for (Player player : match.removePlayers()) {
        if (!player.isDropped()) {
          all.add(player);
        }
      }
    }
    for (Player player : players) {
      if (!all.contains(player)) {
        all.add(player);
      }
    }
    roundMatches.clear();
    roundMatches.addAll(pair(all));
    return new LinkedList<Match>(roundMatches);
  }

  /** A cut plays one bracket per category, any other pod one bracket. */
  private int bracketOf(Player player) {
    return (pod instanceof CutPod) ? player.getCategory() : pod.getCategory();
  }

  private void pairBracket(int bracket, List<Player> players) {
    List<Match> previous = previousMatches(bracket);
    List<Player> slots = new ArrayList<Player>();
    if (previous.isEmpty()) {
      seed(players);
      int size = 1;
      for (Player player : players) {
        while (size < player.getSeed() || size < players.size()) {
          size *= 2;
        }
      }
      for (int seed : seedOrder(size)) {
        slots.add(findSeed(players, seed));
      }
    } else {
      for (Match match : previous) {
        Player winner = winner(match);
        slots.add(players.contains(winner) ? winner : null);
      }
    }
    List<Player> left = new LinkedList<Player>(players);
    left.removeAll(slots);
    slots.addAll(left);
    if (slots.size() % 2 == 1) {
      slots.add(null);
    }
    for (int i = 0; i < slots.size(); i += 2) {
      Player first = (slots.get(i) != null) ? slots.get(i) : slots.get(i + 1);
      Player second = (slots.get(i) != null) ? slots.get(i + 1) : null;
      if (second != null) {
        pair(first, second, players);
      } else if (first != null) {
        matches.add(Match.assignBye(first, round));
      }
    }
    if (slots.size() == 2 && previous.size() == 2 && pod.getData().isPlayOff3rd4th()) {
      Player third = loser(previous.get(0));
      Player fourth = loser(previous.get(1));
      if (third != null && fourth != null && !third.isDropped() && !fourth.isDropped() && pair(third, fourth, players)) {
        // Back in the pool, so the pod counts their table and ends with the two winners.
        pod.addPlayer(third);
        pod.addPlayer(fourth);
        pod.getTournament().getToCutOptions().paired3rd4th(bracket);
      }
    }
  }

  /** The matches of the bracket in the latest earlier single-elimination round, in order. */
  private List<Match> previousMatches(int bracket) {
    List<Match> previous = new ArrayList<Match>();
    List<Round> rounds = pod.getRounds();
    for (int i = rounds.size() - 1; i >= 0 && previous.isEmpty(); i--) {
      if (rounds.get(i) != round && rounds.get(i).getType() == 1) {
        for (Match match : rounds.get(i).getMatches()) {
          if (match.getPlayer1() != null && bracketOf(match.getPlayer1()) == bracket) {
            previous.add(match);
          }
        }
      }
    }
    return previous;
  }

  /** If any player has no seed, seeds all 1..n: the seeded ones in seed order, then the rest in list order. */
  private void seed(List<Player> players) {
    List<Player> order = new ArrayList<Player>(players);
    Collections.sort(order, new Comparator<Player>() {
      public int compare(Player one, Player two) {
        return Integer.compare(one.getSeed() > 0 ? one.getSeed() : Integer.MAX_VALUE,
                               two.getSeed() > 0 ? two.getSeed() : Integer.MAX_VALUE);
      }
    });
    if (order.get(order.size() - 1).getSeed() <= 0) {
      for (int i = 0; i < order.size(); i++) {
        order.get(i).setSeed(i + 1);
      }
    }
  }

  /** Bracket slot order of the seeds, e.g. 1, 8, 4, 5, 2, 7, 3, 6 for 8. */
  private List<Integer> seedOrder(int size) {
    List<Integer> order = new ArrayList<Integer>();
    order.add(1);
    for (int n = 1; n < size; n *= 2) {
      List<Integer> next = new ArrayList<Integer>();
      for (int seed : order) {
        next.add(seed);
        next.add(2 * n + 1 - seed);
      }
      order = next;
    }
    return order;
  }

  private Player findSeed(List<Player> players, int seed) {
    for (Player player : players) {
      if (player.getSeed() == seed) {
        return player;
      }
    }
    return null;
  }

  private Player winner(Match match) {
    if (match.getOutcome() == Match.PLAYER1_WON || match.isBye()) {
      return match.getPlayer1();
    }
    return (match.getOutcome() == Match.PLAYER2_WON) ? match.getPlayer2() : null;
  }

  private Player loser(Match match) {
    if (match.getOutcome() == Match.PLAYER1_WON) {
      return match.getPlayer2();
    }
    return (match.getOutcome() == Match.PLAYER2_WON) ? match.getPlayer1() : null;
  }
}
