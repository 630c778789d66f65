// Stand-in for the server API's PluginLoader: enables and disables a plugin.
package org.bukkit.plugin;

public interface PluginLoader {
	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);
}
