/*
 * Keeps the integer bounds given to the constructor so they can be read as ints; later changes to
 * the superclass bounds are not copied here.
 */
package com.zaldetec.pokemon.op.tom.gui.forms.model;

@SuppressWarnings("serial")
public class SpinnerNumberModel extends javax.swing.SpinnerNumberModel {

	protected int min, max;

	public SpinnerNumberModel(int value, int minimum, int maximum, int stepSize) {
		super(value, minimum, maximum, stepSize);
		min = minimum;
		max = maximum;
	}

	public int getMinimumValue() {
		return min;
	}

	public int getMaximumValue() {
		return max;
	}
}
