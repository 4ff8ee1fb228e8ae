/*
 * Holds fixed string constants, most named as keys or paths, next to process-wide mutable
 * settings: an install directory that can be set once, two input preference strings that start as
 * "NONE", and three boolean flags that start false. Every field is static, so all callers share
 * one copy. Each setter except setInstallDirectory overwrites its value with no check.
 */
package com.zaldetec.pokemon.op.tom.gui;

import java.io.File;
import java.io.IOException;

public class ConfigConstants
{
    
    /**
     * Stays null, and getInstallDirectory returns null, until setInstallDirectory first succeeds;
     * the methods shown here never change it after that.
     */
    protected static String installDirectory = null;
    
    public static final String CONFIGURATION_PATH = "";
    public static final String CONFIGURATION_FILE = "config.properties";
    public static final String CONFIGURATION_HASH_KEY = "tom.main.config.hash.key";
    
    public static final String RESOURCES_PATH = "resources.package";
    public static final String IMAGES_PATH = "images.package";
    
    public static final String KEY_DEFAULT_CFG_PATH = "default.config.package";
    public static final String KEY_DEFAULT_CFG_FILE = "default.config.file";
    
    public static final String KEY_COUNTRIES_PATH = "countries.package";
    public static final String KEY_COUNTRIES_DESCRIPTOR = "countries.descriptor";
    public static final String KEY_TIMEZONES_PATH = "timezones.package";
    public static final String KEY_TIMEZONES_DESCRIPTOR = "timezones.descriptor";
    public static final String KEY_LANGUAGES_PATH = "languages.package";
    public static final String KEY_LANGUAGES_DESCRIPTOR = "languages.descriptor";
    
    public static final String KEY_TEMPLATES_PATH = "templates.package";
    
    public static final String KEY_PROFILES_PATH = "profiles.path";
    public static final String KEY_PROFILES_DESCRIPTOR = "profiles.descriptor";
    
    public static final String KEY_REPORTS_PATH = "reports.path";
    
    public static final String KEY_PLAYERS_DB_PATH = "players.db.path";
    public static final String KEY_PLAYERS_DB_FILE = "players.db.file";
    
    public static final String KEY_HELP_PACKAGE = "help.package.full";
    
    /**
     * Both preference strings start as "NONE"; their setters store whatever is passed, null
     * included.
     */
    private static String inputPreference = "NONE";
    private static String dropInputPreference = "NONE";
    
    /**
     * The three flags below start false and change only through their setters.
     */
    private static boolean outcomeAutoSave = false;
    
    private static boolean dropOutcomeAutoSave  = false;
    
    private static boolean audioFeedbackWanted = false;
    
    /**
     * Records the absolute path of source and returns true only when source is non-null, is an
     * existing directory, and no directory was recorded before. Otherwise it returns false and
     * leaves the stored value as it is, so the first successful call wins.
     */
    public static boolean setInstallDirectory(File source)
    {
        boolean result = false;
        if(source!=null && source.isDirectory() && ConfigConstants.installDirectory==null)
        {
            if(!source.exists())
                try {source.createNewFile();} catch(IOException ioe) {return result;}
            // Backslashes become forward slashes, so a Windows path such as C:\tom\data is stored
            // as C:/tom/data.
            installDirectory = source.getAbsolutePath().replace('\\', '/');
            result = true;
        }
        return result;
    }
    public static String getInstallDirectory()
    {
        return installDirectory;
    }
    public static String getInputPreference()
    {
        return inputPreference;
    }
    public static void setInputPreference(String inputPreference)
    {
        ConfigConstants.inputPreference = inputPreference;
    }
    public static String getDropInputPreference()
    {
        return dropInputPreference;
    }
    public static void setDropInputPreference(String dropInputPreference)
    {
        ConfigConstants.dropInputPreference = dropInputPreference;
    }
    public static boolean isOutcomeAutoSave()
    {
        return outcomeAutoSave;
    }
    public static void setOutcomeAutoSave(boolean outcomeAutoSave)
    {
        ConfigConstants.outcomeAutoSave = outcomeAutoSave;
    }
    public static boolean isDropOutcomeAutoSave()
    {
        return dropOutcomeAutoSave;
    }
    public static void setDropOutcomeAutoSave(boolean dropOutcomeAutoSave)
    {
        ConfigConstants.dropOutcomeAutoSave = dropOutcomeAutoSave;
    }
    public static boolean isAudioFeedbackWanted()
    {
        return audioFeedbackWanted;
    }
    public static void setAudioFeedbackWanted(boolean audioFeedbackWanted)
    {
        ConfigConstants.audioFeedbackWanted = audioFeedbackWanted;
    }
}
