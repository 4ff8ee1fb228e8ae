package com.zaldetec.pokemon.op.tom.gui.core.security;

import java.util.Objects;

/**
 * A time zone offered to the user. Equal by id, shown by name.
 */
public class TimeZone {

    private final String id;
    private final String name;

    public TimeZone(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * @param locale locale of the list the entry comes from; not kept
     */
    public TimeZone(String id, String name, String locale) {
        this(id, name);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TimeZone && Objects.equals(id, ((TimeZone) obj).id);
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
