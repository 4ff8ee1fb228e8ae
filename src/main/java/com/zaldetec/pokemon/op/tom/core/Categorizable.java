package com.zaldetec.pokemon.op.tom.core;

/**
 * Interface for implementing objects that have a category value
 *
 */
public interface Categorizable {

    /**
     * Returns the object's category value
     * @return Category enumeration value
     */
    public int getCategory();
}
