package com.zaldetec.pokemon.op.tom.gui.core.config;

import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Loads configurations from properties files.
 */
public class ConfigurationFactory {

    private ConfigurationFactory() {
    }

    /**
     * Loads path+file from the class path or, when it is not there, from the install directory.
     *
     * @param key the key the configuration is stored under
     * @throws IOException when the file cannot be found or read
     */
    public static Configuration createConfiguration(String path, String file, String key) throws IOException {
        InputStream in = ConfigurationFactory.class.getClassLoader().getResourceAsStream(path + file);
        if (in == null) {
            File f = new File(ConfigConstants.getInstallDirectory(), path + file);
            if (!f.isFile()) {
                throw new FileNotFoundException(path + file);
            }
            in = new FileInputStream(f);
        }
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return new Configuration(key, properties);
    }
}
