package com.zaldetec.pokemon.op.tom.gui.core.application;

import javax.swing.JMenuBar;

/**
 * Builds a window's menu bar.
 */
public abstract class AbstractMenuBuilder {
    private static AbstractMenuBuilder menuBuilder;

    /**
     * Registers the builder and runs its {@link #initBuilder()}.
     */
    public static void setMenuBuilder(AbstractMenuBuilder builder) {
        menuBuilder = builder;
        builder.initBuilder();
    }

    public static AbstractMenuBuilder getMenuBuilder() {
        return menuBuilder;
    }

    public abstract void initBuilder();

    public abstract JMenuBar buildMenu();
}
