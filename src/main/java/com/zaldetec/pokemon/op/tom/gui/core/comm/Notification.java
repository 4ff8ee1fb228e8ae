package com.zaldetec.pokemon.op.tom.gui.core.comm;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * A message posted on the {@link Pipe}: an id, a description, its date, its arguments and the
 * object that produced it.
 */
public class Notification {
    private final int id;
    private final String description;
    private final Date date;
    private final Map<String, Object> arguments;
    private final Object producer;

    public Notification(int id, String description, Date date, Map<String, Object> arguments, Object producer) {
        this.id = id;
        this.description = description;
        this.date = date;
        this.arguments = arguments == null ? Collections.<String, Object>emptyMap() : arguments;
        this.producer = producer;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The arguments; an empty map when none were given.
     */
    public Map<String, Object> getArguments() {
        return arguments;
    }

    public Object getProducer() {
        return producer;
    }
}
