/*
 * Holds the shared bundle of form texts, and plain and bold fonts derived from the look and feel's
 * Label.font.
 */
package com.zaldetec.pokemon.op.tom.gui.resources;

import java.awt.Font;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * The texts and fonts of the forms.
 */
public class FormsConstants {
    public static final Messages formsI18N = new Messages("com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants");

    /**
     * Read once when the class loads; boldFont derives from this value at the same moment.
     */
    public static Font plainFont = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);
    public static Font boldFont = plainFont.deriveFont(Font.BOLD);

    private FormsConstants() {
    }

    public static void setLocale(Locale locale) {
        formsI18N.setLocale(locale);
    }
}
