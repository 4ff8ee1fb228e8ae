/*
 * Orders players by cumulative score, higher first. The score is read for the round stored on this
 * link, or set through the two-argument constructor.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

import java.math.BigDecimal;

public class CumulativeComp extends SubComp<Player> {

	public CumulativeComp(SubComp<Player> nextComp) {
		super(nextComp);
	}
	
	public CumulativeComp(SubComp<Player> nextComp, Round round) {
		super(nextComp);
		this.round = round;
	}
	
	@Override
	protected int doCompare(Player player1, Player player2) {
		// Each player's value falls back from the round score to the overall score from
		// getScore(), and then to zero. A player with no score at all therefore ranks behind
		// anyone with a positive cumulative.
		BigDecimal player1Cum = new BigDecimal(0);
		if(player1.getScore(round) != null)
			player1Cum = player1.getScore(round).getCumulative();
		else if(player1.getScore() != null)
			player1Cum = player1.getScore().getCumulative();
		
		BigDecimal player2Cum = new BigDecimal(0);
		if(player2.getScore(round) != null)
			player2Cum = player2.getScore(round).getCumulative();
		else if(player2.getScore() != null)
			player2Cum = player2.getScore().getCumulative();
		
		return player2Cum.compareTo(player1Cum);
	}

}
