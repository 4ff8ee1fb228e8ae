/*
 * Holds the shared bundle of action texts, loaded for the default locale; setLocale reloads it.
 */
package com.zaldetec.pokemon.op.tom.gui.resources;

import java.util.Locale;

/**
 * The texts of the actions.
 */
public class ActionsI18N {
    public static final Messages actionsI18N = new Messages("com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N");

    private ActionsI18N() {
    }

    public static void setLocale(Locale locale) {
        actionsI18N.setLocale(locale);
    }
}
