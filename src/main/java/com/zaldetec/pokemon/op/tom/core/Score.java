package com.zaldetec.pokemon.op.tom.core;

import com.zaldetec.pokemon.op.tom.core.comp.match.MatchComp;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains a players matches and tie breaker information. Keeps track of the players the player has played and the matches that the player did and other stats.
 */
public class Score {
	/**
	 * The level of precision to use for new BigDecimals
	 */
	public static final MathContext PRECISION = MathContext.DECIMAL128;
	/** The minimum win percentage a player cannot fall below. */
	private static final BigDecimal MIN_WIN_PER = new BigDecimal(1).divide(new BigDecimal(4), Score.PRECISION);
	/** 
	 * The maximum win percentage of a player who dropped before all regular rounds were played.
	 */
	private static final BigDecimal MAX_DROPPED_WIN_PER = new BigDecimal(3).divide(new BigDecimal(4), Score.PRECISION);
	/**
	 * The amount of match points a player earns for winning a swiss round.
	 */
	public static final int WIN_POINTS = 3;
	/**
	 * The amount of match points a player earns for losing a swiss round.
	 */
	public static final int LOSS_POINTS = 0;
	/**
	 * The amount of match points a player earns for tying a swiss round.
	 */
	public static final int TIE_POINTS = 1;
	
	// Types of information the getStat method can return.
	private static final int GET_WINS = 0;
	private static final int GET_SWISS_WINS = 1;
	private static final int GET_SINGLE_WINS = 2;
	private static final int GET_SINGLE_LOSSES = 3;
	private static final int GET_LOSSES = 4;
	private static final int GET_SWISS_LOSSES = 5;
	private static final int GET_TIES = 6;
	private static final int GET_SWISS_TIES = 7;
	private static final int GET_ALL_BYES = 8;
	private static final int GET_HAS_RANDOM_BYE = 10;
	private static final int GET_IS_FINALS = 11;
	private static final int GET_RANDOM_BYES = 12;
	private static final int GET_ASSIGNED_BYES = 13;
	private static final int GET_IS_TWODAY = 14;
	
	/** The player who owns the score. */
	private Player player;
	/** List of players the player being scored has played **/
	private List<Player> played;
	/** Round the scores were taken in. */
	private Round currentRound;
	/** All the matches within this tournament. */
	private List<Match> matches;

	/**
	 * Creates a new score for the specified player. Automatically updates the score with the match passed in. If you don't want the score to be updated by a match, pass in null.
	 * 
	 * @param player the player who owns this score.
	 * @param match the match to update the score with.
	 */
	protected Score(Player player, Match match) {
		// A null match leaves currentRound null and adds nothing.
		this.player = player;
		this.played = new LinkedList<Player>();
		if(match != null) {
			this.currentRound = match.getRound();
		}
		else {
			this.currentRound = null;
		}
		this.matches = new LinkedList<Match>();
		addMatch(match);
	}
	
	/**
	 * Creates a new score for the specified player from a previous score and a match.
	 * 
	 * @param player the player who owns this score.
	 * @param score the score used to calculate the new score for the player.
	 * @param match the match to update the score with.
	 */
	public Score(Player player, Score score, Match match) {
		// The new match is added first, and earlier matches and opponents are appended after it.
		// These appends skip the duplicate checks that addMatch performs.
		this(player, match);
		if(score != null) {
			played.addAll(score.played);
			matches.addAll(score.matches);
		}
	}
	
	/**
	 * Depending on the tournament settings, the default match record string will either be 0/0 or 0/0/0.
	 * @param tourn the tournament to get the match record string for.
	 * @return the default match record string.
	 */
	public static String getDefaultMatchRecordString(Tournament tourn) {
		// Yields "0/0", or "0/0/0" when ties are allowed.
		String record = "0/0";
		if(tourn != null) {
			if(tourn.isTiesAllowed()) {
				record += "/" + 0;
			}
		}
		return record;
	}
	
	/**
	 * Returns the list of players the player who owns this score has played.
	 * 
	 * @return the list of players the player  has played.
	 */
	public List<Player> getPlayed() {
		return played;
	}

	/**
	 * String indicating the current win-loss-tie ratio.
	 */
	public String toString() {
		NumberFormat matchScoreFormat = NumberFormat.getNumberInstance();
		matchScoreFormat.setMinimumIntegerDigits(2);
		matchScoreFormat.setGroupingUsed(false);

		NumberFormat winFormat = NumberFormat.getPercentInstance();
		winFormat.setMinimumIntegerDigits(3);
		winFormat.setGroupingUsed(false);
		
		// Get the single wins of the last player played.
		Player finals = this.player.getLastPlayed();

		int finalWin = 0;
		if(finals != null) {
			if(finals.getScore() != null) {
				finalWin = finals.getScore().getSingleWins();
			}
		}
		return "("+getWins()+"/"+getLosses()+"/"+getTies()+" - "+matchScoreFormat.format(this.getMatchPoints())+"/"+getSingleWins()+"/"+finalWin+")" + ", C:" + player.getCategory();
	}
	
	/**
	 * Returns true if the stat you want to retrieve is >= 1.
	 * 
	 * @param stat is the index in a constant representing the statistic you want to receive.
	 * 
	 * @return true if the stat is greater than 0, false otherwise.
	 */
	private boolean isStat(int stat) {
		return getStat(stat) > 0;
	}
	
	/**
	 * Returns the stat indicated, the stat being a match record.
	 * @param stat the stat to count. See constants GET_* for more detail.
	 * @return the count of the stat over all matches, or -1 for an unknown stat.
	 */
	private int getStat(int stat) {
		// Unknown stat codes return -1 only when at least one match exists. With no matches, every
		// code returns 0.
		boolean isSingle, isFinals;
		int total = 0;
		boolean won;
		for(Match m : this.matches) {
			// Type 1 rounds are single elimination rounds.
			isSingle = m.getRound().getType() == 1;
			// isFinals marks type 4 rounds here, while GET_IS_FINALS counts type 1 rounds.
			isFinals = m.getRound().getType() == 4;
			switch(stat) {
				case GET_LOSSES:
				case GET_SWISS_LOSSES:
				case GET_SINGLE_LOSSES:
					// Outcome 2 is a loss for player 1 and outcome 1 is a loss for player 2.
					// Outcome 8 with no second player, and outcome 10 on either side, also count
					// as losses.
					if((m.isPlayer1(this.player) && m.getOutcome() == Match.PLAYER2_WON) ||
						(m.isPlayer2(this.player) && m.getOutcome() == Match.PLAYER1_WON) ||
						(m.getPlayer2() == null && m.getOutcome() == Match.FORCED_LOSS) ||
						m.getOutcome() == Match.DOUBLE_LOSS) {
						if(stat == GET_SINGLE_LOSSES) {
							if(isSingle) {
								total++;
							}
						}
						else if(stat == GET_SWISS_LOSSES) {
							if(!isSingle) {
								total++;
							}
						}
						else {
							total++;
						}
					}
					break;
				case GET_WINS:
				case GET_SWISS_WINS:
				case GET_SINGLE_WINS:
					// A bye the player is in counts as a win, so byes raise swiss wins and match
					// points.
					won = (m.isBye() && (m.isPlayer1(this.player) || m.isPlayer2(this.player))) ||
					   (m.isPlayer1(this.player) && m.getOutcome() == Match.PLAYER1_WON) ||
					   (m.isPlayer2(this.player) && m.getOutcome() == Match.PLAYER2_WON);
					switch(stat) {
						case GET_WINS:
							if(won) {
								total++;
							}
							break;
						case GET_SINGLE_WINS:
							if(isSingle) {
								if(won) {
									total++;
								}
							}
							break;
						case GET_SWISS_WINS:
							if(!isSingle) {
								if(won) {
									total++;
								}
							}
							break;
							default:
								break;
					}
					break;
				case GET_TIES:
				case GET_SWISS_TIES:
					// Outcome 3 is a tie for both sides. GET_TIES also counts single elimination
					// ties.
					if(m.getOutcome() == Match.PLAYERS_TIED) {
						if(stat == GET_SWISS_TIES) {
							if(!isSingle) {
								total++;
							}
						}
						else {
							total++;
						}
					}
					break;
				case GET_ALL_BYES:
					if(m.isBye()) {
						total++;
					}
					break;
				// GET_HAS_RANDOM_BYE and GET_RANDOM_BYES count the same outcome 5 matches.
				case GET_HAS_RANDOM_BYE:
					if(m.getOutcome() == Match.RANDOM_BYE) {
						++total;
					}
					break;
				case GET_IS_FINALS:
					if(isSingle) {
						++total;
					}
					break;
				case GET_RANDOM_BYES:
					if(m.getOutcome() == Match.RANDOM_BYE) {
						++total;
					}
					break;
				case GET_ASSIGNED_BYES:
					if(m.getOutcome() == Match.ASSIGNED_BYE) {
						++total;
					}
					break;
				case GET_IS_TWODAY:
					if(isFinals) {
						++total;
					}
					break;
				default:
					return -1;
			}
		}
		return total;
	}

	/**
	 * Returns the match points the player earned in swiss rounds.
	 * 
	 * @return the player's swiss match points.
	 */
	public int getMatchPoints() {
		// Byes count as swiss wins. For example, 3 wins, 1 bye, 1 tie and 2 losses give 4*3 + 1*1
		// + 2*0 = 13.
		return (getSwissWins() * Score.WIN_POINTS) + (getSwissTies() * Score.TIE_POINTS) + (getSwissLosses() * Score.LOSS_POINTS);
	}
	
	/**
	 * Returns the players opponent win percentage as a percent point (0-100%).
	 * 
	 * @return the players opponent win percentage.
	 */
	public BigDecimal opWinPercentage() {
		// Averages the opponents' win percentages over completed matches outside type 1 rounds,
		// then scales to percent and rounds. Opponents at 0.5 and 0.75 give 0.625, shown as 62.50.
		BigDecimal total = new BigDecimal(0);
		BigDecimal count = new BigDecimal(0);
		for(Match m : getMatchForStats()) {
			if(m.isComplete()) {
				if(m.getRound().getType() != 1) {
					if(m.isSingleType()) {
						// Among single-type matches, only outcome 4 counts, as a full 1.0 with no
						// opponent.
						if(m.getOutcome() == Match.ASSIGNED_BYE) {
							total = total.add(new BigDecimal(1));
							count = count.add(new BigDecimal(1));
						}
					}
					else {
						Player c;
						if(m.isPlayer1(this.player)) {
							c = m.getPlayer2();
						}
						else {
							c = m.getPlayer1();
						}
						// Falls back to the opponent's latest score. An opponent with neither
						// score is skipped.
						Score s = c.getScore(this.currentRound);
						if(s == null) {
							s = c.getScore();
							if(s == null) {
								continue;
							}
						}
						// Use the opponent's win % as of this score's round.
						total = total.add(s.getWinPercentage());
						count = count.add(new BigDecimal(1));
					}
				}
			}
		}
		// If no opponents were counted, or the sum is zero, this yields 0 instead of dividing.
		if(count.equals(new BigDecimal(0)) || total.equals(new BigDecimal(0))) {
			return new BigDecimal(0);
		}
		else {
			return round(total.divide(count, PRECISION).multiply(new BigDecimal(100)), 2);
		}
	}
	
	/**
	 * If the current round is of type 4, only matches from type 4 rounds are used; otherwise all matches are used.
	 * @return the matches used for the statistics.
	 */
	private List<Match> getMatchForStats() {
		// Scores for type 4 rounds look only at type 4 matches. A null currentRound uses all
		// matches.
		boolean finalsOnly = false;
		if(this.currentRound != null) {
			if(this.currentRound.getType() == 4) {
				finalsOnly = true;
			}
		}
		if(!finalsOnly) {
			return this.matches;
		}
		else {
			List<Match> finals = new ArrayList<Match>();
			for(Match m : this.matches) {
				if(m.getRound().getType() == 4) {
					finals.add(m);
				}
			}
			return finals;
		}
	}

	/**
	 * Returns the players opponent-opponent win percentage as a percent point (0-100%).
	 * 
	 * @return the players opponent-opponent win percentage.
	 */
	public BigDecimal opOpWinPercentage() {
		// Averages the opponents' opWinPercentage values, which are already in percent, so there
		// is no further scaling by 100. Unlike opWinPercentage, there is no fallback to the
		// opponent's latest score, and single-type matches never count.
		BigDecimal total = new BigDecimal(0);
		BigDecimal count = new BigDecimal(0);
		for(Match m : getMatchForStats()) {
			if(m.isComplete()) {
				if(!m.isSingleType()) {
					if(m.getRound().getType() != 1) {
						Player c;
						if(m.isPlayer1(this.player)) {
							c = m.getPlayer2();
						}
						else {
							c = m.getPlayer1();
						}
						Score s = c.getScore(this.currentRound);
						if(s == null) {
							continue;
						}
						total = total.add(s.opWinPercentage());
						count = count.add(new BigDecimal(1));
					}
				}
			}
		}
		if(count.equals(new BigDecimal(0)) || total.equals(new BigDecimal(0))) {
			return new BigDecimal(0);
		}
		else {
			return round(total.divide(count, PRECISION), 2);
		}
	}
	
	/**
	 * Returns the number of losses the player has.
	 * 
	 * @return the number of losses the player has.
	 */
	public int getLosses() {
		return getStat(GET_LOSSES);
	}
	
	/**
	 * Returns the number of ties the player has.
	 * 
	 * @return the number of ties the player has.
	 */
	public int getTies() {
		return getStat(GET_TIES);
	}

	/**
	 * Returns the player's wins and byes.
	 * 
	 * @return the player's wins and byes.
	 */
	public int getWins() {
		return getStat(GET_WINS);
	}
	
	/**
	 * Gets the number of byes this player is given.
	 * 
	 * @return the number of byes this player is given.
	 */
	public int getAllByes() {
		return getStat(GET_ALL_BYES);
	}
	
	/**
	 * Gets the number of byes this player has received in swiss.
	 * 
	 * @return the number of byes this player has received in swiss.
	 */
	public int getRandomByes() {
		return getStat(GET_RANDOM_BYES);
	}
	
	/**
	 * Gets the number of byes this player has received from other methods than swiss.
	 * 
	 * @return the number of byes this player was assigned.
	 */
	public int getAssignedByes() {
		return getStat(GET_ASSIGNED_BYES);
	}
	
	/**
	 * Returns true if the player has played the specified player in any of the matches within the score.
	 * 
	 * @param player the player to search the score for.
	 * @return true if the player has played the specified player.
	 */
	public boolean hasPlayed(Player player) {
		// A null currentRound, like a type 4 round, falls through to scanning only type 4 matches.
		if(this.currentRound != null && this.currentRound.getType() != 4) {
			return this.played.contains(player);
		}
		else {
			// Otherwise only the matches of type 4 rounds are searched for the player.
			for(Match m : this.matches) {
				if(m.getRound().getType() == 4) {
					if(m.isPlayer1(player) || m.isPlayer2(player)) {
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Returns true of the player has received a random bye.
	 * 
	 * @return true of the player has received a random bye.
	 */
	public boolean hasBye() {
		return isStat(GET_HAS_RANDOM_BYE);
	}
	
	/**
	 * Adds the match to the list of matches. Adds the opponent the player played to the list of people played.
	 * 
	 * @param m the match to add.
	 * @return true of the match was added.
	 */
	protected boolean addMatch(Match m) {
		// Rejects null matches and matches the player is not in. A bye adds no opponent, and
		// opponents and matches are never listed twice.
		if(m == null) {
			return false;
		}
		if(!m.isPlayer1(this.player) && !m.isPlayer2(this.player)) {
			return false;
		}
		
		if(m.isPlayer1(this.player)) {
			if(m.getPlayer2() != null) {
				if(!played.contains(m.getPlayer2())) {
					played.add(m.getPlayer2());
				}
			}
		}
		else if(m.isPlayer2(this.player)) {
			if(m.getPlayer1() != null) {
				if(!played.contains(m.getPlayer1())) {
					played.add(m.getPlayer1());
				}
			}
		}

		if(!matches.contains(m)) {
			matches.add(m);
		}
		return true;
	}
	
	/**
	 * String representation of the players the score contains .
	 * 
	 * @return String representation of the players the score contains .
	 */
	public String playedToString() {
		// Ids are joined with ", ", so opponents 3 and 7 give "3, 7". The result is empty when
		// there are none.
		String s = "";
		for(Player p : played) {
			s += p.getId() + ", ";
		}
		if(s.equals("")) {
			return s;
		}
		return s.substring(0, s.lastIndexOf(", "));
	}
	
	/**
	 * Returns true if the player has played in a type 1 round.
	 * 
	 * @return true if the player has played in a type 1 round.
	 */
	public boolean isFinals() {
		return isStat(Score.GET_IS_FINALS);
	}
	
	
	public int getSwissLosses() {
		return getStat(Score.GET_SWISS_LOSSES);
	}
	
	public int getSwissTies() {
		return getStat(Score.GET_SWISS_TIES);
	}

	public int getSwissWins() {
		return getStat(Score.GET_SWISS_WINS);
	}
	
	public int getSingleWins() {
		return getStat(Score.GET_SINGLE_WINS);
	}
	
	public int getSingleLosses() {
		return getStat(Score.GET_SINGLE_LOSSES);
	}
	
	/**
	 * Removes the match from the score.
	 * @param m the match to remove.
	 * @return true if the match was removed.
	 */
	public boolean removeMatch(Match m) {
		// Only the match is removed. The opponent stays in played, so hasPlayed still reports them
		// outside type 4 rounds.
		if(matches.contains(m)) {
			matches.remove(m);
			return true;
		}
		return false;
	}

	/**
	 * Returns an unmodifiable List<Match> used to view the matches that contributed to the player having this scores tie-breaker information.
	 * 
	 * @return the list of matches.
	 */
	public List<Match> getMatches() {
		// A read-only view of the live list, so later addMatch or removeMatch calls show through.
		return Collections.unmodifiableList(matches);
	}
	
	/**
	 * Rounds to the specified number of places. 
	 * 
	 * @param value the value to round.
	 * @param places the number of decimal places.
	 * @return the rounded value.
	 */
	private BigDecimal round(BigDecimal value, int places) {
		// Rounds to significant digits, not decimal places: places + 2 digits, plus one more from
		// 100 up. With 2 places, 62.547 becomes 62.55, 62.545 becomes 62.54 under HALF_EVEN, and
		// 5.1234 becomes 5.123.
		int digits = places + 2;
		if(value.intValue() >= 100) {
			// Add one more digit.
			digits++;
		}
		
		// Round the value
        value = value.round(new MathContext(digits, RoundingMode.HALF_EVEN));
        return value;
    }
	
	private BigDecimal getWinPercentage() {
        // Random byes are taken out of both wins and matches played, and a tie counts as half. For
        // example, 4 swiss wins including 1 random bye, 1 tie and 2 losses give 3.5 / 6 = 0.5833.
        BigDecimal wins = new BigDecimal(getSwissWins() + (.5 * getSwissTies()) - this.getRandomByes());
        BigDecimal mp = new BigDecimal(getSwissWins() + getSwissTies() + getSwissLosses() - this.getRandomByes());
        // For type 4 rounds, count only the completed matches of type 4 rounds.
        if(this.currentRound.getType() == 4) {
            // Type 4 rounds recount from completed type 4 matches only: a win adds 1, a tie adds
            // 0.5, and every completed match adds 1 played.
            wins = new BigDecimal(0);
            mp = new BigDecimal(0);
            for(Match m : getMatchForStats()) {
                if(m.isComplete()) {
                    if(m.wonMatch(player)) {
                        wins = wins.add(new BigDecimal(1));
                    }
                    else if(m.tiedMatch(player)) {
                        wins = wins.add(new BigDecimal(.5));
                    }
                    mp = mp.add(new BigDecimal(1));
                }
            }
        }
        // No matches played, or no wins, returns the floor of 1/4 = 0.25 directly.
        if(mp.equals(new BigDecimal(0)) || wins.equals(new BigDecimal(0))) {
            return Score.MIN_WIN_PER;
        }
        BigDecimal r = wins.divide(mp, Score.PRECISION);
        // Counts all of the player's matches, byes included, against the category's regular
        // rounds.
        int currentNumberRounds = player.getMatches().size();
        int totalRounds = 
        	player.getPod().getTournament().getToCutOptions().getTotalRegularRounds(player.getPod().getCategory());
        // Cap the win percentage of players who dropped before all regular rounds were played.
        if(player.isDropped() && currentNumberRounds < totalRounds) {
        	// The 3/4 = 0.75 cap is applied before the 0.25 floor.
        	r = r.min(Score.MAX_DROPPED_WIN_PER);
        }
        return r.max(Score.MIN_WIN_PER);
	}
	
	/**
	 * Returns the sum of the round numbers that the player won.
	 * @return the sum of the round numbers of the won matches.
	 */
	public BigDecimal getCumulative() {
		// Byes and ties add nothing, so wins in rounds 1, 3 and 4 give 8.
		BigDecimal cumu = new BigDecimal(0);
		List<Match> copy = new ArrayList<Match>();
		copy.addAll(this.matches);
		Collections.sort(copy, new MatchComp());
		for(Match m : copy) {
			if((m.isPlayer1(this.player) && m.getOutcome() == Match.PLAYER1_WON) ||
				(m.isPlayer2(this.player) && m.getOutcome() == Match.PLAYER2_WON)) {
				cumu = cumu.add(new BigDecimal(m.getRound().getNumber()));
			}
		}
		return cumu;
	}
	
	/**
	 * Returns the match record display string to print out to the user within the match list, during player entry and other places.
	 * @return the match record string.
	 */
	public String getMatchRecordString() {
		// Display the amount of losses and ties if the tournament format supports ties.
		String record = String.valueOf(getWins());
		// Wins and losses cover every round type, but the bracketed match points are swiss only.
		record += "/" + getLosses();
		if(player.getTournament().isTiesAllowed()) {
			record += "/" + getTies();
		}
		record += " (" + this.getMatchPoints() + ")";
		return record;
	}
	
	/**
	 * Returns the single elimination match record display string.
	 * @return the single elimination match record string.
	 */
	public String getSingleMatchRecordString() {
		String record = String.valueOf(getSingleWins());
		// Single elimination only, and never with ties, for example "2/1".
		record += "/" + getSingleLosses();
		return record;
	}
	
	public String getSwissMatchRecordString() {
		// Display the amount of losses and ties if the tournament format supports ties.
		String record = String.valueOf(this.getSwissWins());
		record += "/" + this.getSwissLosses();
		if(player.getTournament().isTiesAllowed()) {
			record += "/" + this.getSwissTies();
		}
		return record;
	}
}
