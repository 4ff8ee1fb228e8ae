package com.zaldetec.pokemon.op.tom.core.pairing.stable;

/**
 * The Stable Pairing Algorithm made no match.
 * The Stable Matching Problem can't always be solved 
 * even if the lists are valid as defined by 
 * InvalidPreferencesException
 * 
 */
public class NoStableMatchingException extends Exception {
}
