package com.zaldetec.pokemon.op.tom.gui.core.application;

import com.zaldetec.pokemon.op.tom.gui.core.application.action.ActionGroup;

/**
 * Builds the action groups that menus and toolbars show.
 */
public abstract class AbstractActionGroupsBuilder {
    private static AbstractActionGroupsBuilder actionGroupBuilder;

    /**
     * Registers the builder and runs its {@link #initBuilder()}.
     */
    public static void setActionGroupBuilder(AbstractActionGroupsBuilder builder) {
        actionGroupBuilder = builder;
        builder.initBuilder();
    }

    public static AbstractActionGroupsBuilder getActionGroupBuilder() {
        return actionGroupBuilder;
    }

    public abstract void initBuilder();

    /**
     * Builds every group into the action group manager and returns it.
     */
    public abstract Object build();

    protected abstract ActionGroup buildActionGroup(String groupId, String groupName);
}
