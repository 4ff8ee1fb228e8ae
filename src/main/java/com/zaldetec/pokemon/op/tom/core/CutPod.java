package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.pairing.PairingException;

import java.util.LinkedList;
import java.util.List;

/**
 * This class acts as a placeholder Pod class for a regular Pod Object
 * during finals rounds, such as top 4, 8, 16, etc
 * Since these matches are not strictly Swiss, they use a elimination tournament
 * format but reuse swiss rounds to take advantage of the built-in Round utilities
 *
 */
public class CutPod extends Pod {

    /**
     * Substage for adding the finals players
     */
    public static final int ADD_FINALS_PLAYERS = 0;

    /**
     * Substage for running the pod's rounds
     */
    public static final int RUN_POD_ROUNDS = 1;

    /**
     * Substage for ending the pod
     */
    public static final int END_POD_STAGE = 2;

    /**
     * Minimum substage number for this CutPod type
     */
    public static final int MIN_STAGE = ADD_FINALS_PLAYERS;

    /**
     * Maximum substage number for this pod type
     */
    public static final int MAX_STAGE = END_POD_STAGE;

    /**
     * Regular pod to get info from and reference
     */
    private Pod regPod;

    /**
     * Constructor for the class
     * @param cat Category of the pod
     * @param pod Regular pod to link to
     */
    public CutPod(int cat, Pod pod) {
        this.category = cat;
        this.tournament = pod.getTournament();
        this.stage = ADD_FINALS_PLAYERS;
        this.regPod = pod;
        // Same list object as the regular pod's, so addPlayers and clearCurrentPlayers also change
        // the regular pod's allPlayers.
        this.allPlayers = this.regPod.allPlayers;
        this.players = new LinkedList<Player>();
        this.rounds = new LinkedList<Round>();

        // No data of its own; getData is overridden to return the regular pod's data.
        this.data = null;
    }

    /**
     * Constructor for the class
     * @param pod Cut pod to use as a copy
     * @param regPod Regular pod to link to
     */
    public CutPod(CutPod pod, Pod regPod) {
        this(pod.getCategory(), regPod);

        this.stage = pod.getStage();
        // Unlike the other constructor, this gives the copy its own allPlayers list, not shared
        // with regPod.
        this.allPlayers = new LinkedList<Player>(pod.allPlayers);
        this.players.addAll(pod.players);
        // getRounds is overridden, so this copies the source's regular pod rounds, not the
        // source's own rounds list.
        this.rounds.addAll(pod.getRounds());
    }

    /**
     * Adds new player to the pod's pool in preparation for this pod pairing
     * @param players Players to register
     * @return True if the operation was successful
     */
    @Override
    public boolean addPlayers(List<Player> players) {
        // Accepted only once. The first successful call moves the stage to RUN_POD_ROUNDS, so
        // later calls return false.
        if (this.getStage() != ADD_FINALS_PLAYERS) {
            return false;
        }

        this.allPlayers.addAll(players);
        this.players.addAll(players);

        this.stage++;

        return true;
    }

    /**
     * Creates and returns the next round to be played in the pod
     * @return New round object
     */
    @Override
    public Round nextRound() {
        Round round = nextRound(1);
        if (round != null) {
            // The final round time is in minutes, so it is converted to seconds for the timer. The
            // timer is only reset when a round was actually created.
            this.getData().getTimer().reset(null, (this.tournament.getData().getFinalRoundTime() * 60));
        }
        return round;

    }

    /**
     * Creates and returns the next round to be played in the pod
     * @param depth returns null if greater than log2(pool size), preventing infinite recursion
     * @return New round
     */
    protected Round nextRound(int depth) {

        // Depth 1 is always tried. Retries after a PairingException stop once depth reaches log2
        // of the pool size, so failed pairings cannot recurse forever.
        if (depth > 1 && depth >= Utility.log2(this.allPlayers.size())) {
            return null;
        }

        if (!this.isDone() && this.getStage() == RUN_POD_ROUNDS) {
            Round round = null;
            try {
                // The number continues from the regular pod's round count, so finals rounds follow
                // the Swiss rounds in sequence.
                round = new Round(regPod.getRounds().size() + 1, 1, this);

            } catch (PairingException e) {
                return nextRound(depth+1);
            }
            // Added to both lists so the regular pod sees the finals round too.
            this.rounds.add(round);
            this.regPod.rounds.add(round);

            return round;
        }
        return null;
    }

    /**
     * Returns whether the pod is initialized
     * @return True if pod is ready for play
     */
    public boolean isInitialized() {

        // This has side effects. A pod still at ADD_FINALS_PLAYERS that already has a type-1
        // round, as when state is rebuilt, refills its pool and advances its stage here.
        boolean done = this.getStage() > ADD_FINALS_PLAYERS;

        if (!done) {

            for(Round round : this.getRounds()) {
                done = done || round.getType() == 1;
            }

            if (done) {

                if (this.players.isEmpty()) {
                    // done is true only if at least one round exists, so the last-index lookup has
                    // an element.
                    for(Match match : this.getRounds().get(this.getRounds().size() - 1).getMatches()) {
                        if (match.getPlayer1() != null) {
                            this.players.add(match.getPlayer1());
                        }

                        if (match.getPlayer2() != null) {
                            this.players.add(match.getPlayer2());
                        }
                    }
                }
                nextStage();
            }
        }
        return done;
    }

    /**
     * Advances the cut pod to the next stage
     * @return True if successful
     */
    @Override
    protected boolean nextStage() {
        if (stage == END_POD_STAGE) {
            return false;
        }

        stage++;

        return true;
    }

    /**
     * Returns whether the pod is complete and the tournament can advance to the next stage
     * @return True if the pod is complete
     */
    @Override
    public boolean isDone() {
        if (!this.isInitialized()) {
            return false;
        }

        boolean finished = true;

        // Categories 0 to 2 are each finished when at most 1 player remains. With a 3rd/4th match
        // paired, the limit is 2.
        for (int i = 0; i <= 2; i++) {
            List<Player> catList = Utility.filterCategory(this.players, i);
            boolean paired3rd4th = false;
            try {
                // A category without a cut entry throws here and is treated as not having a
                // 3rd/4th match.
                paired3rd4th = this.tournament.getToCutOptions().getCuts().get(i).isPaired3rd4th();
            } catch (Exception e) {
            }

            finished = finished && (catList == null || (catList.size() <= 1 && !paired3rd4th) || (catList.size() <= 2 && paired3rd4th));
        }

        // An empty pool also counts as finished.
        return finished || this.players.isEmpty();
    }

    /**
     * Removes a player from the pool, used by subpods on their parent pods
     *  and it doesn't make sense to use a cut pod to do this.
     * @param player Player to remove from the pod's pool
     * @return True or false if the player was removed successfully
     */
    @Override
    public boolean removePlayer(Player player) {

        if (players != null) {
            for (Player tplayer : players) {
                if (tplayer.equals(player)) {
                    // Removes only the first equal entry. The method returns right after removing,
                    // so the iteration is not continued on a changed list.
                    return players.remove(tplayer);
                }
            }
        }

        return false;
    }

    /**
     * Returns a reference to the Pod object's data
     * @return Pod data
     */
    @Override
    public PodData getData() {
        return this.regPod.getData();
    }

    /**
     * This pod type doesn't do anything since it shares info with the parent Pod object
     */
    @Override
    public void updateTournamentType() {

    }

    /**
     * Returns the list of rounds from the associated Pod
     * @return Associated pod's round list
     */
    @Override
    public List<Round> getRounds() {
        return this.regPod.getRounds();
    }

    @Override
    public List<SubGroup> getSubGroups() {
        return this.regPod.getSubGroups();
    }

    /**
     * Returns the pod the object is associated with
     * @return RegPod
     */
    public RegPod getRegPod() {
        // Throws ClassCastException if the linked pod is not a RegPod.
        return (RegPod) this.regPod;
    }

    public void clearCurrentPlayers() {
        // This clears allPlayers, which after the first constructor is the regular pod's list. The
        // players pool is left as is.
        this.allPlayers.clear();
    }

    @Override
    public void updatePlayers() {
        boolean started = false;
        for (Round round : this.regPod.getRounds()) {
            started = started || round.isFinals();
        }
        // Runs only once some regular-pod round is a finals round and this pod has rounds of its
        // own.
        if (started && !this.rounds.isEmpty()) {
            for (Match match : this.rounds.get(this.rounds.size()-1).getMatches()) {
                if (match != null) {
                    if (match.getPlayer1() != null) {
                        if (!this.allPlayers.contains(match.getPlayer1())) {
                            this.allPlayers.add(match.getPlayer1());
                        }

                        // Winners, byes, and both players of unfinished matches, go back into the
                        // pool. The pool is appended to, not cleared first.
                        if (match.getOutcome() == Match.PLAYER1_WON || match.isBye() || !match.isComplete()) {
                            this.players.add(match.getPlayer1());
                        }
                    }

                    if (match.getPlayer2() != null) {
                        if (!this.allPlayers.contains(match.getPlayer2())) {
                            this.allPlayers.add(match.getPlayer2());
                        }

                        if (match.getOutcome() == Match.PLAYER2_WON || !match.isComplete()) {
                            this.players.add(match.getPlayer2());
                        }
                    }
                }
            }
        }
    }
}
