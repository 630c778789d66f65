// Stand-in for the server API's PluginDescriptionFile: what a plugin.yml declares.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final String name, version, main;
	private final List<String> depend = new ArrayList<String>();
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> permissions = new LinkedHashMap<String, Map<String, Object>>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(String yaml) {
		Map<String, Object> map = new Yaml().load(yaml);
		// A missing name, version or main becomes the text "null" here; the server API rejects
		// such a file with InvalidDescriptionException.
		name = String.valueOf(map.get("name"));
		version = String.valueOf(map.get("version"));
		main = String.valueOf(map.get("main"));
		if (map.get("depend") instanceof List)
			for (Object o : (List<Object>) map.get("depend"))
				depend.add(String.valueOf(o));
		for (String key : new String[] { "commands", "permissions" })
			if (map.get(key) instanceof Map)
				for (Map.Entry<Object, Object> e : ((Map<Object, Object>) map.get(key)).entrySet())
					(key.equals("commands") ? commands : permissions).put(String.valueOf(e.getKey()),
							e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<String, Object>());
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public List<String> getDepend() {
		return depend;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}

	public Map<String, Map<String, Object>> getPermissions() {
		return permissions;
	}
}
