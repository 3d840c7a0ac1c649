package com.ixdeto.kit.prop;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Stand-in for the maker's property kit: reads params.properties from the classpath.
 */
public class PropConstants {

    private static final String FILE = "params.properties";

    private static Properties properties;

    public static synchronized String getProperties(String key) {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = PropConstants.class.getClassLoader().getResourceAsStream(FILE)) {
                if (in == null) {
                    throw new IllegalStateException(FILE + " is not on the classpath");
                }
                loaded.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            properties = loaded;
        }
        return properties.getProperty(key);
    }
}
