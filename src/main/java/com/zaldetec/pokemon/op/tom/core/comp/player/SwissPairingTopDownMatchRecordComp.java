/*
 * Orders players by match points, then by category with the top-down ordering from _CategoryComp.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;

import java.util.Comparator;

public class SwissPairingTopDownMatchRecordComp implements Comparator<Player> {

	@Override
	public int compare(Player player1, Player player2) {
		return new ScoreComp(new _CategoryComp(true)).compare(player1, player2);
	}

}
