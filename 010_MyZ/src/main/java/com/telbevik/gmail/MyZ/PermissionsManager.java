package com.telbevik.gmail.MyZ;

import org.bukkit.entity.Player;

/**
 * Answers permission checks through the server's own permissions.
 */
public class PermissionsManager {

	public boolean hasPermission(Player p, String node) {
		return p.hasPermission(node);
	}
}
