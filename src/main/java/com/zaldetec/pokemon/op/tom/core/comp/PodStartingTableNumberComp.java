/*
 * Sorts pods by descending starting table number and breaks ties by descending category. A null
 * pod compares equal to anything.
 */
package com.zaldetec.pokemon.op.tom.core.comp;

import com.zaldetec.pokemon.op.tom.core.Pod;

import java.util.Comparator;

public class PodStartingTableNumberComp implements Comparator<Pod> {

	@Override
	public int compare(Pod p1, Pod p2) {
		if (p1 == null || p2 == null)
			return 0;
		
		// Pods starting at tables 40 and 10 give -1, so the pod at table 40 sorts first.
		if (p1.getData().getStartingTable() != p2.getData().getStartingTable())
			return p1.getData().getStartingTable() > p2.getData().getStartingTable() ? -1 : p1.getData().getStartingTable() == p2.getData().getStartingTable() ? 0 : 1;

		return p1.getCategory() > p2.getCategory()?-1 : p1.getCategory() == p2.getCategory() ? 0 : 1; 
	}

}
