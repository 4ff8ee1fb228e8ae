package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.Utility;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a match that was played at a particular
 * tournament event.
 */
public class Match implements Categorizable {

	// outcome of a match. If neither player is null, then these apply,
	// if player1 is null, player2 got a bye, vice versa, if player2 is null,
	// player1 got a bye.
    public static final int MATCH_PENDING = 0;
    public static final int PLAYER1_WON = 1;
    public static final int PLAYER2_WON = 2;
    public static final int PLAYERS_TIED = 3;
    public static final int ASSIGNED_BYE = 4;
    public static final int RANDOM_BYE = 5;
    public static final int FORCED_LOSS = 8;
    public static final int DELETED = 9;
    public static final int DOUBLE_LOSS = 10;
	/**
	 * completeMatch accepts any outcome from MIN_OUTCOME to MAX_OUTCOME; isComplete treats every
	 * value above MATCH_PENDING in this range as finished.
	 */
	public static final int MIN_OUTCOME = MATCH_PENDING;
	public static final int MAX_OUTCOME = DOUBLE_LOSS;

	protected Player player1 = null;
	protected Player player2 = null;
	protected int outcome;
	// the round which the match occurred in
	protected Round round = null;
	protected int tableNumber = 0;
	private Date date;

	/** Constructor used in subclasses. */
	protected Match() {
		date = new Date();
		outcome = MATCH_PENDING;
	}

	/**
	 * Constructor to create a new match. Players, round, and outcome should
	 * be set (outcome can be set later). Players cannot be null.
	 */
	public Match(Player player1, Player player2, Round round) throws BaseException {
		// Sets the timestamp and MATCH_PENDING before the players are validated.
		this();

		if (player1 == null || player2 == null)
			throw new BaseException("Invalid match, both players cannot be null.");

		if (round == null)
			throw new RuntimeException("Invalid round.");

		this.player1 = player1;
		this.player2 = player2;
		this.round = round;
		// Players are registered only after the fields are set, because Player.addMatch ignores a
		// match that does not list that player as player1 or player2.
		this.player1.addMatch(this);
		this.player2.addMatch(this);
	}

	/** Private constructor for byes and forced losses, only player 1 is set. */
	private Match(Player p, Round rd, int outcome) throws BaseException {
		this();

		// Only the three single-player outcomes are accepted; any other outcome throws and no
		// match is built.
		if (outcome == ASSIGNED_BYE || outcome == RANDOM_BYE || outcome == FORCED_LOSS) {
			this.player1 = p;
			player2 = null;
			round = rd;
			// This runs while the outcome is still MATCH_PENDING, so the guard against changing a
			// completed bye or forced loss does not block it. rd must not be null, because
			// completeMatch calls round.updateStage.
			this.completeMatch(outcome);
			// completeMatch has already added this match to player1, so Player.addMatch finds it
			// and returns early here.
			this.player1.addMatch(this);
		}
		else {
			throw new BaseException("This constructor is only valid for byes and forced losses.");
		}
	}

	/**
	 * Sets the match's outcome.
	 */
	public boolean completeMatch(int matchOutcome) {
		// check for bad outcome
		if (matchOutcome < MATCH_PENDING || matchOutcome > MAX_OUTCOME)
			return false;

		// only single players can be in this match, and its already complete
		// so do not modify outcome
		if (isComplete() && isSingleType())
			return false;

		// if both players have dropped and the match was deleted,
		// do not complete this match.
		if (getPlayer1() != null
				&& getPlayer1().isDropped()
				&& getPlayer2() != null
				&& getPlayer2().isDropped()
				&& getOutcome() == DELETED) {
			return false;
		}
		
		// a missing player cannot win, nor can a dropped player in a round of type 1
		if ((player1 == null || getRound().getType() == 1 && player1.isDropped())
				&& matchOutcome == PLAYER1_WON)
			return false;

		// a missing player cannot win, nor can a dropped player in a round of type 1
		if ((player2 == null || getRound().getType() == 1 && player2.isDropped())
				&& matchOutcome == PLAYER2_WON)
			return false;

		// let the match, as well as players to keep track of the match
		this.outcome = matchOutcome;
		if (player1 != null) {
			player1.addMatch(this);
		}

		if (player2 != null) {
			player2.addMatch(this);
		}

		// get the pod
		if (!isSingleType() && getRound().getType() == 1) {
			RegPod aPod = null;
			if (getRound().getPod() instanceof RegPod)
				aPod = (RegPod) getRound().getPod();
			else if (getRound().getPod() instanceof TwoDayPod)
				aPod = (RegPod) ((TwoDayPod) getRound().getPod()).getRegPod();
			else if (getRound().getPod() instanceof CutPod)
				aPod = ((CutPod) getRound().getPod()).getRegPod();

			// When this returns false, the outcome and the player registration above have already
			// been applied.
			if (aPod == null)
				return false;

			if (aPod.getStage() == 1) {
				CutPod cutPod = aPod.getCutPod();
	
				// move the winner into the cut pod in place of the loser
				if (cutPod.getCurrentPlayers().size() > 0) {
					// The contains check means completing the same result twice does not add the
					// winner again.
					if (this.getOutcome() == PLAYER1_WON && !cutPod.getCurrentPlayers().contains(player1)) {
						cutPod.addPlayer(player1);
						cutPod.removePlayer(player2);
					}
					else if (this.getOutcome() == PLAYER2_WON && !cutPod.getCurrentPlayers().contains(player2)) {
						cutPod.addPlayer(player2);
						cutPod.removePlayer(player1);
					}
				}
			}
		}

		// set the timestamp for this match
		date = new Date();

		// update the round's stage
		round.updateStage();

		return true;
	}

	/**
	 * Assigns a bye to a player.
	 */
	public static Match assignBye(Player p, Round rd) {
		// A BaseException is swallowed, so a null return is the only sign that the bye was not
		// created.
		try {
			return new Match(p, rd, ASSIGNED_BYE);
		} catch (BaseException baseExc) {}

		return null;
	}

	/**
	 * Assigns a random bye to a player, unless the player already has a bye.
	 */
	public static Match randomBye(Player p, Round rd) {
		// Returns null when the player already has any kind of bye in their latest score.
		if (p.getScore() != null && p.getScore().hasBye())
			return null;
		
		try {
			return new Match(p, rd, RANDOM_BYE);
		} catch (BaseException baseExc) {}

		return null;
	}

	/**
	 * Assigns a forced loss to a player.
	 */
	public static Match forceLoss(Player p, Round rd) throws BaseException {
		// Unlike the bye factories, this passes a BaseException on to the caller.
		return new Match(p, rd, FORCED_LOSS);
	}

	/**
	 * Returns whether or not the player was received a bye.
	 */
	public boolean isBye() {
		return outcome == ASSIGNED_BYE || outcome == RANDOM_BYE;
	}

	/**
	 * Returns whether this match is of the types forced loss or bye.
	 */
	public boolean isSingleType() {
		switch (getOutcome()) {
			case ASSIGNED_BYE:
			case RANDOM_BYE:
			case FORCED_LOSS:
				return true;
			default:
				return false;
		}
	}

	/**
	 * A string representation of this object.
	 */
	@Override
	public String toString() {
		// A table number of 0 means no table was set.
		String str = getTableNumber() + ": ";

		if (getPlayer1() != null && getPlayer2() != null) {
			str += player1.toString() + " - " + player2.toString();
		}
		else {
			String temp = "";
			switch (getOutcome()) {
				case ASSIGNED_BYE:
				case RANDOM_BYE:
					temp += "Bye (" + outcome + ")";
					break;

				case FORCED_LOSS:
					temp += "Forced Loss";
					break;

				default:
					temp += "Error";
			}

			if (player1 != null || player2 != null) {
				if (player1 == null)
					str += temp + " - " + player2.toString();
				else
					str +=  player1.toString() + " - " + temp;
			}
		}

		return str;
	}

	/**
	 * Checks if the specified player is player 1.
	 */
	public boolean isPlayer1(Player p) {
		return player1 == p;
	}

	/**
	 * Checks if the specified player is player 2.
	 */
	public boolean isPlayer2(Player p) {
		return player2 == p;
	}

	/** Returns the win/loss/tie value. */
	public int getOutcome() {
		return outcome;
	}
	
	/**
	 * Returns player one's instance. If null, player 2 got a bye.
	 */
	public Player getPlayer1() {
		return player1;
	}

	/**
	 * Returns player two's instance. If null, player 1 got a bye. */
	public Player getPlayer2() {
		return player2;
	}

	/**
	 * Returns p's opponent, null if there is no opponent.
	 */
	public Player getOpponent(Player p) {
		// Compares players by reference, not by Player.equals.
		if (isPlayer1(p))
			return getPlayer2();
		else if (isPlayer2(p))
			return getPlayer1();

		return null;
	}

	/** Accessor for the round of this match. */
	public Round getRound() {
		return round;
	}

	/**
	 * Returns whether a match has been completed yet, i.e. outcome is set.
	 */
	public boolean isComplete() {
		// DELETED and DOUBLE_LOSS also count as complete.
		return MATCH_PENDING < outcome && outcome <= MAX_OUTCOME;
	}

	/**
	 * Removes the match from the player's score list.
	 */
	public void cancel() {
		// Only the score for this match's round is changed; the match stays in the player's match
		// list.
		if (player1 != null && player1.getScore(getRound()) != null)
			player1.getScore(getRound()).removeMatch(this);

		if (player2 != null && player2.getScore(getRound()) != null)
			player2.getScore(getRound()).removeMatch(this);
	}

	/** Returns the table number of this match. 0 means unspecified table. */
	public int getTableNumber() {
		return tableNumber;
	}

	/** Returns the date the result was received. */
	public Date getDate() {
		return date;
	}

	/** Sets the table number of this match. */
	public boolean setTableNumber(int n) {
		if (n <= 0)
			return false;

		tableNumber = n;
		return true;
	}
	
	/**
	 * Sets the date for this match.
	 * @param d The new date.
	 */
	public void setDate(Date d) {
		date = d;
	}

	/**
	 * Removes the players from this match and the match from those players.
	 * Returns all the players that were removed from this object.
	 */
	public List<Player> removePlayers() {
		// Each slot is cleared before removeMatch is called. With that side now null,
		// Player.removeMatch still accepts the match even though this player is no longer in it.
		List<Player> lst = new LinkedList<Player>();
		if (player1 != null) {
			Player tempPlayer = player1;
			player1 = null;
			lst.add(tempPlayer);
			if (tempPlayer.removeMatch(this)) {
				Utility.debug("Match successfully removed from player 1.");
			}
		}

		if (player2 != null) {
			Player tempPlayer = player2;
			player2 = null;
			lst.add(tempPlayer);
			if (tempPlayer.removeMatch(this)) {
				Utility.debug("Match successfully removed from player 2.");
			}
		}

		return lst;	
	}

	@Override
	public int getCategory() {
		// The category comes from the round's pod, not from the players' ages.
		return getRound().getPod().getCategory();
	}

	/**
	 * Checks if the given player lost this match.
	 */
	public boolean lostMatch(Player p) {
		if (!isPlayer1(p) && !isPlayer2(p))
			return false;

		return
			// player1 lost
			(isPlayer1(p) && getOutcome() == PLAYER2_WON) ||
			
			// player 2 lost
			(isPlayer2(p) && getOutcome() == PLAYER1_WON);
	}
	
	/**
	 * Checks if the given player won this match.
	 */
	public boolean wonMatch(Player p) {
		if (!isPlayer1(p) && !isPlayer2(p))
			return false;
		
		return
			// player1 won
			(isPlayer1(p) && getOutcome() == PLAYER1_WON) ||
			
			// player2 won
			(isPlayer2(p) && getOutcome() == PLAYER2_WON);
	}

	public boolean tiedMatch(Player p) {
		if (!isPlayer1(p) && !isPlayer2(p))
			return false;

		// Both players tie, so only membership needs checking.
		return (getOutcome() == Match.PLAYERS_TIED);
	}

	public boolean isForcedLoss() {
		return getOutcome() == Match.FORCED_LOSS;
	}

	/**
	 * Determines whether the given object is the same match as this object.
	 */
	@Override
	public boolean equals(Object o) {
		// ensure the object is a match
		if (!(o instanceof Match))
			return false;

		Match m = (Match) o;
		
		boolean result = true;
		// The players and the round are compared by reference. The outcome and date are ignored,
		// so a match keeps its equality after it is completed. Player.addMatch and removeMatch
		// rely on this through contains.
		result = result && this.getTableNumber() == m.getTableNumber();
		result = result && this.getPlayer1() == m.getPlayer1();
		result = result && this.getPlayer2() == m.getPlayer2();
		result = result && this.getRound() == m.getRound();

		return result;
	}

	/**
	 * Returns the subgroup the match was played in.
	 */
	public SubGroup getSubGroup() {
		// Returns null when the two players are in different subgroups. A bye or forced loss has
		// only player1, so that player's subgroup is returned.
		if (player2 != null && player1.getSubGroup() != player2.getSubGroup())
			return null;
		
		return player1.getSubGroup();
	}
}
