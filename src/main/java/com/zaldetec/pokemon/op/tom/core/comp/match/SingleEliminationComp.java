/*
 * Puts matches in a type 1 round ahead of matches in other round types. It returns 1 when both
 * matches are in type 1 rounds and 0 when neither is.
 */
package com.zaldetec.pokemon.op.tom.core.comp.match;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class SingleEliminationComp extends SubComp<Match> {

	public SingleEliminationComp(SubComp<Match> nextComp) {
		super(nextComp);
	}
	
	@Override
	protected int doCompare(Match match1, Match match2) {
		boolean match1SingleElim = match1.getRound().getType() == 1;
		boolean match2SingleElim = match2.getRound().getType() == 1;
		
		if(match1SingleElim && !match2SingleElim)
			return -1;
		if(!match1SingleElim && match2SingleElim)
			return 1;
		if(match1SingleElim && match2SingleElim)
			return 1;
		
		return 0;
	}

}
