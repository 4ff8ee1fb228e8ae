/*
 * Orders players for rounds of type 1, first by whether they played single elimination and then by
 * single-elimination wins. A third/fourth playoff rule and a fallback to standings before the
 * finals come after that.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Score;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class _SingleElimComp extends SubComp<Player> {

	public _SingleElimComp(SubComp<Player> nextComp) {
		super(nextComp);
	}
	
	@Override
	protected int doCompare(Player player1, Player player2) {
		// compareRoundType returns Integer.MAX_VALUE only when both players played single
		// elimination in a type 1 round. Any other value is final.
		int comp = compareRoundType(player1, player2);
		
		if(comp != Integer.MAX_VALUE)
			return comp;
		
		if(round == null)
			return 0;
		
		// Each score falls back from the round score to the overall score.
		Score player1Score = player1.getScore(round);
		if(player1Score == null)
			player1Score = player1.getScore();
		
		Score player2Score = player2.getScore(round);
		if(player2Score == null)
			player2Score = player2.getScore();
		
		// A player with no score sorts before one who has a score.
		if(player1Score == null && player2Score != null)
			return -1;
		if(player1Score != null && player2Score == null)
			return 1;
		if(player1Score == null && player2Score == null)
			return 0;

		// More single wins comes first. For example, 3 wins against 1 gives 1 - 3 = -2 for the
		// 3-win player.
		int scoreComp = player2Score.getSingleWins() - player1Score.getSingleWins();
		if(scoreComp != 0)
			return scoreComp;
		
		if(round.getPod().getData().isPlayOff3rd4th()) {
			int player1FinalsRounds = round.getPod().getTournament().getToCutOptions().getTotalFinalsRounds(player1.getCategory());
			int player2FinalsRounds = round.getPod().getTournament().getToCutOptions().getTotalFinalsRounds(player2.getCategory());
			
			// A player qualifies when they have at least the category's total finals rounds minus
			// one wins and exactly one loss. With 3 finals rounds, 2 wins and 1 loss qualifies.
			if((player1Score.getSingleWins() >= player1FinalsRounds - 1 && player1Score.getSingleLosses() == 1) 
					|| (player2Score.getSingleWins() >= player2FinalsRounds - 1 && player2Score.getSingleLosses() == 1)) {
				
				// The player whose last opponent has no single losses sorts first.
				if(player1.getLastPlayed().getScore().getSingleLosses() == 0)
					return -1;
				else if(player2.getLastPlayed().getScore().getSingleLosses() == 0)
					return 1;
			}
		}

		// Fall back to the results as of the last round before the finals
		if(round.getPod().getTournament().getType() == Tournament.SWISS_WITH_FINALS_TYPE && round.getType() == 1) {
			// Finds the last round that comes before the first finals round, in the pod's round
			// order.
			Round lastPlayRound = null;

			for(Round playRound : round.getPod().getRounds()) {
				if(playRound.isFinals())
					break;
				
				lastPlayRound = playRound;
			}
			
			if(lastPlayRound == null)
				return 0;
			
			// Ranks the players with the pure results chain, including last-played comparison, as
			// of that round.
			return ResultsComp.getPureResultsComp(lastPlayRound, true).compare(player1, player2);
		}
		
		return scoreComp;
	}
	
	/**
	 * Only type 1 rounds are compared here. Any other round type, or a null round, gives 0.
	 */
	private int compareRoundType(Player player1, Player player2) {
		if(round != null && round.getType() == 1) {
			boolean player1PlayedSE = player1.playedInSingleElim(false);
			boolean player2PlayedSE = player2.playedInSingleElim(false);
		
			if(player1PlayedSE && !player2PlayedSE)
				return -1;
			
			if(player2PlayedSE && !player1PlayedSE)
				return 1;

			if(!player1PlayedSE && !player2PlayedSE)
				return 0;
			
			return Integer.MAX_VALUE;
		}
		
		return 0;
	}
	
}
