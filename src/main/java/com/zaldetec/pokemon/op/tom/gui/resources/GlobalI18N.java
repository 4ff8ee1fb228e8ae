/*
 * Holds the shared bundle of general program texts, loaded for the default locale.
 */
package com.zaldetec.pokemon.op.tom.gui.resources;

/**
 * The program's general texts.
 */
public class GlobalI18N {
    public static final Messages globalI18N = new Messages("com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N");

    private GlobalI18N() {
    }
}
