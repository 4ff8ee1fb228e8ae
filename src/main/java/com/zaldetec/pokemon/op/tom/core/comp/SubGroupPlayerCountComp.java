/*
 * Sorts subgroups in ascending order of player count. For example, subgroups with 10 and 25
 * players give -15.
 */
package com.zaldetec.pokemon.op.tom.core.comp;

import com.zaldetec.pokemon.op.tom.core.SubGroup;

import java.util.Comparator;

public class SubGroupPlayerCountComp implements Comparator<SubGroup> {

	@Override
	public int compare(SubGroup subGroup1, SubGroup subGroup2) {
		return subGroup1.getPlayerCount() - subGroup2.getPlayerCount();
	}

}
