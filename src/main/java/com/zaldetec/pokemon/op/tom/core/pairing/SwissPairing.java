package com.zaldetec.pokemon.op.tom.core.pairing;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.SubGroup;
import com.zaldetec.pokemon.op.tom.core.TwoDayPod;
import com.zaldetec.pokemon.op.tom.core.comp.BracketMatchComp;
import com.zaldetec.pokemon.op.tom.core.comp.match.MatchComp;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.core.comp.player.SwissPairingBottomUpMatchRecordComp;
import com.zaldetec.pokemon.op.tom.core.comp.player.SwissPairingCategoryComp;
import com.zaldetec.pokemon.op.tom.core.comp.player.SwissPairingTopDownMatchRecordComp;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SwissPairing extends Pairing {
  /**
   * Fallback is triggered once forced breaks exceed ten times the original player count.
   */
  private static final int MAX_TOTAL_BREAKS_MULTIPLIER = 10;
  private enum SortingVersion { CATEGORY, TOPDOWN_MATCHRECORD, BOTTOMUP_MATCHRECORD, NONSORTED; }
  protected List<Match> updatedMatches = null;
  private SortingVersion sortingVersion;

  /**
   * Shares round and pod with the given pairing and cancels its matches; used only when switching
   * sorting version.
   */
  protected SwissPairing(SwissPairing swissPairing, SortingVersion sortingVersion) {
    super(swissPairing.round,  swissPairing.pod);

    this.sortingVersion = sortingVersion;

    // Cancel any matches we already made
    if (!swissPairing.matches.isEmpty()) {
      for (Match match : swissPairing.matches) {
        match.cancel();
      }
    }
  }

  public SwissPairing(Round round, Pod pod) {
    super(round, pod);
    this.sortingVersion = SortingVersion.TOPDOWN_MATCHRECORD;
  }

  /**
   * Pairs all players to matches based upon the player's matchpoints.
   *
   * @param players - The list of players to pair.
   * @return A list of matches created based on the given player list.
   * @throws PairingException If the pairing algorithm cannot finish.
   */
  @Override
  public List<Match> pair(List<Player> players) throws PairingException {
    // An empty match list means no outcome 5 matches are reopened.
    return pair(new LinkedList<Match>(), players);
  }

  /**
   * Pairs all players to matches based upon the player's matchpoints.
   *
   * @param currentMatches - The list of current matches to be taken into account
   *                         as we pair the list of players.
   * @param players - The list of players to be paired.
   * @return A list of matches created based on the given player list.
   * @throws PairingException If the pairing algorithm cannot finish.
   */
  protected List<Match> pair(List<Match> currentMatches, List<Player> players)
    throws PairingException {

    int maxPoints = 0;
    int breaks = 0;
    int paired = 0;
    int iterations = 0;
    int breakWarning = 0;
    Set<SubGroup> groups = null;
    List<Match> matchesToCancel = null;
    List<Player> playersToRemove = new ArrayList<>();

    this.matches.clear();

    if (!currentMatches.isEmpty()) {
      // Return the players of outcome 5 matches in these subgroups to the list to be paired
      groups = new HashSet<>();
      for (Player player : players)
        groups.add(player.getSubGroup());

      matchesToCancel = new LinkedList<>();
      for (Match match : currentMatches) {
        if (match.getOutcome() == Match.RANDOM_BYE && groups.contains(match.getSubGroup())) {
          players.addAll(match.removePlayers());
          matchesToCancel.add(match);
        }
      }

      if (!matchesToCancel.isEmpty()) {
        // This changes the caller's list, and a fallback run receives it in this state.
        currentMatches.removeAll(matchesToCancel);
        matchesToCancel.clear();
      }
    }
    this.matches.addAll(currentMatches);

    // Copied after outcome 5 players are added, before late players are removed and the list is
    // sorted, so a fallback run starts from this list.
    List<Player> originalPlayers = new LinkedList<>(players);

    // Create a list of players that are not late
    for (Player player : players) {
      // A player without a score never raises maxPoints, so an unscored list keeps it at 0.
      if (player.getScore() != null &&
          player.getScore().getMatchPoints() > maxPoints) {
        maxPoints = player.getScore().getMatchPoints();
      }

      // useForcedLoss makes the forced loss apply once per player.
      if (player.wasLate() && player.getLateData().isForcedLoss() &&
          !player.getLateData().hasUsedForcedLoss()) {

        // Create a forced loss match for players that were late.
        try {
          matches.add(Match.forceLoss(player, round));
          player.getLateData().useForcedLoss();
        } catch (BaseException be) {
          be.printStackTrace(System.out);
        }

        // The player leaves the pool even when creating the forced-loss match fails.
        playersToRemove.add(player);
      }
    }

    if (!playersToRemove.isEmpty()) {
      // Removal waits until after the loop because players is being iterated.
      players.removeAll(playersToRemove);
      playersToRemove.clear();
    }

    // Randomize the players prior to sorting
    Utility.multiShuffle(players);

    // Sort the players according to the sorting version.
    if (sortingVersion == SortingVersion.CATEGORY)
      Collections.sort(players, new SwissPairingCategoryComp());
    else if (sortingVersion == SortingVersion.TOPDOWN_MATCHRECORD)
      Collections.sort(players, new SwissPairingTopDownMatchRecordComp());
    else if (sortingVersion == SortingVersion.BOTTOMUP_MATCHRECORD)
      Collections.sort(players, new SwissPairingBottomUpMatchRecordComp());
    else if (sortingVersion == SortingVersion.NONSORTED) {
      // No sorting needs to happen here.
    }

    // Collections.sort is stable, so the shuffle gives players the comparator ranks equal a random
    // order.
    Utility.printList("Players Sorted", players);

    int listSize = players.size();
    // These are the runaway limits checked each pass: 10 players and 3 existing matches allow 16
    // breaks, and 10 players allow 100 passes; passes restart at zero after every forced break.
    int unreasonableAmount = listSize + (matches.size() * 2);

    // Pair all the players together.
    while (!players.isEmpty()) {
      // once we find a pair we set break and paired back to zero
      if (breaks + 1 == paired) {
        // paired counts pairings since the last break and each break takes one off it, so counters
        // reset only after breaks+1 net pairings; e.g. with breaks at 2, three pairings in a row
        // bring paired to 3 and clear both.
        breaks = 0;
        paired = 0;
      }

      // if there is an odd number of players left in the list
      // assign a bye.
      if ((players.size() % 2) == 1) {
        assignRandomBye(players);
      }

      // all players paired
      if (players.isEmpty())
        break;

      // Retrieve the first player from the list.
      Player currentPlayer = players.remove(0);

      Utility.debug("\n############################");
      Utility.debug("# Current Player: " + currentPlayer.getId());
      Utility.debug("############################");

      // If we have stepped out of bounds at all lets throw an exception.
      if (!(iterations <= (listSize*listSize) && breaks <= unreasonableAmount)) {
        Utility.printList("Matches", matches, true);
        Utility.debug("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
        Utility.debug("Current Player: " + currentPlayer.toString());
        Utility.printList("Players Left", players, true);
        throw new PairingException("Pairing algorithm went into infinite loop.");
      } else {
        int recordDiff = 0; //records will be consecutive, then off by one, then off by two
        int catDiff = 0; //Differences in category can only be 0, 1, or 2
        int nextPlayerMatchPoints = 0;
        int currentPlayerMatchPoints = 0;

        boolean haveValidMatches;
        boolean isLastInBracket;
        boolean isWithinCatRange;
        boolean isWithinBracketRange;

        boolean haveAlreadyPlayed = false;
        boolean paired_OR_otherBreak_MustBeFalse = false;
        boolean ifPairedSuccessfully = false;
        boolean isInMaxBracket, isLastTwoInBracket;

        // The search widens step by step: record difference runs from 0 to maxPoints + 2, and
        // category difference from 0 to the smaller of the record difference and 2. Each step
        // rescans all remaining players from the start, and the first player accepted ends the
        // search.
        while (recordDiff <= maxPoints + 2 && !paired_OR_otherBreak_MustBeFalse) {
          Utility.debug("\nCurrent Record Diff: " + recordDiff);
          catDiff = 0;

          while (catDiff <= Math.min(recordDiff,2) && !paired_OR_otherBreak_MustBeFalse) {
            Utility.debug("\nCurrent Category Difference: " + catDiff + "/" + Math.min(recordDiff, 2));

            int nextPlayerIndex = 0;

            while (nextPlayerIndex < players.size() && !paired_OR_otherBreak_MustBeFalse) {

              Utility.debug("\nBreak/Pair Count: " + breaks + "/" + paired);
              // The last-in-bracket flags compare currentPlayer with the head of the sorted list,
              // not with nextPlayer, so they stay the same for the whole scan.
              Player nextPlayer = players.get(nextPlayerIndex);

              // A null score counts as 0 match points throughout.
              currentPlayerMatchPoints =
                (currentPlayer.getScore() == null)
                ? 0 : currentPlayer.getScore().getMatchPoints();

              nextPlayerMatchPoints =
                (nextPlayer.getScore() == null)
                ? 0 : nextPlayer.getScore().getMatchPoints();

              /*
               * condition 1: current player's match points differ from
               * those of the first remaining player.
               */
              isLastInBracket =
                currentPlayerMatchPoints !=
                  ((players.get(0).getScore() == null)
                  ? 0 : players.get(0).getScore().getMatchPoints());

              /*
               * condition 2: current player has the same match points as the first
               * remaining player, but not as the second one.
               */
              isLastTwoInBracket =
                (!isLastInBracket) && (players.size() > 1) &&
                (currentPlayerMatchPoints ==
                   ((players.get(0).getScore() == null)
                   ? 0 : players.get(0).getScore().getMatchPoints())) &&
                (currentPlayerMatchPoints !=
                   ((players.get(1).getScore() == null)
                   ? 0 : players.get(1).getScore().getMatchPoints()));

              // For a two-day pod, a positive hasPlayed is narrowed to this pod's rounds; a
              // negative is never overturned.
              haveAlreadyPlayed = currentPlayer.hasPlayed(nextPlayer);

              // In a two day pod only matches in this pod's rounds count
              if (haveAlreadyPlayed && pod instanceof TwoDayPod) {
                haveAlreadyPlayed = false;

                for (Round selectedRound : pod.getRounds()) {
                  for (Match selectedMatch : selectedRound.getMatches()) {
                    if ((selectedMatch.isPlayer1(currentPlayer) || selectedMatch.isPlayer2(currentPlayer)) &&
                        (selectedMatch.isPlayer1(nextPlayer) || selectedMatch.isPlayer2(nextPlayer))) {
                      haveAlreadyPlayed = true;
                      break;
                    }
                  }

                  if (haveAlreadyPlayed)
                    break;
                }
              }

              /*
               * condition 3: Players are within category difference(required <3)
               * absolute value equal to or lower than category difference
               */
              isWithinCatRange = (Math.abs(currentPlayer.getCategory() - nextPlayer.getCategory()) <= catDiff);


              /*
               * condition 4: there are matches to break, other than a single bye.
               */
              haveValidMatches = !matches.isEmpty()
                && (matches.size() != 1 || !matches.get(0).isBye());


              /*
               * condition 5:
               * players have equal match points, or their difference is
               * within the current record difference.
               */
              isWithinBracketRange = (nextPlayerMatchPoints == currentPlayerMatchPoints)
                || ((currentPlayerMatchPoints != nextPlayerMatchPoints || breaks > 0) &&
                    Math.abs(nextPlayerMatchPoints - currentPlayerMatchPoints) <= recordDiff);

              /*
               * condition 6: next player's match points are the maximum match points.
               * no break is done in that case.
               */
              isInMaxBracket = (nextPlayerMatchPoints == maxPoints);

              Utility.debug("Curr: " + currentPlayer.getId() + " (" + ( currentPlayer.getScore() == null ? "" : currentPlayer.getScore().playedToString() ) + ")");
              Utility.debug("Next: " + nextPlayer.getId() + " (" + ( nextPlayer.getScore() == null ? "" : nextPlayer.getScore().playedToString() ) + ")");
              Utility.debug("isLastInBracket: \t\t" + isLastInBracket);
              Utility.debug("isLastTwoInBracket:\t\t" + isLastTwoInBracket);
              Utility.debug("haveNotAlreadyPlayed:\t" + !haveAlreadyPlayed);
              Utility.debug("isWithinCatRange:\t\t" + isWithinCatRange);
              Utility.debug("haveValidMatches:\t\t" + haveValidMatches);
              Utility.debug("isWithinBracketRange:\t" + isWithinBracketRange);
              Utility.debug("isInMaxBracket:\t\t\t" + isInMaxBracket);

              // On an already-played last pair, a break is only made when the match list holds
              // more than a lone bye, the points are in range and nextPlayer is not on maxPoints.
              // The success flag is set on a break too, so the pair counter goes down.
              if (isLastTwoInBracket) {
                if (!haveAlreadyPlayed) {
                  if (isWithinCatRange) {
                    Utility.debug("* Paired because last two in bracket");
                    paired_OR_otherBreak_MustBeFalse = pair(currentPlayer, nextPlayer, players);
                  }
                } else if (haveValidMatches && isWithinBracketRange && !isInMaxBracket) {
                  if (!players.isEmpty()) {
                    Utility.debug("* Broke match above because last two in bracket and already played");
                    breaks = breakAndRepair(currentPlayer, matches, players, breaks);
                    paired_OR_otherBreak_MustBeFalse = true;
                    ifPairedSuccessfully = true;
                  }
                }
              } else if (isLastInBracket) {
                if (!haveAlreadyPlayed && isWithinCatRange && isWithinBracketRange) {
                  Utility.debug("* Paired because last in bracket and within one bracket lower");
                  paired_OR_otherBreak_MustBeFalse = pair(currentPlayer, nextPlayer, players);
                }
              } else if (!haveAlreadyPlayed && isWithinCatRange && isWithinBracketRange) {
                Utility.debug("* paired because they haven't played and within cat range");
                paired_OR_otherBreak_MustBeFalse = pair(currentPlayer, nextPlayer, players);
              }

              nextPlayerIndex++;
            }

            catDiff++;
          }

          recordDiff++;
        }

        iterations++;

        //bool is only hit when no match is found
        if (!paired_OR_otherBreak_MustBeFalse) {
          // Forced breaks are counted over the whole run and never reset; with 20 original
          // players, once 201 breaks have happened the next unpaired pass restarts with the next
          // sorting version.
          if (breakWarning > originalPlayers.size() * MAX_TOTAL_BREAKS_MULTIPLIER) {
            // The new instance cancels every match this run has made before pairing the saved
            // player list again.
            return useNextSortingVersion(currentMatches, originalPlayers);
          }

          Utility.debug("* break because last two in list can't be paired");
          breaks = breakAndRepair(currentPlayer, matches, players, breaks);
          paired_OR_otherBreak_MustBeFalse = true;
          ifPairedSuccessfully = true;
          // Forced breaks are also counted in breaks, which the limit checks against
          // unreasonableAmount.
          iterations = 0;
          breakWarning++;
        }

        /*
         * After a break the pair count goes down by one,
         * otherwise it goes up by one.
         */
        if (ifPairedSuccessfully) {
          if (paired > 0) {
            paired = paired - 1;
          }
          continue;
        } else {
          paired = paired + 1;
        }
      }
    }

    boolean success = false;
    int attempts = 0;
    // Collections.sort throws IllegalArgumentException when a comparator breaks its contract. The
    // same list is retried up to five times, then left in its current order.
    while (!success) {
      try {
        Collections.sort(matches, new MatchComp());
      } catch (IllegalArgumentException ex) {
        attempts++;

        if (attempts < 5)
          continue;
      }

      success = true;
    }

    // repair reads updatedMatches after each run.
    this.updatedMatches = setTableNumbers(matches, pod);

    return matches;
  }

  /**
   * Fallback order is top-down, bottom-up, category, unsorted. Unsorted has no next version, so a
   * fallback from it throws a PairingException.
   */
  private List<Match> useNextSortingVersion(List<Match> currentMatches, List<Player> originalPlayers)
          throws PairingException {
    SwissPairing swissPairing = null;

    // Matches passed in from outside this run are kept rather than cancelled.
    matches.removeAll(currentMatches);

    // A forced loss this run gave is kept too, and its player is not paired again.
    for (Match match : new LinkedList<>(matches)) {
      if (match.getOutcome() == Match.FORCED_LOSS) {
        matches.remove(match);
        currentMatches.add(match);
        originalPlayers.remove(match.getPlayer1());
      }
    }

    if (sortingVersion == SortingVersion.TOPDOWN_MATCHRECORD) {
      Logger.getLogger().info("Switching to the bottom/up match record sorting version ...");
      swissPairing = new SwissPairing(this, SortingVersion.BOTTOMUP_MATCHRECORD);
    } else if (sortingVersion == SortingVersion.BOTTOMUP_MATCHRECORD) {
      Logger.getLogger().info("Switching to the category match record sorting version ...");
      swissPairing = new SwissPairing(this, SortingVersion.CATEGORY);
    } else if (sortingVersion == SortingVersion.CATEGORY) {
      Logger.getLogger().info("Switching to the non-sorting version ...");
      swissPairing = new SwissPairing(this, SortingVersion.NONSORTED);
    }

    if (swissPairing != null) {
      try {
        // PairingException is rethrown as is; any other failure tries the version after the one
        // just tried.
        return swissPairing.pair(currentMatches, originalPlayers);
      } catch (PairingException pe) {
        // let this one flow up
        throw pe;
      } catch (Exception ex) {
        // if for some reason sorting version does not work let's try to use the next sorting version
        return swissPairing.useNextSortingVersion(currentMatches, originalPlayers);
      }
    } else {
      throw new PairingException("Pairing algorithm went into infinite loop.");
    }
  }

  /**
   * Each subgroup is repaired in turn. currentRoundMatches is replaced with the result each time,
   * so later groups see earlier repairs, and only matches not in the original list are returned.
   */
  @Override
  public List<Match> repair(List<Match> currentRoundMatches, List<Player> playersToRepair)
      throws PairingException {
    List<Match> repairedMatches = new LinkedList<>();
    List<Match> originalMatches = new LinkedList<>(currentRoundMatches);
    List<Player> availableSubGroupPlayers = new LinkedList<>();

    for (SubGroup group : pod.getSubGroups()) {
      availableSubGroupPlayers.clear();
      availableSubGroupPlayers.addAll(playersToRepair);
      availableSubGroupPlayers.retainAll(group.getPlayers());

      if (availableSubGroupPlayers.isEmpty())
        continue;

      extractRepairMatches(currentRoundMatches, availableSubGroupPlayers, group);
      List<Match> paired = pair(currentRoundMatches, availableSubGroupPlayers);

      if (updatedMatches != null) {
        // Matches returned by setTableNumbers are dropped from the originals so they count as
        // repaired.
        originalMatches.removeAll(updatedMatches);
      }

      currentRoundMatches.clear();
      currentRoundMatches.addAll(paired);

      Collections.sort(currentRoundMatches, new MatchComp());
      repairedMatches.clear();
      repairedMatches.addAll(currentRoundMatches);
      repairedMatches.removeAll(originalMatches);
    }

    return repairedMatches;
  }

  /**
   * For each player, points and category are stepped down to 0. The best match holding a player at
   * that level is dissolved into playersToRepair, but only when it belongs to this group and
   * either fewer than three repair players share that level or its own players differed in points
   * or category.
   */
  protected void extractRepairMatches(List<Match> availableMatches,
                                      List<Player> playersToRepair,
                                      SubGroup group) {
    if (availableMatches         == null || availableMatches.isEmpty() ||
        playersToRepair          == null || playersToRepair.isEmpty()) {
      return;
    }

    ResultsComp resultsComp    = new ResultsComp();
    BracketMatchComp matchComp = new BracketMatchComp();

    Collections.sort(playersToRepair, resultsComp);

    // Iterates a copy because dissolved matches add players to playersToRepair.
    for (Player current : new LinkedList<Player>(playersToRepair)) {
      int points = (current.getScore() == null)
                  ? 0 : current.getScore().getMatchPoints();

      while (points >= 0) {
        int cat = current.getCategory();

        while (cat >= 0) {
          List<Match> matches = filterMatches(availableMatches, points, cat);

          if (!matches.isEmpty()) {
            Utility.multiShuffle(matches);
            Collections.sort(matches, matchComp);

            Match mostLikelyMatch = matches.get(0);
            boolean roundMismatches = false;

            if (mostLikelyMatch.getPlayer1() != null && mostLikelyMatch.getPlayer2() != null) {
              // Scores are read as of the match's round.
              boolean mp = mostLikelyMatch.getPlayer1().getScore(mostLikelyMatch.getRound()).getMatchPoints() !=
                           mostLikelyMatch.getPlayer2().getScore(mostLikelyMatch.getRound()).getMatchPoints();
              boolean cat2 = mostLikelyMatch.getPlayer1().getCategory() != mostLikelyMatch.getPlayer2().getCategory();

              roundMismatches = mp || cat2;
            }

            if (!haveEnoughPlayers(playersToRepair, points, cat) || roundMismatches) {
              if (mostLikelyMatch.getSubGroup() == group) {
                if (mostLikelyMatch.getPlayer1() != null) {
                  playersToRepair.add(mostLikelyMatch.getPlayer1());
                  mostLikelyMatch.getPlayer1().removeMatch(mostLikelyMatch);
                }

                if (mostLikelyMatch.getPlayer2() != null) {
                  playersToRepair.add(mostLikelyMatch.getPlayer2());
                  mostLikelyMatch.getPlayer2().removeMatch(mostLikelyMatch);
                }
                availableMatches.remove(mostLikelyMatch);
              }
            }
          }

          cat = cat - 1;
        }

        points = points - 1;
      }
    }
  }

  /**
   * Check to see if there are three or more players in a player match point category.
   *
   * @param players       : all available players to be paired
   * @param matchPoints : the match points to find players for
   * @param category    : the category to find the players for
   *
   * @return TRUE : if there are three or more players
   *         FALSE : if there are less than three players
   */
  protected boolean haveEnoughPlayers(List<Player> players, int matchPoints, int category) {
    int totalPlayers = 0;

    for (Player current : players) {
      if (current.getCategory() == category) {

        if ((current.getScore() == null && matchPoints == 0) ||
            current.getScore() != null && current.getScore().getMatchPoints() == matchPoints) {
          totalPlayers = totalPlayers + 1;
        }
      }
    }

    // An unscored player counts as having 0 match points.
    return totalPlayers >= 3;
  }

  /**
   * Filter through the set of available matches and find the set
   * that contain players that match the given match points
   *
   * @param matches       : the matches to parse through
   * @param matchPoints : the players lowest match points
   * @param category    : the players lowest category
   * @return The set of matches that contain players with match points equal
   *         to the given points. Will return an empty set if no matches can be
   *         found for the given filters.
   */
  protected List<Match> filterMatches(List<Match> matches,
                                      int matchPoints,
                                      int category) {
    List<Match> matchList = new LinkedList<>();
    boolean matchFound = false;

    // Categories are tried from the given one downwards, and only matches from the first category
    // with any hit are returned; the else-if adds a match once per pass.
    while (!matchFound && category >= 0) {
      for (Match currentMatch : matches) {
        if (currentMatch.getPlayer1() != null &&
            currentMatch.getPlayer1().getScore().getMatchPoints() == matchPoints &&
            currentMatch.getPlayer1().getCategory() == category) {
          matchList.add(currentMatch);
          matchFound = true;
        } else if (currentMatch.getPlayer2() != null &&
                   currentMatch.getPlayer2().getScore().getMatchPoints() == matchPoints &&
                   currentMatch.getPlayer2().getCategory() == category) {
          matchList.add(currentMatch);
          matchFound = true;
        }
      }

      category = category - 1;
    }

    return matchList;
  }


  /**
   * Reopens the first outcome 5 match, then pops (totalBreaks / 2) + 1 matches off the end of the
   * list, e.g. 1 match for 0 or 1 breaks and 3 for 4; existing and forced-loss matches in the list
   * can be taken too.
   */
  protected int breakAndRepair(Player currentPlayer, List<Match> matches,
                               List<Player> players, int totalBreaks) {

    Utility.debug("--------------------------------------------------------------");
    Utility.debug("Breaking - Count: " + totalBreaks);
    Utility.printDebugList("Matches", matches);
    Utility.debug("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

    for (int index = 0; index < matches.size(); index++) {
      Match currentMatch = matches.get(index);

      if (currentMatch.getOutcome() == Match.RANDOM_BYE) {
        players.addAll(currentMatch.removePlayers());
        // Only the first outcome 5 match is reopened.
        matches.remove(currentMatch);
        break;
      }
    }

    for (int index = 0; index < (totalBreaks / 2) + 1; index++) {
      if (matches.isEmpty())
        break;

      Match currentMatch = matches.get(matches.size() - 1);

      players.addAll(currentMatch.removePlayers());
      matches.remove(currentMatch);
    }

    Utility.multiShuffle(players);
    Collections.sort(players, new SwissPairingCategoryComp());

    Utility.debug("C: " + currentPlayer.toString());
    Utility.printDebugList("Others", players);

    System.out.flush();

    Utility.debug("--------------------------------------------------------------");

    // currentPlayer was removed from the list before the search, so putting it at the front makes
    // it the next player taken.
    players.add(0, currentPlayer);

    return totalBreaks + 1;
  }
}
