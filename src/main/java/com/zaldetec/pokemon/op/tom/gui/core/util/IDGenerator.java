package com.zaldetec.pokemon.op.tom.gui.core.util;

import java.math.BigInteger;
import java.util.UUID;

/**
 * Makes identifiers for application instances and profiles.
 */
public class IDGenerator {

    private IDGenerator() {
    }

    /**
     * A new unique id.
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The id that follows the given one; both are numbers in radix 32.
     */
    public static String generateNextId(String maxId) {
        return new BigInteger(maxId, 32).add(BigInteger.ONE).toString(32);
    }
}
