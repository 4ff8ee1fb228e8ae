package com.zaldetec.pokemon.op.tom.gui.core.security;

import java.util.Objects;

/**
 * A country, identified by its 2-letter code. Equal by id, shown by name.
 */
public class Country {

    private final String id;
    private final String name;

    /**
     * @param locale locale of the list the entry comes from; not kept
     */
    public Country(String id, String name, String locale) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Country && Objects.equals(id, ((Country) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return name;
    }
}
