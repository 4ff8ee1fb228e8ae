/*
 * Sorts pods in ascending order of getSize(). For example, sizes 8 and 12 give -4, so the smaller
 * pod comes first.
 */
package com.zaldetec.pokemon.op.tom.core.comp;

import com.zaldetec.pokemon.op.tom.core.Pod;

import java.util.Comparator;

public class PodPlayerSizeComp implements Comparator<Pod> {

	@Override
	public int compare(Pod pod1, Pod pod2) {
		return pod1.getSize() - pod2.getSize();
	}

}
