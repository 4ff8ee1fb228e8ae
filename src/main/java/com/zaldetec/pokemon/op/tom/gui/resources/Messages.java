package com.zaldetec.pokemon.op.tom.gui.resources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The texts of one message bundle in one language. A key that the bundle lacks gives the key
 * itself.
 */
public class Messages {
    private final String baseName;
    private ResourceBundle bundle;

    Messages(String baseName) {
        this.baseName = baseName;
        setLocale(Locale.getDefault());
    }

    /**
     * Loads the bundle's texts for the locale.
     */
    void setLocale(Locale locale) {
        bundle = ResourceBundle.getBundle(baseName, locale,
                ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    public String getString(String key) {
        return bundle.containsKey(key) ? bundle.getString(key) : key;
    }

    /**
     * The text of the key as a MessageFormat pattern filled with the arguments.
     */
    public String getString(String key, Object... args) {
        return new MessageFormat(getString(key), bundle.getLocale()).format(args);
    }
}
