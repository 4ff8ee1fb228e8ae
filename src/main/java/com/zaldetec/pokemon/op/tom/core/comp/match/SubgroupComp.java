/*
 * Orders matches by ascending subgroup number.
 */
package com.zaldetec.pokemon.op.tom.core.comp.match;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class SubgroupComp extends SubComp<Match> {

	public SubgroupComp(SubComp<Match> nextComp) {
		super(nextComp);
	}
	
	@Override
	protected int doCompare(Match match1, Match match2) {
		// If either match has no subgroup, or both share a number, the matches compare as equal.
		if(match1.getSubGroup() != null && match2.getSubGroup() != null && match1.getSubGroup().getNumber() != match2.getSubGroup().getNumber())
			return match1.getSubGroup().getNumber() - match2.getSubGroup().getNumber();
		
		return 0;
	}

}
