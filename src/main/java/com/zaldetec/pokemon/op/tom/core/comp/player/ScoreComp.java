/*
 * Orders players by match points, higher first. The points come from the round score when present,
 * otherwise from the overall score.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

public class ScoreComp extends SubComp<Player> {

	public ScoreComp() {
		super();
	}
	
	public ScoreComp(SubComp<Player> nextComp) {
		super(nextComp);
	}
	
	public ScoreComp(SubComp<Player> nextComp, Round round) {
		super(nextComp);
		this.round = round;
	}

	@Override
	protected int doCompare(Player player1, Player player2) {
		// A player with no score at all counts as zero points.
		int player1MatchPoints = 0;
		if(player1.getScore(round) != null)
			player1MatchPoints = player1.getScore(round).getMatchPoints();
		else if(player1.getScore() != null)
			player1MatchPoints = player1.getScore().getMatchPoints();
		
		int player2MatchPoints = 0;
		if(player2.getScore(round) != null)
			player2MatchPoints = player2.getScore(round).getMatchPoints();
		else if(player2.getScore() != null)
			player2MatchPoints = player2.getScore().getMatchPoints();
		
		// For example, 9 points against 6 gives 6 - 9 = -3, so the 9-point player sorts first.
		return player2MatchPoints - player1MatchPoints;
	}

}
