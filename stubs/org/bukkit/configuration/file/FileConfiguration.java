/* Stand-in for Paper's FileConfiguration, not the real API: a YAML file read with snakeyaml. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    private FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    /** Reads {@code file}; an empty file gives an empty configuration. */
    public static FileConfiguration load(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<?, ?> values = new Yaml().load(reader);
            return new FileConfiguration(values != null ? values : Map.of());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
