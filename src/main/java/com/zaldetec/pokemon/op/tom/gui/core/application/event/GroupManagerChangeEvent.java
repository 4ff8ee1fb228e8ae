/*
 * Carries a change of the action group manager to its listeners: the source, an id naming the kind
 * of change, and the group it concerns when there is one.
 */
package com.zaldetec.pokemon.op.tom.gui.core.application.event;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroup;

import javax.swing.event.ChangeEvent;

/**
 * Change of the action group manager: 1 group added, 2 group removed, 3 group contents changed.
 */
public class GroupManagerChangeEvent extends ChangeEvent {
    private ActionGroup group;
    private int id;

    public GroupManagerChangeEvent(Object source, ActionGroup group, int id) {
        super(source);
        this.group = group;
        this.id = id;
    }

    /**
     * Leaves the group null, for changes not tied to one group; getGroup returns null until
     * setGroup is called.
     */
    public GroupManagerChangeEvent(Object source, int id) {
        this(source, null, id);
    }

    public ActionGroup getGroup() {
        return group;
    }

    public void setGroup(ActionGroup group) {
        this.group = group;
    }

    public int getId() {
        return id;
    }
}
