/*
 * Orders players by their opponents' opponents' win percentage, higher first, using a round score
 * with fallbacks.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

import java.math.BigDecimal;

public class OpOpWinComp extends SubComp<Player> {

	public OpOpWinComp() {
		super();
	}
	
	/**
	 * Chains to the no-argument constructor, then sets the round. The result is a link with no
	 * next comparator.
	 */
	public OpOpWinComp(Round round) {
		this();
		this.round = round;
	}
	
	public OpOpWinComp(SubComp<Player> nextComp) {
		super(nextComp);
	}

	@Override
	protected int doCompare(Player player1, Player player2) {
		// The value is read from the round score if present, else from getScore(), else it stays
		// zero.
		BigDecimal player1OpOp = new BigDecimal(0);
		if(player1.getScore(round) != null)
			player1OpOp = player1.getScore(round).opOpWinPercentage();
		else if(player1.getScore() != null)
			player1OpOp = player1.getScore().opOpWinPercentage();
		
		BigDecimal player2OpOp = new BigDecimal(0);
		if(player2.getScore(round) != null)
			player2OpOp = player2.getScore(round).opOpWinPercentage();
		else if(player2.getScore() != null)
			player2OpOp = player2.getScore().opOpWinPercentage();
		
		return player2OpOp.compareTo(player1OpOp);
	}

}
