/*
 * Orders matches so that a match whose two players have unequal match points sorts before one
 * whose players are level or one with a missing player. Matches in the same one of these two
 * groups compare as equal.
 */
package com.zaldetec.pokemon.op.tom.core.comp;

import com.zaldetec.pokemon.op.tom.core.Match;

import java.util.Comparator;

public class BracketMatchComp implements Comparator<Match> {

  @Override
  public int compare(Match match1, Match match2) {
    if (match1.getPlayer1() != null && match1.getPlayer2() != null) {
      if (match1.getPlayer1().getScore().getMatchPoints() != match1.getPlayer2().getScore()
          .getMatchPoints()) {
        // If both matches are uneven, the result is 0, so uneven matches keep no order among
        // themselves. For example, 6 vs 3 against 5 vs 5 gives -1.
        return differs(match2) ? 0 : -1;
      }
    }

    if (match2.getPlayer1() != null && match2.getPlayer2() != null) {
      if (match2.getPlayer1().getScore().getMatchPoints() != match2.getPlayer2().getScore()
          .getMatchPoints()) {
        return 1;
      }
    }
    return 0;
  }

  private static boolean differs(Match match) {
    return match.getPlayer1() != null && match.getPlayer2() != null
        && match.getPlayer1().getScore().getMatchPoints() != match.getPlayer2().getScore()
        .getMatchPoints();
  }
}
