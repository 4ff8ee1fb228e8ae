/*
 * Orders players by ascending subgroup number.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

public class SubGroupComp extends SubComp<Player> {

	@Override
	protected int doCompare(Player player1, Player player2) {
		return player1.getSubGroup().getNumber() - player2.getSubGroup().getNumber();
	}

}
