/*
 * Orders matches by the sum of their two players' categories, higher sums first. When the sums are
 * equal, the first player's category decides, again higher first.
 */
package com.zaldetec.pokemon.op.tom.core.comp.match;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class CategoryComp extends SubComp<Match> {

	public CategoryComp(SubComp<Match> nextComp) {
		super(nextComp);
	}
	
	@Override
	protected int doCompare(Match match1, Match match2) {
		// A missing second player counts as category 10. For a match with categories 1 and 2 (sum
		// 3) against a bye for a category 2 player (sum 12), the result is 12 - 3 = 9, so the bye
		// match sorts first.
		int match1CatSum = match1.getPlayer1().getCategory() + (match1.getPlayer2() == null ? 10 : match1.getPlayer2().getCategory());
		int match2CatSum = match2.getPlayer1().getCategory() + (match2.getPlayer2() == null ? 10 : match2.getPlayer2().getCategory());
		int returnVal = match2CatSum - match1CatSum;
		if(returnVal != 0)
			return returnVal;
		
		return match2.getPlayer1().getCategory() - match1.getPlayer1().getCategory();
	}

}
