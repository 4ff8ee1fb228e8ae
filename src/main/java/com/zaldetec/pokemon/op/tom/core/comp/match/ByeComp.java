/*
 * Orders matches so that a bye match comes before a regular one, and treats two byes or two
 * regular matches as equal.
 */
package com.zaldetec.pokemon.op.tom.core.comp.match;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class ByeComp extends SubComp<Match> {

	public ByeComp(SubComp<Match> nextComp) {
		super(nextComp);
	}
	
	@Override
	protected int doCompare(Match match1, Match match2) {
		if(match1.isBye())
			return match2.isBye() ? 0 : -1;
		if(match2.isBye())
			return 1;
		
		return 0;
	}

}
