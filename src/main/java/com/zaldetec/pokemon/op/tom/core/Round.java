package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.Utility;
import com.zaldetec.pokemon.op.tom.core.pairing.Pairing;
import com.zaldetec.pokemon.op.tom.core.pairing.PairingException;
import com.zaldetec.pokemon.op.tom.core.pairing.SingleEliminationPairing;
import com.zaldetec.pokemon.op.tom.core.pairing.SwissPairing;
import com.zaldetec.pokemon.op.tom.gui.util.Timer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Represents a round in the tournament. Each round consists of 1 or more matches. Rounds can be of different types. Rounds contain 1 Pairing
 * class.
 */
public class Round implements Observer {
	// The different allowable stages of the round
	public static final int CREATED = 1;
	public static final int PAIRED = 2;
	public static final int VIEWED_PAIRINGS = 3;
	public static final int STARTED = 4;
	public static final int COMPLETED = 5;
	public static final int POST_ROUND_MODE_PROCESSING = 6;
	public static final int POST_ROUND_MODE_PROCESSING_COMPLETE = 7;
	public static final int VIEWED_STANDINGS = 8;
	
	// The min and max stages that a round can have.
	public final static int MIN_STAGE = CREATED;
	public final static int MAX_STAGE = VIEWED_STANDINGS;

	private int type;
	private int number;
	private List<Match> matches;
	private int stage;
	private Pairing pairingAlgorithm;
	private Pod pod;
	private long roundTime;
	private boolean haveSetRoundTime;
	/** Keep track just of if we repaired a round. */
	private boolean hasBeenRepaired = false;
	/** The matches created by the last repair. */
	private List<Match> repairedMatches = null;
	
	/**
	 * Creates a new round with the specified number and type.
	 * 
	 * @param number the number of the round.
	 * @param type the type of the round.
	 * @param stage the stage of the round.
	 * @param pod the pod this round belongs to.
	 */
	public Round(int number, int type, int stage, Pod pod) {
		// Non-positive round numbers fall back to 1.
		matches = new LinkedList<Match>();
		this.pod = pod;
		if(number > 0) {
			this.number = number;
		}
		else {
			this.number = 1;
		}
		
		// Types outside 1 to 4 become type 2, so they get swiss pairing below.
		if(type == 1 || type == 2 ||
		   type == 3 || type == 4) {
			this.type = type;
		}
		else {
			this.type = 2;
		}
		
		// A stage outside MIN_STAGE to MAX_STAGE falls back to CREATED.
		if(stage > 0 && stage <= Round.MAX_STAGE) {
			this.stage = stage;
		}
		else {
			this.stage = Round.MIN_STAGE;
		}

		// Type 1 rounds use single elimination, all others use swiss.
		if(type == 1) {
			pairingAlgorithm = new SingleEliminationPairing(this, this.pod);
		}
		else {
			pairingAlgorithm = new SwissPairing(this, this.pod);
		}
		this.haveSetRoundTime = false;
		// isFinals reads this.type, so the type must be assigned first. The configured time is
		// multiplied by 60 and truncated to a long, so 1.5 gives 90.
		if(this.isFinals()) {
			this.roundTime = (long) ((pod.getTournament().getData().getFinalRoundTime())*60);
		}
		else {
			this.roundTime = (long) ((pod.getTournament().getData().getRoundTime())*60);
		}
	}

	/**
	 * Creates a new round and calculates its pairings.
	 * 
	 * @param number the number of the round.
	 * @param type the type of pairings.
	 * @param pod the pod this round belongs to.
	 * @throws PairingException if unable to create the pairings.
	 */
	public Round(int number, int type, Pod pod) throws PairingException {
		// Start at stage 1
		this(number, type, Round.CREATED, pod);
		// We now calculate the pairings...
		Utility.verbose("***********************************************");
		Utility.verbose("** POD " + pod.getCategory() + " ROUND " + number + " ******************************");
		Utility.verbose("***********************************************\n");
		// Each sub group is paired separately and its matches are appended. Any group that yields
		// no pairings aborts the whole round.
		if(this.pod instanceof RegPod) {
			for(SubGroup group : this.pod.getSubGroups()) {
				calculatePairings(group.getPlayers());
			}
		}
		else if(this.pod instanceof TwoDayPod) {
			this.calculatePairings(this.pod.getCurrentPlayers());
		}
		else if(this.pod instanceof CutPod) {
			this.calculatePairings(this.pod.getCurrentPlayers());
		}
		else {
			throw new PairingException("Invalid pod type.");
		}
	}
	/**
	 * Pairs the given players that are neither dropped nor eliminated and appends the result to
	 * matches. Throws when the algorithm returns null or empty, but bye matches added before that
	 * stay in matches.
	 */
	private void calculatePairings(List<Player> players) throws PairingException {
		List<Match> pairings = null;
		// Used to contain the players we pair.
		List<Player> toPair = new LinkedList<Player>();
		for(Player p : players) { // Filter the pairable players.
			if(!p.isDropped() && !p.isEliminated()) {
				toPair.add(p);
			}
		}

		switch(this.type) {
			case 1:
				// Single elimination hands out no byes.
				pairingAlgorithm = new SingleEliminationPairing(this, this.pod);
				break;
			case 2:
			case 3:
			case 4:
				// Players with byes left get a bye instead of being paired.
				List<Player> toRemove = new ArrayList<Player>();
				for(Player p : toPair) {
					if(p.hasByesLeft()) {
						toRemove.add(p);
						matches.add(Match.assignBye(p, this));
					}
				}
				// Byes are removed after the loop, because removing from toPair while iterating it
				// would throw ConcurrentModificationException.
				toPair.removeAll(toRemove);
				pairingAlgorithm = new SwissPairing(this, this.pod);
				break;
			default:
				break;
		}
		pairings = pairingAlgorithm.pair(toPair);
		if(pairings != null && !pairings.isEmpty()) {
			// add the pairings to the matches made here
			matches.addAll(pairings);
		}
		else {
			throw new PairingException("No pairings were created.");
		}
	}
	
	/**
	 * Repairs the specified round using the specified players.
	 * 
	 * @param players players used to repair the round.
	 * @return the repaired matches, or null if the round has already started or completed.
	 * @throws PairingException if unable to repair the round.
	 */
	public List<Match> repair(List<Player> players) throws PairingException {
		// STARTED and every later stage, including the post-round ones, block a repair.
		if(this.getStage() >= Round.STARTED) {
			return null;
		}
		
		List<Player> filtered = new LinkedList<Player>();
		// Filter by category so that only players of this pod's category are used.
		if(Utility.isGroupCategory(this.getPod().getCategory())) {
			filtered.addAll(players);
		}
		else {
			filtered.addAll(Utility.filterCategory(players, this.getPod().getCategory()));
		}
		
		// Remove the first match with outcome 5 and return its player to the pool.
		Match drop = null;
		// Outcome 5 is what Score counts as a random bye. Only the first one is undone, and its
		// player goes back into the pool.
		for(Match m : matches) {
			if(m.getOutcome() == Match.RANDOM_BYE) {
				drop = m;
				break;
			}
		}
		if(drop != null) {
			filtered.add(drop.getPlayer1());
			// The match is detached from both the player and the round before repairing, so the
			// algorithm sees neither.
			drop.getPlayer1().removeMatch(drop);
			matches.remove(drop);
		}
		
		// Stored even when null or empty. hasBeenRepaired is only ever set, never cleared.
		this.repairedMatches = pairingAlgorithm.repair(matches, filtered);
		if(this.repairedMatches != null && !repairedMatches.isEmpty()) {
			hasBeenRepaired = true;
		}
		return repairedMatches;
	}
	
	/**
	 * Returns the list of matches that were played during this round.
	 * 
	 * @return the matches of this round.
	 */
	public List<Match> getMatches() {
		return matches;
	}
	
	public int getType() {
		return type;
	}

	public int getNumber() {
		return number;
	}
	
	/**
	 * Advances the round to the next stage.
	 * 
	 * @return false if the round is already at the last stage.
	 */
	public boolean nextStage() {
		if(this.stage == Round.MAX_STAGE) {
			return false;
		}
		++stage;
		return true;
	}

	/**
	 * Reset the stage of the round so that users can see the pairings again.
	 * 
	 * @return true if the reset was done successfully, false otherwise.
	 */
	public boolean resetViewedPairings() {
		// Only steps back from VIEWED_PAIRINGS to PAIRED.
		if(this.stage == Round.VIEWED_PAIRINGS) {
			--stage;
			return true;
		}
		return false;
	}

	public Pod getPod() {
		return pod;
	}
	
	public String toString() {
		return "Round " + number + ": Stage = " + stage + ", Type = " + type; 
	}

	/**
	 * Returns true if the round is complete. Moves the round to the completed stage when all matches are complete.
	 * 
	 * @return true if the round is complete.
	 */
	public boolean isComplete() {
		// Side effect: this promotes the stage to COMPLETED once no match is incomplete. A round
		// with no matches counts as incomplete, so it never completes here.
		if(this.getStage() < Round.COMPLETED && !this.hasIncompleteMatches()) {
			this.stage = Round.COMPLETED;
		}
		return this.getStage() >= Round.COMPLETED;
	}

	public boolean cancel() {
		// isComplete may itself promote the stage. A round that is complete, or becomes so here,
		// is left untouched.
		if(this.isComplete()) {
			return false;
		}
		
		for(Match m : matches) {
			m.cancel();
		}
		matches.clear();
		return true;
	}

	
	/**
	 * Returns true if any match is incomplete or if there are no matches at all.
	 * 
	 * @return true if the round has incomplete matches.
	 */
	public boolean hasIncompleteMatches() {
		if(this.matches == null) {
			return false;
		}

		// An empty list counts as incomplete, and null entries are skipped.
		boolean r = this.matches.isEmpty();
		
		for(int i = 0; i < this.matches.size(); ++i) {
			Match m = this.matches.get(i);
			if(m != null && !m.isComplete()) {
				r = true;
				break;
			}
		}

		return r;
	}

	public boolean isFinals() {
		return pod.getTournament().hasFinals() && this.getType() == 1;
	}
	
	public boolean isStarted() {
		return stage >= Round.STARTED;
	}
	
	/**
	 * Returns the current stage of the round. 
	 * 
	 * @return the current stage.
	 */
	public int getStage() {
		return stage;
	}
	
	/**
	 * Sets the stage of the round to the specified stage.
	 * 
	 * @param stage the new stage.
	 */
	public void setStage(int stage) {
		// Unlike the constructor, this does no range check.
		this.stage = stage;
	}
	
	public void setMatches(List<Match> matches) {
		// The contents are replaced in place, so lists previously returned by getMatches see the
		// change.
		this.matches.clear();
		this.matches.addAll(matches);
	}
	
	/**
	 * Returns how much time is left in the round.
	 * 
	 * @return the time left in the round.
	 */
	public int getTimeLeft() {
		// Returns whatever roundTime was last set by the constructor, setTimeLeft or update,
		// narrowed to int.
		return (int) roundTime;
	}

	/**
	 * Force a match loss for the specified player.
	 * 
	 * @param p the player given a drop loss.
	 * @return true of the match loss was assigned.
	 */
	public boolean forceLoss(Player p) {
		if(this.matches == null) {
			this.matches = new LinkedList<Match>();
		}
		try {
			// On BaseException nothing is added and false is returned.
			this.matches.add(Match.forceLoss(p, this));
			return true;
		} catch (BaseException e) {
			return false;
		}
	}
	
	/**
	 * Set the amount of time left in the round. Can only be called once.
	 * 
	 * @param timeLeft
	 * @return true if it can be set, false otherwise.
	 */
	public boolean setTimeLeft(long timeLeft) {
		// Negative values are rejected and only the first accepted call counts. update can still
		// overwrite roundTime afterwards.
		if(timeLeft >= 0 && !this.haveSetRoundTime) {
			this.haveSetRoundTime = true;
			this.roundTime = timeLeft;
			return true;
		}
		return false;
	}

	/**
	 * Returns the list of players that participated during this round.
	 * 
	 * @return the list of players that participate in this round.
	 */
	public List<Player> getPlayers() {
		// A player appears once per match they are in. Byes contribute only their one player.
		List<Player> players = new ArrayList<Player>();
		for(Match m : this.getMatches()) {
			if(m.getPlayer1() != null) {
				players.add(m.getPlayer1());
			}
			if(m.getPlayer2() != null) {
				players.add(m.getPlayer2());
			}
		}
		return players;
	}
	
	/**
	 * Called when the round timer is updated.
	 */
	public void update(Observable timer, Object o) {
		if(!(timer instanceof Timer)) {
			return;
		}
		Timer t = (Timer) timer;
		// Once complete, the round detaches from and stops the timer, but still records this final
		// elapsed time.
		if(this.isComplete()) {
			t.deleteObserver(this);
			t.stop();
		}
		this.roundTime = t.getElaspedTime();
	}
	
	/**
	 * When a completed round has incomplete matches again, the round stage changes from completed back to started.
	 */
	public void updateStage() {
		// Reverts to STARTED from any stage at or beyond COMPLETED, including the post-round
		// stages.
		if(this.hasIncompleteMatches() && this.getStage() >= Round.COMPLETED) {
			this.stage = Round.STARTED;
		}
	}

}
