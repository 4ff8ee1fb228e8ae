/*
 * Orders matches from different rounds: matches in type 1 rounds come first, and within the same
 * pod a higher round number comes first. Every other pairing compares as equal.
 */
package com.zaldetec.pokemon.op.tom.core.comp.match;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class DifferentRoundComp extends SubComp<Match> {

	public DifferentRoundComp(SubComp<Match> nextComp) {
		super(nextComp);
	}
	
	@Override
	protected int doCompare(Match match1, Match match2) {
		// This is a reference check, so two distinct Round objects with equal fields still go on
		// to the type, pod and number checks.
		if(match1.getRound() == match2.getRound())
			return 0;
		
		if(match1.getRound().getType() != match2.getRound().getType()) {
			if(match1.getRound().getType() == 1)
				return -1;
			if(match2.getRound().getType() == 1)
				return 1;
			return 0;
		}
		
		// Rounds of the same type in different pods have no order here.
		if(match1.getRound().getPod() != match2.getRound().getPod())
			return 0;
		
		return match2.getRound().getNumber() - match1.getRound().getNumber();
	}

}
