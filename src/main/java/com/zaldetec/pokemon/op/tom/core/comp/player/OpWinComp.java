/*
 * Orders players by opponents' win percentage, higher first, using the round on this link.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

import java.math.BigDecimal;

public class OpWinComp extends SubComp<Player> {

	public OpWinComp() {
		super();
	}
	
	public OpWinComp(Round round) {
		super(round);
	}
	
	public OpWinComp(SubComp<Player> nextComp) {
		super(nextComp);
	}
	
	/**
	 * The round is assigned after the super constructor, because that constructor only takes the
	 * next link.
	 */
	public OpWinComp(SubComp<Player> nextComp, Round round) {
		super(nextComp);
		this.round = round;
	}

	@Override
	protected int doCompare(Player player1, Player player2) {
		// The value comes from the round score first, then from the overall score, and defaults to
		// zero when neither exists.
		BigDecimal player1Op = new BigDecimal(0);
		if(player1.getScore(round) != null)
			player1Op = player1.getScore(round).opWinPercentage();
		else if(player1.getScore() != null)
			player1Op = player1.getScore().opWinPercentage();
		
		BigDecimal player2Op = new BigDecimal(0);
		if(player2.getScore(round) != null)
			player2Op = player2.getScore(round).opWinPercentage();
		else if(player2.getScore() != null)
			player2Op = player2.getScore().opWinPercentage();
		
		return player2Op.compareTo(player1Op);
	}

}
