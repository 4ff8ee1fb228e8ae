/*
 * Orders two players by their head-to-head result in the round stored on this link.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

public class HeadToHeadComp extends SubComp<Player> {

	public HeadToHeadComp() {
		super();
	}
	
	public HeadToHeadComp(Round round) {
		super(round);
	}
	
	public HeadToHeadComp(SubComp<Player> nextComp) {
		super(nextComp);
	}

	@Override
	protected int doCompare(Player player1, Player player2) {
		// The sign comes straight from Player.hasBeaten. This link adds no logic of its own.
		return player1.hasBeaten(player2, round);
	}

}
