package com.zaldetec.pokemon.op.tom.gui.resources;

import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;

import java.io.InputStream;
import java.net.URL;

/**
 * Finds the program's resources on the class path.
 */
public class ResourceLoader {

    private ResourceLoader() {
    }

    /**
     * The URL of an image of the images package, or null when there is none.
     */
    public static URL getImageResource(String name) {
        String path = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key")
                .getProperty("images.package");
        return ResourceLoader.class.getClassLoader().getResource(path + name);
    }

    /**
     * Opens a class-path resource given by its full path, e.g. "a/b/c.xml"; null when there is none.
     */
    public static InputStream getResourceAsStream(String path) {
        return ResourceLoader.class.getClassLoader().getResourceAsStream(path);
    }
}
