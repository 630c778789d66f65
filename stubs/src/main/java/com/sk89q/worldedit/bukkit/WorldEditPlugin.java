// Stand-in for the selection plugin's main class: it keeps each player's cuboid selection, which the console's select line sets.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

public class WorldEditPlugin extends JavaPlugin {
	private final Map<String, Selection> selections = new HashMap<String, Selection>();

	/** The player's selection, or null without one. */
	public Selection getSelection(Player player) {
		return selections.get(player.getName().toLowerCase());
	}

	/** Selects the cuboid between two corners in the player's world. */
	public void select(Player player, double x1, double y1, double z1, double x2, double y2, double z2) {
		selections.put(player.getName().toLowerCase(), new CuboidSelection(player.getWorld(), new Location(player.getWorld(), x1, y1, z1), new Location(player.getWorld(), x2, y2, z2)));
	}
}
