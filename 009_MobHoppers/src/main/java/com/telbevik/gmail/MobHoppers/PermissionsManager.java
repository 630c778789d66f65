/*
 * Answers each permission check with the player's own hasPermission. setup must run before
 * getUsedPermissionsSystemType returns anything other than null; the constructor ignores the
 * plugin.
 */
package com.telbevik.gmail.MobHoppers;

import org.bukkit.entity.Player;

/**
 * Answers permission checks. The server's own permissions are the only system in use.
 */
public class PermissionsManager {

	public enum PermissionsSystemType {
		SERVER("Server permissions");

		private final String name;

		PermissionsSystemType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private PermissionsSystemType type;

	public PermissionsManager(Main plugin) {
	}

	/**
	 * SERVER is the only enum value, so setup always picks it.
	 */
	public void setup() {
		this.type = PermissionsSystemType.SERVER;
	}

	public boolean hasPermission(Player p, String node) {
		return p.hasPermission(node);
	}

	public PermissionsSystemType getUsedPermissionsSystemType() {
		return type;
	}
}
