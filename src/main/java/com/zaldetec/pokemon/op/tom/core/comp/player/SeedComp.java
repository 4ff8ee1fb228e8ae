/*
 * Orders players by ascending seed.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

public class SeedComp extends SubComp<Player> {

	@Override
	protected int doCompare(Player player1, Player player2) {
		return player1.getSeed() - player2.getSeed();
	}

}
