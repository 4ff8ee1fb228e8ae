package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.comp.player.ResultsComp;
import com.zaldetec.pokemon.op.tom.core.pairing.PairingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Pod for the rounds played after regular swiss. Its players, data and subgroups come from the
 * wrapped regular pod. The stage moves from UNINITIALIZED to INITIALIZED to COMPLETED and never
 * goes back.
 */
public class TwoDayPod extends Pod {
  public static final int UNINITIALIZED_STAGE = 0;
  public static final int INITIALIZED_STAGE = 1;
  public static final int COMPLETED_STAGE = 2;

  public static final int MIN_STAGE = UNINITIALIZED_STAGE;
  public static final int MAX_STAGE = COMPLETED_STAGE;

  private RegPod regPod;

  /**
   * Leaves regPod null; the methods that delegate to it need the RegPod constructor.
   */
  public TwoDayPod() {
    super();
    stage = UNINITIALIZED_STAGE;
    regPod = null;
  }

  public TwoDayPod(RegPod regPod) {
    this();
    this.regPod = regPod;
    category = regPod.getCategory();
    tournament = regPod.getTournament();
  }

  /**
   * 227 to 799 players give 5 rounds and 800 or more give 6. Below 227 it returns 0, meaning there
   * is no two day portion.
   */
  public static int calculateRounds(int playerCount) {
    if (playerCount >= 227) {
      if (playerCount >= 800)
        return 6;
      return 5;
    } else
      return 0;
  }

  @Override
  public boolean isDone() {
    if (getStage() == COMPLETED_STAGE)
      return true;
    if (getStage() == UNINITIALIZED_STAGE)
      return false;
    // two day pod should not be finished until so many rounds has passed
    int twoDayRnds = tournament.getToCutOptions().getTotalTwoDayRounds(category);
    int regularRnds = tournament.getToCutOptions().getTotalRegularRounds(category);

    // Two day rounds are counted as rounds of the regular pod past the regular ones. With 9
    // regular and 5 two day rounds, this stays false until the regular pod holds 14 rounds.
    if (regPod.getRounds().size() - regularRnds < twoDayRnds)
      return false;
    // finished when the last two day round is complete
    if (!rounds.isEmpty() && rounds.get(rounds.size() - 1).isComplete()) {
      // Side effect: calling isDone moves an INITIALIZED pod to COMPLETED once the last round is
      // complete.
      nextStage();
      return true;
    }
    return false;
  }

  @Override
  public Round nextRound() {
    return nextRound(1);
  }

  private Round nextRound(int rep) {
    // Each PairingException retries with rep + 1. From the second attempt on, null is returned
    // once rep reaches Utility.log2 of the player count.
    if (rep > 1 && rep >= Utility.log2(allPlayers.size()))
      return null;
    // cannot create a new round until the two day pod is initialized
    if (!isDone() && getStage() == INITIALIZED_STAGE) {
      Round round = null;
      try {
        // Round numbers continue the regular pod's numbering. The round is added to both pods, so
        // the regular pod's round count includes it.
        round = new Round(regPod.getRounds().size() + 1, 4, this);
      } catch (PairingException pe) {
        return nextRound(rep + 1);
      }

      rounds.add(round);
      regPod.rounds.add(round);
      return round;
    }
    return null;
  }

  @Override
  public boolean removePlayer(Player player) {
    if (players == null) {
      return false;
    }

    // Removes the first equal player. Returns false when the list is null or no player matches.
    for (Player p : players) {
      if (p.equals(player)) {
        return players.remove(p);
      }
    }
    return false;
  }

  @Override
  protected boolean nextStage() {
    // The stage never goes past COMPLETED.
    if (stage == COMPLETED_STAGE)
      return false;
    ++stage;
    return true;
  }

  @Override
  public void updateTournamentType() {
    regPod.updateTournamentType();
  }

  /**
   * Moves the qualifying players of the first category with enough players in
   * regular swiss over to the two day pod. The remaining players of that
   * category are removed from the regular pod.
   *
   * @return true if a category had enough players for the two day pod
   */
  public boolean initialize() {
    boolean success = false;

    /*
     * see if any category has enough players for a cut
     */
    for (int i = 0; i <= 2; ++i) {

      // Categories 0 to 2 are checked in order. Only the first one with at least 227 players in
      // total is moved; the rest are left alone.
      if (Utility.filterCategory(regPod.getAllPlayers(), i).size() >= 227) {
        success = true;
        List<Player> players = Utility.filterCategory(regPod.getCurrentPlayers(), i);

        // Requires the regular pod to have at least one round.
        Round lastRound = regPod.getRounds().get(regPod.getRounds().size() - 1);
        int count = 0;
        // The sort is tried up to five times, because Collections.sort throws
        // IllegalArgumentException when a comparator breaks its contract. If every attempt fails,
        // the list keeps whatever order the last attempt left.
        while (count < 5) {
          try {
            Collections.sort(players, new ResultsComp(lastRound, false));
            break;
          } catch (IllegalArgumentException iae) {
            ++count;
            continue;
          }
        }

        addPlayers(getTwoDayPlayers(players, regPod.getRounds().size()));
        // The current players of that category who did not qualify are taken out of the regular
        // pod.
        players.removeAll(this.players);
        for (Player player : players) {
          regPod.removePlayer(player);
        }
        break;
      }

    }
    return success;
  }

  public Pod getRegPod() {
    return regPod;
  }

  @Override
  public PodData getData() {
    return regPod.getData();
  }

  @Override
  public List<Player> getAllPlayers() {
    return regPod.getAllPlayers();
  }

  @Override
  public int getAllPlayersCategorySize(int category) {
    return regPod.getAllPlayersCategorySize(category);
  }

  @Override
  public void updatePlayers() {
    // Only tournament type 4 moves players here.
    if (tournament.getType() != Tournament.TWO_DAY_SWISS_TYPE) {
      return;
    }

    if (getStage() == UNINITIALIZED_STAGE) {
      int regularRnds = tournament.getToCutOptions().getTotalRegularRounds(category);
      /*
       * adds every player paired in the first round after the regular rounds
       */
      if (regPod.getRounds().size() > regularRnds) {
        // Index regularRnds is the first round after the regular rounds, since the list is
        // 0-based.
        for (Match match : regPod.getRounds().get(regularRnds).getMatches()) {
          addPlayer(match.getPlayer1());
          addPlayer(match.getPlayer2());
        }

        nextStage();
        /*
         * the regular pod keeps only the players currently in the two day pod
         */
        regPod.players.retainAll(this.getCurrentPlayers());
      }
    }

    // Called for its side effect of advancing to COMPLETED.
    isDone();
  }

  public static List<Player> getHighlightedTwoDayPlayers(List<Player> allPlayers,
      int round, List<Player> highlighted, boolean hideDropped, boolean hideUnhighlighted) {
    // Cut is (round - 2) * 3 - 4 match points, so round 9 needs 17.
    int cutRequirement = (round - 2) * 3 - 4;

    List<Player> nPlayers = new ArrayList<Player>();

    for (Player p : allPlayers) {
      // Keeps a player who meets the cut when hideDropped is set, or who is highlighted when
      // hideUnhighlighted is set.
      if ((hideDropped && p.getScore().getMatchPoints() >= cutRequirement)
          || (hideUnhighlighted && highlighted.contains(p)))
        nPlayers.add(p);
    }
    return nPlayers;
  }

  public static List<Player> getTwoDayPlayers(List<Player> allPlayers, int round) {
    int cutRequirement = (round - 2) * 3 - 4;

    // Insert the players meeting the cut, topping up each subgroup to 32.
    List<Player> nPlayers = new ArrayList<Player>();
    Hashtable<Integer, Integer> numRegSubgroupPlayersInTwoDay = new Hashtable<Integer, Integer>();
    int subgroupId;
    for (Player p : allPlayers) {
      subgroupId = p.getSubGroup().getNumber();

      // A player below the cut is still taken while their subgroup already has entries and fewer
      // than 32 of them. A subgroup with no qualifier gets no top-up, and the top-up follows the
      // input order.
      if (p.getScore().getMatchPoints() >= cutRequirement
          || (numRegSubgroupPlayersInTwoDay.containsKey(subgroupId) && numRegSubgroupPlayersInTwoDay
              .get(subgroupId) < 32)) {
        nPlayers.add(p);
        numRegSubgroupPlayersInTwoDay.put(subgroupId, numRegSubgroupPlayersInTwoDay
            .containsKey(subgroupId) ? numRegSubgroupPlayersInTwoDay.get(subgroupId) + 1 : 1);
      }
    }
    return nPlayers;
  }

  @Override
  public List<SubGroup> getSubGroups() {
    return regPod.getSubGroups();
  }
}
