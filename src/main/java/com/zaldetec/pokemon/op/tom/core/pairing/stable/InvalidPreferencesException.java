package com.zaldetec.pokemon.op.tom.core.pairing.stable;

/**
 * Exception for when the lists of Preferences are not validly ordered.
 */
public class InvalidPreferencesException extends Exception {
}
