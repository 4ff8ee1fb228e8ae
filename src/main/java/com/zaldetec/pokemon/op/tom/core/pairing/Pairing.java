package com.zaldetec.pokemon.op.tom.core.pairing;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Base of the pairing algorithms, which build the matches of one round of a pod.
 */
public abstract class Pairing {
  /** The round being paired. */
  protected Round round;
  /** The pod the round belongs to. */
  protected Pod pod;
  /** The matches built by the current run. */
  protected List<Match> matches = new LinkedList<Match>();

  /**
   * Creates a pairing for the given round of the given pod.
   */
  public Pairing(Round round, Pod pod) {
    this.round = round;
    this.pod = pod;
  }

  /**
   * Pairs the given players, which the call may consume, and returns the matches.
   */
  public abstract List<Match> pair(List<Player> players) throws PairingException;

  /**
   * Pairs the given players into the round's matches, updating roundMatches in place, and
   * returns the new or changed matches.
   */
  public abstract List<Match> repair(List<Match> roundMatches, List<Player> players) throws PairingException;

  /**
   * Matches current against next and takes next out of players.
   *
   * @return false if the match could not be built.
   */
  protected boolean pair(Player current, Player next, List<Player> players) {
    try {
      matches.add(new Match(current, next, round));
    } catch (BaseException e) {
      return false;
    }
    players.remove(next);
    return true;
  }

  /**
   * Takes exactly one player out of players and gives a bye: the lowest listed player without a
   * random bye gets one, or, if all had one, the last player gets an assigned bye.
   */
  protected void assignRandomBye(List<Player> players) {
    Match bye = null;
    for (ListIterator<Player> it = players.listIterator(players.size()); bye == null && it.hasPrevious();) {
      bye = Match.randomBye(it.previous(), round);
      if (bye != null) {
        it.remove();
      }
    }
    if (bye == null) {
      bye = Match.assignBye(players.remove(players.size() - 1), round);
    }
    matches.add(bye);
  }

  /**
   * Gives each two-player match without a table the lowest table, from the pod's starting table,
   * that no other match of the round or the list uses.
   *
   * @return the matches whose table was set.
   */
  protected List<Match> setTableNumbers(List<Match> matches, Pod pod) {
    List<Match> numbered = new LinkedList<Match>();
    Set<Integer> used = new HashSet<Integer>();
    for (Match match : round.getMatches()) {
      used.add(match.getTableNumber());
    }
    for (Match match : matches) {
      used.add(match.getTableNumber());
    }
    int table = Math.max(1, pod.getData().getStartingTable());
    for (Match match : matches) {
      if (match.getTableNumber() == 0 && match.getPlayer1() != null && match.getPlayer2() != null) {
        while (used.contains(table)) {
          table++;
        }
        match.setTableNumber(table);
        used.add(table);
        numbered.add(match);
      }
    }
    return numbered;
  }
}
