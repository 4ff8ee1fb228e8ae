/*
 * Orders matches by the combined match points of their players, higher totals first. Points are
 * read as of one round, stored in the inherited round field.
 */
package com.zaldetec.pokemon.op.tom.core.comp.match;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

class MatchRecordComp extends SubComp<Match> {

	public MatchRecordComp() {
		super();
	}
	
	public MatchRecordComp(SubComp<Match> nextComp) {
		super(nextComp);
	}
	
	@Override
	protected int doCompare(Match match1, Match match2) {
		// If no round has been set, the first match's round is stored and reused on later calls to
		// this instance. Matches from other rounds are then scored against that stored round too.
		if(round == null)
			round = match1.getRound();
		
		int match1Record = 0;
		// Each player slot is checked for null separately, so a bye match adds only the points of
		// its one present player.
		if(match1.getPlayer1() != null)
			match1Record += match1.getPlayer1().getScore(round).getMatchPoints();
		if(match1.getPlayer2() != null)
			match1Record += match1.getPlayer2().getScore(round).getMatchPoints();
		
		int match2Record = 0;
		if(match2.getPlayer1() != null)
			match2Record += match2.getPlayer1().getScore(round).getMatchPoints();
		if(match2.getPlayer2() != null)
			match2Record += match2.getPlayer2().getScore(round).getMatchPoints();
		
		//Negative if match1 has the higher record
		return match2Record - match1Record;
	}

}
