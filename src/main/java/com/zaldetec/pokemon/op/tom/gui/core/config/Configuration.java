package com.zaldetec.pokemon.op.tom.gui.core.config;

import java.util.Properties;

/**
 * A set of settings stored in the {@link ConfigurationRegistry} under its key.
 */
public class Configuration {
    private final String key;
    private final Properties properties;

    public Configuration(String key, Properties properties) {
        this.key = key;
        this.properties = properties;
    }

    public String getKey() {
        return key;
    }

    /**
     * The value of a setting, or null when it is absent.
     */
    public String getProperty(String name) {
        return properties.getProperty(name);
    }
}
