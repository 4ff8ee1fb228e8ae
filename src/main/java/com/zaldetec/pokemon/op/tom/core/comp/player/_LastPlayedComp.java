/*
 * Breaks ties by comparing the two players' opponents, from the latest shared match index back to
 * the first. It ranks those opponents with a plain ResultsComp.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class _LastPlayedComp extends SubComp<Player> {

	@Override
	protected int doCompare(Player player1, Player player2) {
		Player player1LastPlayed = player1.getLastPlayed();
		Player player2LastPlayed = player2.getLastPlayed();
		
		if(player1LastPlayed == null || player2LastPlayed == null)
			return 0;
		
		// Players whose last opponents were each other compare as equal here.
		if(player1LastPlayed == player2 && player2LastPlayed == player1)
			return 0;
		
		int comp = 0;
		// The loop starts at the last index both match lists share. With 5 and 4 matches it starts
		// at index 3.
		for(int i = Math.min(player1.getMatches().size(), player2.getMatches().size()) - 1; i >= 0; i--) {
			Player op1 = player1.getMatches().get(i).getOpponent(player1);
			Player op2 = player2.getMatches().get(i).getOpponent(player2);
			
			// The nested ResultsComp has category and last-played comparison turned off, so the
			// pure-results chain it builds contains no _LastPlayedComp.
			comp = new ResultsComp(round, false, false).compare(op1, op2);
			
			if(comp != 0)
				break;
		}
		
		return comp;
	}

}
