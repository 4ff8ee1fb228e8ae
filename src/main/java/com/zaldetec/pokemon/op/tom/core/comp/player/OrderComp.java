/*
 * Orders players by ascending order value, using plain int subtraction.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

public class OrderComp extends SubComp<Player> {

	@Override
	protected int doCompare(Player player1, Player player2) {
		return player1.getOrder() - player2.getOrder();
	}

}
