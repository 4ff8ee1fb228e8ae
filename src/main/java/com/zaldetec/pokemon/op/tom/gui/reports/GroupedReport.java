/*
 * Buckets the players of the selected pods into per-group lists, keyed by a group number, for
 * subclasses to render through writeGroup. generatePoddedReport builds playerHash fresh on each
 * successful call, so it must run before any group is read. Disqualified players get their own
 * group, and in single-elimination events every other player shares one key.
 */
package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Pod;
import com.zaldetec.pokemon.op.tom.core.Round;
import com.zaldetec.pokemon.op.tom.core.Tournament;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public abstract class GroupedReport extends PoddedReport {

    /**
     * One below Integer.MAX_VALUE, so it never collides with the disqualified-player key.
     */
    protected static final int ALL_PLAYERS = Integer.MAX_VALUE-1;

    protected Hashtable<Integer, java.util.List<Player>> playerHash;
    protected boolean useAgeModified;

    @Override
    protected boolean generatePoddedReport(StringBuffer src, BufferedWriter dest) throws IOException {
	// Returns early without rebuilding playerHash, so the previous contents stay.
	if (round == null ||
	    tournament == null) {
	    return false;
	}

	useAgeModified = tournament.getType() != Tournament.SINGLE_ELIM_TYPE;

	playerHash = new Hashtable<Integer, java.util.List<Player>>();

	for (Pod pod : pods) {
	    // A negative category selects every pod.
	    if (category >= 0 && pod.getCategory() != category) {
		continue;
	    }

	    for (Player p : pod.getAllPlayers()) {
		int c;

		if (p.isDisqualified()) {
		    c = Integer.MAX_VALUE;
		} else if (useAgeModified) {
		    c = p.getCategory();
		} else {
		    c = 10;
		}

		addPlayer(playerHash, c, p);
	    }
	}

	return true;
    }

    protected abstract void writeGroup(StringBuffer podSrc, StringBuffer dest, java.util.List<Player> players, String name, Round podRound, java.util.List<Player> top32Players);

    private void addPlayer(Hashtable<Integer, java.util.List<Player>> ht, int c, Player p) {
	Integer category = c;
	java.util.List<Player> l;

	if (ht.containsKey(category)) {
	    l = ht.get(category);
	} else {
	    l = new LinkedList<Player>();
	    ht.put(category, l);
	}

	// A player reached twice, such as through two pods, is listed only once.
	if (!l.contains(p)) {
	    l.add(p);
	}

	// Active players of category-10 pods are also listed in the all-players group
	if (!p.isDropped() && c != ALL_PLAYERS && p.getPod().getCategory() == Pod.NO_CATEGORY) {
	    // The recursion ends because the call passes ALL_PLAYERS, which fails the check above.
	    addPlayer(ht, ALL_PLAYERS, p);
	}
    }
}
// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 8
// End:
