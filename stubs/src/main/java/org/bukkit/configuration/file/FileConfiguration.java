// Stand-in for the server API's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
	public abstract String saveToString();

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;

	public void save(File file) throws IOException {
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public void save(String file) throws IOException {
		save(new File(file));
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		// A missing file throws NoSuchFileException here, not the FileNotFoundException that
		// Bukkit's load gives.
		loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public void load(InputStream stream) throws IOException, InvalidConfigurationException {
		loadFromString(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
	}
}
