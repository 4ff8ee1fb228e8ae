/*
 * Orders players by category: higher first when topDown is true (the default), and lower first
 * when it is false. Inside a single-elimination tournament it returns 0.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class _CategoryComp extends SubComp<Player> {

	/**
	 * This flag is set only by the constructors and flips the sign of the category difference.
	 */
	protected boolean compareTopDown = true;
	
	public _CategoryComp() {
		this(true);
	}

	public _CategoryComp(boolean topDown) {
		this.compareTopDown = topDown;
	}
	
	public _CategoryComp(SubComp<Player> nextComp) {
		this(nextComp, true);
	}

	public _CategoryComp(SubComp<Player> nextComp, boolean topDown) {
		super(nextComp);
		this.compareTopDown = topDown;
	}
	
	@Override
	protected int doCompare(Player player1, Player player2) {
		// Only the first player's tournament is checked to decide whether category ordering is
		// skipped.
		if(player1.getTournament() != null && player1.getTournament().getType() == Tournament.SINGLE_ELIM_TYPE)
			return 0;
		
		int player1Cat = player1.getCategory();
		
		// With categories 2 and 1, 1 - 2 = -1 puts the category 2 player first. In bottom-up mode
		// it becomes 1, which puts the category 1 player first.
		int playerCompare = player2.getCategory() - player1Cat;
		
		if(!compareTopDown)
			playerCompare *= -1;
			
		return playerCompare;
	}

}
