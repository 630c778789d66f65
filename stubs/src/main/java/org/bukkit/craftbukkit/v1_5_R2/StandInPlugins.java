// The stand-in plugins the server loads before the given jars: the outside plugins the project's plugins depend on.
package org.bukkit.craftbukkit.v1_5_R2;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInPlugins {
	private StandInPlugins() {
	}

	public static List<JavaPlugin> create() {
		List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
		plugins.add(new com.sk89q.worldedit.bukkit.WorldEditPlugin());
		plugins.add(new net.citizensnpcs.Citizens());
		plugins.add(new org.kitteh.tag.TagAPI());
		return plugins;
	}

	public static PluginDescriptionFile description(JavaPlugin plugin) {
		String name = plugin.getClass().getSimpleName().replace("Plugin", "");
		return new PluginDescriptionFile("name: " + name + "\nversion: stand-in\nmain: " + plugin.getClass().getName() + "\n");
	}
}
