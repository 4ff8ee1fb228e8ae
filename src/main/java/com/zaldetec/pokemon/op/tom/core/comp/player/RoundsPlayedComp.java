/*
 * Orders players by rounds played, more first, and places a null player before a non-null one.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

public class RoundsPlayedComp extends SubComp<Player> {

	public RoundsPlayedComp(SubComp<Player> nextComp) {
		super(nextComp);
	}

	@Override
	protected int doCompare(Player player1, Player player2) {
		
		// Both-null input gives 0. Only two present players reach the subtraction.
		if(player1 == null && player2 != null)
			return -1;
		else if(player1 != null && player2 == null)
			return 1;
		else if(player1 == null && player2 == null)
			return 0;
		
		return player2.getNumRoundsPlayed() - player1.getNumRoundsPlayed();
	}

}
