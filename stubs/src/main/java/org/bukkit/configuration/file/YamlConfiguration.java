// Stand-in for the server API's YamlConfiguration, reading and writing YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		String dump = new Yaml(options).dump(toMap());
		return dump.equals("{}\n") ? "" : dump;
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object input;
		try {
			input = new Yaml().load(contents);
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException(e);
		}
		map.clear();
		// A top level that is not a map, such as a list or a scalar, leaves the configuration
		// empty; Bukkit throws InvalidConfigurationException.
		if (input instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) input).entrySet())
				set(String.valueOf(e.getKey()), e.getValue());
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists())
				config.load(file);
		} catch (Exception ex) {
			log(ex, "Cannot load " + file);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(stream);
		} catch (Exception ex) {
			log(ex, "Cannot load configuration from stream");
		}
		return config;
	}

	private static void log(Exception ex, String message) {
		if (Bukkit.getServer() != null)
			Bukkit.getServer().getLogger().log(Level.SEVERE, message, ex);
	}
}
