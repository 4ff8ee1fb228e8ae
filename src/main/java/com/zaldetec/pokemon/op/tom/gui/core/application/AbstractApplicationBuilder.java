package com.zaldetec.pokemon.op.tom.gui.core.application;

/**
 * Builds application windows with the registered action group, menu and toolbar builders.
 */
public abstract class AbstractApplicationBuilder {
    private static AbstractApplicationBuilder applicationBuilder;

    /**
     * Registers the builder and runs its {@link #initBuilder()}.
     */
    public static void setApplicationBuilder(AbstractApplicationBuilder builder) {
        applicationBuilder = builder;
        builder.initBuilder();
    }

    public static AbstractApplicationBuilder getApplicationBuilder() {
        return applicationBuilder;
    }

    public abstract void initBuilder();

    /**
     * Builds the first window.
     */
    public abstract AbstractApplication buildApplication();

    /**
     * Builds a further window.
     */
    public abstract AbstractApplication buildInstanceApplication();

    protected AbstractActionGroupsBuilder getActionGroupBuilder() {
        return AbstractActionGroupsBuilder.getActionGroupBuilder();
    }

    protected AbstractMenuBuilder getMenuBuilder() {
        return AbstractMenuBuilder.getMenuBuilder();
    }

    protected AbstractToolbarBuilder getToolbarBuilder() {
        return AbstractToolbarBuilder.getToolbarBuilder();
    }
}
