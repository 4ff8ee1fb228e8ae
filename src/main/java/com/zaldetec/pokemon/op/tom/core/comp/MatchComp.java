package com.zaldetec.pokemon.op.tom.core.comp;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Round;

import java.util.Comparator;

/**
 * Compares matches and determines which one is higher seed in a single
 * elimination pod. This method should only be called on Match from the same
 * round and pod since matches from different pods cannot be ordered.
 */
public class MatchComp implements Comparator<Match> {
  @Override
  public int compare(Match match1, Match match2) {
    /*
     * If match1 occurs before match2, return -1 If match2 occurs after match1,
     * return 1 Else return 0
     */
    int result = 0;
    /*
     * If two matches are not in the same round, a regular swiss round is
     * prioritized over other round types. Among rounds of the same type, the
     * later round is prioritized.
     */
    if (match1.getRound() != match2.getRound()) {
      // Different rounds of the same type in the same pod put the later round first. For rounds 3
      // and 5 the result is 2, so the round 5 match comes first.
      if (match1.getRound().getType() == match2.getRound().getType()) {
        // if in the same pod, the later round is higher seed
        // not the same pod, they can not be compared
        if (match1.getRound().getPod() == match2.getRound().getPod()) {
          result = match2.getRound().getNumber() - match1.getRound().getNumber();
        } else {
          return 0;
        }
      } else if (match1.getRound().getType() == 1) {
        result = -1;
      } else if (match2.getRound().getType() == 1) {
        result = 1;
      }
    } else {
      Round round = match1.getRound();
      // matches within a regular swiss round are not ordered
      if (round.getType() != 1) {
        /*
         * If the first match is a bye, it is placed before match2. If the
         * second match is a bye, it is placed before match1. If neither is a
         * bye, compare the two matches to determine which one should follow
         * the other.
         */
        if (match1.isBye()) {
          // Byes are placed before played matches.
          result = match2.isBye() ? 0 : -1;
        } else if (match2.isBye()) {
          result = 1;
        } else {
          /*
           * if the matches are from different subgroups, the lower subgroup
           * number will be prioritized
           */
          if (match1.getSubGroup() != null && match2.getSubGroup() != null
              && match1.getSubGroup().getNumber() != match2.getSubGroup().getNumber()) {

            // The lower subgroup number comes first. If either subgroup is null, the comparison
            // falls through to points.
            result = match1.getSubGroup().getNumber() - match2.getSubGroup().getNumber();
          } else {
            // if they are in the same subgroup, the match with more points is
            // a better seed
            int m1P = 0;
            if (match1.getPlayer1() != null) {
              m1P += match1.getPlayer1().getScore(round).getMatchPoints();
            }
            if (match1.getPlayer2() != null) {
              m1P += match1.getPlayer2().getScore(round).getMatchPoints();
            }
            int m2P = 0;
            if (match2.getPlayer1() != null) {
              m2P += match2.getPlayer1().getScore(round).getMatchPoints();
            }
            if (match2.getPlayer2() != null) {
              m2P += match2.getPlayer2().getScore(round).getMatchPoints();
            }

            if (m1P > m2P) {
              result = -1;
            } else if (m2P > m1P) {
              result = 1;
            } else {
              // on equal points, the match with the higher category sum is
              // placed first
              int c1 = 0;
              if (match1.getPlayer1() != null) {
                c1 += match1.getPlayer1().getCategory();
              }
              if (match1.getPlayer2() != null) {
                c1 += match1.getPlayer2().getCategory();
              }
              int c2 = 0;
              if (match2.getPlayer1() != null) {
                c2 += match2.getPlayer1().getCategory();
              }
              if (match2.getPlayer2() != null) {
                c2 += match2.getPlayer2().getCategory();
              }
              if (c1 > c2) {
                result = -1;
              } else if (c2 > c1) {
                result = 1;
              }
            }
          }

        }
      }
    }
    return result;
  }

}
