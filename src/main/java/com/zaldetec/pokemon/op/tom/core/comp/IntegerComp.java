/*
 * Compares integers by subtraction, in ascending order by default or descending when built with
 * reverse set to true.
 */
package com.zaldetec.pokemon.op.tom.core.comp;

import java.util.Comparator;

public class IntegerComp implements Comparator<Integer> {
	private boolean reverse;

	public IntegerComp() {
		reverse = false;
	}

	public IntegerComp(boolean reverse) {
		this.reverse = reverse;
	}

	@Override
	public int compare(Integer i1, Integer i2) {
		if (reverse) {
			// Swapping the operands flips the sign: 2 and 5 give 3 instead of -3.
			return i2 - i1;
		}
		return i1 - i2;
	}
}
