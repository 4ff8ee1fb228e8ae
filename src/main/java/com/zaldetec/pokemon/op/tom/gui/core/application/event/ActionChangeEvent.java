package com.zaldetec.pokemon.op.tom.gui.core.application.event;

import javax.swing.event.ChangeEvent;

/**
 * Change of an action: 1 child added, 2 child removed, 3 menu visibility, 4 toolbar visibility,
 * 5 context visibility.
 */
public class ActionChangeEvent extends ChangeEvent {
    private int id;

    public ActionChangeEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
