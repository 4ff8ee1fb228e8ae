package com.zaldetec.pokemon.op.tom.core;

import java.util.Date;

/**
 * This class stores when a player checked in to a round and
 * whether the player is to receive a forced loss for being late.
 */
public class PlayerLateData {

	private int round;
	private Date timestamp;
	private boolean doForcedLoss;
	private boolean usedForcedLoss;
	
	/**
	 * Constructor without a round.
	 * @param doForcedLoss The truth of the player receiving the forced loss.
	 */
	public PlayerLateData(boolean doForcedLoss) {
		this(null, doForcedLoss);
	}
	
	/**
	 * Constructor which takes the round and whether the penalty applies.
	 * @param round The round to check this data on, may be null.
	 * @param doForcedLoss If we're getting the penalty for being late.
	 */
	public PlayerLateData(Round round, boolean doForcedLoss) {
		if (round != null)
			this.round = round.getNumber();
		else
			this.round = -1;
		this.timestamp = new Date();
		this.doForcedLoss = doForcedLoss;
		this.usedForcedLoss = false;
	}

	/**
	 * Creates a new late data object.
	 * @param round The round number to associate it to.
	 * @param timestamp The timestamp of this data.
	 * @param doForcedLoss The truth of the player receiving the forced loss.
	 * @param usedForcedLoss Whether the forced loss has already been used.
	 */
	public PlayerLateData(int round, Date timestamp, boolean doForcedLoss, boolean usedForcedLoss) {
		// No values are checked here; this is meant for restoring saved data.
		this.round = round;
		this.timestamp = timestamp;
		this.doForcedLoss = doForcedLoss;
		this.usedForcedLoss = usedForcedLoss;
	}
	
	/**
	 * Called when the user received the forced loss.
	 */
	public void useForcedLoss() {
		usedForcedLoss = true;
	}
	
	/**
	 * Returns whether the forced loss of this data has been used.
	 * 
	 * @return True if the forced loss has been used or does not apply, false otherwise.
	 */
	public boolean hasUsedForcedLoss() {
		// When no forced loss applies, it counts as already used, so callers will not issue one.
		if (doForcedLoss)
			return usedForcedLoss;
		
		return true;
	}
	
	/**
	 * Returns the truth about whether the respective player received the forced loss.
	 */
	public boolean isForcedLoss() {
		return doForcedLoss;
	}
	
	public int getRoundNumber() {
		return round;
	}

	public Date getTimestamp() {
		return timestamp;
	}
}
