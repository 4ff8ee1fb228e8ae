/*
 * Orders players by lateness, reading wasLate(false): a player who was not late comes before one
 * who was.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class _MatchCountComp extends SubComp<Player> {

	public _MatchCountComp() {

	}
	
	public _MatchCountComp(SubComp<Player> nextComp) {
		super(nextComp);
	}
	
	@Override
	protected int doCompare(Player player1, Player player2) {
		boolean player1Late = player1.wasLate(false);
		boolean player2Late = player2.wasLate(false);
		
		// Equal lateness on both sides gives 0. After this check, only the mixed cases remain.
		if((player1Late && player2Late) || !player1Late && !player2Late)
			return 0;
		
		if(!player1Late && player2Late)
			return -1;
		
		if(player1Late && !player2Late)
			return 1;
		
		return 0;

	}

}
