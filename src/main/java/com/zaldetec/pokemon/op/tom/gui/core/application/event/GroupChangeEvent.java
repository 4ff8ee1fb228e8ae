package com.zaldetec.pokemon.op.tom.gui.core.application.event;

import javax.swing.event.ChangeEvent;

/**
 * Change of an action group: 1 action added, 2 action removed, 3 action changed.
 */
public class GroupChangeEvent extends ChangeEvent {
    private int id;

    public GroupChangeEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
