/*
 * Ranks players for standings by building a SubComp chain once, in init, and passing every compare
 * call to it. The pure-results chain has ScoreComp outermost, then _MatchCountComp, OpWinComp,
 * OpOpWinComp and HeadToHeadComp, and optionally _LastPlayedComp innermost. That chain is wrapped
 * in _SingleElimComp, and optionally in _CategoryComp outermost. Each link gets the same round
 * through setRound.
 */
package com.zaldetec.pokemon.op.tom.core.comp.player;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.comp.SubComp;

import java.util.Comparator;

public class ResultsComp implements Comparator<Player> {
	
	/**
	 * Holds the outermost link of the chain. It is replaced on each call to init.
	 */
	private SubComp<Player> playerComp = null;

	private Round round;
	
	private boolean useCategoryComp = true;
	private boolean useLastPlayedComp = false;
	
	public ResultsComp() {
		init();
	}
	
	/**
	 * this() already ran init with a null round, so init runs again here to rebuild the chain with
	 * the assigned round and flags.
	 */
	public ResultsComp(Round round) {
		this();
		this.round = round;
		init();
	}
	
	public ResultsComp(Round round, boolean useCategoryComp) {
		this();
		this.round = round;
		this.useCategoryComp = useCategoryComp;
		init();
	}
	
	public ResultsComp(Round round, boolean useCategoryComp, boolean useLastPlayedComp) {
		this();
		this.round = round;
		this.useCategoryComp = useCategoryComp;
		this.useLastPlayedComp = useLastPlayedComp;
		init();
	}
	
	protected void init() {
		playerComp = getPureResultsComp(round, useLastPlayedComp);
		
		playerComp = new _SingleElimComp(playerComp);
		playerComp.setRound(round);
		
		if(useCategoryComp) {
			playerComp = new _CategoryComp(playerComp);
			playerComp.setRound(round);
		}
	}
	
	/**
	 * Static, so that _SingleElimComp can build a fresh results chain for an earlier round.
	 */
	static SubComp<Player> getPureResultsComp(Round round, boolean lastPlayedComp) {
		SubComp<Player> playerComp = null;
		SubComp<Player> prevComp = null;
		
		// _LastPlayedComp becomes the innermost link when requested. Otherwise HeadToHeadComp is
		// built without a next link.
		if(lastPlayedComp) {
			prevComp = new _LastPlayedComp();
			prevComp.setRound(round);
			playerComp = new HeadToHeadComp(prevComp);
		}
		else {
			playerComp = new HeadToHeadComp();
		}
		playerComp.setRound(round);
		
		prevComp = playerComp;
		playerComp = new OpOpWinComp(prevComp);
		playerComp.setRound(round);
		
		prevComp = playerComp;
		playerComp = new OpWinComp(prevComp);
		playerComp.setRound(round);
		
		prevComp = playerComp;
		
		playerComp = new _MatchCountComp(prevComp);
		playerComp.setRound(round);
		
		prevComp = playerComp;
		playerComp = new ScoreComp(prevComp);
		playerComp.setRound(round);
		
		return playerComp;
	}
	
	@Override
	public int compare(Player player1, Player player2) {
		return playerComp.compare(player1, player2);
	}

}
