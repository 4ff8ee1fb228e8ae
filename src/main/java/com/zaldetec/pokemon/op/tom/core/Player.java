package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * This class represents a player in a tournament event.
 */
public class Player implements Categorizable {

    /** The maximum number of assigned byes in a pod. */
    public static final int MAX_ASSIGNED_BYES = 2;

    private PlayerData playerData;
    private PlayerDroppedData dropData;
    private PlayerLateData lateData;
    /**
     * Scores are keyed by round number, so each round holds at most one Score. score is the most
     * recent one and is null between removeMatch and the next addMatch.
     */
    private Hashtable<Integer, Score> scores;
    private Score score;
    private List<Match> matches;
    private Tournament tournament;
    private Pod pod;
    private int order;
    private int seed;
    private int byesTotal;
    private int byesLeft;
    private SubGroup subGroup;
    private boolean startingPlayer;

    /** Protected constructor, used for subclasses. */
    protected Player() {
    	// -1 means no order or seed has been set.
    	order = -1;
    	seed = -1;
    	byesTotal = 0;
    	// -1 means byes were never assigned. getByesLeft and hasByesLeft treat it as zero.
    	byesLeft = -1;
        scores = new Hashtable<Integer, Score>();
        matches = new LinkedList<Match>();
        score = new Score(this, null);
        playerData = new PlayerData();
        dropData = null;
        tournament = null;
        pod = null;
        lateData = null;
        subGroup = null;
        startingPlayer = false;
    }

    /**
     * Constructor which creates a new instance of the player class. Must
     * be called with player data whose ID is greater than zero.
     */
    public Player(PlayerData data, PlayerDroppedData drop, PlayerLateData late, Tournament tourn) {
        this();

        // A null PlayerData, or one with ID 0 or below, is rejected with IllegalArgumentException.
        if (data != null && data.getId() > 0) {
            playerData = data;
            dropData = drop;
            tournament = tourn;
            lateData = late;
        }
        else {
            throw new IllegalArgumentException("The Player ID of the player must"
                        + " be greater than zero (0).");
        }
    }

    /**
     * Makes a copy of the given player for the given tournament.
     * @param p The player to copy.
     */
    public Player(Player p, Tournament tourn) {
        this(p.playerData, p.dropData, p.lateData, tourn);
        // The copy gets its own list, but it holds the same Match objects. The score table starts
        // empty and is not copied.
        matches = new LinkedList<Match>(p.getMatches());
        if (p.getDroppedData() != null) {
            try {
                // If this copy fails, dropData stays the reference shared with the source player,
                // which the constructor call above set.
                dropData = new PlayerDroppedData(p.getDroppedData());
            }
            catch (BaseException baseExc) {
                // ignore
            }
        }
    }

    /** Returns the dropped data, or null if not dropped. */
    public PlayerDroppedData getDroppedData() {
        return dropData;
    }

    /** returns true if the player was dropped, false otherwise. */
    public boolean isDropped() {
        return getDroppedData() != null;
    }

    /** Returns true if the player was disqualified. */
    public boolean isDisqualified() {
        PlayerDroppedData data = getDroppedData();
        if (data != null) {
            return data.getStatus() == PlayerDroppedData.DISQUALIFIED;
        }

        return false;
    }

    /**
     * Returns true if this player has lost a single elimination match.
     */
    public boolean isEliminated() {
        if (getScore() == null)
            return false;

        return getScore().getSingleLosses() > 0;
    }

    /**
     * Returns a string representation of the player.
     */
    @Override
    public String toString() {
        String str = String.valueOf(playerData.getId());
        int strLength = str.length();

        // Left-pads the ID to six characters, for example 42 becomes "    42". IDs of seven or
        // more digits are not padded.
        for (int k = 0; k < (6 - strLength); k++) {
            str = " " + str;
        }

        String haveEliminated = "N";
        if (playedInSingleElim(true)) {
            haveEliminated = "Y";
        }

        return str + " ( " + (score == null ? "0" : score.toString())
                    + ", B: " + byesLeft
                    + ", Fi: " + haveEliminated
                    + ", [" + (score == null ? "" : score.playedToString()) + "] ), "
                    + "Fl: " + (getSubGroup() == null ? 0 : getSubGroup().getNumber());
    }

    /**
     * Returns the player's most recent score object.
     */
    public Score getScore() {
        return score;
    }
    
    /**
     * Returns the score object belonging to the player. Can be a bit slow
     * in this case.
     */
    public Score getScore(Round r) {
    	// A null round means the latest score.
    	if (r == null)
    		return getScore();
    	
        Score s = getScore(r.getNumber());

        // fall back to the score of the last match's round
        if (s == null && getMatches() != null && !getMatches().isEmpty()) {
            Match last = getMatches().get(getMatches().size() - 1);
            if (!last.getRound().equals(r)) {
                s = getScore(last.getRound());
            }
        }

        return s;
    }

    /**
     * Returns the score after the specified round number.
     * @param roundNum The round number of the round of interest.
     * @return The score that the player had at that round number.
     */
    protected Score getScore(int roundNum) {
    	if (scores.containsKey(roundNum)) {
            return scores.get(roundNum);
        }

        return null;
    }

    /**
     * Returns whether the player has played against the specified opponent.
     */
    public boolean hasPlayed(Player opponent) {
    	Score playerScore = getScore();
    	if (playerScore == null)
    		return false;
    	
    	return playerScore.hasPlayed(opponent);
    }

    /** Returns the category of this player. */
    @Override
    public int getCategory() {
        if (playerData != null) {
            int age = Utils.computeCategoryAge(this);

            // Age 16 and up gives 2, 12 to 15 gives 1, and 11 or below gives 0. Every age falls
            // into one of these, so 10 is returned only when playerData is null.
            if (age >= 16) {
                return 2;
            }

            if (age >= 12) {
                return 1;
            }
            
            if (age <= 11) {
            	return 0;
            }
        }

        return 10;
    }

    public int hasBeaten(Player p) {
    	return hasBeaten(p, null);
    }

    /**
     * Checks if this player has defeated the given player in a match, by the
     * given point at the tournament.
     * @param p The player of interest.
     * @param after The point the match must have occurred by.
     * @return See definition of Score.
     */
    public int hasBeaten(Player p, Round after) {
    	// The result is negative when this player has won more head-to-head matches. For example,
    	// two wins and one loss give -1.
    	return hasBeaten(p, after, false);
    }
    
    /**
     * Checks if this player has defeated the given player in a match, by the
     * given point at the tournament.
     * @param p The player of interest.
     * @param after The point the match must have occurred by.
     * @param finalsOnly If true, only rounds of type 4 are counted.
     * @return See definition of Score.
     */
    public int hasBeaten(Player p, Round after, boolean finalsOnly) {
        // hasPlayed checks only the latest score, so an opponent missing from it gives 0 even if
        // an older match exists.
        if (hasPlayed(p)) {
            int score = 0;
            for (Match m : matches) {
            	// only count rounds of type 4 when asked to
            	if (finalsOnly && m.getRound().getType() != 4)
            		continue;
            	
            	// ignore rounds of type 1
            	if (m.getRound().getType() == 1)
            		continue;
            	
            	// skip matches played after the given round
            	if (after != null && m.getRound().getNumber() > after.getNumber())
            		continue;
            	
            	if (m.isPlayer1(this) && m.isPlayer2(p)) {
            		switch (m.getOutcome()) {
            		case Match.PLAYER1_WON:
            			// When this player wins, the result goes down, not up.
            			score--;
            			break;
            			
            		case Match.PLAYER2_WON:
            			score++;
            			break;
            			
            		case Match.PLAYERS_TIED:
            			score += 0;
            			break;
            		}
            	}
            	else if (m.isPlayer1(p) && m.isPlayer2(this)) {
            		switch (m.getOutcome()) {
            		case Match.PLAYER1_WON:
            			score++;
            			break;
            			
            		case Match.PLAYER2_WON:
            			score--;
            			break;
            			
            		case Match.PLAYERS_TIED:
            			score += 0;
            			break;
            		}
            	}
            }

            return score;
        }

        return 0;
    }

    /**
     * Returns the player's full name. Delimited by a <code>' '</code>.
     */
    public String getName() {
        return playerData.getFirstName() + " " + playerData.getLastName();
    }

    /**
     * Processes a new match for this player, updates all the statistics.
     * @param m The new match, ignored if null.
     */
    public void addMatch(Match m) {
        // contains uses Match.equals, which compares table, players and round.
        if (m == null || matches.contains(m))
            return;

        // ensure this player has played in this match
        if (!m.isPlayer1(this) && !m.isPlayer2(this))
            return;

        // update matches
        matches.add(m);

        // if no score is set, restore the score of the latest completed round
        if (score == null && !scores.isEmpty() && !matches.isEmpty()) {
            int nextRoundNum = 0;

            for (Match ourMatch : matches) {
                if (ourMatch.isComplete() &&
                        ourMatch.getRound().getNumber() > nextRoundNum &&
                        scores.containsKey(ourMatch.getRound().getNumber())) {
                    nextRoundNum = ourMatch.getRound().getNumber();
                    score = getScore(nextRoundNum);
                }
            }
        }

        // update the score table
        score = new Score(this, score, m);
        // Only assigned byes use up a bye, not random ones. If byes were never assigned, -1 drops
        // to -2, which getByesLeft still reports as 0.
        if (m.getOutcome() == Match.ASSIGNED_BYE) {
        	byesLeft--;
        }
        scores.put(m.getRound().getNumber(), score);
    }

    /**
     * Returns the player's match points after the given round.
     */
    public int getMatchPoints(Round round) {
    	Score score = getScore(round.getNumber());
    	
    	if (score == null)
    		return 0;
    	
    	return score.getMatchPoints();
    }

    /**
     * Returns the player's ID number.
     */
    public int getId() {
        return playerData.getId();
    }

    /**
     * Returns the tournament the player belongs too.
     */
    public Tournament getTournament() {
        return tournament;
    }

    /**
     * If the object given is a player, then only the player's ID
     * is compared, otherwise the superclass's method is used.
     */
    @Override
    public boolean equals(Object obj) {
        boolean flag = false;

        // Players are equal when their IDs match, so copies of the same player in different
        // tournaments are equal. hashCode uses the same ID to stay consistent.
        if (obj instanceof Player) {
            flag = getId() == ((Player) obj).getId();
        }
        else {
            flag = super.equals(obj);
        }

        return flag;
    }

	@Override
	public int hashCode() {
		int hash = 5;
		hash = 97 * hash + Objects.hashCode(this.playerData.getId());
		return hash;
	}

    /**
     * Accessor to retrieve the player's order.
     */
    public int getOrder() {
        return order;
    }

    /**
     * Accessor to set the player's order.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the first opponent recorded in the current score.
     * @return That opponent, or null if there is no score or no opponent.
     */
    public Player getLastPlayed() {
        if (score == null)
            return null;

        List<Player> played = score.getPlayed();
        if (played == null || played.isEmpty())
            return null;

        // Returns the first entry of the played list, in the order Score keeps it.
        return played.get(0);
    }

    /**
     * Assigns all possible (TC) byes to a specific player (max of 2).
     */
    public boolean assignByes(int totalByes) {
    	// Byes can be assigned only once and at most MAX_ASSIGNED_BYES. Assigning 0 leaves
    	// byesTotal at 0, so another call is still allowed.
    	if (byesTotal > 0 || totalByes > MAX_ASSIGNED_BYES)
    		return false;
    	
    	byesTotal = totalByes;
    	byesLeft = totalByes;
    	
    	return true;
    }

    /**
     * Checks whether this player still has additional byes left.
     */
    public boolean hasByesLeft() {
        return byesLeft > 0;
    }

    /**
     * Returns the number of byes this player has left.
     */
    public int getByesLeft() {
    	return byesLeft <= 0 ? 0 : byesLeft;
    }

    /**
     * Returns the total number of byes assigned to this player.
     */
    public int getByesTotal() {
    	return byesTotal;
    }

	/**
	 * Assigns all possible (TC) byes to a specific player (max of 2).
	 */
	public void assignInitialByes(int totalByes) {
		// Unlike assignByes, this overwrites any earlier assignment.
		if (totalByes > 2) return;
		
		byesTotal = totalByes;
		byesLeft = totalByes;
	}

    /**
     * Convienience method to get the raw player data for this user.
     */
    public PlayerData getPlayerData() {
        return playerData;
    }

    /**
     * Sets the player's tournament.
     */
    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }

    /**
     * Returns all the matches the player has played in.
     */
    public List<Match> getMatches() {
        // The view is read-only, but it reflects later changes to the list.
        return Collections.unmodifiableList(matches);
    }

    /**
     * Sets the player's drop data.
     * @param status The drop status.
     * @param r The round the player dropped in.
     * @return true if the data was set, false otherwise.
     */
    protected boolean dropPlayer(int status, Round r) {
    	// The first drop record stays in place; a second drop is refused.
    	if (dropData != null) {
    		return false;
    	}
    	
        try {
            dropData = new PlayerDroppedData(status, r);
            return true;
        }
        catch (BaseException baseExc) {
            // ignore
        }

        return false;
    }

    /**
     * Checks whether the player has played in a single elimination round.
     * @param finished If true, then come back true only if the tournament has finals.
     */
    public boolean playedInSingleElim(boolean finished) {
    	// see if tourn is in finished stage
    	if (getTournament() == null || !getTournament().hasFinals() && finished)
    		return false;
    	
        boolean flag = false;

        if (matches != null) {
            Iterator<Match> iter = matches.iterator();
            while (iter.hasNext() && !flag) {
                Match m = iter.next();
                if (m == null) continue;
                Round r = m.getRound();
                if (r == null) continue;

                // check full round for single being true
                flag = flag || (r.getType() == 1);
            }
        }

        return flag;
    }

    /**
     * Sets the player data object that this player uses.
     */
    public void setPlayerData(PlayerData data) {
        playerData = data;
    }

    /**
     * Un-registers a match from the player's score table.
     * @return true if the match was removed, false otherwise.
     */
    public boolean removeMatch(Match m) {
    	// error checking
        if (m == null || !matches.contains(m))
            return false;

        // make sure at least one of the players is in match to also remove this player
        if (!m.isPlayer1(this) && !m.isPlayer2(this) && m.getPlayer1() != null && m.getPlayer2() != null)
            return false;

        // remove the score from the list
        if (scores.containsKey(m.getRound().getNumber()))
            scores.remove(m.getRound().getNumber());

        // remove match from list
        matches.remove(m);
        score = null;

        // reset the score to the pod's previous level score
        if (!scores.isEmpty()) {
        	// for rounds other than type 4, get the previous round's score
        	if (m.getRound().getType() != 4) {
	        	// Round numbers start at 1, so the previous round's list index is the number minus
	        	// 2. For round 3 this is index 1, which is round 2. For round 1 the index is -1,
	        	// so score stays null.
	        	int prevRndIndex = m.getRound().getNumber() - 1 - 1;
	        	if (prevRndIndex >= 0 && prevRndIndex < m.getRound().getPod().getRounds().size()) {
	        		score = getScore(m.getRound().getPod().getRounds().get(prevRndIndex).getNumber());
	        	}
        	}
        	// otherwise get the latest round's score
        	else {
        		// For rounds of type 4, the score comes from the pod's last round instead.
        		int highestIndex = m.getRound().getPod().getRounds().size() - 1;
        		score = getScore(m.getRound().getPod().getRounds().get(highestIndex).getNumber());
        	}
        }

        return true;
    }

    /**
     * Set this player's pod.
     */
    public boolean setPod(Pod p) {
        pod = p;
        return true;
    }

    /**
     * Returns the player's pod. If not set, will try to figure one out otherwise will return null. */
    public Pod getPod() {
        if (pod == null) {
            if (!matches.isEmpty()) {
                // The pod is found from the last match's round, or otherwise from the tournament
                // by category. Either result is cached.
                setPod(matches.get(matches.size() - 1).getRound().getPod());
            }
            else {
            	Pod match = tournament.getPod(getCategory());
            	if (match != null) {
            		setPod(match);
            	}
            }
        }

        return pod;
    }

    /**
     * Re-enters a player into their pod.
     */
    public boolean reenterPlayer() {
        if (!isDropped()) {
            return false;
        }

        // reset the players drop data
        dropData = null;

        // try to reset the pairing
        Match m = getMatch(getPod().getCurrentRound());
        if (m != null && !getPod().getCurrentRound().getMatches().contains(m)) {
            getPod().getCurrentRound().getMatches().add(m);
        }
        
        // re-add him to the pod
        getPod().addPlayer(this);

        return true;
    }

    /**
     * Returns the match a player played in a particular round.
     */
    public Match getMatch(Round r) {
        Match match = null;

        Iterator<Match> iter = matches.iterator();
        while (iter.hasNext() && match == null) {
            Match ourMatch = iter.next();

            // Rounds are compared with equals. The first matching match is returned, or null if
            // none.
            if (ourMatch != null && ourMatch.getRound().equals(r)) {
                match = ourMatch;
            }
        }

        return match;
    }

    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    /**
     * Returns true if the player was late and is to receive a forced loss,
     * false otherwise.
     */
    public boolean wasLate() {
    	return wasLate(true);
    }
    
    /**
     * Returns whether or not the player was late.
     * @param overall If true, whether the player was late and is to receive a forced
     * loss, otherwise whether the player was late at all.
     * 
     */
    public boolean wasLate(boolean overall) {
    	if (lateData == null)
    		return false;
    	
    	if (overall) {
    		return lateData.isForcedLoss();
    	}
    	else {
    		return true;
    	}
    }

    /**
     * Sets the late data, unless it was already set.
     * @param round The round.
     * @param doForcedLoss Whether to receive a forced loss.
     * @return true if late data was set, false if it was already set.
     */
    public boolean setLate(Round round, boolean doForcedLoss) {
    	if (lateData != null)
    		return false;

    	lateData = new PlayerLateData(round, doForcedLoss);
    	return true;
    }
    
    /**
     * Sets the late data.
     * @param data The lated data to set.
     * @return true if the new data was used, false otherwise.
     */
    public boolean setLate(PlayerLateData data) {
    	// Existing late data cannot be replaced, but passing null always clears it.
    	if (lateData != null && data != null)
    		return false;

    	lateData = data;
    	return true;
    }
    
    /**
     * Returns the late data can be null.
     */
    public PlayerLateData getLateData() {
		return lateData;
	}

	/**
	 * Sets the player's subgroup.
	 */
	public boolean setSubGroup(SubGroup sgrp) {
		// The subgroup can change only after the player has left the current subgroup's player
		// list.
		if (subGroup != null && subGroup.getPlayers().contains(this))
			return false;
		
		subGroup = sgrp;
		
		return true;
	}

	/**
	 * Returns the player's subgroup.
	 */
	public SubGroup getSubGroup() {
		return subGroup;
	}
	
	/**
	 * Returns the number of rounds the player has played.
	 */
	public int getNumRoundsPlayed() {
		// This counts rounds with a score entry, so two matches in the same round count once.
		return scores.size();
	}

	public boolean isStartingPlayer() {
		return startingPlayer;
	}

	/**
	 * Sets whether the player is a starting player in the pod or not.
	 */
	public void setStartingPlayer(boolean startingPlayer) {
		this.startingPlayer = startingPlayer;
	}
}
