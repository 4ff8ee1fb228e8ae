/*
 * Describes a selectable interface language by display name plus language and country codes, from
 * which a Locale is built on each request; equality and hashing both go through that Locale.
 */
package com.zaldetec.pokemon.op.tom.gui.core.security;

import java.util.Locale;

/**
 * A user-interface language. Equal by locale, shown by name.
 */
public class Language {

    private final String name;
    private final String language;
    private final String country;

    public Language(String name, String language, String country) {
        this.name = name;
        this.language = language;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public Locale getLocale() {
        // A new Locale on each call; codes "es" and "MX" give es_MX. Null codes make the Locale
        // constructor throw.
        return new Locale(language, country);
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries with different display names but the same codes are equal.
        return obj instanceof Language && getLocale().equals(((Language) obj).getLocale());
    }

    @Override
    public int hashCode() {
        return getLocale().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
