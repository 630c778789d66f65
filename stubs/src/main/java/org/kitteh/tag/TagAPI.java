// Stand-in for the name-tag plugin's main class: refreshing a player asks every other online player's
// PlayerReceiveNameTagEvent for the tag shown above that player, and keeps what each one sees.
package org.kitteh.tag;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TagAPI extends JavaPlugin {
	/** Viewer's name to named player's name to the tag shown. */
	private final Map<String, Map<String, String>> seen = new HashMap<String, Map<String, String>>();

	private static TagAPI running() {
		return (TagAPI) Bukkit.getServer().getPluginManager().getPlugin("TagAPI");
	}

	public static void refreshPlayer(Player player) {
		TagAPI plugin = running();
		for (Player viewer : Bukkit.getServer().getOnlinePlayers())
			if (viewer != player) {
				PlayerReceiveNameTagEvent event = new PlayerReceiveNameTagEvent(viewer, player);
				plugin.getServer().getPluginManager().callEvent(event);
				plugin.seen.computeIfAbsent(viewer.getName().toLowerCase(), k -> new HashMap<String, String>()).put(player.getName().toLowerCase(), event.getTag());
			}
	}

	/** The tag the viewer last saw above the named player, or null before a refresh showed one. */
	public static String getTag(Player viewer, Player named) {
		Map<String, String> tags = running().seen.get(viewer.getName().toLowerCase());
		return tags == null ? null : tags.get(named.getName().toLowerCase());
	}
}
