/*
 * Orders players by category with the top-down ordering, then by match points through ScoreComp.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;

import java.util.Comparator;

public class SwissPairingCategoryComp implements Comparator<Player> {

	@Override
	public int compare(Player player1, Player player2) {
		return new _CategoryComp(new ScoreComp(), true).compare(player1, player2);
	}

}
