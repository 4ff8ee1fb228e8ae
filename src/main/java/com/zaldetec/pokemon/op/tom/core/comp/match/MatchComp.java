/*
 * Sorts matches by building a chain of SubComp links and calling the outermost one.
 * DifferentRoundComp is passed SingleEliminationComp, then ByeComp, SubgroupComp, CategoryComp and
 * finally MatchRecordComp as the innermost link.
 */
package com.zaldetec.pokemon.op.tom.core.comp.match;

import com.zaldetec.pokemon.op.tom.core.Match;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

import java.util.Comparator;

public class MatchComp implements Comparator<Match> {

	@Override
	public int compare(Match match1, Match match2) {
		// The chain is rebuilt on each call, so MatchRecordComp starts without a cached round
		// every time and takes its round from this call's first match.
		SubComp<Match> recordComp = new MatchRecordComp();
		SubComp<Match> categoryComp = new CategoryComp(recordComp);
		SubComp<Match> subgroupComp = new SubgroupComp(categoryComp);
		SubComp<Match> byeComp = new ByeComp(subgroupComp);
		SubComp<Match> singleElimComp = new SingleEliminationComp(byeComp);
		SubComp<Match> differentRoundComp = new DifferentRoundComp(singleElimComp);
		
		return differentRoundComp.compare(match1, match2);
	}

}
