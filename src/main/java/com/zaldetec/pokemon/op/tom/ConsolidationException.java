package com.zaldetec.pokemon.op.tom;

/**
 * Thrown when tournaments cannot be consolidated into one.
 */
public class ConsolidationException extends BaseException {

    public ConsolidationException(String message) {
        super(message);
    }
}
