/*
 * Holds one process-wide map from key to configuration; both methods lock on the registry, so
 * threads can store and look up at the same time.
 */
package com.zaldetec.pokemon.op.tom.gui.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the loaded configurations by key.
 */
public class ConfigurationRegistry {
    private static final ConfigurationRegistry registry = new ConfigurationRegistry();

    private final Map<String, Configuration> configurations = new HashMap<>();

    private ConfigurationRegistry() {
    }

    public static ConfigurationRegistry getRegistry() {
        return registry;
    }

    public synchronized void storeConfiguration(Configuration configuration) {
        // Storing under a key that is already present replaces the earlier configuration.
        configurations.put(configuration.getKey(), configuration);
    }

    /**
     * The configuration stored under the key, or null.
     */
    public synchronized Configuration locateConfiguration(String key) {
        return configurations.get(key);
    }
}
