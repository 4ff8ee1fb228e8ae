/*
 * Mutable bean for what is kept about one user: login name and password, a data file name,
 * personal and POP identifiers, language, country, time zone and preferences. All fields start
 * null, and every setter stores its value unchecked, so callers must fill in what they later read.
 */
package com.zaldetec.pokemon.op.tom.gui.core.security;

/**
 * A user's profile: login, personal data, locale settings and preferences. The id is a base-32
 * number.
 */
public class Profile {

    /**
     * A base-32 id such as "1v" is 63; IDGenerator.generateNextId gives "20", which is 64, as the
     * next one.
     */
    private String id;
    private String username;
    private String password;
    private String pDataFile;
    private String firstName;
    private String lastName;
    private String popID;
    private Language language;
    private Country country;
    /**
     * Language, Country and TimeZone are this package's own types, not the java.util ones; Country
     * and TimeZone compare by id.
     */
    private TimeZone timeZone;
    /**
     * A fresh Profile carries no Preferences, so readers of getPreferences must allow for null.
     */
    private Preferences preferences;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Name of the profile's data file in the profiles folder.
     */
    public String getPDataFile() {
        return pDataFile;
    }

    public void setPDataFile(String pDataFile) {
        this.pDataFile = pDataFile;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPopID() {
        return popID;
    }

    public void setPopID(String popID) {
        this.popID = popID;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
}
