package com.zaldetec.pokemon.op.tom.gui.util;

/**
 * A test on an object, used to filter lists.
 */
public interface Predicate<T> {

	/**
	 * Returns true if the object passes the test.
	 */
	boolean apply(T t);
}
