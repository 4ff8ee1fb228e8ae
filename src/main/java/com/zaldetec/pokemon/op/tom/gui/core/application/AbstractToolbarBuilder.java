package com.zaldetec.pokemon.op.tom.gui.core.application;

/**
 * Builds a window's toolbar container.
 */
public abstract class AbstractToolbarBuilder {
    private static AbstractToolbarBuilder toolbarBuilder;

    /**
     * Registers the builder and runs its {@link #initBuilder()}.
     */
    public static void setToolbarBuilder(AbstractToolbarBuilder builder) {
        toolbarBuilder = builder;
        builder.initBuilder();
    }

    public static AbstractToolbarBuilder getToolbarBuilder() {
        return toolbarBuilder;
    }

    public abstract void initBuilder();

    public abstract ToolbarContainer buildToolbarContainer();
}
